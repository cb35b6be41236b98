/*
 * Screen that asks for the user's current position on each resume. Once a position arrives, it
 * runs the decorated intent passed in its extras and finishes. If the request is cancelled, it
 * finishes without running that intent. The position value itself is not used, only the fact that
 * one was obtained.
 */
package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.app.Activity;

import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class GeoLocationRequestActivity extends Activity{

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen before a result arrives starts a new
        // request.
        CurrentUserPositionProvider.resolve(this, new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition geolocationPosition) {
                receiveLocation(geolocationPosition);
            }

            @Override
            public void onCancel() {
                requestLocationCanceled();
            }
        });
    }

    public void requestLocationCanceled() {
        finish();
    }

    private void receiveLocation(GeolocationPosition geolocationPosition) {
        // The position is discarded here. runOnUiThread ensures the intent is processed and finish
        // is called on the UI thread, whatever thread the listener reports on.
        runOnUiThread(newProcessNextIntentRunnable());
    }

    private Runnable newProcessNextIntentRunnable(){
        return new Runnable() {
            @Override
            public void run() {
                // The extra must be present. If it is absent, the cast yields null and
                // processIntent fails.
                DecoratedIntent decoratedIntent = (DecoratedIntent) getIntent().getParcelableExtra("DECORATE_INTENT_KEY");
                decoratedIntent.processIntent(GeoLocationRequestActivity.this);
                finish();
            }
        };
    }



}
