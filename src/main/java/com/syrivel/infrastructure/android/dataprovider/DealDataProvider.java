package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads the exhibitor deals of the show database (table exhibitor_deal).
 */
public class DealDataProvider {

    private static final String SELECT_DEAL_NAME = "SELECT name FROM exhibitor_deal WHERE id = :id";

    private DealDataProvider() {
    }

    /**
     * @return the deal name, or null when the show has no deal with that id
     */
    public static String getName(Context context, int dealId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_DEAL_NAME)
                .addParam(":id", dealId)
                .execForString();
    }
}
