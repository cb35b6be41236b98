package com.syrivel.android.core.utils.file;

import java.io.File;

/**
 * Reads one attribute of a file as text.
 */
interface FileAttributeExtractorStrategy {

    String extract(File file);
}
