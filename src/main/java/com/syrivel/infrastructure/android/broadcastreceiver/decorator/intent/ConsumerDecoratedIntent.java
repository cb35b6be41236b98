/*
 * Ends every chain of decorated intents: processing hands the broadcast intent itself to the
 * consumer chain, and an action that no link accepts is only logged there. Its parcel holds just
 * that intent, so the CREATOR must read exactly what writeToParcel writes.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * A broadcast navigation intent as received: processing it hands it to the application's
 * navigation consumer chain, which opens the screen it asks for.
 */
public class ConsumerDecoratedIntent extends DecoratedIntent {

    public static final Parcelable.Creator<ConsumerDecoratedIntent> CREATOR = new Parcelable.Creator<ConsumerDecoratedIntent>() {
        @Override
        public ConsumerDecoratedIntent createFromParcel(Parcel source) {
            // Reads the single parcelable that writeToParcel writes; any field added later must be
            // written and read in the same order.
            Intent intent = source.readParcelable(Intent.class.getClassLoader());
            return new ConsumerDecoratedIntent(intent);
        }

        @Override
        public ConsumerDecoratedIntent[] newArray(int size) {
            return new ConsumerDecoratedIntent[size];
        }
    };

    private final Intent intent;

    public ConsumerDecoratedIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void processIntent(Context context) {
        ATouchApplication.asAtouchApp(context).getNavigationIntentConsumer().consume(context, intent);
    }

    @Override
    public OriginalIntent getOriginalIntent() {
        // Decorators that wrap this one, such as ActivityDecoratedIntent, delegate here, so they
        // all expose the same received intent.
        return new OriginalIntent(intent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intent, flags);
    }
}
