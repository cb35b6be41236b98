/*
 * Exhibitor strategy that adds visited state on top of the base shortlist and note handling. Each
 * visited call creates a new booth data provider for the given context and passes the entity id
 * converted to an int exhibitor id, so nothing is kept between calls. canBeVisited returns true,
 * which lets the toolbar show the visited button once the item is shortlisted.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;

public class VisitableFavoriteStrategy extends AddTargetItemToFavoriteStrategy {
    public VisitableFavoriteStrategy(TargetType targetType) {
        super(targetType);
    }

    @Override
    public boolean canBeVisited() {
        return true;
    }

    /**
     * Read fresh on every call, so a change made through another provider instance shows up at the
     * next toolbar refresh.
     */
    @Override
    public boolean isVisited(Context context, String entityId) {
        FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(context);
        return visitableBoothDataProvider.isVisited(convertEntityIDToExhibitorID(entityId));
    }

    @Override
    public void setAsVisited(Context context, String entityId) {
        FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(context);
        visitableBoothDataProvider.markExhibitorAsVisited(convertEntityIDToExhibitorID(entityId));
    }

    @Override
    public void setAsUnvisited(Context context, String entityId) {
        FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(context);
        visitableBoothDataProvider.markExhibitorAsNotVisited(convertEntityIDToExhibitorID(entityId));
    }

    /**
     * The entity id and the exhibitor id are the same number: "42" becomes 42, and a non-numeric
     * id throws NumberFormatException.
     */
    private int convertEntityIDToExhibitorID(String entityID) {
        return Integer.parseInt(entityID);
    }
}
