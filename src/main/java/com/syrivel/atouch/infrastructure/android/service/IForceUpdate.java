/*
 * Contract for running an update given a Context and a quickCheck flag.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;

public interface IForceUpdate
{
	void executeUpdate(Context context, boolean quickCheck);
}
