package com.syrivel.atouch.infrastructure.android.preference;

import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.AbstractLoginResultWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stores the identity the login server returned under "user": the user id ("id", else the
 * registration id), the display name ("firstName lastName", else "name", else the login name), and
 * every plain value of the user object as an extra, e.g. "user_backing_type".
 */
public class PreferencesLoginResultWriter extends AbstractLoginResultWriter {

    private static final String USER = "user";

    @Override
    public void write(Context context, JSONObject result) throws JSONException {
        PreferencesLoginDataProvider dataProvider = new PreferencesLoginDataProvider(context);
        dataProvider.clearUserIdentity();

        JSONObject user = result.optJSONObject(USER);
        if (user == null) {
            dataProvider.storeUserName(dataProvider.readLoginName());
            return;
        }

        dataProvider.storeUserId(readUserId(user));
        String userName = readUserName(user);
        dataProvider.storeUserName(StringUtils.isNullOrEmpty(userName) ? dataProvider.readLoginName() : userName);

        Iterator<String> keys = user.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = user.get(key);
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                dataProvider.storeExtra(key, String.valueOf(value));
            }
        }
    }

    private String readUserId(JSONObject user) {
        String userId = user.optString("id");
        if (userId.isEmpty()) {
            JSONObject registration = user.optJSONObject("registration");
            if (registration != null) {
                userId = registration.optString("id");
            }
        }
        return userId;
    }

    private String readUserName(JSONObject user) {
        String fullName = (user.optString("firstName") + " " + user.optString("lastName")).trim();
        return fullName.isEmpty() ? user.optString("name") : fullName;
    }
}
