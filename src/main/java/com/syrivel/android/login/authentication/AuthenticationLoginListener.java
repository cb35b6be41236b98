/*
 * Reacts to a completed login by showing a success toast, posting a login event, and closing the
 * context when it is an Activity.
 */
package com.syrivel.android.login.authentication;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.login.R;
import com.syrivel.android.login.infrastructure.AbstractWebRequestListener;
import com.syrivel.atouch.domain.login.LoginDataWriter;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.infrastructure.android.view.utils.LoginLogoutUtils;

public class AuthenticationLoginListener extends AbstractWebRequestListener {
	public AuthenticationLoginListener(LoginDataWriter dataProvider, LoginListener loginListener, Context context) {
		super(dataProvider, loginListener, context);
	}

	@Override
	protected void onLoginSuccessful() {
		Toast.makeText(context, R.string.login_message_success, Toast.LENGTH_LONG).show();
		LoginLogoutUtils.postLoginEvent();
		// Only an Activity context can be finished; any other context skips this step. When the
		// context is an AuthenticationActivity, finishing it sends its finish broadcast, which the
		// provider's receiver picks up.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.finish();
		}
	}
}
