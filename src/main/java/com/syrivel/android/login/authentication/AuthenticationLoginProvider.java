/*
 * Implements the login provider by opening the login page activity. login records an attempt
 * statistic and registers a LOGIN submit-action factory bound to the caller's listener. It then
 * registers a receiver for the activity-finish broadcast and starts AuthenticationActivity. logout
 * records a statistic and resets the stored data. The login state and access checks read the data
 * provider.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.login.infrastructure.AuthenticationBroadcastReceiver;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.template.js.action.submit.JSSubmitActionFactory;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitFormActionFactory;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitFormActionType;

import org.apache.commons.lang.ArrayUtils;

public class AuthenticationLoginProvider implements LoginProvider {
	private final Context context;
	private final LoginDataProvider dataProvider;

	public AuthenticationLoginProvider(final LoginDataProvider dataProvider, final Context context) {
		this.context = context;
		this.dataProvider = dataProvider;
	}

	@Override
	public void login(final LoginListener loginListener) {
		StatisticSender.send(context, EventStatType.LOGIN_ATTEMPT_ACTION, "LoginModule");
		buildLoginPage(loginListener);
	}

	@Override
	public void logout() {
		StatisticSender.send(context, EventStatType.LOGOUT_SUCCESS_ACTION, "LoginModule");
		dataProvider.reset();
	}

	@Override
	public boolean isLogged() {
		return dataProvider.isLogged();
	}

	@Override
	public boolean canAccess(String[] profileRequirement) {
		// True only when the stored "user_backing_type" extra equals an element of the array. For
		// example, the requirement {"A","B"} with extra "B" gives true. ArrayUtils.contains gives
		// false for a null array.
		return ArrayUtils.contains(profileRequirement, dataProvider.readExtra("user_backing_type"));
	}

	private void buildLoginPage(final LoginListener loginListener) {
		// The factory is registered before the activity starts, so a LOGIN submit from the page
		// builds an action tied to this call's listener.
		JSSubmitActionFactory factory = new AuthenticationLoginSubmitFormActionFactory(dataProvider, loginListener);
		SubmitFormActionFactory.getSubmitFormActionFactoryInstance().registerFactory(SubmitFormActionType.LOGIN, factory);

		AuthenticationBroadcastReceiver broadcastReceiver = new AuthenticationBroadcastReceiver(new AuthenticationBroadcastReceiver.AuthenticationActivityFinishListener(){
			@Override
			public void onActivityFinish() {
				// Runs when the activity closes. If the data provider is not logged in by then
				// (the user backed out, or the request or sync failed), the listener gets onError.
				// After a successful login the user was already marked logged, so onError is
				// skipped.
				if (!dataProvider.isLogged()) {
					loginListener.onError();
				}
			}});
		broadcastReceiver.register(context);
		Intent intent = new Intent(context, AuthenticationActivity.class);
		// The context may not be an Activity, and starting an activity from a non-activity context
		// requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
