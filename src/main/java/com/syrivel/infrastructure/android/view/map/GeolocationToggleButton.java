/*
 * A button that requests the user's location on a tap and toggles a geolocation developer mode on
 * a long press. The touch listener timestamps ACTION_DOWN and, on ACTION_UP, compares the elapsed
 * time with a duration from PermissionManager. Shorter presses go through performClick, which
 * pushes a location-requested event on the bus. The button blinks while a request is pending and
 * stops when a location is selected or the selection is canceled. setEventFactory and setEventBus
 * must be called before any tap, because performClick uses both.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.OnUserDraggedMap;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionSelectionCanceled;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.LocationRequestedListener;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.StartDraggingListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class GeolocationToggleButton extends AppCompatButton implements UserLocationSelectedListener, OnUserPositionSelectionCanceledListener, LocationRequestedListener, StartDraggingListener {

    private static final int ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS = 5;
    private EventBus eventBus;
    private ViewEventFactory eventFactory;
    private boolean isDragged;
    /**
     * Created on first use by getPermissionManager.
     */
    private PermissionManager permissionManager = null;
    /**
     * Holds the ACTION_DOWN timestamp. Starting at Long.MAX_VALUE makes a release
     * with no recorded press give a negative difference, so it counts as a tap.
     */
    private long pressStartMillis = Long.MAX_VALUE;

    public GeolocationToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Actions other than down and up return false, so they are not consumed.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartMillis = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The default of 5 seconds gives 5000 ms; a release after 6000 ms toggles
                        // developer mode, and one after 3000 ms performs a click.
                        int duration_millis =
                                getPermissionManager().getGeolocationDevModeLongPressDurationSeconds(ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS)
                                        * 1000;
                        // The comparison is strict, so a press of exactly the duration still
                        // counts as a tap.
                        if (System.currentTimeMillis() - pressStartMillis > duration_millis)
                        {
                            getPermissionManager().enableGeolocationDevMode(!getPermissionManager().isGeolocationDevMode());
                        } else
                            performClick();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private PermissionManager getPermissionManager()
    {
        if (permissionManager == null)
            permissionManager = new PermissionManager(getContext(), null);
        return permissionManager;
    }
    public void setActiveGeolocationIcon() {
        // While the map is marked as dragged, the active icon is not set.
        if(!isDragged) {
            setBackgroundResource(R.drawable.geoloc_located);
        }
    }

    public void setNotActiveGeolocationIcon() {
        setBackgroundResource(R.drawable.geoloc_not_located);
    }

    public void setEventFactory(ViewEventFactory eventFactory) {
        this.eventFactory = eventFactory;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
        // Registration for the map-drag event happens here, while listenTo registers the location
        // events.
        eventBus.register(OnUserDraggedMap.class, this);
    }

    @Override
    public boolean performClick() {
        eventBus.push(eventFactory.createLocationRequestedEvent());
        return super.performClick();
    }

    private void startAnimation() {
        // Fades from opaque to invisible over 500 ms and reverses, repeating until clearAnimation
        // is called.
        Animation blinkingAnimation = new AlphaAnimation(1.0f, 0.0f);
        blinkingAnimation.setDuration(500);
        blinkingAnimation.setInterpolator(new LinearInterpolator());
        blinkingAnimation.setRepeatCount(Animation.INFINITE);
        blinkingAnimation.setRepeatMode(Animation.REVERSE);
        startAnimation(blinkingAnimation);
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean shouldLoadFloor, boolean isSavedState) {
        // Clearing isDragged lets setActiveGeolocationIcon change the icon again.
        isDragged = false;
        clearAnimation();
    }

    @Override
    public void onUserPositionSelectionCanceled() {
        clearAnimation();
    }

    @Override
    public <T extends EventBus> void listenTo(T bus) {
        bus.register(OnUserLocationSelectedEvent.class, this);
        bus.register(OnUserPositionSelectionCanceled.class, this);
        bus.register(OnLocationRequestedEvent.class, this);
    }

    @Override
    public void onRequestLocation() {
        startAnimation();
    }

    @Override
    public void setToggleButtonNotActive() {
        // Marks the map as dragged so that later calls to setActiveGeolocationIcon keep the
        // inactive icon.
        isDragged = true;
        setNotActiveGeolocationIcon();
    }

}
