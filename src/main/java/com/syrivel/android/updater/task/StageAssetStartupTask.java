/*
 * Runs at startup to make sure the release folder holds content. When the folder is found empty,
 * each file listed by the download builder is copied from the packaged assets and its checksum is
 * recorded. When the localized release folder is missing, packaged assets that match the
 * configured name patterns and are not yet released are pushed into the release repository.
 * Failures are logged rather than thrown, so startup goes on.
 */
package com.syrivel.android.updater.task;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.updater.asset.AssetFileNamePattern;
import com.syrivel.android.updater.asset.AssetRepositoryFactory;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.service.download.AssetFile;
import com.syrivel.infrastructure.android.service.download.DownloadFileBuilder;
import com.syrivel.repository.Repository;
import com.syrivel.repository.entry.collection.EntryCollection;

import java.io.File;
import java.util.List;

public class StageAssetStartupTask implements StartupTask {
	private Logger logger;

	@Override public void run (Context context) {
		// Created here, before staging, because the error handling in stageAsset needs it.
		logger = new LoggerFactory().createLoggerFor(this);
		stageAsset(context);
	}

	private boolean stageAsset (Context context) {
		boolean updated = false;
		try {
			Log.i("UPDATE_TASK", "StageAssetStartupTask.stageAsset()");

			// Emptiness is read before mkdirs, so the later branch reflects the folder as it was
			// found.
			boolean releaseFolderEmpty = FileUtils.isReleaseFolderEmpty(context);
			String folderPath = FileUtils.getReleaseRootPath(context);
			var releaseFolder = new File(folderPath);
			if (!releaseFolder.exists() || !releaseFolder.isDirectory()
				|| releaseFolder.list().length == 0) {
				releaseFolder.mkdirs();
			}
			if (releaseFolderEmpty) {
				List<AssetFile> filePaths = DownloadFileBuilder.getFilesToUpdateFromAssets(context);
				AssetFile fileFromAssets;

				for (int i = 0; i < filePaths.size(); i++) {
					fileFromAssets = filePaths.get(i);
					// Each file has its own try, so one failing copy is logged and the remaining
					// files are still staged.
					try {
						FileUtils.copyFileFromAssetsToReleaseFolder(context, fileFromAssets.assetPath,
								fileFromAssets.fileName);
						FileUtils.updateFileChecksum(context, fileFromAssets.fileName);
					}
					catch (Exception e) {
						logger.error("Unable to stage file " + fileFromAssets, e);
					}
				}
			}

			var localizedAssetFolder = new File(FileUtils.getLocalizedReleaseRootPath(context));
			if (!localizedAssetFolder.exists()) {
				localizedAssetFolder.mkdirs();
				// Runs only when the localized folder has just been created; an existing but
				// incomplete folder is not filled in here.
				copyAssetsToDevice(context);
			}
		}
		catch (Throwable thr) {
			logger.error("Unable to stage asset", thr);
		}
		return updated;
	}

	private void copyAssetsToDevice (Context context) {
		try {
			AssetRepositoryFactory repositoryFactory = new AssetRepositoryFactory();
			Repository assetRepository = repositoryFactory.newPackagedAssetsRepository(context);
			Repository releaseRepository = repositoryFactory.newReleaseRepository(context);

			EntryCollection localFiles = assetRepository.find();
			EntryCollection releasedFiles = releaseRepository.find();

			// Keeps packaged entries whose names match this context's patterns and that are not
			// among the released entries, then copies them into the release repository.
			localFiles
					.namedLike(AssetFileNamePattern.toArray(context))
					.notIn(releasedFiles)
					.pushTo(releaseRepository);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Rethrown unchecked, where the Throwable catch in stageAsset logs it.
			throw new RuntimeException(e);
		}
	}
}
