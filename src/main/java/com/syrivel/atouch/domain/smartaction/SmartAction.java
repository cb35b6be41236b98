package com.syrivel.atouch.domain.smartaction;

import android.content.Context;
import android.os.Bundle;

/**
 * A command resolved from a smart action link. Both forms run the same command; the Bundle form
 * lets a caller hand extras over to the command.
 */
public interface SmartAction {

    /**
     * Does nothing in either form. Used for "donothing" links and as a safe default.
     */
    SmartAction NULL = new SmartAction() {
        @Override
        public void execute(Context context) {
        }

        @Override
        public void execute(Context context, Bundle extras) {
        }
    };

    void execute(Context context);

    void execute(Context context, Bundle extras);
}
