package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.common.archive.ArchivedEntryWriter;
import com.syrivel.android.common.archive.ExtractorStrategyResolver;
import com.syrivel.android.common.archive.extractor.ArchiveExtractorFactory;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.update.AppDriverElementExtractionStrategyFactory;
import com.syrivel.atouch.infrastructure.android.update.AppDriverExtractorStrategyBuilder;
import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.CloseShieldInputStream;

/**
 * Unpacks an AppDriver archive (tar) instead of storing it: its pages, menus, tutorials,
 * counters, templates and style sheets are written, by file name, through the decorated writer,
 * which puts them in the locale folder. Other entries are skipped.
 */
class AppDriverArchiveWriter implements StorageWriter {

    /**
     * Entries go straight below the folder of the decorated writer.
     */
    private static final String DESTINATION_PATH = "";

    /**
     * The launcher icon (drawable "icon") as a web view resource URL.
     */
    private static final String LAUNCHER_ICON_PATH = "file:///android_res/drawable/icon.png";

    private final StorageWriter decoratedWriter;
    private final Context context;

    AppDriverArchiveWriter(StorageWriter decoratedWriter, Context context) {
        this.decoratedWriter = decoratedWriter;
        this.context = context;
    }

    /**
     * Templates refer to their files in the localized release folder, where the update finally
     * moves them, even when this writer fills the staging folder.
     */
    @Override
    public void write(String entryName, InputStream archiveInputStream) throws IOException {
        ArchivedEntryWriter entryWriter = new ArchivedEntryWriter() {
            @Override
            public void write(String path, InputStream content) throws IOException {
                decoratedWriter.write(path, content);
            }
        };
        ExtractorStrategyResolver strategyResolver = new AppDriverExtractorStrategyBuilder(
                new AppDriverElementExtractionStrategyFactory(), entryWriter)
                .build(DESTINATION_PATH, LAUNCHER_ICON_PATH, FileUtils.getLocalizedReleaseRootPath(context));

        // The extractor closes the stream it reads; the caller owns archiveInputStream.
        new ArchiveExtractorFactory()
                .newTarExtractor(CloseShieldInputStream.wrap(archiveInputStream))
                .extractEntries(strategyResolver);
    }
}
