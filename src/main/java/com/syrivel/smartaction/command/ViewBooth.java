/*
 * Shows a booth on the map by handing a "mapportrait:" URL to the template web view resolver.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.template.TemplateWebViewSmartActionResolver;

public class ViewBooth implements SmartAction {

    private final String boothId;

    public ViewBooth(String boothId) {
        this.boothId=boothId;
    }


    @Override
    public void execute(Context ctx) {
        execute(ctx, Bundle.EMPTY);
    }

    @Override
    public void execute(Context ctx, Bundle extra) {
        // For boothId "B12" the URL is "mapportrait:B12". The extra bundle is not forwarded, and
        // the resolver gets null as its third argument.
        TemplateWebViewSmartActionResolver.invokeIntentFromUrl(ctx, "mapportrait:" + boothId, null);

    }
}
