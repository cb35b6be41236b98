package com.syrivel.android.common.archive.extractor;

import com.syrivel.android.common.archive.ArchiveExtractor;

import java.io.InputStream;

public class ArchiveExtractorFactory {

    /**
     * The extractor closes tarStream once the extraction is over, even on failure.
     */
    public ArchiveExtractor newTarExtractor(InputStream tarStream) {
        return new TarExtractor(tarStream);
    }
}
