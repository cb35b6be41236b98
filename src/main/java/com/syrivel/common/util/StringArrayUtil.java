package com.syrivel.common.util;

/**
 * Helpers for arrays of strings.
 */
public class StringArrayUtil {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private StringArrayUtil() {
    }

    /**
     * Returns an array of the given length holding the values of the given array in the same
     * order. Missing positions (a shorter or null array) are filled with empty strings and extra
     * values are dropped.
     */
    public static String[] expandArray(String[] values, int length) {
        String[] result = new String[length];
        int available = values == null ? 0 : Math.min(values.length, length);
        if (available > 0) {
            System.arraycopy(values, 0, result, 0, available);
        }
        for (int i = available; i < length; i++) {
            result[i] = StringUtil.EMPTY_STRING;
        }
        return result;
    }
}
