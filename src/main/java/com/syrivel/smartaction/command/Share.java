/*
 * Smart action that loads the page XML for pageId and opens the system chooser built from it. If
 * the page cannot be loaded, or has no share actions, it shows a failure toast instead.
 */
package com.syrivel.smartaction.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.android.utils.ActionUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.smartaction.R;
import com.syrivel.smartaction.command.share.ShareIntentBuilder;

/**
 * Shares what the page's SHAREACTIONS node describes, through the system chooser.
 */
class Share implements SmartAction {

    private final String pageId;

    public Share(final String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, final Bundle extras) {
        XMLNode pageNode;
        try {
            // Any exception while loading is treated like a missing page, so this action never
            // throws from here.
            pageNode = new PageLoaderFacade(context).loadPageXml(pageId);
        } catch (Exception e) {
            pageNode = null;
        }

        // A page that cannot be read, or that has nothing to share, opens no chooser.
        if (pageNode == null || ActionUtils.doNotContainShareActionsNode(pageNode)) {
            Toaster.newFailedMessage(context, R.string.smart_action_cannot_be_performed).show();
        } else {
            final Intent chooser = ShareIntentBuilder.buildByShareNode(context, pageNode);
            // A context that is not an activity needs NEW_TASK to start an activity. An activity
            // context keeps the chooser in its own task.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        }
    }
}
