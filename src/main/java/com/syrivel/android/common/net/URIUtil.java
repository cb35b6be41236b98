package com.syrivel.android.common.net;

import android.net.Uri;

/**
 * URI helpers.
 */
public class URIUtil {

    private static final String DEFAULT_SCHEME_PREFIX = "http://";

    private URIUtil() {
    }

    /**
     * Parses a web address typed without care: the text is trimmed and, when it has no scheme,
     * "http://" is put in front of it. For example "www.example.com" gives
     * "http://www.example.com".
     */
    public static Uri parseUrl(String rawUrl) {
        String url = rawUrl == null ? "" : rawUrl.trim();
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null && url.length() > 0) {
            uri = Uri.parse(DEFAULT_SCHEME_PREFIX + url);
        }
        return uri;
    }
}
