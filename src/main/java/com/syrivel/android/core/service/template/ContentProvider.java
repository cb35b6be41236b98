package com.syrivel.android.core.service.template;

import android.content.Context;

import java.io.InputStream;

/**
 * Gives the content (a template) a templating engine works on.
 */
public interface ContentProvider {

    /**
     * @return the content as a stream the caller reads and closes
     */
    InputStream getContent(Context context);
}
