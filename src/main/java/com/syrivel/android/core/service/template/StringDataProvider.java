/*
 * Hands a fixed string, encoded as UTF-8, to the strategy as an in-memory stream, then closes that
 * stream.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

/**
 * Data given as a string.
 */
class StringDataProvider implements DataProvider {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String content;

    StringDataProvider(String content) {
        this.content = content;
    }

    @Override
    public void getData(Context context, DataProcessStrategy strategy) {
        // Null content becomes an empty stream, and the strategy is still called with it.
        InputStream input = new ByteArrayInputStream((content == null ? "" : content).getBytes(UTF_8));
        try {
            strategy.process(input);
        } finally {
            // Closing in finally keeps the close promise even when the strategy throws;
            // closeQuietly ignores close errors.
            IOUtils.closeQuietly(input);
        }
    }
}
