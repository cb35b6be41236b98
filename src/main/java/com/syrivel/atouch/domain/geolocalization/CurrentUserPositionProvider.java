/*
 * Supplies the user's current map position to a listener, either at once from a position held in a
 * static field or by showing a full-screen dialog where the user picks a location from a
 * filterable list. saveLiveMapPosition fills the static field, and resolve reads it; when it is
 * null, resolve hands off to requestLocation, which posts the dialog work to the UI handler. A
 * picked location becomes a GeolocationPosition, is stored through MapPositionPersistentStorage
 * and goes to the listener's onResult, while cancelling the dialog calls onCancel instead. A
 * static flag keeps a second dialog from opening while one is pending.
 */
package com.syrivel.atouch.domain.geolocalization;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.infrastructure.android.view.LocationListView;

public class CurrentUserPositionProvider {

    /**
     * Shared by all callers and null until saveLiveMapPosition gives it a position; once set,
     * every later resolve answers from it without a dialog.
     */
    private static GeolocationPosition liveMapPosition;
    /**
     * Delay in milliseconds handed to createAndShowWithDelay for the lookup progress dialog.
     */
    private static final int PROGRESS_DIALOG_DELAY = 2000;

    /**
     * Cleared when a selection dialog is scheduled and set again only by that dialog's dismiss
     * listener, so any requestLocation call in between does nothing and its listener gets no
     * callback.
     */
    private static boolean canShowSelectPositionDialog = true;

    /**
     * Replaces the held position; passing null makes the next resolve fall back to the selection
     * dialog.
     */
    public static void saveLiveMapPosition(GeolocationPosition position) {
        liveMapPosition = position;
    }

    /**
     * @return true if we need to wait for the future coordinate, false if it was memory/cached
     */
    public static boolean resolve(Context context, MapPositionListener positionListener) {
        boolean requestUpdate;
        // With no held position the dialog path runs, and the listener is called later on the UI
        // thread, or not at all if a dialog is already pending.
        if (liveMapPosition == null) {
            requestLocation(context, positionListener);
            requestUpdate = true;
        } else {
            // The held position is persisted before the listener runs, so the stored value matches
            // what the listener receives.
            MapPositionPersistentStorage.saveIAmHere(context, liveMapPosition);
            positionListener.onResult(liveMapPosition);
            requestUpdate = false;
        }
        return requestUpdate;
    }

    private static void requestLocation(final Context context, final MapPositionListener positionListener) {

        if (canShowSelectPositionDialog) {

            canShowSelectPositionDialog = false;

            // The dialog is built inside a runnable posted through the application's UI handler,
            // so requestLocation returns before any dialog exists.
            ATouchApplication.runOnUiHandler(new Runnable() {

                // Read by the progress dialog's CanShowListener; it turns true only after the
                // picked position has been stored, just before the progress dialog is deleted.
                private boolean canCancelProgressDialog = false;

                @Override
                public void run() {
                    // The dialog attaches to whichever activity the application reports as current
                    // when this runnable runs, not when resolve was called.
                    final Activity activity = ATouchApplication.asAtouchApp(context).getCurrentActivity();
                    final Dialog selectPositionDialog = new Dialog(ProgressDialogUtil.getDefaultDeviceTheme(activity));

                    final CurrentUserPositionSelectorView mainView = new CurrentUserPositionSelectorView(activity, new LocationListView.onItemClickListener() {

                        @Override
                        public void onClick(LocationListView.onItemClickListener.ZoneInfo zoneInfo, String geoZoneName, String geoZoneForeignID, String photoName, String profileURL) {
                            // The progress dialog is created with a delay, and its canShow
                            // callback returns canCancelProgressDialog, which is still false at
                            // this point.
                            final ProgressDialog progressDialog = createProgressDialog(activity, new ProgressDialogUtil.CanShowListener() {

                                @Override
                                public boolean canShow() {
                                    return canCancelProgressDialog;
                                }
                            });
                            // Turns the clicked zone's foreign ID and name into a MapPosition,
                            // then wraps it as a GeolocationPosition with zero accuracy and no
                            // bearing.
                            PositionResolver positionResolver = new MapPositionResolver(activity);
                            MapPosition positionFromBooth = positionResolver.newPositionFromGeozone(geoZoneForeignID, geoZoneName);
                            final GeolocationPosition selectedPosition = new DefaultGeolocationPosition(positionFromBooth);

                            MapPositionPersistentStorage.saveIAmHere(activity, selectedPosition);

                            canCancelProgressDialog = true;
                            ProgressDialogUtil.delete(progressDialog);

                            // The listener gets the result before the selection dialog is
                            // dismissed; dismissal then fires the dismiss listener, which sets the
                            // flag again for the next request.
                            positionListener.onResult(selectedPosition);
                            selectPositionDialog.dismiss();
                        }

                    });

                    selectPositionDialog.setContentView(mainView);
                    selectPositionDialog.setTitle(R.string.select_booth_dialog_title);
                    selectPositionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // A cancel, such as a back press, reports onCancel, and Android dismisses a
                    // cancelled dialog too, so the flag is reset on both the pick path and the
                    // cancel path.
                    selectPositionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            positionListener.onCancel();
                        }
                    });
                    selectPositionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            canShowSelectPositionDialog = true;
                        }
                    });

                    selectPositionDialog.show();
                }
            });
        }
    }

    private static ProgressDialog createProgressDialog(Context context, ProgressDialogUtil.CanShowListener canCancelListener) {
        return ProgressDialogUtil.createAndShowWithDelay(context, Constants.EMPTY_STRING, context.getString(R.string.map_object_coordinates_lookup), PROGRESS_DIALOG_DELAY, canCancelListener);
    }

    public interface MapPositionListener {

        public void onResult(GeolocationPosition pos);

        public void onCancel();
    }
}
