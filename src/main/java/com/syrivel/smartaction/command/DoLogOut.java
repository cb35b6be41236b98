/*
 * Starts logout through LoginLogoutUtils with null as its second argument and ignores the extras
 * bundle.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.utils.LoginLogoutUtils;

public class DoLogOut implements SmartAction {

	/**
	 * The constructor is package-private, so instances can only be created inside this package.
	 */
	DoLogOut(){
		
	}
	
	@Override
	public void execute(Context context) {
		execute(context, Bundle.EMPTY);
		
	}

	@Override
	public void execute(Context context,Bundle extra) {
		new LoginLogoutUtils(context, null).beginLogout();
		
	}

}
