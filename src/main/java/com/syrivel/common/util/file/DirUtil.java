package com.syrivel.common.util.file;

import com.syrivel.common.util.StringUtil;

/**
 * Directory path helpers.
 */
public class DirUtil {

    private DirUtil() {
    }

    /**
     * Returns the part of the path before its last separator, for example "a/b" for "a/b/c.png",
     * or an empty string when the path has no separator.
     */
    public static String getDirectoryPath(String path) {
        if (path == null) {
            return StringUtil.EMPTY_STRING;
        }
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return index < 0 ? StringUtil.EMPTY_STRING : path.substring(0, index);
    }
}
