/*
 * Gates an action on whether a session needs registration. show() calls the listener at once
 * unless the target is a session that requires registration. In that case it starts this activity
 * through FragmentUtils, and this activity shows a one-button alert. The listener is called only
 * after that button closes the activity with RESULT_OK. Title, message and button text are read
 * from the translation database, with string resources as fallback, and passed in intent extras.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.service.SessionService;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.database.AppTranslationProvider;

public class SessionRegistrationDialogActivity extends FragmentActivity {

    /**
     * Request code that the result callback in show checks before calling the listener.
     */
    public static final int SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE = 1500;
    /**
     * Keys looked up in the translation database; the matching R.string entries are used when a
     * key is absent.
     */
    private static final String TRANSLATION_DB_KEY_TITLE = "session.registrationRequired.alert.title";
    private static final String TRANSLATION_DB_KEY_MESSAGE = "session.registrationRequired.alert.message";
    private static final String TRANSLATION_DB_KEY_BUTTON = "session.registrationRequired.alert.button.title";

    /**
     * Extra names shared by show, which writes them, and onCreate, which reads them.
     */
    public static final String INTENT_TITLE_TEXT = "INTENT_TITLE_TEXT";
    public static final String INTENT_MESSAGE_TEXT = "INTENT_MESSAGE_TEXT";
    public static final String INTENT_BUTTON_TEXT = "INTENT_BUTTON_TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        // An extra that is missing is read as null.
        final String title = intent.getStringExtra(INTENT_TITLE_TEXT);
        final String messageText = intent.getStringExtra(INTENT_MESSAGE_TEXT);
        final String buttonText = intent.getStringExtra(INTENT_BUTTON_TEXT);

        // This is the only place RESULT_OK is set. If the activity ends any other way the result
        // stays at the default RESULT_CANCELED, and the listener is not called.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        };

        // The single button is the negative one, and its text comes from the intent.
        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(messageText)
                .setTitle(title)
                .setNegativeButton(buttonText, click);
        builder.create().show();
    }

    public static void show(Context context, TargetType targetType, String entityId, ResultListener listener) {
        // A null view makes the later code host the request on the application's current activity.
        show(null, context,targetType,entityId, listener);
    }

    public static void show(View view, Context context, TargetType targetType, String entityId, @NonNull ResultListener listener) {
        // The check runs only for session targets with a non-empty id; every other target passes
        // straight through to the listener.
        if( TargetType.SESSION == targetType &&
                !TextUtils.isEmpty( entityId ) ) {
            // A session that cannot be found by this id falls to the else branch and lets the
            // action go ahead.
            Session session = SessionService.getSessionByID(context, entityId);

            if( session != null &&
                    session.isRegistrationRequired() ) {
                final String title = AppTranslationProvider.getString(context,TRANSLATION_DB_KEY_TITLE, R.string.session_registrationRequired_alert_title);
                final String message = AppTranslationProvider.getString(context,TRANSLATION_DB_KEY_MESSAGE, R.string.session_registrationRequired_alert_message);
                final String button= AppTranslationProvider.getString(context, TRANSLATION_DB_KEY_BUTTON, R.string.session_registrationRequired_alert_button_title);

                Intent popupDialogIntent = new Intent(context, SessionRegistrationDialogActivity.class);
                popupDialogIntent.putExtra(INTENT_MESSAGE_TEXT, message);
                popupDialogIntent.putExtra(INTENT_BUTTON_TEXT, button);
                popupDialogIntent.putExtra(INTENT_TITLE_TEXT, title);

                // The host must be a FragmentActivity, because FragmentUtils adds a fragment to
                // it; any other context type throws ClassCastException at the cast.
                FragmentActivity activity;
                if(view == null) {
                    activity = (FragmentActivity)ATouchApplication.asAtouchApp(context).getCurrentActivity();
                } else {
                    activity = (FragmentActivity)view.getContext();
                }
                FragmentUtils.startActivityForResult(activity, popupDialogIntent, SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE, new FragmentUtils.ActivityResultCallback() {
                    @Override
                    public void onInit() {}
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        // Both the request code and RESULT_OK must match, e.g. requestCode 1500
                        // with resultCode RESULT_OK calls the listener.
                        if (requestCode == SessionRegistrationDialogActivity.SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE && resultCode == RESULT_OK) {
                            // The listener receives the context passed to show, not the host
                            // activity.
                            listener.onResult(context);
                        }
                    }
                });
            } else {
                // Sessions that do not require registration call the listener synchronously inside
                // show.
                listener.onResult(context);
            }
        } else {
            listener.onResult(context);
        }
    }

    public interface ResultListener {
        void onResult(Context context);
    }

}
