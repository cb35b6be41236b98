/*
 * Shared base for the favorite toolbar strategies, bound to one target type. It handles shortlist
 * checks and changes, name lookup and note detection, and leaves the visited handling to
 * subclasses. Every method parses the string entity id as an int, so a non-numeric id throws
 * NumberFormatException. Adding to the shortlist sends a broadcast smart-action intent, while
 * removing deletes the user-data record directly.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public abstract class AddTargetItemToFavoriteStrategy implements IFavoriteToolbarStrategy {
    private final TargetType targetType;

    public AddTargetItemToFavoriteStrategy(TargetType targetType) {
        this.targetType = targetType;
    }

    @Override
    public boolean isShortlisted(Context context, String entityId) {
        return ShortListService.isShortlisted(context, Integer.parseInt(entityId), targetType);
    }

    @Override
    public void shortList(Context context, String entityId) {
        // Only when the item is not already shortlisted, so a repeated call sends neither the
        // statistic nor the broadcast.
        if (!isShortlisted(context, entityId)) {
            StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST, targetType.toString(), entityId);
            // The URL is "shortlist", then the prefix the data type enum gives for this target
            // type, then "/" and the id; for id "42" it ends in "/42".
            String smartActionUrl = "shortlist" + DataTypeEnum.fromString(targetType.toString()).getSmartActionNamePrefix() + "/" + entityId;
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartActionUrl, context));
        }
    }

    @Override
    public void unShortList(Context context, String entityId) {
        // Unlike shortList, this sends the statistic and deletes without first checking the
        // current state.
        StatisticSender.sendFromCurrentPage(context, EventStatType.REMOVE_FROM_SHORT_LIST, targetType.toString(), entityId);
        // Deletes the user-data entry of kind "flag_ex" named "shortlist" for this id and target
        // type.
        UserDataProvider.delete(context, Integer.valueOf(Integer.parseInt(entityId)), targetType.toString(), "flag_ex", "shortlist");
    }

    @Override
    public String getShortlistedEntityName(Context context, String entityId) {
        return EntityService.resolveEntityTargetName(context, Integer.parseInt(entityId), targetType);
    }

    @Override
    public boolean isAnnotated(Context context, String entityId) {
        // An item counts as annotated when a "text_ex" user-data entry named "note" exists for it.
        return UserDataProvider.containUserData(context, Integer.valueOf(Integer.parseInt(entityId)), targetType, "text_ex", "note");
    }

    @Override
    public boolean isUnknown() {
        // True only for NONE; a null target type gives false.
        return (targetType != null) && (TargetType.NONE == targetType);
    }
}
