package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Builds the final content (HTML) of a template view.
 */
public interface TemplatingEngine {

    /**
     * @return the generated content, never null
     */
    String generateContent(Context context);
}
