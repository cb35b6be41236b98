/*
 * Binds a Context once, so callers can read the logged-in user's locale, login, password, name and
 * id without passing it again. Each getter asks LocaleService or LoginService on every call, and
 * nothing is cached.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

public class UserLoginService {
	
	private Context context;
	
	/**
	 * The constructor is private, so instances come only from this factory, which builds a new
	 * object on each call.
	 */
	public static UserLoginService fromContext(Context context) {
		return new UserLoginService(context);
	}
	
	private UserLoginService(Context context) {
		this.context = context;
	}
	
	public String getUserLocale() {
		return LocaleService.getUserCurrentLocaleAsString(context);
	}
	
	public String getUserUDID() {
		return LoginService.getLoggedUserLogin(context);
	}
	
	public String getUserPassword() {
		return LoginService.getLoggedUserPassword(context);
	}
	
	public String getUserName() {
		return LoginService.getLoggedUserName(context);
	}

	public String getUserId() {
		return LoginService.getLoggedUserId(context);
	}
}
