/*
 * Handles a web-form action that saves an alternate email for the logged-in user. execute stores
 * the context, builds a SubmitForm and creates the three toasts, then validates login, network and
 * the altemail field. If all pass, it composes a GET URL under R.string.base_url and runs
 * SubmitFormTask. The task fetches the URL behind a progress dialog and hands the body to
 * subscriptionCompleted, which reads a JSON reply and reports success, failure or missing
 * authentication. The context and toast fields are set in execute before the task exists, because
 * the task's dialog and the response handler both read them.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

class AltEmailSubmitFormAction implements JSAction {

    private static final String AUTHENTICATED_STATUS = "authenticated";
    private static final String SAVE_STATUS = "savestatus";
    private static final String ALTEMAIL_PARAM = "altemail";
    private static final String EMAIL_STORED = "success";
    private Toast authenticationRequired;
    private Toast successfulMessage;
    private Toast errorMessage;
    private Context context;

    @Override
    public void execute(Context context, org.json.JSONObject jsonObject, JavascriptCallback javascriptCallback) throws JSONException {
        // Must be set before SubmitFormTask is built, because the task's dialog field initializer
        // reads context.
        this.context = context;
        SubmitForm submitForm = new SubmitForm(jsonObject);
        createToastMessages(context);
        if (validatesConditions(context, submitForm)) {
            final String url = composeUrl(context, submitForm);
            // An empty URL means composeUrl rejected the request (no login, or a different
            // origin), so nothing is sent.
            if (url.length() > 0) {
                new SubmitFormTask().execute(url);
            }
        }
    }

    /**
     * Checks run in order and only the first failure shows its toast. A missing altemail attribute
     * comes back as "" from getAttribute and so counts as an invalid email.
     */
    private boolean validatesConditions(Context context, SubmitForm submitForm) {
        boolean isValid = false;
        if (!LoginService.isUserLogged(context)) {
            authenticationRequired.show();
        } else if (NetworkHelper.isNetworkNotAvailable(context)) {
            Toast.makeText(context, R.string.no_network_available, Toast.LENGTH_SHORT).show();
        } else {
            String emailToSend = URLDecoder.decode(submitForm.getAttribute(ALTEMAIL_PARAM));
            if (StringUtils.isNullOrEmpty(emailToSend)) {
                Toast.makeText(context, R.string.html_form_invalid_email, Toast.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Returns "" when the stored login is empty. Otherwise the query starts with
     * confirmationNumber and zipCode, both URL-encoded, the form attributes follow, and the result
     * is appended to base_url.
     */
    private String composeUrl(Context context, SubmitForm submitForm) {
        final String userName = LoginService.getLoggedUserLogin(context);
        final String zipCode = LoginService.getLoggedUserPassword(context);
        final String composedUrl;
        if (userName.length() == 0) {
            composedUrl = Constants.EMPTY_STRING;
        } else {
            final StringBuilder params = new StringBuilder();
            params.append("confirmationNumber=").append(URLEncoder.encode(userName)).append("&zipCode=").append(URLEncoder.encode(zipCode));
            final String baseUrl = context.getString(R.string.base_url);
            final String candidateUrl = baseUrl + SubmitFormActionType.SURVEY.normalizeURL(submitForm.getPostURL(params.toString()));
            composedUrl = hasSameOrigin(candidateUrl, baseUrl) ? candidateUrl : Constants.EMPTY_STRING;
        }
        return composedUrl;
    }

    /**
     * Compares scheme and encoded authority (user info, host and port) case-insensitively; a base
     * URL without a scheme or authority never matches.
     */
    private static boolean hasSameOrigin(String url, String baseUrl) {
        final Uri target = Uri.parse(url);
        final Uri base = Uri.parse(baseUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getEncodedAuthority() != null && base.getEncodedAuthority().equalsIgnoreCase(target.getEncodedAuthority());
    }


    private void createToastMessages(Context context) {
        authenticationRequired = Toast.makeText(context, R.string.html_form_requires_authentication, Toast.LENGTH_SHORT);
        successfulMessage = Toast.makeText(context, R.string.html_form_add_alternate_email, Toast.LENGTH_SHORT);
        errorMessage = Toast.makeText(context, R.string.html_form_sent_failed, Toast.LENGTH_SHORT);
    }

    private void redirectToHomePage(Context context) {
        final Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
        context.sendBroadcast(intent);
    }

    /**
     * Success needs both "authenticated" equal to "true" and "savestatus" equal to "success",
     * ignoring case, and then also broadcasts the go-home intent. Parsing or cast failures are
     * only logged, with no toast.
     */
    private void subscriptionCompleted(String response) {
        if (StringUtils.isNullOrEmpty(response)) {
            errorMessage.show();
        } else {
            try {
                final JSONObject jsonObject = (JSONObject) JSONValue.parse(response);
                String authenticatedStatus = (String) jsonObject.get(AUTHENTICATED_STATUS);
                if (!StringUtils.isNullOrEmpty(authenticatedStatus) && Boolean.TRUE.toString().equalsIgnoreCase(authenticatedStatus)) {
                    String saveStatus = (String) jsonObject.get(SAVE_STATUS);
                    if (StringUtils.isNotNullAndNotEmpty(saveStatus) && saveStatus.equalsIgnoreCase(EMAIL_STORED)) {
                        successfulMessage.show();
                        redirectToHomePage(context);
                    } else {
                        errorMessage.show();
                    }
                } else {
                    authenticationRequired.show();
                }
            } catch (Exception e) {
                Logger.getLogger().w(AltEmailSubmitFormAction.class, "Unable to validate json response ", e);
            }
        }
    }

    private class SubmitFormTask extends AsyncTask<String, Void, String> {

        /**
         * The dialog is created when the task is constructed, so it uses the context that execute
         * stored.
         */
        private ProgressDialog dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, context.getString(R.string.webview_data_loading));

        private SubmitFormTask() {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                final String url = params[0];
                final Response response = HttpUtil.getResponse(url);
                // The body is read only on a successful status and a content length other than
                // zero; an unknown length (-1) still gets read. In every other case null comes
                // back, which subscriptionCompleted reports as an error.
                if (response.isSuccessful() && response.body().contentLength() != 0) {
                    data = response.body().string();
                } else {
                    response.close();
                }
            } catch (Exception e) {
                Logger.getLogger().w(AltEmailSubmitFormAction.class, "Unable to submit form ", e);
            }
            return data;
        }

        @Override
        protected void onPostExecute(final String response) {
            // The dialog is removed before the result is handled, and the field takes whatever
            // ProgressDialogUtil.delete returns.
            dialog = ProgressDialogUtil.delete(dialog);
            subscriptionCompleted(response);
        }
    }
}
