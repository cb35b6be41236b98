/*
 * Opens the note editor for an entity, but only after login succeeds. LoginDSL.login runs first,
 * and in onSuccess the params are parsed into "type" and "id" and the annotate intent is
 * broadcast. A failed login does nothing.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

import java.util.HashMap;

public class AddToNote implements SmartAction {

	private final String params;

	public AddToNote(String _params) {
		params = _params;
	}

	@Override
	public void execute(Context _context) {
		execute(_context, Bundle.EMPTY);
	}

	@Override
	public void execute(final Context _context, final Bundle _extra) {
		LoginDSL.login(_context, new LoginListener() {

			@Override
			public void onSuccess() {
				@SuppressWarnings("unchecked")
				HashMap<String, String> list = SmartActionURLParser.parseParametersPutStandardID(params);
				TargetType targetType = TargetType.fromString(list.get("type"));
				// A missing "type" or "id" key gives null from list.get, and that null is passed
				// on as it is.
				String target_id = list.get("id");
				Intent intent = NoteIntentFactory.buildAnnotateEntityIntent(_context, target_id, targetType);
				_context.sendBroadcast(intent);
			}

			@Override
			public void onError() {
			}
		});
	}

}
