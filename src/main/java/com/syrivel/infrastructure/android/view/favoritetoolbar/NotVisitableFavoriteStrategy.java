/*
 * Strategy for target types with no visited tracking. canBeVisited and isVisited both return false
 * and both visited setters do nothing, so the toolbar never makes the visited button visible for
 * these types. Shortlist and note handling come from the base class.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;

public class NotVisitableFavoriteStrategy extends AddTargetItemToFavoriteStrategy {
    public NotVisitableFavoriteStrategy(TargetType targetType) {
        super(targetType);
    }

    @Override
    public boolean canBeVisited() {
        return false;
    }

    @Override
    public boolean isVisited(Context context, String entityId) {
        return false;
    }

    @Override
    public void setAsVisited(Context context, String entityId) {
    }

    @Override
    public void setAsUnvisited(Context context, String entityId) {
    }
}
