/*
 * Wraps a fixed string as template content and encodes it as UTF-8 bytes on each call.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Content given as a string.
 */
class StringContentProvider implements ContentProvider {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String content;

    StringContentProvider(String content) {
        this.content = content;
    }

    @Override
    public InputStream getContent(Context context) {
        // A null string gives an empty stream; every call builds a fresh stream that starts at the
        // beginning.
        return new ByteArrayInputStream((content == null ? "" : content).getBytes(UTF_8));
    }
}
