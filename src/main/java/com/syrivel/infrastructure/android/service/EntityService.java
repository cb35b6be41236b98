/*
 * Maps a target type and id to a display name by asking the data provider for that type;
 * scan-history user data gets a fixed label from resources instead.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.DealDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ProductDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SpeakerDataProvider;

public class EntityService {
	public static String resolveEntityTargetName(Context context, int targetID, TargetType type) {

		String entityName = null;

		// type must not be null, since switching on a null enum throws NullPointerException; a
		// type without a case returns null.
		switch (type) {
		case EXHIBITOR:
			entityName = ExhibitorDataProvider.getExhibitorName(context, targetID);
			break;
		case SESSION:
			entityName = SessionDataProvider.getSessionName(context, targetID);
			break;
		case SPEAKER:
			entityName = SpeakerDataProvider.getSpeakerName(context, targetID);
			break;
		case PRODUCT:
			entityName = ProductDataProvider.getProductName(context, targetID);
			break;
		case DEAL:
			entityName = DealDataProvider.getName(context, targetID);
			break;
		case USER_DATA:
			entityName = context.getString(R.string.scan_history_entity_name);
			break;
		default:
			break;
		}
		
		return entityName;
	}
}
