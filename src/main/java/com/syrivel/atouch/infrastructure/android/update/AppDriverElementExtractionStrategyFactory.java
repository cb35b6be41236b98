package com.syrivel.atouch.infrastructure.android.update;

import com.syrivel.android.common.archive.ArchivedEntryWriter;
import com.syrivel.android.common.archive.ExtractorStrategy;
import com.syrivel.android.common.archive.extractor.TarEntryDescriptor;
import com.syrivel.common.util.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.input.CloseShieldInputStream;

/**
 * Strategies that extract the elements of an AppDriver archive. Each one writes the entry under
 * destinationPath with its file name only: folders inside the archive are dropped.
 */
public class AppDriverElementExtractionStrategyFactory {

    /**
     * Placeholder of a template replaced by the launcher icon path.
     */
    public static final String LAUNCHER_ICON_PLACEHOLDER = "@launcher_icon@";

    /**
     * Placeholder of a template replaced by the folder the templates are installed in.
     */
    public static final String TEMPLATE_PATH_PLACEHOLDER = "@template_path@";

    private static final int GZIP_MAGIC = 0x8b1f;

    /**
     * Copies the entry as it is (pages, menus and counters stay gzipped; their readers gunzip
     * them).
     */
    public ExtractorStrategy newSimpleFileExtractorStrategy(final String destinationPath, final ArchivedEntryWriter writer) {
        return new ExtractorStrategy() {
            @Override
            public void extractEntry(TarEntryDescriptor entryDescriptor, InputStream entryStream) throws IOException {
                writer.write(FileUtil.concatFileName(destinationPath, entryDescriptor.getFileName()),
                        CloseShieldInputStream.wrap(entryStream));
            }
        };
    }

    /**
     * Writes the entry gunzipped, for files read as they are on disk (style sheets). Content that
     * is not gzipped is copied unchanged.
     */
    public ExtractorStrategy newGZipFileExtractorStrategy(final String destinationPath, final ArchivedEntryWriter writer) {
        return new ExtractorStrategy() {
            @Override
            public void extractEntry(TarEntryDescriptor entryDescriptor, InputStream entryStream) throws IOException {
                InputStream content = uncompressed(entryStream);
                try {
                    writer.write(FileUtil.concatFileName(destinationPath, entryDescriptor.getFileName()), content);
                } finally {
                    content.close();
                }
            }
        };
    }

    /**
     * Writes the template gunzipped (when it is gzipped) as UTF-8 text, with
     * {@link #LAUNCHER_ICON_PLACEHOLDER} replaced by launcherIconPath and
     * {@link #TEMPLATE_PATH_PLACEHOLDER} by templateDestinationPath.
     */
    public ExtractorStrategy newTemplateExtractorStrategy(final String destinationPath,
                                                          final String launcherIconPath,
                                                          final String templateDestinationPath,
                                                          final ArchivedEntryWriter writer) {
        return new ExtractorStrategy() {
            @Override
            public void extractEntry(TarEntryDescriptor entryDescriptor, InputStream entryStream) throws IOException {
                InputStream textStream = uncompressed(entryStream);
                String template;
                try {
                    template = readText(textStream);
                } finally {
                    textStream.close();
                }

                template = template.replace(LAUNCHER_ICON_PLACEHOLDER, launcherIconPath)
                        .replace(TEMPLATE_PATH_PLACEHOLDER, templateDestinationPath);

                writer.write(FileUtil.concatFileName(destinationPath, entryDescriptor.getFileName()),
                        new ByteArrayInputStream(template.getBytes("UTF-8")));
            }
        };
    }

    /**
     * The returned stream never closes entryStream.
     */
    private static InputStream uncompressed(InputStream entryStream) throws IOException {
        PushbackInputStream pushbackStream = new PushbackInputStream(CloseShieldInputStream.wrap(entryStream), 2);
        byte[] header = new byte[2];
        int headerLength = 0;
        int read;

        while (headerLength < 2 && (read = pushbackStream.read(header, headerLength, 2 - headerLength)) != -1) {
            headerLength += read;
        }
        pushbackStream.unread(header, 0, headerLength);

        boolean gzipped = headerLength == 2 && ((header[0] & 0xff) | ((header[1] & 0xff) << 8)) == GZIP_MAGIC;
        return gzipped ? new GZIPInputStream(pushbackStream) : pushbackStream;
    }

    private static String readText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int read;

        while ((read = inputStream.read(buffer)) != -1) {
            content.write(buffer, 0, read);
        }
        return new String(content.toByteArray(), "UTF-8");
    }
}
