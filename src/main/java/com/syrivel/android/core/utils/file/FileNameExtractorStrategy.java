package com.syrivel.android.core.utils.file;

import java.io.File;

/**
 * Extracts the name of the file, for example "a.page".
 */
class FileNameExtractorStrategy implements FileAttributeExtractorStrategy {

    @Override
    public String extract(File file) {
        return file.getName();
    }
}
