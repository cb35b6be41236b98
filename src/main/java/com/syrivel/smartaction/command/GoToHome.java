/*
 * Broadcasts a go-to-home intent that targets a page and an optional tab when a page id is set,
 * and adds the caller's extras to it.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

class GoToHome implements SmartAction {
	
	private String pageId;
	private String tabId;

	@Override
	public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

	public GoToHome() {
		pageId = null;
		tabId = null;
	}

	public GoToHome(String pageID) {
		pageId = pageID;
		tabId = null;
	}
	
	public GoToHome(String pageID, String tabId) {
		this.pageId = pageID;
		this.tabId = tabId;
	}
	
	@Override
	public void execute(Context context, Bundle extra) {
		Intent intent;
		// A null or empty pageId falls back to the plain home intent and drops tabId, so new
		// GoToHome("", "t1") ignores "t1".
		if (StringUtils.isNotNullAndNotEmpty(pageId)) {
			intent =NavigationIntentFactory.buildGoToHomePageIntent(context, pageId, tabId);
		} else {
			intent =NavigationIntentFactory.buildGoToHomePageIntent(context);
		}
		// execute(Context) passes Bundle.EMPTY, so that path adds no extras.
		intent.putExtras(extra);
        context.sendBroadcast(intent);
	}
}
