/*
 * Screen where the user picks a start and a destination booth for way-finding, acting as the
 * WayFindingUI that a BoothSelectionDialogPresenter drives. buildView puts a bar with two
 * ClearableEditText boxes above a LocationListView, then creates the presenter. Typing in either
 * box filters the list, and focusing a box tells the presenter which end is being edited. List
 * taps and clear taps go to the presenter. Start and destination data arrive as intent extras and
 * leave as result extras under the same keys, and the last position from location events is cached
 * and persisted only by saveLastUserLocation.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.wayfinding.ui.BoothSelectionDialogPresenter;
import com.syrivel.domain.wayfinding.ui.WayFindingUI;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;
import com.squareup.otto.Subscribe;

public class WayFindingActivity
        extends AbstractFragmentActivity
        implements WayFindingUI
{

    /**
     * Created last in buildView, after the list view it is handed. Every listener below reads it
     * only when it fires.
     */
    private BoothSelectionDialogPresenter presenter;
    private LocationListView locationListView;
    /**
     * Half-turn spin of the switch button from 0 to 180 degrees. It is built once, and each start
     * replays it from 0, so every switchLocation call plays one half turn.
     */
    private ObjectAnimator rotationAnimation;
    private LinearLayout myCurrentPositionButton;
    private ClearableEditText destinationLocation;
    private ClearableEditText originLocation;
    /**
     * Latest position from OnLocationChanged; null until the first event arrives, in which case
     * saveLastUserLocation stores nothing.
     */
    private GeolocationPosition lastUserPosition;

    // Listener de l'edittext de recherche
    private TextWatcher filterTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // Do Nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Both boxes share this watcher, so the list shows matches for the most recent edit in
            // either box.
            locationListView.filter(s);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Do Nothing
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up the window layout
        setTitle(R.string.search_title);
        setContentView(R.layout.activity_location_search);
        setTitle(R.string.map_wayfinding_dialog_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // buildView needs the layout set above, because it looks up its container, fields and
        // button by id.
        buildView();

    }

    private void buildView()
    {
        // The wayfinding bar and then the list view are added to this container, so the bar sits
        // above the list.
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.location_search_view_container);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // inflate wayfindind bar
        LinearLayout wayFindingBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.wayfinding_bar_layout, null);
        // The bar must be attached before the findViewById calls below, which search the
        // activity's view hierarchy for the switch button and both fields.
        viewContainer.addView(wayFindingBarLayout, layoutParams);

        ImageView switchButton = (ImageView) findViewById(R.id.switch_destination_button);
        rotationAnimation = ObjectAnimator.ofFloat(switchButton, View.ROTATION, 0F, 180F);
        rotationAnimation.setRepeatMode(ValueAnimator.RESTART);
        switchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only notifies the presenter; the spin itself is started by the WayFindingUI
                // switchLocation method, not here.
                presenter.switchLocation();
            }
        });

        originLocation = (ClearableEditText) findViewById(R.id.booth_origin_location);
        originLocation.setHint(getString(R.string.map_a_star_dialog_from));
        originLocation.setEllipsize(TextUtils.TruncateAt.END);
        originLocation.setHintTextColor(getResources().getColor(R.color.transparent_white));
        originLocation.setTextColor(getResources().getColor(R.color.white));
        originLocation.addTextChangedListener(filterTextWatcher);
        originLocation.addTextClearedListener(new ClearableEditText.TextClearedListener()
        {
            @Override
            public void textCleared(String content)
            {
                // Clearing the origin box resets the presenter's start data, and the destination
                // box does the same for its end below.
                presenter.resetStartData();
            }
        });

        destinationLocation = (ClearableEditText) findViewById(R.id.booth_destination_location);
        destinationLocation.setHint(getString(R.string.map_a_star_dialog_to));
        destinationLocation.setEllipsize(TextUtils.TruncateAt.END);
        destinationLocation.setHintTextColor(getResources().getColor(R.color.transparent_white));
        destinationLocation.setTextColor(getResources().getColor(R.color.white));
        destinationLocation.addTextChangedListener(filterTextWatcher);
        destinationLocation.addTextClearedListener(new ClearableEditText.TextClearedListener()
        {
            @Override
            public void textCleared(String content)
            {
                presenter.resetDestinationData();
            }
        });

        // Must run before initPresenter, which passes locationListView to the presenter's
        // constructor.
        inflateLocationListView(viewContainer);

        initPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home closes the screen directly; other items go to the superclass.
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initPresenter()
    {
        // The listener turns the pair of booths chosen in the presenter into the activity result.
        this.presenter = new com.syrivel.domain.wayfinding.ui.BoothSelectionDialogPresenter(this, locationListView, new WayFindingViewListener()
        {
            @Override
            public void onWayFindingSelected(BoothSelection startBooth, BoothSelection destinationBooth)
            {
                // Uses the same keys that updatePresenterFromIntent reads, so a returned result
                // can be passed back as the extras of a later launch to prefill both boxes.
                Intent intent = new Intent();
                intent.putExtra("ORIGIN_NAME", startBooth.getName());
                intent.putExtra("ORIGIN_FOREIGN_ID", startBooth.getForeignId());
                intent.putExtra("DESTINATION_NAME", destinationBooth.getName());
                intent.putExtra("DESTINATION_FOREIGN_ID", destinationBooth.getForeignId());
                intent.putExtra("ORIGIN_SHARED_LOCATION_PHOTO", startBooth.getLocationPhoto());
                intent.putExtra("ORIGIN_SHARED_PROFILE_URL", startBooth.getLocationProfileURL());
                intent.putExtra("DESTINATION_SHARED_LOCATION_PHOTO", destinationBooth.getLocationPhoto());
                intent.putExtra("DESTINATION_SHARED_PROFILE_URL", destinationBooth.getLocationProfileURL());
                // Only records the result; the activity stays open until close, back or home
                // finishes it, and the result is delivered then.
                setResult(RESULT_OK, intent);
            }

        });

        // Runs right after construction so the boxes are prefilled before the user interacts. With
        // no extras, the presenter keeps its initial state.
        updatePresenterFromIntent();

    }

    private void updatePresenterFromIntent()
    {
        Bundle extras = getIntent().getExtras();
        // Missing keys come back as null from getString and are passed to the presenter as they
        // are.
        if (extras != null)
        {
            String originName = extras.getString("ORIGIN_NAME");
            String originForeignId = extras.getString("ORIGIN_FOREIGN_ID");
            String sharedOriginLocationPhoto = extras.getString("ORIGIN_SHARED_LOCATION_PHOTO");
            String sharedOriginLocationProfileURL = extras.getString("ORIGIN_SHARED_PROFILE_URL");
            presenter.setStartData(originName, originForeignId, sharedOriginLocationPhoto, sharedOriginLocationProfileURL );

            String destinationName = extras.getString("DESTINATION_NAME");
            String destinationForeignId = extras.getString("DESTINATION_FOREIGN_ID");
            String sharedDestinationLocationPhoto = extras.getString("DESTINATION_SHARED_LOCATION_PHOTO");
            String sharedDestinationLocationProfileURL = extras.getString("DESTINATION_SHARED_PROFILE_URL");
            presenter.setDestinationData(destinationName, destinationForeignId, sharedDestinationLocationPhoto, sharedDestinationLocationProfileURL );
        }
    }

    private void inflateLocationListView(LinearLayout viewContainer)
    {

        SharedPreferencesWrapper sharedPreferencesWrapper = new SharedPreferencesWrapper(this);

        // Both click listeners forward in the same way and ignore clickedSection, so a tap in any
        // section of the list is handled alike.
        locationListView = new LocationListView(
                this,
                new LocationListView.onItemClickListener()
                {
                    @Override
                    public void onClick(LocationListView.onItemClickListener.ZoneInfo clickedSection, String geoZoneName, String geoZoneForeignID, String sharedLocationPhoto, String sharedLocationProfileURL)
                    {
                        presenter.onBoothListItemClick(geoZoneName, geoZoneForeignID, sharedLocationPhoto, sharedLocationProfileURL);
                    }
                },
                new LocationListView.onItemClickListener()
                {
                    @Override
                    public void onClick(LocationListView.onItemClickListener.ZoneInfo clickedSection, String geoZoneName, String geoZoneForeignID, String sharedLocationPhoto, String sharedLocationProfileURL)
                    {
                        presenter.onBoothListItemClick(geoZoneName, geoZoneForeignID, sharedLocationPhoto, sharedLocationProfileURL);
                    }
                },
                false,
                false
        );

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        viewContainer.addView(locationListView, layoutParams);

        myCurrentPositionButton = (LinearLayout) findViewById(R.id.my_position);
        // The my-position button is optional in the layout, and its listener is set only when the
        // view exists.
        if (myCurrentPositionButton != null)
        {
            setMyCurrentPositionListener();
        }
        setFieldListener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    private void setMyCurrentPositionListener()
    {
        myCurrentPositionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
    }

    private void setFieldListener()
    {
        originLocation.addTextChangedListener(filterTextWatcher);
        originLocation.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Only gaining focus counts; losing it, as when focus moves to the other box,
                // sends nothing.
                if (hasFocus)
                {
                    presenter.onStartBoothBoxClick();
                }
            }
        });

        destinationLocation.addTextChangedListener(filterTextWatcher);
        destinationLocation.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    presenter.onEndBoothBoxClick();
                }
            }
        });
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onLocationChanged(OnLocationChanged event)
    {
        // Only cached here; it reaches storage only through saveLastUserLocation.
        lastUserPosition = event.getPosition();
        Log.d("11111111", " WayFindingActivity");
    }

    @Override
    public void filterList(String query)
    {
        locationListView.filter(query);
    }

    @Override
    public void selectEndBoothBox()
    {
        // Gaining focus also fires the focus listener set in setFieldListener, which calls
        // presenter.onEndBoothBoxClick.
        destinationLocation.requestFocus();
    }

    @Override
    public void selectStartBoothBox()
    {
        originLocation.requestFocus();
    }

    @Override
    public void setStartBoothBoxText(String boothName, String foreignId)
    {
        // A null name just empties the box; otherwise the cursor is placed after the last
        // character of the name.
        originLocation.setText(boothName);
        if (boothName != null)
            originLocation.setSelection(boothName.length());
    }

    @Override
    public void setEndBoothBoxText(String boothName, String foreignId)
    {
        // Same as setStartBoothBoxText, for the destination box.
        destinationLocation.setText(boothName);
        if (boothName != null)
            destinationLocation.setSelection(boothName.length());
    }

    @Override
    public String getEndBoothBoxText()
    {
        return destinationLocation.getText();
    }

    @Override
    public String getStartBoothBoxText()
    {
        return originLocation.getText();
    }

    @Override
    public void close()
    {
        finish();
    }

    @Override
    public void displayIdenticalBoothErrorMessage()
    {
        Toast.makeText(this, R.string.map_wayfinding_error_message_identical_booths, Toast.LENGTH_LONG).show();
    }

    @Override
    public MapPosition getLastUserPosition()
    {
         return null;
    }

    @Override
    public boolean userPositionAvailable()
    {
        return false;
    }

    @Override
    public void switchLocation()
    {
        rotationAnimation.start();
    }

    @Override
    public String getMyPositionExpression()
    {
        return getString(R.string.map_wayfinding_my_position_button);

    }

    @Override
    public void saveLastUserLocation()
    {
        // Nothing is saved when no location event has arrived yet.
        if(lastUserPosition != null)
        {
            MapPositionPersistentStorage.saveIAmHere(this, lastUserPosition);
        }
    }

    @Override
    public void onBackPressed()
    {
        // applyDataChange must run before super.onBackPressed finishes the activity, because a
        // result set after finishing is not delivered.
        presenter.applyDataChange();
        super.onBackPressed();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        // Home is routed through onBackPressed so that applyDataChange runs. Returning true
        // reports every item as consumed, whether it was handled or not.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Callback the presenter receives to report the chosen start and destination booths.
     */
    public interface WayFindingViewListener
    {
        void onWayFindingSelected(BoothSelection startBooth, BoothSelection destinationBooth);
    }

}
