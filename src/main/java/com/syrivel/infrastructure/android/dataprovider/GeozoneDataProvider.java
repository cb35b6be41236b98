package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.domain.entity.Geozone;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads the zones of the floor plans from the show database (table geozone: id, foreignid, title,
 * type, floorplan).
 */
public class GeozoneDataProvider {

    private static final String SELECT_GEOZONE_BY_FOREIGN_ID =
            "SELECT id, foreignid, title, type, floorplan FROM geozone WHERE foreignid = :foreignid";

    private GeozoneDataProvider() {
    }

    /**
     * @return the zone, or null when no zone has this foreign ID
     */
    public static Geozone getGeozoneByForeignID(Context context, String geozoneForeignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_GEOZONE_BY_FOREIGN_ID)
                .addStringParam(":foreignid", geozoneForeignID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Geozone>() {
                    @Override
                    public Geozone execute(Cursor cursor) {
                        return new Geozone(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4));
                    }
                }, null);
    }
}
