/*
 * Applies a downloaded revisions file to the device database and records the resulting revision id
 * for the user's current locale. It signals through an exception when the revision id did not
 * change.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.io.IOUtils;
import com.syrivel.infrastructure.database.DeviceSQLDatabase;

import java.io.File;
import java.io.FileInputStream;

public class UpdateDatabaseCommand implements UpdateCommand {

  @Override public void execute (Context context) throws Throwable {
    FileInputStream updatesFileStream = null;
    try {
      File updatesFile = DatabaseDownloadCommand.getDatabaseRevisionFile(context);
      updatesFileStream = new FileInputStream(updatesFile);

      DeviceSQLDatabase database = new DeviceSQLDatabase(context);
      // The id is read before and after applyRevisions, and comparing the two is the only test of
      // whether anything was applied.
      String currentRevisionId = database.resolveRevisionId();
      database.applyRevisions(updatesFileStream);
      String updatedRevisionId = database.resolveRevisionId();

      String locale = LocaleService.getUserCurrentLocaleAsString(context);
      // The preference is written before the unchanged check, so it is updated even when no new
      // revision came in.
      SherpaPreferences.open(context)
          .storeLastLocaleRevision(locale, updatedRevisionId);

      if (updatedRevisionId.equals(currentRevisionId)) {
        throw new NoUpdateFoundException();
      }

      // This line is reached only when the revision changed, so a run with no update leaves the
      // downloaded file on disk for a later run.
      updatesFile.delete();
    } finally {
      IOUtils.closeQuietly(updatesFileStream);
    }
  }

  /**
   * This is a non-static inner class, so creating it needs an UpdateDatabaseCommand instance, as
   * the throw inside execute has.
   */
  public class NoUpdateFoundException extends Exception {
  }
}
