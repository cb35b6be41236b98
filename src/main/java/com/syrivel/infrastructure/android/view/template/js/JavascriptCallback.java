package com.syrivel.infrastructure.android.view.template.js;

/**
 * Runs JavaScript in the page that sent a form.
 */
public interface JavascriptCallback {

	/**
	 * @param javascript the script, without the "javascript:" scheme
	 */
	void callback(String javascript);
}
