package com.syrivel.android.common.archive.extractor;

import org.apache.commons.compress.archivers.ArchiveEntry;

/**
 * The archive entry being extracted. The extractor reuses one descriptor for all entries.
 */
public class TarEntryDescriptor {

    private ArchiveEntry entry;

    public void setEntry(ArchiveEntry entry) {
        this.entry = entry;
    }

    /**
     * Path of the entry inside the archive, e.g. "pages/home.page".
     */
    public String getName() {
        return entry.getName();
    }

    /**
     * Last segment of the path, e.g. "home.page".
     */
    public String getFileName() {
        String name = entry.getName();

        if (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * Part of the file name after its last dot, e.g. "page"; empty when there is none.
     */
    public String getExtension() {
        String fileName = getFileName();
        int dotIndex = fileName.lastIndexOf('.');

        return dotIndex < 0 ? "" : fileName.substring(dotIndex + 1);
    }

    public boolean isDirectory() {
        return entry.isDirectory();
    }
}
