package com.syrivel.android.common.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private static final String NULL_STRING = "null";

    private static Iterable<String> iterOver(JSONArray array) {
        return new IterableJSONArray(array);
    }

    public static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (String element : iterOver(array)) {
            list.add(element);
        }

        return list;
    }

    /**
     * Reads a boolean field of a JSON object. A JSON string "true" or "false" is accepted too.
     *
     * @throws JSONException when the text is not a JSON object or the field is missing or not a
     *                       boolean
     */
    public static boolean getBoolean(String jsonString, String fieldName) throws JSONException {
        return new JSONObject(jsonString).getBoolean(fieldName);
    }

    /**
     * Returns "" when the JSON does not parse, when the field is missing, or when its value reads
     * as "null" in any letter case.
     */
    public static String getFieldFromJSON(String jsonString, String fieldName) {
        String value = "";

        jsonString = convertStandardJSONString(jsonString);

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            value = jsonObject.getString(fieldName);
            if(value.equalsIgnoreCase(NULL_STRING))
                value = "";
        } catch (JSONException e) {
            value = "";
        }

        return value;
    }

    /**
     * Unwraps objects embedded as quoted strings. For example, {"a":"{\"b\":1}"} becomes
     * {"a":{"b":1}}. Every backslash is removed, including ones inside ordinary string values.
     */
    public static String convertStandardJSONString(String data_json) {
        data_json = data_json.replace("\\", "");
        data_json = data_json.replace("\"{", "{");
        data_json = data_json.replace("}\",", "},");
        data_json = data_json.replace("}\"", "}");
        return data_json;
    }
}
