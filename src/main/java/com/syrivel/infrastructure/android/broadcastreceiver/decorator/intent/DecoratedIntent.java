package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.os.Parcelable;

/**
 * A navigation intent on its way to being processed. It is Parcelable so that a screen shown in
 * between (loader, tutorial, location request) can carry it as an extra and process it when done.
 */
public abstract class DecoratedIntent implements Parcelable {

    /**
     * Does what the intent asks for: navigation, or the screen that comes first.
     */
    public abstract void processIntent(Context context);

    /**
     * The navigation intent as it was broadcast.
     */
    public abstract OriginalIntent getOriginalIntent();

    @Override
    public int describeContents() {
        return 0;
    }
}
