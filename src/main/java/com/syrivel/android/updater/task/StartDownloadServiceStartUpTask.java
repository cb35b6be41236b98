/*
 * Startup step that restarts the update interval timer when the app package has been replaced, and
 * then asks ForceUpdate to run an update, passing true, in every case.
 */
package com.syrivel.android.updater.task;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.updater.ForceUpdate;
import com.syrivel.android.updater.factory.UpdateTimerFactory;
import com.syrivel.atouch.infrastructure.android.PackageChangeReceiver;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;

public class StartDownloadServiceStartUpTask implements StartupTask {

	@Override public void run (Context context) {

		//If the package was replaced, re-initialize the timer
		if (PackageChangeReceiver.isPackageReplaced()) {
      Log.i("UPDATE_TASK", "ForceUpdate timer restarted");
			// The timer uses the same fixed preference key as every timer made by
			// UpdateTimerFactory, so this restart acts on that shared stored state.
			IntervalTimer timer = UpdateTimerFactory.createUpdaterTimer(context);
			timer.restart();
		}

		ForceUpdate forceUpdate = new ForceUpdate();
		forceUpdate.executeUpdate(context, true);
	}
}
