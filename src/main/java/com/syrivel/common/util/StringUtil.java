package com.syrivel.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Platform independent string helpers.
 */
public class StringUtil {

    public static final String EMPTY_STRING = "";

    private static final String QUOTE = "'";
    private static final String COMMA = ",";

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * Returns the first part of the value matching the regular expression, or an empty string
     * when the value is null or nothing matches.
     */
    public static String extract(String value, String regex) {
        if (value == null) {
            return EMPTY_STRING;
        }
        Matcher matcher = Pattern.compile(regex).matcher(value);
        return matcher.find() ? matcher.group() : EMPTY_STRING;
    }

    /**
     * Joins the values with commas, for example {"1", "2"} gives "1,2". Null or empty gives "".
     */
    public static String joinWithComma(String[] values) {
        if (values == null || values.length == 0) {
            return EMPTY_STRING;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(COMMA);
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * Makes an SQL string literal of the value: it is put between single quotes and every single
     * quote inside is doubled. For example, O'Neil gives 'O''Neil'. Null is treated as "".
     */
    public static String surroundWithQuotes(String value) {
        String content = value == null ? EMPTY_STRING : value.replace(QUOTE, QUOTE + QUOTE);
        return QUOTE + content + QUOTE;
    }
}
