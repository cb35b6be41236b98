package com.syrivel.infrastructure.android.appdriver.injection;

/**
 * A built view that reads intent extras: told once its {@code @InjectIntentExtraString} fields
 * are set, before it is added to its parent.
 */
public interface IntentExtrasReceiver {

    void onInjectionDone();
}
