/*
 * Embeds a live map under a placeholder image and an overlay image, and chooses its action by
 * whether a floor-plan geolocation is stored. The first bind adds the three views and posts a
 * request to show the saved user position. The map reports availability changes through the
 * listener, which fades the placeholder out when a location is available and back in when it is
 * lost.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.view.map.maptile.MapLayout;

class MapTile extends AbstractTile implements MapLayout.GeolocationServiceEventListener {

    private static final float PLACEHOLDER_ALPHA_HIDDEN = 0f;
    private static final float PLACEHOLDER_ALPHA_VISIBLE = 1f;
    private static final int PLACEHOLDER_FADE_INTERVAL_MS = 1000;

    private String actionNotGeolocated;
    private final Context context;
    private MapLayout mapView;
    private PermissionManager permissionManager;
    private String placeholderImagePath;
    private ImageView placeholderView;
    private String overlayImagePath;
    private ImageView overlayView;
    /**
     * Last availability the map reported; it starts false, matching the placeholder's initial full
     * opacity, so only a real change starts a fade.
     */
    private boolean mapViewVisible = false;

    MapTile(Context context, String title, String label, String action, String actionNotGeolocated, String placeholderImagePath, String overlayImagePath) {
        super(title, label, action);
        this.actionNotGeolocated = actionNotGeolocated;
        this.context = context;
        this.placeholderImagePath = placeholderImagePath;
        this.overlayImagePath = overlayImagePath;
    }

    @Override
    public String getAction() {
        // Read fresh on each call, so a floor plan saved after construction switches the tile to
        // the main action without rebuilding it.
        return isGeolocationAvailable() ? super.getAction() : actionNotGeolocated;
    }

    private boolean isGeolocationAvailable() {
        String floorPlan = new SharedPreferencesWrapper(context).readString("GEOLOCATION_COORDINATE_FLOORPLAN");
        return StringUtils.isNotNullAndNotEmpty(floorPlan);
    }

    @Override
    protected void bindView(View convertView) {
        Context context = convertView.getContext();
        ViewGroup view = (ViewGroup)convertView;

        // mapView is assigned inside createMapView, so only the first bind adds views; later
        // calls, with any view, skip this block.
        if (mapView == null) {
            // The order sets the stacking: placeholder over map, overlay over both, then the title
            // raised above all.
            view.addView(createMapView(context));
            view.addView(createPlaceholderImage(context));
            view.addView(createOverlayImage(context));
            View title = view.findViewById(R.id.title_id);
            if (title != null) {
                title.bringToFront();
            }

            permissionManager = new PermissionManager(mapView.getContext());
            Handler handler = new Handler();
            // Posted to the current thread's looper rather than called directly, so the saved
            // position is shown after the present bind returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mapView.displaySavedUserPosition();
                }
            });
        }
    }

    @Override
    public Tile applyTo(View convertView) {
        // Does not call the superclass version, so the label visibility step is left out; the
        // row's background resource is then cleared, 0 meaning none.
        bindView(convertView);
        convertView.setBackgroundResource(0);
        return this;
    }

    private View createPlaceholderImage(Context context) {
        if (placeholderView == null) {
            placeholderView = createImageView(context, placeholderImagePath);
        }
        return placeholderView;
    }

    private View createOverlayImage(Context context) {
        if (overlayView == null) {
            overlayView = createImageView(context, overlayImagePath);
        }
        return overlayView;
    }

    private View createMapView(Context context) {
        if (mapView == null) {
            mapView = new MapLayout(context, this);
            // Fills the parent in both directions, with weight 1.
            mapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        return mapView;
    }

    private ImageView createImageView(Context context, String imagePath) {
        Bitmap bitmap = BitmapLoader.loadFromAssetsByName(context, imagePath);
        ImageView view = new ImageView(context);
        // Fills the parent so the image covers the whole tile; FIT_XY stretches the bitmap to that
        // size regardless of aspect ratio.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    public void onGeolocationAvailabilityChanged(final boolean locationAvailable) {
        // Acts only on a change. Example: true after false fades the placeholder to alpha 0 over
        // 1000 ms; a repeated true does nothing.
        if (mapViewVisible != locationAvailable) {
            mapViewVisible = locationAvailable;
            placeholderView.animate()
                    .alpha(locationAvailable ? PLACEHOLDER_ALPHA_HIDDEN : PLACEHOLDER_ALPHA_VISIBLE)
                    .setDuration(PLACEHOLDER_FADE_INTERVAL_MS)
                    .setListener(animatorListener);
        }
    }

    /**
     * Reads mapViewVisible as each callback fires: the placeholder becomes visible as a fade-in
     * starts and INVISIBLE once a fade-out ends, not just transparent.
     */
    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (!mapViewVisible) {
                placeholderView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mapViewVisible) {
                placeholderView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

}
