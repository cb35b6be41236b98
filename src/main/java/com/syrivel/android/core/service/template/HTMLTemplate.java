package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The implementation of the HTML templating engine. It replaces a given html input stream into a template HTML file.
 *
 */
class HTMLTemplate implements TemplatingEngine {

    private static final Pattern PATTERN_HTML = Pattern.compile("\\{templateContent\\}");
    private String templateContent;

    /**
     * Constructor
     *
     * @param templateData html content of the inject html content
     */
    HTMLTemplate(final String templateData) {
        this.templateContent = templateData;
    }

    @Override
    public String generateContent(Context context) {
        final String layoutHTMLContent = FileUtils.readLocalizedReleaseFileContent(context, "layoutHtml.template");
        return PATTERN_HTML.matcher(layoutHTMLContent).replaceFirst(Matcher.quoteReplacement(templateContent));
    }
}
