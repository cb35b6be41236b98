/*
 * Reports whether a target of the given type carries the shortlist flag in stored user data.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

public class ShortListService {
	
	public static boolean isShortlisted(Context context,
										Integer id,
										TargetType targetType) {
		return UserDataProvider.containUserData(context, id, targetType, "flag_ex", "shortlist");
	}

}
