/*
 * Decorates a storage writer by routing each entry by name, and the first matching pattern wins.
 * AppDriver archives go to an archive writer over a locale-folder writer, jstemplate archives are
 * extracted by JsTemplateFileWriter, splash screens go into the splash folder, and everything else
 * goes straight to the decorated writer. decorate must be called before write.
 */
package com.syrivel.android.updater.asset;

import android.util.Log;

import com.syrivel.repository.writer.StorageWriter;
import com.syrivel.repository.writer.StorageWriterDecorator;

import java.io.IOException;
import java.io.InputStream;

class AssetStreamWriter implements StorageWriterDecorator, StorageWriter {

    private StorageWriter decoratedWriter;
    private final AssetWriterFactory assetWriterFactory;

    AssetStreamWriter(AssetWriterFactory assetWriterFactory) {
        this.assetWriterFactory = assetWriterFactory;
    }

    @Override
    public void write(String entryName, InputStream inputStream) throws IOException {

        StorageWriter storageWriterToUse;

        if (AssetFileNamePattern.APPDRIVER_ARCHIVE_PATTERN.matches(entryName)) {
            Log.i("UPDATE_TASK", "AssetStreamWriter.write()");
            storageWriterToUse = assetWriterFactory.newAppDriverArchiveWriter(decoratedWriter);
            storageWriterToUse.write(entryName, inputStream);
        } else if (AssetFileNamePattern.JSTEMPLATE_TAR_GZ_PATTERN.matches(entryName) ||
                   AssetFileNamePattern.JSTEMPLATE_TAR_PATTERN.matches(entryName)) {
            storageWriterToUse = assetWriterFactory.newJsTemplateWriter();
            storageWriterToUse.write(entryName, inputStream);
        } else if (AssetFileNamePattern.SPLASHCREENS_PATTERN.matches(entryName)) {
            storageWriterToUse = assetWriterFactory.newSplashScreenWriter(decoratedWriter);
            storageWriterToUse.write(entryName, inputStream);
        } else {
            decoratedWriter.write(entryName, inputStream);
        }
    }

    @Override
    public StorageWriter decorate(StorageWriter decoratedWriter) {
        this.decoratedWriter = decoratedWriter;

        return this;
    }
}
