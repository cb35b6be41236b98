package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

/**
 * What the favorite toolbar does for the entity type of its page. Entity ids are the decimal ids
 * from the intent extras.
 */
public interface IFavoriteToolbarStrategy {

    boolean isShortlisted(Context context, String entityId);

    void shortList(Context context, String entityId);

    void unShortList(Context context, String entityId);

    String getShortlistedEntityName(Context context, String entityId);

    boolean isAnnotated(Context context, String entityId);

    /**
     * True when the entity type is not known (NONE).
     */
    boolean isUnknown();

    /**
     * Whether the entity type has a visited state; the visited button is shown only then.
     */
    boolean canBeVisited();

    boolean isVisited(Context context, String entityId);

    void setAsVisited(Context context, String entityId);

    void setAsUnvisited(Context context, String entityId);
}
