/*
 * Copies remote asset files into the staging repository. It lists both repositories, keeps the
 * remote entries whose names match the context's asset patterns and that are absent from staging,
 * and pushes only those. Both repositories are built fresh on every execute.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.updater.asset.AssetFileNamePattern;
import com.syrivel.android.updater.asset.AssetRepositoryFactory;
import com.syrivel.repository.Repository;
import com.syrivel.repository.entry.collection.EntryCollection;

/**
 * Download all the asset files given by the
 * {@link AssetFileNamePattern#toArray(Context)}
 * that is not existing in staging repository.
 */
public class AssetsDownloadCommand implements DownloadCommand {

	private Context context;

	public AssetsDownloadCommand(Context context) {
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			AssetRepositoryFactory assetRepositoryFactory = new AssetRepositoryFactory();
			Repository stagingRepository = assetRepositoryFactory.newStagingRepository(context);
			Repository remote = assetRepositoryFactory.newRemoteRepository(context);
			EntryCollection remoteFiles = remote.find();
			EntryCollection localeFiles = stagingRepository.find();
			remoteFiles.namedLike(AssetFileNamePattern.toArray(context))
					.notIn(localeFiles)
					.pushTo(stagingRepository);
		} catch (Exception e) {
			// Any failure, checked or not, is rethrown unchecked with the original as its cause,
			// which keeps execute within the interface's no-throws signature.
			throw new RuntimeException(e);
		}
	}
}
