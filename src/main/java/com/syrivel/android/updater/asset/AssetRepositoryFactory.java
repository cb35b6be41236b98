/*
 * Builds the repositories used by the asset update. Staging and release are on-disk file
 * repositories that share one index path and route writes through AssetStreamWriter. A read-only
 * repository covers the assets packaged in the APK and listed in index.txt, and a remote
 * repository is backed by a web service for the user's locale.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.clientcomponents.http.LocalizedWebServiceFacadeFactory;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.repository.Repository;
import com.syrivel.repository.RepositoryFactory;
import com.syrivel.repository.entry.EntryFactory;

public class AssetRepositoryFactory {

    private final RepositoryFactory repositoryFactory;

    public AssetRepositoryFactory() {
        repositoryFactory = new RepositoryFactory();
    }

    public Repository newStagingRepository(Context context) {
        return newAssetRepository(context, FileUtils.getStagingRootPath(context));
    }

    public Repository newReleaseRepository(Context context) {
        String rootPath = FileUtils.getReleaseRootPath(context);

        return newAssetRepository(context, rootPath);
    }

    /**
     * Staging and release differ only in root path; both use the same index path. The
     * AssetStreamWriter decorator lets special assets take their own writers before reaching the
     * file storage.
     */
    private Repository newAssetRepository(Context context, String rootPath) {
        String indexFilePath = FileUtils.getAssetIndexRootPath(context);
        AssetWriterFactory assetWriterFactory = new AssetWriterFactory(context);

        return repositoryFactory.
                newFileRepository(rootPath, indexFilePath).
                decorateWriterWith(new AssetStreamWriter(assetWriterFactory)).
                indexWriter();
    }

    public Repository newPackagedAssetsRepository(Context context) {
        EntryFactory entryFactory = new AssetsEntryFactory(context);
        AssetIndexFile assetIndexFile = new AssetIndexFile(context);

        return repositoryFactory.newReadOnlyRepository(entryFactory, assetIndexFile);
    }

    public Repository newRemoteRepository(Context context) {
        // The locale is read once here, so a repository built before a locale change keeps using
        // the old one.
        String locale = LocaleService.getUserCurrentLocaleAsString(context);
        RepositoryWebService webService = new RepositoryWebService(
                new LocalizedWebServiceFacadeFactory(locale)
        );

        return repositoryFactory.newRemoteRepository(webService);
    }
}
