/*
 * Adds a session to the agenda once the registration dialog reports a result. The constructor
 * keeps the id only if it parses as an int. Otherwise execute shows an "Invalid item id" toast and
 * opens no dialog.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;

public class AddSessionToAgenda implements SmartAction {
	
	private String entityId;

	public AddSessionToAgenda(String sessionID) {
		try{
			// The parsed number is thrown away, because only the check matters: "42" is kept,
			// while "abc" or null make parseInt throw, so the id becomes empty.
			Integer.parseInt(sessionID);
			entityId =sessionID;
		} catch (Exception e) {
			entityId = Constants.EMPTY_STRING;
		}
	}

	@Override
	public void execute(final Context context) {
		execute(context, Bundle.EMPTY);
	}

	@Override
	public void execute(final Context context, final Bundle extra) {
		if(TextUtils.isEmpty(entityId)) {
			Toast.makeText(context, "Invalid item id", Toast.LENGTH_SHORT).show();
		} else {
			SessionRegistrationDialogActivity.show(context, TargetType.SESSION, entityId, new SessionRegistrationDialogActivity.ResultListener() {
				
				@Override
				public void onResult(Context context) {
					// The broadcast uses the Context given to the callback, not the one passed to
					// execute.
					Intent intent = AgendaIntentFactory.buildAddSessionToAgendaIntent(context, entityId);
					context.sendBroadcast(intent);
				}
			});
		}
	}

}
