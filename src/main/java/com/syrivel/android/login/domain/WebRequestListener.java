/*
 * Callbacks for a login web request's result: success with the JSON body, rejected credentials, or
 * technical failure.
 */
package com.syrivel.android.login.domain;

public interface WebRequestListener {
	void onSuccessResponse(final String loginJsonResponse);

	void onLoginFailedResponse();

	void onInitialisationFail();
}
