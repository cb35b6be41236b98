/*
 * Holds a message and, when executed, shows it as an info toast through Toaster.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.Toaster;

class Toast implements SmartAction {

    private final String message;

    public Toast(final String message) {
        this.message=message;
    }

    public void execute(Context ctx) {
       Toaster.newInfoToast(ctx,message).show();
    }

    /**
     * The extra bundle is ignored, so both entry points show the same message.
     */
    @Override
    public void execute(Context ctx, Bundle extra) {
        execute(ctx);
    }
}
