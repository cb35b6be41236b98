/*
 * Creates the writers that AssetStreamWriter routes entries to, mostly wrapping the decorated
 * writer so file names get a folder prefix.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.repository.writer.RepositoryWriterFactory;
import com.syrivel.repository.writer.StorageWriter;

class AssetWriterFactory extends RepositoryWriterFactory {

    private final Context context;

    AssetWriterFactory(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public StorageWriter newAppDriverArchiveWriter(StorageWriter decoratedWriter) {

        // The archive writer is given a writer that prefixes the user's locale folder rather than
        // the bare decorated writer.
        return new AppDriverArchiveWriter(
                newLocalizedWriter(decoratedWriter),
                context
        );
    }

    public StorageWriter newLocalizedWriter(StorageWriter decoratedWriter) {
        // The locale is read on every call, so each new writer follows the current setting.
        String locale = LocaleService.getUserCurrentLocaleAsString(context);

        return new CustomFolderAssetWriter(locale, decoratedWriter);
    }

    public StorageWriter newSplashScreenWriter(StorageWriter decoratedWriter) {

        return new CustomFolderAssetWriter(
                FileUtils.getSplashScreenFolderName(context),
                decoratedWriter);
    }

    /**
     * Takes no decorated writer: the returned writer extracts straight under the release root.
     */
    public StorageWriter newJsTemplateWriter() {

        return new JsTemplateFileWriter(context);
    }
}
