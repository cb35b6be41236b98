package com.syrivel.repository;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * Case-sensitive wildcard match of entry names: "*" stands for any run of characters, "?" for one.
 */
class WildcardMatcher {

    private WildcardMatcher() {
    }

    static boolean matchesAny(String name, String[] patterns) {
        if (patterns == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (pattern != null && FilenameUtils.wildcardMatch(name, pattern, IOCase.SENSITIVE)) {
                return true;
            }
        }
        return false;
    }
}
