/*
 * Feeds tiles to the grid, inflating one scaled row layout per new view and reusing recycled rows
 * through a tag-held holder. Each getView sizes the title and label text from the screen width,
 * fills in their text, then lets the tile bind its own content into the row.
 */
package com.syrivel.android.uicomponents.livetile.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.livetile.tile.Tile;

import java.util.List;

class TileViewAdapter extends BaseAdapter {

    private static class ViewHolder {
        private TextView title;
        private TextView label;
    }

    private final List<Tile> tileViewItems;
    private final LayoutInflater layoutInflater;
    private final double ratio;

    public TileViewAdapter(Context context, List<Tile> tileViewItems, double ratio) {
        this.tileViewItems = tileViewItems;
        this.layoutInflater = LayoutInflater.from(context);
        this.ratio = ratio;
    }

    @Override
    public int getCount() {
        return tileViewItems.size();
    }

    @Override
    public Tile getItem(int position) {
        return tileViewItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.live_tile_item, parent, false);
            ((ScalableRelativeLayout)convertView).rescale(ratio);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title_id);
            holder.label = (TextView) convertView.findViewById(R.id.label_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Tile tileViewItem = tileViewItems.get(position);
        // Set on every bind because a recycled row may carry a previous tile's limit.
        setTextViewMaximumLines(holder, tileViewItem);

        WindowManager wm = (WindowManager) convertView.getContext().getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // Text size is a fixed share of screen width in pixels. Example: at 1080 px wide the title
        // is 60.48 px and the label 84.24 px.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.widthPixels * 0.056f);
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.widthPixels * 0.078f);
        holder.title.setText(tileViewItem.getTitle());
        holder.label.setText(tileViewItem.getLabel());
        // Runs last so the tile can change views the adapter just set up, such as label visibility
        // and background.
        tileViewItem.applyTo(convertView);

        return convertView;
    }

    private void setTextViewMaximumLines(ViewHolder holder, Tile tileViewItem) {
         // Without a label the title may use four lines instead of three; a null label would throw
         // here.
         if(tileViewItem.getLabel().isEmpty()) {
            holder.title.setMaxLines(4);
          }
         else {
           holder.title.setMaxLines(3);
          }
    }
}
