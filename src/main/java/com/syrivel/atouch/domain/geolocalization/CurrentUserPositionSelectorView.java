/*
 * Builds the content view for the position selection dialog: a location list and a search box,
 * where each text change filters the list and a click on a list item goes to the listener the
 * caller supplied.
 */
package com.syrivel.atouch.domain.geolocalization;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;

public class CurrentUserPositionSelectorView extends LinearLayout {

    private LocationListView locationListView;
    private final LocationListView.onItemClickListener onItemClickListener;
    /**
     * Forwards the whole current text to the list on every change; the before and after hooks do
     * nothing.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            locationListView.filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public CurrentUserPositionSelectorView(Context context, LocationListView.onItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        buildView(context);
    }

    private void buildView(Context context) {
        // Inflates the layout into this LinearLayout itself, so the findViewById calls below find
        // its children; the listener field is already set because the constructor assigns it
        // before calling buildView.
        inflate(context, R.layout.location_selector_item_layout, this);

        this.locationListView = (LocationListView) findViewById(R.id.exhibitor_list_view);
        this.locationListView.setOnLocationClickListener(onItemClickListener);

        ClearableEditText boothLocationEditText = (ClearableEditText) findViewById(R.id.booth_search_box);
        boothLocationEditText.setHint(context.getString(R.string.search_booth_hint));
        boothLocationEditText.addTextChangedListener(filterTextWatcher);
    }
}
