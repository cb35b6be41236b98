/*
 * Launches ExportAgendaActivity in a new task, so a non-Activity Context can start it. The extras
 * bundle is ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.activity.agenda.ExportAgendaActivity;

public class ExportAgenda implements SmartAction {

	@Override
	public void execute(final Context _context) {
		Intent i = new Intent(_context, ExportAgendaActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(i);
	}

	@Override
	public void execute(Context context, Bundle extra) {
		execute(context);
	}
}
