/*
 * Click listener that turns a tap on a banner into a broadcast of its smart action URI, using an
 * intent built by NavigationIntentFactory.
 */
package com.syrivel.android.uicomponents.banner.view.listener;

import android.view.View;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * A tap broadcasts the smart action, e.g. "openPage/home" or "exhibitordetail/42".
 */
public class SmartActionOnClickListener implements View.OnClickListener {

    private final String smartActionUri;

    public static View.OnClickListener newSmartActionOnClickListener(final String smartActionUri) {
        return new SmartActionOnClickListener(smartActionUri);
    }

    private SmartActionOnClickListener(final String smartActionUri) {
        this.smartActionUri = smartActionUri;
    }

    @Override
    public void onClick(final View v) {
        // Takes the context from the tapped view, so the listener itself holds no context between
        // taps.
        v.getContext().sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartActionUri, v.getContext()));
    }
}
