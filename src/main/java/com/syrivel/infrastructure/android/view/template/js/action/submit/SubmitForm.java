/*
 * Holds a web form sent from JavaScript as JSON: a "formAction" string plus a "form" array of
 * inputs, flattened into a name-to-value map. The getPostURL variants append every stored
 * attribute as "&name=value" after the action and any extra parameters, with values URL-encoded
 * and keys written as given. The constructor throws JSONException if either field is missing.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitForm {

    public static final String FORM_ACTION_NAME = "formAction";
    private static final String FORM_ATTRIBUTE_NAME = "form";

    /**
     * Holds only inputs whose key and value are both non-empty, so getAttribute returns "" for
     * empty and absent inputs alike.
     */
    private HashMap<String, String> attributes;
    private String formAction;

    public SubmitForm(final JSONObject formAsJSON) throws JSONException {
        attributes = extractFormAttributes(formAsJSON);
        formAction = formAsJSON.getString(FORM_ACTION_NAME);

    }

    /**
     * If two inputs share a key, the later one in the array overwrites the earlier one.
     */
    private HashMap<String, String> extractFormAttributes(JSONObject formAsJSON) throws JSONException {
        JSONArray formElements = formAsJSON.getJSONArray(FORM_ATTRIBUTE_NAME);
        HashMap<String, String> formValues = new HashMap<>();
        for (int i = 0; i < formElements.length(); i++) {
            JSONObject htmlInput = formElements.getJSONObject(i);
            // We try first find the developer name of the attribute, if this attribute is not set, we search for the id
            String key = htmlInput.optString("name");
            if (key == null || key.isEmpty()) {
                key = htmlInput.optString("id");
            }
            // optString yields "" when "value" is absent, so such inputs are dropped by the check
            // below.
            String value = htmlInput.optString("value");
            if (StringUtil.isNotNullAndNotEmpty(key) && StringUtil.isNotNullAndNotEmpty(value)) {
                formValues.put(key, value);
            }
        }
        return formValues;
    }

    public String getAttribute(String key) {
        String value = attributes.get(key);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * The "?" is always added, so attributes start with "&", e.g. action "save" with a=1 gives
     * "save?&a=1".
     */
    public String getPostURL() {
        StringBuilder postURL = new StringBuilder()
                .append(formAction)
                .append("?");

        return getPostURL(postURL);
    }

    /**
     * @param chainedParameterToAdd parameters appended after the form action, like foo=foo&bar=bar
     * @return the form action, a "?" if the parameters have none, the parameters and then &NAME=VALUE for each form attribute
     */
    public String getPostURL(String chainedParameterToAdd) {
        StringBuilder postURL = new StringBuilder()
                .append(formAction);
        if (!chainedParameterToAdd.contains("?")) {
            postURL.append("?");
        }
        postURL.append(chainedParameterToAdd);
        return getPostURL(postURL);
    }

    /**
     * Same "&name=value" list that getPostURL appends, without the action; the order follows the
     * HashMap and is not fixed.
     */
    public String getParameters() {
        StringBuilder buff = new StringBuilder();
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            buff.append("&")
                    .append(e.getKey()).append("=").append(StringUtils.encodeURL(e.getValue()));
        }
        return buff.toString();
    }

    private String getPostURL(StringBuilder postURL) {
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            postURL.append("&")
                    .append(e.getKey()).append("=").append(StringUtils.encodeURL(e.getValue()));
        }

        return postURL.toString();
    }


}
