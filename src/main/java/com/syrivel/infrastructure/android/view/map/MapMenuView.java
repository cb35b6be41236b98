/*
 * A menu bar that inflates one view per MapMenuAction into a container laid out vertically or
 * horizontally, as the orientation XML attribute sets. It forwards clicks on those views to their
 * actions. viewActionMap keeps each action's view so that removal, enabling and disabling can find
 * it. Enabling and disabling do nothing for actions that were never added.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;

import java.util.HashMap;
import java.util.Map;

public class MapMenuView extends LinearLayout implements View.OnClickListener
{
    private LinearLayout menuItemContainer;
    private LayoutInflater inflater;
    private Map<MapMenuAction, View> viewActionMap = new HashMap<>();

    private Orientation currentOrientation;

    public MapMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapMenuView);
        String orient = a.getString(R.styleable.MapMenuView_orientation);
        // Only the exact value "vertical" gives a vertical layout; a missing or any other value
        // gives a horizontal one.
        currentOrientation = orient != null && orient.equals("vertical") ? Orientation.VERTICAL : Orientation.HORIZONTAL;
        a.recycle();
        init();
    }

    private void init()
    {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.map_menu_layout, this);

        menuItemContainer = (LinearLayout)findViewById(R.id.mapMenuItemContainer);
        menuItemContainer.setOrientation(currentOrientation.equals(Orientation.VERTICAL) ? VERTICAL : HORIZONTAL);
        menuItemContainer.setBackgroundResource(currentOrientation.equals(Orientation.VERTICAL) ?
                R.drawable.map_menu_background_vertical :
                R.drawable.map_menu_background_horizontal);

        String backgroundColorHexa = getResources().getString(R.color.ton3);
        String mapAlpha = getResources().getString(R.string.map_menu_alpha);
        // Replaces the two characters after the leading '#' of the color string with the alpha
        // string. For example, "#FF123456" with alpha "80" becomes "#80123456".
        int backgroundColor = Color.parseColor(new StringBuffer(backgroundColorHexa).delete(1, 3).insert(1,
                mapAlpha).toString());
        setBackgroundColor(backgroundColor);
    }

    private void addAction(MapMenuAction action, int index)
    {
        menuItemContainer.addView(inflateAction(action));
    }

    public void addAction(MapMenuAction action)
    {
        int index = menuItemContainer.getChildCount();
        addAction(action, index);
    }

    public void removeAction(MapMenuAction action)
    {
        // Looks up the view recorded for the action when it was inflated.
        menuItemContainer.removeView(viewActionMap.get(action));
    }

    private View inflateAction(MapMenuAction action)
    {
        View view = action.inflate(inflater, menuItemContainer);
        // Records the view and tags it with its action so that onClick and the enable and disable
        // methods can reach it.
        viewActionMap.put(action, view);
        view.setTag(action);
        view.setOnClickListener(this);
        return view;
    }

    public void removeAllActions()
    {
        menuItemContainer.removeAllViews();
    }

    @Override
    public void onClick(View v)
    {
        // The tag set in inflateAction identifies which action the clicked view belongs to; views
        // with any other tag are ignored.
        Object tag = v.getTag();
        if (tag instanceof MapMenuAction)
        {
            MapMenuAction action = (MapMenuAction) tag;
            action.performAction(v);
        }
    }

    public void enableAction(MapMenuAction action)
    {
        if (viewActionMap.containsKey(action))
            viewActionMap.get(action).setEnabled(true);
    }

    public void disableAction(MapMenuAction action)
    {
        if (viewActionMap.containsKey(action))
            viewActionMap.get(action).setEnabled(false);
    }

    private enum Orientation
    {
        VERTICAL,
        HORIZONTAL
    }
}
