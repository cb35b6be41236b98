package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Intent;
import android.os.Bundle;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.utils.SerializerFactory;

/**
 * Read access to the navigation intent that a decorated intent carries.
 */
public class OriginalIntent {

    private final Intent intent;

    OriginalIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * The extras of the intent; an intent without extras gives an empty bundle.
     */
    public IBundle getExtras() {
        Bundle extras = intent.getExtras();
        return SerializerFactory.createFromBundle(extras == null ? new Bundle() : extras);
    }
}
