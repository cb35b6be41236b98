/*
 * Splits a smart-action string of the form name/main?key=value&flag into an action name, a main
 * parameter and a map of optional parameters, after stripping the Android asset prefix.
 * createSmartActionURL picks the split and delegates to createSmartActionParameters, which hands
 * the query part to parseParameters. Keys are lower-cased, and values without a key are stored
 * under numbered "__id" keys.
 */
package com.syrivel.atouch.domain.smartaction;

import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;

import java.util.HashMap;
import java.util.Locale;

public class SmartActionURLParser {

    public static class SmartActionParameters {

        private final String mainParameter;
        private final HashMap<String, String> optionalParameters;

        private SmartActionParameters(String mainParameter, HashMap<String, String> optionalParameters) {
            this.mainParameter = mainParameter;
            this.optionalParameters = optionalParameters;
        }

        private SmartActionParameters() {
            // Default for URLs with no parameters at all: an empty main parameter and an empty,
            // writable map.
            this(StringUtil.EMPTY_STRING, new HashMap<String, String>());
        }

        public String getMain() {
            return mainParameter;
        }

        /**
         * Returns the held map itself, so changes a caller makes are seen by this object.
         */
        public HashMap<String, String> getOptional() {
            return optionalParameters;
        }

        public boolean mainParameterEquals(String value) {
            return mainParameter.equalsIgnoreCase(value);
        }

        public boolean optionalParametersContainKey(String value) {
            return optionalParameters.containsKey(value);
        }

        /**
         * Expects the key to be present; check optionalParametersContainKey first. The value
         * comparison ignores case.
         */
        public boolean optionalParametersItemEquals(String key, String value) {
            return optionalParameters.get(key).equalsIgnoreCase(value);
        }
    }

    public static class SmartActionURL {

        private final String smartActionName;
        private final SmartActionParameters smartActionParameters;

        private SmartActionURL(String smartActionName, SmartActionParameters smartActionParameters) {
            this.smartActionName = smartActionName;
            this.smartActionParameters = smartActionParameters;
        }

        private SmartActionURL(String smartActionName) {
            this(smartActionName, new SmartActionParameters());
        }

        public String getSmartActionName() {
            return smartActionName;
        }

        public SmartActionParameters getParams() {
            return smartActionParameters;
        }

        public boolean mainParameterEquals(String value) {
            return smartActionParameters.mainParameterEquals(value);
        }

        public boolean optionalParametersContainKey(String value) {
            return smartActionParameters.optionalParametersContainKey(value);
        }

        public boolean optionalParametersItemEquals(String key, String value) {
            return smartActionParameters.optionalParametersItemEquals(key, value);
        }
    }

    /**
     * Keyless values get this prefix plus a counter starting at 1, in order of appearance:
     * "__id1", "__id2" and so on.
     */
    public static final String KEYLESS_PARAM_PREFIX_ID = "__id";

    public static SmartActionURL createSmartActionURL(String smartActionWithFileAssets) {

        SmartActionURL smartActionURL = null;

        final String smartActionWithoutFileAssets = smartActionWithFileAssets.replace("file:///android_asset/", Constants.EMPTY_STRING);
        // Example: "openpage/home?tab=2&x" gives ["openpage", "home?tab=2&x"], so the name is
        // openpage, the main parameter is home, and the options are {tab=2, __id1=x}. Segments
        // after the second are dropped.
        final String[] splitURL = smartActionWithoutFileAssets.split("/");

        if (splitURL.length > 1) {
            smartActionURL = new SmartActionURL(splitURL[0], createSmartActionParameters(splitURL[1]));
        } else if (splitURL.length > 0) {
            // Without a slash, "logout?id=5" becomes name logout. The leading "?" added below
            // makes the main parameter empty, with options {id=5}.
            final String[] smartActionWithoutMainParam = smartActionWithoutFileAssets.split("\\?");

            if (smartActionWithoutMainParam.length > 1) {
                smartActionURL = new SmartActionURL(smartActionWithoutMainParam[0], createSmartActionParameters("?" + smartActionWithoutMainParam[1]));
            } else {
                smartActionURL = new SmartActionURL(splitURL[0]);
            }
        }

        // Null only when splitting yields no elements, e.g. an input of "/". An empty string still
        // produces a URL with an empty name.
        return smartActionURL;
    }

    private static SmartActionParameters createSmartActionParameters(String smartActionWithoutName) {

        String mainParameter = Constants.EMPTY_STRING;
        HashMap<String, String> optionalParameters;

        final String[] splitURL = smartActionWithoutName.split("\\?");

        // An input of just "?" splits to no elements, so the main parameter stays empty. Text
        // after a second "?" is ignored.
        if (splitURL.length > 0) {
            mainParameter = splitURL[0];
        }
        if (splitURL.length > 1) {
            final String queryStringParameters = splitURL[1];
            optionalParameters = parseParameters(queryStringParameters);
        } else {
            optionalParameters = new HashMap<>();
        }

        return new SmartActionParameters(mainParameter, optionalParameters);
    }

    public static HashMap<String, String> parseParameters(String parameters) {

        HashMap<String, String> queryPairs = new HashMap<>();
        // An empty string still gives one empty piece, so it yields {__id1=""}.
        String[] key_value_pairs = parameters.split("&");

        int indexForParameter = 1;
        for (String key_value : key_value_pairs) {
            final int separatorIndex = key_value.indexOf('=');

            if (separatorIndex == -1) {
                queryPairs.put(KEYLESS_PARAM_PREFIX_ID + indexForParameter, key_value);
                indexForParameter++;
            } else {
                // Only the first '=' separates, so "a=b=c" stores a -> "b=c". A repeated key keeps
                // its last value.
                queryPairs.put(
                        key_value.substring(0, separatorIndex).toLowerCase(Locale.ROOT),
                        key_value.substring(separatorIndex + 1));
            }
        }
        return queryPairs;
    }

    /**
     * Renames the first keyless value to "id", replacing any explicit id parameter.
     */
    public static HashMap<String, String> parseParametersPutStandardID(String parameters) {
        final HashMap<String, String> params = parseParameters(parameters);
        if (params.containsKey("__id1")) {
            String id = params.remove("__id1");
            params.put("id", id);
        }
        return params;
    }

    /**
     * Applies the same "__id1" to "id" renaming to the optional map of a parsed URL, changing that
     * map in place.
     */
    private static HashMap<String, String> splitUrl(String url) {
        final SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(url);
        final HashMap<String, String> params = smartActionURL.getParams().getOptional();
        if (params.containsKey(KEYLESS_PARAM_PREFIX_ID + 1)) {
            String id = params.remove(KEYLESS_PARAM_PREFIX_ID + 1);
            params.put("id", id);
        }
        return params;
    }
}
