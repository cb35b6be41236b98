/*
 * Prefixes each file name with a fixed folder through FileUtil.concatFileName and passes the
 * stream unchanged to the wrapped writer, e.g. folder f and name a.png reach it as f joined with
 * a.png.
 */
package com.syrivel.android.updater.asset;

import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;
import java.io.InputStream;

public class CustomFolderAssetWriter implements StorageWriter {

    private final String customFolder;
    private final StorageWriter decoratedWriter;

    public CustomFolderAssetWriter(String customFolder, StorageWriter decoratedWriter) {
        this.customFolder = customFolder;
        this.decoratedWriter = decoratedWriter;
    }

    @Override
    public void write(String fileName, InputStream valueStream) throws IOException {
        decoratedWriter.write(FileUtil.concatFileName(customFolder, fileName), valueStream);
    }
}
