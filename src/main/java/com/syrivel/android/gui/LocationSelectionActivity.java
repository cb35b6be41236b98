/*
 * Lets the user pick an exhibitor booth from a filterable list and returns it to the calling
 * activity. buildView adds a search bar and an ExhibitorListView, and each text change in the
 * search field filters the list. A tap stores the entry's six values, places them in a RESULT_OK
 * intent under the output keys and finishes. If the caller set SAVE_TO_CURRENT_LOCATION_KEY, the
 * tap also saves the booth as the current location and sends a SET_LOCATION statistic. Callers
 * rebuild a location from the result with buildLocationFromLocationSelectionResult.
 */
package com.syrivel.android.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.map.location.IMapLocation;
import com.syrivel.domain.map.location.MapLocation;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.ExhibitorListView;

public class LocationSelectionActivity extends AppCompatActivity {

    /**
     * Extra key : it allows to define the hint of the search field.
     */
    public static final String INTENT_KEY_CUSTOM_HINT_TEXT = "INTENT_KEY_CUSTOM_HINT_TEXT";

    /**
     * Extra key : it allows to define the default value of the search field.
     */
    public static final String INTENT_KEY_DEFAULT_SEARCH = "INTENT_KEY_DEFAULT_SEARCH";

    /**
     * Extra key : use this parameter to save the selection as the current location
     */
    public static final String SAVE_TO_CURRENT_LOCATION_KEY = "SAVE_TO_CURRENT_LOCATION_KEY";

    /**
     * Output extra key: the boothNumber of the selected exhibitor
     */
    public static final String BOOTH_NUMBER = "boothNumber";

    /**
     * Output extra key: the boothForeignObjectId of the selected exhibitor
     */
    public static final String BOOTH_FOREIGN_OBJECT_ID = "foreignObjectId";

    /**
     * Output extra key: the boothGeozoneId of the selected exhibitor
     */
    public static final String BOOTH_GEO_ZONE_ID = "boothGeoZoneId";

    /**
     * Output extra key: the exhibitorId of the selected exhibitor
     */
    public static final String EXHIBITOR_ID = "exhibitorId";

    /**
     * Output extra key: the exhibitorName of the selected exhibitor
     */
    public static final String EXHIBITOR_NAME = "exhibitorName";

    /**
     * Output extra key: the exhibitorForeignId of the selected exhibitor
     */
    public static final String EXHIBITOR_FOREIGN_ID = "exhibitorForeignId";

    private ExhibitorListView exhibitorListView;
    /**
     * The selection fields start empty, with exhibitorID 0, and are overwritten together on each
     * tap just before they are returned.
     */
    private String boothNumber = "";
    private String exhibitorName = "";
    private String boothForeignObjectId = "";
    private String exhibitorForeignId = "";
    private String geozoneId = "";
    private int exhibitorID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        buildView();
    }

    private void buildView() {
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.location_search_view_container);

        LinearLayout.LayoutParams afterTabsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so its layout comes from afterSearchBarLayoutParams when it is
        // added. setMargins and setPadding take raw pixels, not dp.
        LinearLayout searchBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.location_search_bar_layout, null);
        LinearLayout.LayoutParams afterSearchBarLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        afterSearchBarLayoutParams.setMargins(10, 20, 10, 0);
        searchBarLayout.setPadding(0, 10, 0, 20);

        viewContainer.addView(searchBarLayout, afterSearchBarLayoutParams);

        exhibitorListView = new ExhibitorListView(this, new ExhibitorListView.ExhibitorListOnClickListener() {
            @Override
            public void onClick(String exhibitorName, String boothNumber, String boothForeignObjectId,
                                String geozoneId, int exhibitorID, String exhibitorForeignId) {

                // The fields must be set before the return call, because
                // returnSelectedExhibitorToParentActivity builds the result from these fields and
                // not from the callback parameters.
                LocationSelectionActivity.this.exhibitorName = exhibitorName;
                LocationSelectionActivity.this.boothNumber = boothNumber;
                LocationSelectionActivity.this.boothForeignObjectId = boothForeignObjectId;
                LocationSelectionActivity.this.geozoneId = geozoneId;
                LocationSelectionActivity.this.exhibitorID = exhibitorID;
                LocationSelectionActivity.this.exhibitorForeignId = exhibitorForeignId;

                // finish() inside this call does not stop the rest of the callback, so the save
                // and the statistic below still run after the result is set.
                returnSelectedExhibitorToParentActivity();

                // only save the selection as the current location when requested by the caller
                if (getIntent().getBooleanExtra(LocationSelectionActivity
                        .SAVE_TO_CURRENT_LOCATION_KEY, false)) {

                    // Only the booth foreign object id, geozone id and exhibitor foreign id are
                    // stored; the name, booth number and exhibitor id are not.
                    persistSelectedExhibitorBoothInSharedPreferences();

                    StatisticSender.send(
                            LocationSelectionActivity.this,
                            EventStatType.SET_LOCATION,
                            "Map:FloorplanHelper",
                            boothForeignObjectId);

                }
            }
        });

        EditText boothLocationEditText = (EditText) findViewById(R.id.location_selection_search_editText);
        TextInputLayout boothLocationEditInputLayout = (TextInputLayout) findViewById(R.id.locationTextEditor_textInput);
        // The watcher is attached before the default text is set, so the default search at the
        // next step triggers onTextChanged and pre-filters the list. This requires
        // exhibitorListView to be created first.
        boothLocationEditText.addTextChangedListener(filterTextWatcher);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the starting intent carries no extras, so both lookups guard
        // against it.
        if (bundle != null && bundle.containsKey(INTENT_KEY_CUSTOM_HINT_TEXT)) {
            boothLocationEditText.setHint(bundle.getString(INTENT_KEY_CUSTOM_HINT_TEXT));
        }

        if (bundle != null && bundle.containsKey(INTENT_KEY_DEFAULT_SEARCH)) {
            boothLocationEditText.setText(bundle.getString(INTENT_KEY_DEFAULT_SEARCH));
        }

        /* Allows the InputLayout to release keyboard's focus so that the list view can be used */
        boothLocationEditInputLayout.setSelected(false);
        boothLocationEditInputLayout.setFocusable(true);
        boothLocationEditInputLayout.setFocusableInTouchMode(true);

        // Added after the search bar, so the list appears below it in the container.
        viewContainer.addView(exhibitorListView, afterTabsLayoutParams);
    }

    /**
     * persist the selected booth as the current location
     */
    private void persistSelectedExhibitorBoothInSharedPreferences() {
        // MapLocation.build takes the same three identifiers that
        // buildLocationFromLocationSelectionResult reads from the result intent.
        IMapLocation locationToSave = MapLocation.build(boothForeignObjectId, geozoneId,
                exhibitorForeignId);
        IBundle sharedPreferencesBundle = SerializerFactory.createLocationSerializer(this);
        locationToSave.storeIn(sharedPreferencesBundle);
    }


    /**
     * A field initializer runs before onCreate, so the watcher exists by the time buildView
     * attaches it. Only onTextChanged does any work, passing the whole current text to the list
     * filter on every change.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            exhibitorListView.filter(s);
        }
    };


    /**
     * Protected so subclasses can change how the result is delivered. The keyboard is hidden
     * before finish so it does not stay open over the caller.
     */
    protected void returnSelectedExhibitorToParentActivity() {
        Intent data = new Intent();
        data.putExtra(BOOTH_NUMBER, boothNumber);
        data.putExtra(EXHIBITOR_NAME, exhibitorName);
        data.putExtra(BOOTH_FOREIGN_OBJECT_ID, boothForeignObjectId);
        data.putExtra(BOOTH_GEO_ZONE_ID, geozoneId);
        data.putExtra(EXHIBITOR_ID, exhibitorID);
        data.putExtra(EXHIBITOR_FOREIGN_ID, exhibitorForeignId);
        hideKeyboard();
        setResult(RESULT_OK, data);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the list's window token because any view attached to the window identifies it.
        imm.hideSoftInputFromWindow(exhibitorListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Reads only three of the six output extras. An extra that is missing comes back as null and
     * is passed to MapLocation.build unchanged.
     */
    public static IMapLocation buildLocationFromLocationSelectionResult(Intent data) {
        String boothForeignObjectId = data.getStringExtra(BOOTH_FOREIGN_OBJECT_ID);
        String boothGeozoneId = data.getStringExtra(BOOTH_GEO_ZONE_ID);
        String exhibitorForeignObjectId = data.getStringExtra(EXHIBITOR_FOREIGN_ID);
        return MapLocation.build(boothForeignObjectId, boothGeozoneId, exhibitorForeignObjectId);
    }
}
