/*
 * Runs the logout flow on the current activity. With no user logged in, it only broadcasts the
 * go-home intent and posts OnLogoutEvent. Otherwise it shows a spinner, runs the pre-logout plugin
 * hook, starts a logout sync service and waits on the event bus for the matching
 * OnUserDataSyncFinishedEvent. On success it logs out through the login provider and posts the
 * same logout events; on failure it offers to force the logout.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.PreLogoutTask;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.squareup.otto.Subscribe;

public class LoginLogoutUtils {

    /**
     * Created in beginLogout and removed when the matching sync finishes.
     */
    private ProgressDialog dialog;

    private final LoginLogoutEvents events;

    /**
     * Intent of the logout sync in progress. Its action and TIMESTAMP extra identify which
     * finished event belongs to this logout. It is null before beginLogout and after a forced
     * logout.
     */
    private Intent syncIntent;
    private final Context context;

    public LoginLogoutUtils(Context context, LoginLogoutEvents events){
        // Holds the current activity rather than the given context, so dialogs can be shown on it.
        // The first onAppResume happens here; the bus is joined only while a logout sync runs.
        this.context = ATouchApplication.asAtouchApp(context).getCurrentActivity();
        this.events = events;
        doAppResume();
    }

    public void beginLogout(){
        if (!LoginService.isUserLogged(context)) {
            postLogoutEvent();
        } else {
            // The instance registers on the bus before the service starts, so a finished event
            // that arrives quickly is not missed.
            createProgressDialog();
            ((PreLogoutTask) PluginFactory.implementationsOf(PreLogoutTask.class).each()).onLogout(context);
            syncIntent = SynchronizerIntentFactory.buildLogout(context);
            BaseEventBus.register(this);
            context.startService(syncIntent);
        }
    }

    @Subscribe
    public void onUserDataSyncFinishedEvent(OnUserDataSyncFinishedEvent event) {
        // Finished events from other syncs on the bus are ignored and leave this instance
        // registered.
        if(syncMatchesIntent(event.getAction(), event.getTimeStamp())) {
            // Unregistering comes first, so a repeated event for the same sync is not handled
            // again.
            BaseEventBus.unregister(this);
            deleteProgressDialog();
            if (event.isSuccess()) {
                onSynchronizationSuccess(event.getAction());
            } else {
                onSyncronizationError(event.getAction());
            }
        }
    }

    private void createProgressDialog() {
        dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, context.getString(R.string.logout_progress_message));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    private void deleteProgressDialog() {
        dialog = ProgressDialogUtil.delete(dialog);
    }

    @Subscribe
    public void onResumeEvent(OnResumeEvent event) {
        doAppResume();
    }

    private void doAppResume() {
        if(events != null) {
            events.onAppResume();
        }
    }

    private boolean syncMatchesIntent(String action, long timestamp) {
        // Both values must match: an event with the logout action but a different timestamp is
        // skipped, and an intent without the extra reads as 0.
        return (syncIntent != null && syncIntent.getLongExtra("com.syrivel.extra.TIMESTAMP", 0L) == timestamp && syncIntent.getAction().equals(action));
    }

    private void onSynchronizationSuccess(String action) {
        // finalizeLogout runs on the context's main looper, whichever thread delivers the event.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finalizeLogout();
            }
        });
    }

    private void onSyncronizationError(String action) {
        // Failures of other actions are dropped without a message; the spinner is already gone at
        // this point.
        if(action.equals("com.syrivel.intent.action.ACTION_LOGOUT")) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showLogoutErrorMessage();
                }
            });
        }
    }

    private void showLogoutErrorMessage() {
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(context.getString(R.string.not_sync_force_logout))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK forces the logout: it starts a delete sync and finalizes at once
                        // without waiting for it. syncIntent is cleared, so later events are
                        // not matched. Cancel leaves the user logged in.
                        syncIntent = null;
                        context.startService(SynchronizerIntentFactory.buildDeleteSync(context));
                        finalizeLogout();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * The provider logout runs before the event is posted, so subscribers see the user already
     * logged out.
     */
    private void finalizeLogout() {
        LoginProvider loginProvider = LoginService.createProvider(context);
        loginProvider.logout();
        postLogoutEvent();
    }

    /**
     * Every logout path ends here: the home-page broadcast first, then OnLogoutEvent on the bus.
     */
    private void postLogoutEvent() {
        Intent gotohomeIntent = NavigationIntentFactory.buildGoToHomePageIntent(context, Constants.EMPTY_STRING, "____INVALID_TAB_ID");
        context.sendBroadcast(gotohomeIntent);
        BaseEventBus.post(new OnLogoutEvent());
    }

    /**
     * Static because posting the login event needs no dialog or sync state.
     */
    public static void postLoginEvent() {
        BaseEventBus.post(new OnLoginEvent());
    }

    public interface LoginLogoutEvents {
        void onAppResume();
    }
}
