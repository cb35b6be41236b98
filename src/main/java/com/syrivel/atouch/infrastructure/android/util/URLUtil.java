/*
 * Appends two URL-encoded query parameters to a URL, joining them with "&" when the URL already
 * has a query and with "?" otherwise.
 */
package com.syrivel.atouch.infrastructure.android.util;

import com.syrivel.android.core.utils.StringUtils;

import java.net.URL;
import java.net.URLEncoder;

public class URLUtil {

    public static String composeURL(String url, String login, String password) {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append(urlContainsParameters(url) ? "&" : "?");
        sb.append("confirmationNumber=").append(URLEncoder.encode(login));
        sb.append("&zipCode=").append(URLEncoder.encode(password));
        return sb.toString();
    }

    private static boolean urlContainsParameters(String url) {
        boolean containsParameters = false;
        try {
            URL urlContainer = new URL(url);
            containsParameters = StringUtils.isNotNullAndNotEmpty(urlContainer.getQuery());
        } catch (Exception ignored) {
        }
        return containsParameters;
    }

}
