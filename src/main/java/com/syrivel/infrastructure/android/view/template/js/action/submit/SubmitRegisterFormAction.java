/*
 * Validates a registration form sent from JavaScript and registers the user over HTTP. execute
 * builds a SubmitForm and runs isFormValid, which matches login and password against regular
 * expressions taken from the form itself and checks the confirmation. If the form is valid,
 * RegisterAsyncTask fills R.string.register_url with the encoded credentials and locale and
 * fetches it. A null result from the background step means success: it sends a statistic, shows
 * the form's success message and finishes the Activity. Any other result is shown as an error
 * toast.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitRegisterFormAction implements JSAction {

    private Context context;
    /**
     * Taken from the form's "registration_succeed_message" before the task starts and shown on
     * success; "" if the form lacks it.
     */
    private String successMessage = null;

    @Override
    public void execute(Context context, JSONObject jsonObject, JavascriptCallback javascriptCallback) throws JSONException {
        this.context = context;
        SubmitForm submitForm = new SubmitForm(jsonObject);
        if (isFormValid(submitForm)) {
            successMessage = submitForm.getAttribute("registration_succeed_message");
            final String login = submitForm.getAttribute("username");
            final String password = submitForm.getAttribute("password");
            new RegisterAsyncTask().execute(login, password);
        }
    }

    /**
     * The regexp attributes arrive URL-encoded and are decoded as UTF-8 before use. String.matches
     * must cover the whole value, and an absent regexp decodes to "", which matches only an empty
     * value. An invalid pattern throws PatternSyntaxException, which is not caught here.
     */
    private boolean isFormValid(SubmitForm submitForm) {
        boolean isValid = false;

        String login = submitForm.getAttribute("username");
        String password = submitForm.getAttribute("password");
        String confirmedPassword = submitForm.getAttribute("confirmed-password");
        String usernameRegexp = submitForm.getAttribute("username_regexp");
        String passwordRegexp = submitForm.getAttribute("password_regexp");
        String usernameRegexpError = submitForm.getAttribute("username_regexp_error");
        String passwordRegexpError = submitForm.getAttribute("password_regexp_error");

        try {
            if (!login.matches(URLDecoder.decode(usernameRegexp, "UTF-8"))) {
                displayToast(usernameRegexpError);
            } else if (!password.matches(URLDecoder.decode(passwordRegexp, "UTF-8"))) {
                displayToast(passwordRegexpError);
            } else if (!password.equals(confirmedPassword)) {
                displayToast(passwordRegexpError);
            } else {
                isValid = true;
            }
        } catch (UnsupportedEncodingException e) {
            Logger.getLogger().e(RegisterAsyncTask.class, "Register form validation :Error with regexp decoding:" + e.getMessage());
            isValid = true;
        }

        return isValid;
    }

    protected void displayToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private void sendStat(EventStatType eventStatType) {
        StatisticSender.send(context, eventStatType, "RegisterPage");
    }

    /**
     * Requires the stored context to be an Activity; any other context makes the cast throw.
     */
    private void closePage() {
        ((Activity) context).finish();
    }

    private class RegisterAsyncTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            // The attempt statistic is sent from the background thread, before the URL is built.
            sendStat(EventStatType.REGISTRATION_ATTEMPT);

            String url = generateRegisterUrl(params);

            String errorMessage;
            try {
                Response response = HttpUtil.getResponse(url);
                if (!response.isSuccessful()) {
                    response.close();
                    // A non-success status is turned into an exception so it falls into the same
                    // catch and gives the generic registration_error message.
                    throw new Exception();
                }

                String responseContent = response.body().string();
                errorMessage = getErrorMessageFromResponse(responseContent);

            } catch (Exception e) {
                Logger.getLogger().d(RegisterAsyncTask.class, "Registration http ERROR");
                errorMessage = context.getString(R.string.registration_error);
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {

            if (errorMessage != null) {
                sendStat(EventStatType.REGISTRATION_FAILURE);
                Logger.getLogger().d(RegisterAsyncTask.class, "error :" + errorMessage);
                displayToast(errorMessage);

            } else {
                sendStat(EventStatType.REGISTRATION_SUCCESS);
                displayToast(successMessage);
                closePage();
            }

        }

        /**
         * Expects params as [login, password]. Both are URL-encoded in UTF-8 and, with the user's
         * locale string, fill the three format arguments of R.string.register_url.
         */
        private String generateRegisterUrl(String[] params) {
            final String login = params[0];
            final String password = params[1];
            final String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);

            String url = null;
            try {
                url = context.getString(R.string.register_url, URLEncoder.encode(login, "UTF-8"), URLEncoder.encode(password, "UTF-8"), localeAsString);
            } catch (UnsupportedEncodingException e) {
                Logger.getLogger().e(RegisterAsyncTask.class, "register_url encoding (login / password) :" + e.getMessage());
            }

            return url;
        }

        /**
         * A body that is not a JSON object yields the generic registration error instead of null,
         * so it is not taken for success.
         */
        private String getErrorMessageFromResponse(String responseContent) {
            JSONObject jsonObject = getJsonObjectFromResponse(responseContent);
            if (jsonObject == null) {
                return context.getString(R.string.registration_error);
            }
            return getErrorMessageFromJSON(jsonObject);
        }

        private JSONObject getJsonObjectFromResponse(String responseContent) {
            JSONObject object = null;
            try {
                object = new JSONObject(responseContent);
            } catch (JSONException e) {
                Logger.getLogger().e(RegisterAsyncTask.class, "Registration , error with JSON response :" + e.getMessage());
            }
            return object;
        }

        /**
         * Returns the "registerError" string, or null when that key is missing. onPostExecute
         * treats null as a successful registration.
         */
        private String getErrorMessageFromJSON(JSONObject jsonObject) {
            String errorMessage = null;
            try {
                errorMessage = jsonObject.getString("registerError");
            } catch (Exception e) {
                Logger.getLogger().e(RegisterAsyncTask.class, "registerError :" + e.getMessage());
            }

            return errorMessage;
        }
    }

}
