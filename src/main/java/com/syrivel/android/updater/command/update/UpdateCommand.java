/*
 * One step of an update, run against an Android context, that may throw anything.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

public interface UpdateCommand {
	void execute (Context context) throws Throwable;
}
