/*
 * Reads the entry names of the packaged assets from "index.txt" in the APK assets, one list
 * element per line; a missing file makes open throw IOException.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.index.IndexStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class AssetIndexFile implements IndexStream {

    private final Context context;

    public AssetIndexFile(Context context) {
        this.context = context;
    }

    @Override
    public List<String> read() throws IOException {
        InputStream indexInputStream = null;

        try {
            indexInputStream = context.getAssets().open("index.txt");

            return FileUtil.readLines(indexInputStream);
        } finally {
            // The stream is still null if open failed, and closeQuietly accepts null, so the
            // original exception propagates.
            IOUtils.closeQuietly(indexInputStream);
        }
    }
}
