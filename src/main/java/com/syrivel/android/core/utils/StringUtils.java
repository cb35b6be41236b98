package com.syrivel.android.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * String helpers used by the Android code.
 */
public class StringUtils {

    private static final String EMPTY = "";
    private static final String UTF_8 = "UTF-8";

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * Same test as {@link #isNotNullAndNotEmpty(String)}.
     */
    public static boolean isNotEmpty(String value) {
        return isNotNullAndNotEmpty(value);
    }

    /**
     * @return true when every given value is neither null nor empty (true for no value)
     */
    public static boolean isAllStringNotNullAndNotEmpty(String... values) {
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (isNullOrEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    public static String replaceNullWithEmptyString(String value) {
        return value == null ? EMPTY : value;
    }

    /**
     * Encodes the value for a URL query (UTF-8, spaces as "+"). Null gives "".
     */
    public static String encodeURL(String value) {
        if (value == null) {
            return EMPTY;
        }
        try {
            return URLEncoder.encode(value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces every occurrence of the literal target, whatever its letter case, by the literal
     * replacement. For example ("OpenURL:x", "openurl:", "") gives "x".
     */
    public static String replaceWithIgnoreCase(String value, String target, String replacement) {
        if (value == null || isNullOrEmpty(target)) {
            return value;
        }
        return Pattern.compile(Pattern.quote(target), Pattern.CASE_INSENSITIVE)
                .matcher(value)
                .replaceAll(Matcher.quoteReplacement(replaceNullWithEmptyString(replacement)));
    }

    /**
     * @return the first part of the value matching the regular expression, or "" when none does
     */
    public static String resolveMatchedString(String value, String regex) {
        return resolveMatch(value, Pattern.compile(regex));
    }

    /**
     * Same as {@link #resolveMatchedString(String, String)}, ignoring letter case.
     */
    public static String resolveMatchedCaseInsensitiveString(String value, String regex) {
        return resolveMatch(value, Pattern.compile(regex, Pattern.CASE_INSENSITIVE));
    }

    /**
     * @return the index where the first case-insensitive match of the regular expression starts,
     * or -1 when there is none
     */
    public static int resolveFirstIndexOfCaseInsensitiveMatchedString(String value, String regex) {
        if (value == null) {
            return -1;
        }
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value);
        return matcher.find() ? matcher.start() : -1;
    }

    private static String resolveMatch(String value, Pattern pattern) {
        if (value == null) {
            return EMPTY;
        }
        Matcher matcher = pattern.matcher(value);
        return matcher.find() ? matcher.group() : EMPTY;
    }

    /**
     * Splits the value around the literal separator and drops the empty parts, for example
     * ("name  ASC", " ") gives ["name", "ASC"]. When no part is left the result holds one empty
     * string, so the first element can always be read.
     */
    public static String[] split(String value, String separator) {
        List<String> parts = new ArrayList<String>();
        if (value != null) {
            String[] tokens = isNullOrEmpty(separator) ? new String[]{value} : value.split(Pattern.quote(separator));
            for (String token : tokens) {
                if (token.length() > 0) {
                    parts.add(token);
                }
            }
        }
        if (parts.isEmpty()) {
            parts.add(EMPTY);
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Turns the HTML entities of the text back into characters, for example "&amp;lt;b&amp;gt;"
     * gives "&lt;b&gt;". Null gives "".
     */
    public static String unescapeHTML(String value) {
        return value == null ? EMPTY : StringEscapeUtils.unescapeHtml(value);
    }
}
