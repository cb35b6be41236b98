package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.map.provider.ExhibitorProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * Reads the exhibitors of the show database (table exhibitor, whose booth_id refers to the
 * booth table).
 */
public class ExhibitorDataProvider implements ExhibitorProvider {

    private static final String SELECT_EXHIBITOR_BY_ID =
            "SELECT e.id, e.name, b.number, b.foreignid FROM exhibitor e LEFT JOIN booth b ON b.id = e.booth_id"
                    + " WHERE e.id = :id";
    private static final String SELECT_EXHIBITORS_BY_BOOTH_FOREIGN_ID =
            "SELECT e.id, e.name, b.number, b.foreignid FROM exhibitor e JOIN booth b ON b.id = e.booth_id"
                    + " WHERE b.foreignid = :foreignid ORDER BY e.name";
    private static final String SELECT_EXHIBITOR_NAME = "SELECT name FROM exhibitor WHERE id = :id";

    private static final SQLiteQuery.SqliteTemplate<Exhibitor> EXHIBITOR_TEMPLATE = new SQLiteQuery.SqliteTemplate<Exhibitor>() {
        @Override
        public Exhibitor execute(Cursor cursor) {
            return new Exhibitor(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
    };

    private final Context context;

    public ExhibitorDataProvider(Context context) {
        this.context = context;
    }

    /**
     * The exhibitors standing on the booth, by name.
     */
    @Override
    public List<Exhibitor> getExhibitorsInBoothID(String boothForeignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_EXHIBITORS_BY_BOOTH_FOREIGN_ID)
                .addStringParam(":foreignid", boothForeignID)
                .list(EXHIBITOR_TEMPLATE);
    }

    /**
     * @return the exhibitor with its booth, or null when the show has no exhibitor with that id
     */
    public static Exhibitor getExhibitorByID(Context context, String exhibitorId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_EXHIBITOR_BY_ID)
                .addStringParam(":id", exhibitorId)
                .applyTemplate(EXHIBITOR_TEMPLATE, null);
    }

    /**
     * @return the exhibitor name, or null when the show has no exhibitor with that id
     */
    public static String getExhibitorName(Context context, int exhibitorId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_EXHIBITOR_NAME)
                .addParam(":id", exhibitorId)
                .execForString();
    }
}
