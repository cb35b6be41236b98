/*
 * On the broadcast, reads the target user from the intent, logs the user in, resolves their
 * current position and hands it, with a ServerShareRequest, to TelmenoSharedLocation. Each step
 * runs only inside the success callback of the one before, so a failed login or a cancelled
 * position ends the chain without any message. ServerShareRequest collects URL-encoded form
 * arguments, starting with the logged user's login, password and the target id. Its send posts
 * them in the background and shows a toast saying whether the reply carried a success flag.
 */
package com.syrivel.android.geolocation.telmeno.sharelocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.appdriver.Attributes;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.geolocation.telmeno.R;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.view.Toaster;

import java.net.URLEncoder;

/**
 * Receives the sharelocation smart action: once the user is logged in, their position (the live
 * one, or the booth they pick) is shared through TelmenoSharedLocation with the target user, by
 * the show server, which hands it to that user as a shared location.
 */
public class ShareLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Read here and captured as final so the nested callbacks can still use it after onReceive
        // returns.
        final String targetUserID = intent.getStringExtra(Attributes.TARGET_USER_ID);
        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                CurrentUserPositionProvider.resolve(context, new CurrentUserPositionProvider.MapPositionListener() {
                    @Override
                    public void onResult(GeolocationPosition position) {
                        // The share may add its own arguments to the request before it calls send
                        // or cancel.
                        new TelmenoSharedLocation(MapPosition.newPosition(position))
                                .share(context, new ServerShareRequest(context, targetUserID));
                    }

                    // No position: nothing is shared and nothing is shown.
                    @Override
                    public void onCancel() {
                    }
                });
            }

            // Login failed: no position is asked for and no toast is shown.
            @Override
            public void onError() {
            }
        });
    }

    /**
     * Posts the arguments with the user's credentials and the target user to the show server.
     */
    private static class ServerShareRequest implements ShareRequestAggregate {

        private final Context context;
        /**
         * Form body built in call order, e.g. "confirmationNumber=a&zipCode=b&targetUserID=c".
         */
        private final StringBuilder params = new StringBuilder();

        ServerShareRequest(Context context, String targetUserID) {
            this.context = context;
            // The login goes under confirmationNumber and the password under zipCode.
            putArg("confirmationNumber", LoginService.getLoggedUserLogin(context));
            putArg("zipCode", LoginService.getLoggedUserPassword(context));
            putArg("targetUserID", targetUserID);
        }

        @Override
        public ShareRequestAggregate putArg(String key, String value) {
            // Only the first pair has no leading '&'; each value is URL-encoded, each key is
            // appended as it is.
            params.append(params.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(value));
            return this;
        }

        @Override
        public void send() {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... nothing) {
                    try {
                        // Success means the reply text contains "success":true; any exception also
                        // counts as a failure.
                        return HttpUtil.post(context.getString(R.string.share_location_url), params.toString()).contains("\"success\":true");
                    } catch (Exception e) {
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean shared) {
                    if (shared) {
                        Toaster.newInfoToast(context, R.string.share_location_sent).show();
                    } else {
                        Toaster.newFailedMessage(context, R.string.share_location_failed).show();
                    }
                }
            }.execute();
        }

        @Override
        public void cancel() {
            Toaster.newFailedMessage(context, R.string.share_location_cannot_be_placed).show();
        }
    }
}
