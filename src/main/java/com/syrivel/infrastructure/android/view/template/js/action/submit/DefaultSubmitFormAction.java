/*
 * Parses the web form into a SubmitForm and starts SubmitFormTask with the form's URL. The task
 * checks connectivity in onPreExecute, showing a toast and cancelling when there is none. Its
 * background step receives the URL but sends nothing and returns null.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSubmitFormAction implements JSAction {
    private Context context;

    @Override
    public void execute(Context context, JSONObject jsonObject, JavascriptCallback javascriptCallback) throws JSONException {
        // Stored so the task's onPreExecute can check the network and show the toast.
        this.context = context;
        SubmitForm sourceFormActionObject = new SubmitForm(jsonObject);
        new SubmitFormTask().execute(sourceFormActionObject.getPostURL());
    }

    private class SubmitFormTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (NetworkHelper.isNetworkNotAvailable(context)) {
                Toast.makeText(context, R.string.no_network_available, Toast.LENGTH_SHORT).show();
                // Cancelling with interruption is how a missing network stops the task after the
                // toast.
                cancel(true);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            // The form is not sent
            return null;
        }
    }


}
