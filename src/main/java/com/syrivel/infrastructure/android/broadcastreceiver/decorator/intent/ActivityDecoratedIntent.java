package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replaces a decorated intent by the start of an activity. The activity receives the replaced
 * intent as an extra and processes it when it is done; the original navigation intent stays
 * readable for the decorators that come next.
 */
public class ActivityDecoratedIntent extends DecoratedIntent {

    public static final Parcelable.Creator<ActivityDecoratedIntent> CREATOR = new Parcelable.Creator<ActivityDecoratedIntent>() {
        @Override
        public ActivityDecoratedIntent createFromParcel(Parcel source) {
            Intent activityIntent = source.readParcelable(Intent.class.getClassLoader());
            DecoratedIntent replaced = source.readParcelable(DecoratedIntent.class.getClassLoader());
            return new ActivityDecoratedIntent(activityIntent, replaced);
        }

        @Override
        public ActivityDecoratedIntent[] newArray(int size) {
            return new ActivityDecoratedIntent[size];
        }
    };

    private final Intent activityIntent;
    private final DecoratedIntent replaced;

    public ActivityDecoratedIntent(Intent activityIntent, DecoratedIntent replaced) {
        this.activityIntent = activityIntent;
        this.replaced = replaced;
    }

    @Override
    public void processIntent(Context context) {
        context.startActivity(activityIntent);
    }

    @Override
    public OriginalIntent getOriginalIntent() {
        return replaced.getOriginalIntent();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(activityIntent, flags);
        dest.writeParcelable(replaced, flags);
    }
}
