package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Content read from a file of the localized release folder, for example "shortlist.template". A
 * missing file gives an empty content.
 */
class FileContentProvider implements ContentProvider {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String fileName;

    FileContentProvider(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public InputStream getContent(Context context) {
        String content = FileUtils.readLocalizedReleaseFileContent(context, fileName);
        return new ByteArrayInputStream(content.getBytes(UTF_8));
    }
}
