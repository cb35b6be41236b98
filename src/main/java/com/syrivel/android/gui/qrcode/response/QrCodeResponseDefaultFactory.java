/*
 * Provides a catch-all resolver that accepts every scanned code. A code that is an http or https
 * link is opened in a viewer activity, and any other text is shown in a toast. Handling always
 * ends in the ready state.
 */
package com.syrivel.android.gui.qrcode.response;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Builds the fallback resolver, used when no plugin resolver accepts a scanned code.
 */
public class QrCodeResponseDefaultFactory implements QrCodeResponseResolverFactory {

    @Override
    public QrCodeResponseResolver createQrCodeResponseStrategy(Context context) {
        return new DefaultResolver(context);
    }

    /**
     * Accepts any code: a web link is opened, any other text is shown to the user.
     */
    private static class DefaultResolver extends QrCodeResponseResolver {

        private static final String WEB_LINK_PATTERN = "(?i:https?://.+)";

        DefaultResolver(Context context) {
            super(context);
        }

        @Override
        public boolean validatesConditions(String qrCodeData) {
            return true;
        }

        @Override
        public QRCodeState resolve(String qrCodeData) {
            if (qrCodeData != null && qrCodeData.matches(WEB_LINK_PATTERN)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qrCodeData));
                // Needed because the context is not necessarily an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open the link, so its text is shown instead.
                    Toaster.newInfoToast(context, qrCodeData).show();
                }
            } else if (qrCodeData != null) {
                Toaster.newInfoToast(context, qrCodeData).show();
            }
            // Never waits for a login, so no code is kept.
            return QRCodeState.STATE_READY;
        }
    }
}
