/*
 * Drives what follows a login web request. On an authenticated JSON response it writes the result,
 * marks the user logged and starts a full synchronisation. It then waits for a local sync-finished
 * or sync-failed broadcast. A sync success completes the login through the subclass hook and then
 * listener onSuccess, and records a statistic. A sync failure, or any request failure, marks the
 * user not logged and shows a failure toast. A spinner dialog appears after a delay only if the
 * sync has not ended, and it is removed on success or failure.
 */
package com.syrivel.android.login.infrastructure;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;

import com.syrivel.android.login.R;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.domain.login.LoginDataWriter;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriterFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractWebRequestListener implements WebRequestListener {
	public static final String LOGIN_STAT_FROM = "LoginModule";
	private final LoginListener loginListener;
	protected final Context context;
	protected final LoginDataWriter dataProvider;
	private final LoginResultWriter loginResultWriter;
	/**
	 * A single receiver serves both sync actions. It unregisters itself on the first broadcast, so
	 * only the first result counts. Any action other than SYNC_FINISHED is treated as a failure.
	 */
	private BroadcastReceiver synchronizationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
			finishSyncUserData("com.syrivel.event.SYNC_FINISHED".equals(intent.getAction()));
		}
	};

	private ProgressDialog dialog;
	/**
	 * Set once the sync result arrives; the delayed dialog runnable reads it so no dialog is shown
	 * after the login has ended.
	 */
	private boolean finished;

	public AbstractWebRequestListener(final LoginDataWriter dataProvider, final LoginListener loginListener, final Context context) {
		this.context = context;
		this.dataProvider = dataProvider;
		this.loginResultWriter = new LoginResultWriterFactory().newLoginResultWriter();
		this.loginListener = loginListener;
	}

	@Override
	public void onSuccessResponse(final String loginJsonResponse) {
		try {
			// If the body is not valid JSON, or the result writer throws JSONException, this
			// counts as a technical failure and no sync starts.
			JSONObject jsonObject = new JSONObject(loginJsonResponse);
			loginResultWriter.write(context, jsonObject);
			startSyncUserData();
		} catch (JSONException e) {
			onInitialisationFail();
		}
	}

	@Override
	public void onLoginFailedResponse() {
		onFail(R.string.login_message_bad_credential);
	}

	@Override
	public void onInitialisationFail() {
		onFail(R.string.login_message_technical_error);
	}

	private void startSyncUserData() {
		// The user is marked logged before the sync, so isLogged is true while it runs; a sync
		// failure reverses this through onFail.
		dataProvider.markAsLogged();
		createProgressDialog();
		// The same receiver is registered with two filters, one per action, and both are in place
		// before the service starts. A result broadcast sent right after the start therefore finds
		// the receiver registered.
		LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(synchronizationReceiver, new IntentFilter("com.syrivel.event.SYNC_FINISHED"));
		LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(synchronizationReceiver, new IntentFilter("com.syrivel.event.SYNC_FAILED"));
		context.startService(SynchronizerIntentFactory.buildFullSync(context));
	}

	private void finishSyncUserData(final boolean hasSuccess) {
		finished = true;
		if (hasSuccess) {
			// The login is completed before the success statistic is sent.
			completeLogin();
			StatisticSender.send(context, EventStatType.LOGIN_SUCCESS_ACTION, LOGIN_STAT_FROM);
		} else {
			onInitialisationFail();
			StatisticSender.send(context, EventStatType.LOGIN_FAILURE_ACTION, LOGIN_STAT_FROM);
		}
	}

	private void completeLogin() {
		deleteProgressDialog();
		// onLoginSuccessful runs before loginListener.onSuccess. In AuthenticationLoginListener it
		// finishes the activity, whose later broadcast sees isLogged true and so skips onError.
		onLoginSuccessful();
		loginListener.onSuccess();
	}

	protected abstract void onLoginSuccessful();

	private void onFail(@StringRes final int message) {
		deleteProgressDialog();
		dataProvider.markAsNotLogged();
		Toaster.newFailedMessage(context, message).show();
	}

	private void createProgressDialog() {
		// The resource value is in seconds and is converted to milliseconds; for example, 2
		// becomes 2000 ms.
		int delay = context.getResources().getInteger(R.integer.login_progress_message_delay) * 1000;
		// A Handler made with no arguments uses the current thread's Looper, so the runnable runs
		// on the thread that started the sync.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog when the sync finished within the delay.
				if (!finished) {
					dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, context.getString(R.string.login_progress_message));
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.show();
				}
			}
		}, delay);
	}

	private void deleteProgressDialog() {
		dialog = ProgressDialogUtil.delete(dialog);
	}
}
