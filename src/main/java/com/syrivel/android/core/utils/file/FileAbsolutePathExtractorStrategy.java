package com.syrivel.android.core.utils.file;

import java.io.File;

/**
 * Extracts the absolute path of the file.
 */
class FileAbsolutePathExtractorStrategy implements FileAttributeExtractorStrategy {

    @Override
    public String extract(File file) {
        return file.getAbsolutePath();
    }
}
