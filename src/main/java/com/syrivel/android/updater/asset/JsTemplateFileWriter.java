/*
 * Extracts a jstemplate archive, either gzip-compressed tar or plain tar, into the web resource
 * folder under the release root; a name matching neither pattern writes nothing. Directory entries
 * are skipped and parent folders are created as needed. Each file entry overwrites any existing
 * file, but only after its canonical path is confirmed to lie inside the output folder.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.service.IJsTemplateFileWriter;
import com.syrivel.repository.writer.StorageWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class JsTemplateFileWriter implements StorageWriter {

    private final Context context;

    JsTemplateFileWriter(Context context) {
        this.context = context;
    }

    @Override
    public void write(String fileName, InputStream archiveInputStream) throws IOException {

        if (AssetFileNamePattern.JSTEMPLATE_TAR_GZ_PATTERN.matches(fileName)) {
            // The gzip wrapper decompresses on the fly, so both branches feed a plain tar stream
            // to the same extractor.
            archiveInputStream = new GZIPInputStream(archiveInputStream);
            extractFilesFromTarStream(archiveInputStream);
        }

        else if (AssetFileNamePattern.JSTEMPLATE_TAR_PATTERN.matches(fileName)) {
            extractFilesFromTarStream(archiveInputStream);
        }
    }

    private void extractFilesFromTarStream(InputStream archiveInputStream) throws IOException {

        // Plain string concatenation, and entry names are appended the same way, so the separators
        // must come from the root path and the folder constant.
        String outputFolder = FileUtils.getReleaseRootPath(context) +
                IJsTemplateFileWriter.WEB_RESOURCE_FOLDER;

        // Closing the tar stream in finally also closes the wrapped gzip and caller streams.
        TarArchiveInputStream tarInputStream = new TarArchiveInputStream(archiveInputStream);
        try {

        byte[] buf = new byte[1024 * 10];
        ArchiveEntry entry;

        while ((entry = tarInputStream.getNextEntry()) != null) {

            // Directories are not created from their own entries; mkdirs below creates them for
            // each file.
            if(!entry.isDirectory()) {
                File outputFileName = new File(outputFolder + entry.getName());

                // Example: an entry "../x" resolves to a canonical path outside the folder and
                // aborts the extraction with IOException; files already written stay on disk.
                if (!isInsideFolder(outputFolder, outputFileName)) {
                    throw new IOException("Archive entry is outside the target folder: " + entry.getName());
                }

                // The result of mkdirs is not checked; if the folder is still missing,
                // FileOutputStream throws.
                outputFileName.getParentFile().mkdirs();

                FileOutputStream outputStream = new FileOutputStream(outputFileName, false);
                try {
                    int length;

                    // The tar stream returns only the current entry's bytes and -1 at its end, so
                    // each file gets exactly its own content.
                    while ((length = tarInputStream.read(buf, 0, buf.length)) != -1) {

                        outputStream.write(buf, 0, length);
                    }
                } finally {
                    outputStream.close();
                }
            }
        }
        } finally {
            tarInputStream.close();
        }
    }

    private static boolean isInsideFolder(String folder, File file) throws IOException {
        String folderPath = new File(folder).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended so that a sibling such as ".../web2/a" does not pass as inside
        // ".../web".
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;

        return filePath.startsWith(prefix);
    }
}
