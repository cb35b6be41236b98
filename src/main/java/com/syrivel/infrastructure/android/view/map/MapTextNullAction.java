package com.syrivel.infrastructure.android.view.map;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Menu item that only shows a text; clicking it does nothing.
 */
public class MapTextNullAction extends MapMenuAction {

    private String text = "";
    private TextView textView;

    /**
     * Kept until the view exists, so the text may be set before or after the item is added.
     */
    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    @Override
    public void performAction(View view) {
        // Nothing to do
    }
}
