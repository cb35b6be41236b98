/*
 * Startup step that creates the localized database from the packaged asset, using the application
 * context. Any failure is logged and rethrown as UnableToStartApplicationException, so, unlike
 * asset staging, it reaches the caller instead of being swallowed.
 */
package com.syrivel.android.updater.task;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;

public class StageDatabaseStartupTask implements StartupTask {

  @Override public void run (Context context) throws UnableToStartApplicationException {
    stageDatabase(context);
  }

  private void stageDatabase (Context context) throws UnableToStartApplicationException {
    try {
      DatabaseService.createShowLocalizedDatabase(context.getApplicationContext());
    } catch (Exception e) {
      new LoggerFactory().createLoggerFor(this).error("Error while creating database from asset to device.", e);
      throw new UnableToStartApplicationException("Error while creating database from asset to device.", e);
    }
  }
}
