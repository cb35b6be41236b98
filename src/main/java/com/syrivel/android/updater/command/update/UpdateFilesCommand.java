/*
 * Moves downloaded content from the download folder into the release folder while holding a shared
 * application lock. When a folder for the current locale was downloaded, the locale's existing
 * pages are deleted first. Afterwards, checksums are recorded for staged png and jpg images, and
 * the image loader's disk and memory caches are emptied so old images are not served.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpdateFilesCommand implements UpdateCommand {

  @Override public void execute (Context context) throws Throwable {
    // Holding UPDATE_LOCK for the whole delete, move and cache clear keeps other code that
    // synchronizes on it from seeing a half-replaced release folder.
    synchronized (ATouchApplication.UPDATE_LOCK) {
      Log.i("UPDATE_TASK", "UpdateFilesCommand.execute()");
      // A newly staged AppDriver archive replaces the locale's pages; images alone leave them.
      String locale = LocaleService.getUserCurrentLocaleAsString(context);
      if (new File(FileUtils.getDownloadFolderPath(context), locale).isDirectory()) {
        FileUtils.forceDelete(FileUtils.getLocalizedReleaseRootPath(context));
      }
      stageFiles(context);
      // Clearing comes after the move so images loaded afterwards are read from the new files.
      clearImageLoaderCaches();
    }
  }

  private void clearImageLoaderCaches () {
    ImageLoader.getInstance().clearDiskCache();
    ImageLoader.getInstance().clearMemoryCache();
  }

  private void stageFiles (Context context) throws Throwable {
    FileUtil.moveDirectoryContent(FileUtils.getDownloadFolderPath(context), FileUtils.getReleaseRootPath(context));

    updateImagesCheckSum(context);
  }

  @Deprecated
  private void updateImagesCheckSum (Context context) {
    // The search covers the whole release root, not only the moved files, and only bare file names
    // are passed on.
    Collection<File> images = FileUtil.findFileByExtensions(FileUtils.getReleaseRootPath(context), "png", "jpg");
    List<String> fileNames = new ArrayList<String>();
    for (File image : images) {
      fileNames.add(image.getName());
    }
    FileUtils.updateFilesChecksum(context, fileNames);
  }
}
