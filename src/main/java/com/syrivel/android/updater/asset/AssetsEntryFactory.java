/*
 * Makes repository entries for files packaged in the APK assets, keyed by name only. Writing an
 * entry opens the matching asset and hands its stream to the storage writer. The asset path can
 * differ from the entry name: floorplan binaries live under "floorplans/", splash screens under a
 * localized, density-resolved path, and a jstemplate.tar.gz entry is read and written as the plain
 * .tar. Entries cannot be deleted.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.updater.R;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class AssetsEntryFactory implements EntryFactory {

    private final Context context;

    public AssetsEntryFactory(Context context) {
        this.context = context;
    }

    @Override
    public RepositoryEntry newEntry(String key, String hash) {
        // The hash is ignored.
        return new AssetEntry(key);
    }

    private class AssetEntry implements RepositoryEntry {
        private final String name;

        private AssetEntry(String name) {
            this.name = name;
        }

        @Override
        public boolean nameMatchesWith(String[] patterns) {
            return FileUtil.fileNameMatch(name, patterns);
        }

        @Override
        public void writeTo(StorageWriter storageWriter) throws IOException {
            String filePath = name;
            String writtenFilePath = name;

            // Examples: "a.compile" opens "floorplans/a.compile" but is still written as
            // "a.compile"; "jstemplate.tar.gz" opens and writes "jstemplate.tar", so
            // JsTemplateFileWriter later takes its plain-tar path.
            if (AssetFileNamePattern.FLOORPLAN_BINARIES_PATTERN.matches(name)) {
                filePath = "floorplans/" + filePath;
            } else if (AssetFileNamePattern.SPLASHCREENS_PATTERN.matches(name)) {
                filePath = resolveSplashScreenAssetPath(name);
            } else if (AssetFileNamePattern.JSTEMPLATE_TAR_GZ_PATTERN.matches(name)) {
                filePath = name.substring(0, name.length() - ".gz".length());
                writtenFilePath = filePath;
            }

            // A missing asset throws here, before the try, so there is no stream to close.
            InputStream inputStream = context.getAssets().open(filePath);

            try {
                storageWriter.write(writtenFilePath, inputStream);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }

        private String resolveSplashScreenAssetPath(String name) {
            // Joins the localized splash-screen folder with the name, then lets DensityUtils pick
            // the variant for the screen density.
            String splashscreenPath = FileUtils.getLocalizedAssetDirPath(R.string.assets_splashscreens_dir, context);

            return DensityUtils.resolveImageUrlAccordingScreenDensity(context, FileUtil.concatFileName(splashscreenPath, name));
        }

        @Override
        public void delete() {
            //We can't remove assets inside apk
        }
    }
}
