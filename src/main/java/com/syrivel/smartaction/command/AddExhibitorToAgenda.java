/*
 * Adds an exhibitor to the agenda by broadcasting the intent AgendaIntentFactory builds for the
 * stored id. The id is not checked here, and the extras bundle is ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

public class AddExhibitorToAgenda implements SmartAction {

	private final String exhibitorID;
	
	public AddExhibitorToAgenda(String _exhibitorID) {
		exhibitorID = _exhibitorID;
	}
	
	@Override
	public void execute(Context _context) {
		execute(_context, Bundle.EMPTY);
	}

	@Override
	public void execute(Context _context, Bundle extra) {
		Intent intent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(_context, exhibitorID);
		_context.sendBroadcast(intent);
	}

}
