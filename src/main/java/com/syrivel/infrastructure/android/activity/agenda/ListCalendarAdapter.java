/*
 * Renders the calendar choices in the picker dialog: each row shows a color swatch, the calendar
 * name and an optional owner line from a ListCalendarEntity.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.ArrayList;

public class ListCalendarAdapter extends ArrayAdapter<ListCalendarEntity> {

    public ListCalendarAdapter(Context context, ArrayList<ListCalendarEntity> layers) {
        // Resource id 0 is passed because getView inflates its own row layout instead of relying
        // on ArrayAdapter's.
        super(context, 0, layers);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ListCalendarEntity currentLayer = getItem(position);

        // Recycled rows are reused as they are; only a new row is inflated from the layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.export_agenda_select_calendar_item_layout, parent, false);
        }

        if (currentLayer != null) {
            View rectangleColorView = convertView.findViewById(R.id.coloRectangleView);
            // The swatch background must be a GradientDrawable, since the cast fails for any other
            // drawable.
            GradientDrawable bgShape = (GradientDrawable) rectangleColorView.getBackground();
            bgShape.setColor(currentLayer.getColor());

            TextView calendarName =  (TextView) convertView.findViewById(R.id.textViewName);
            calendarName.setText(currentLayer.getCaption());

            TextView calendarOwner =  (TextView) convertView.findViewById(R.id.textViewOwner);
            calendarOwner.setText(currentLayer.getSecondCaption());
        }

        return convertView;
    }
}
