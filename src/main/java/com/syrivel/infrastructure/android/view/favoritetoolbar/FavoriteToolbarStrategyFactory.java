/*
 * Chooses the toolbar strategy: EXHIBITOR gets the visitable one, and any other target type,
 * including NONE or null, gets the non-visitable one.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import com.syrivel.domain.entity.userdata.TargetType;

public class FavoriteToolbarStrategyFactory {
    public static IFavoriteToolbarStrategy build(TargetType targetType) {
        return targetType == TargetType.EXHIBITOR
                ? new VisitableFavoriteStrategy(targetType)
                : new NotVisitableFavoriteStrategy(targetType);
    }
}
