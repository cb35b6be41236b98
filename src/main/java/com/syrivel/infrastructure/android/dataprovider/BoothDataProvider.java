package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.provider.IBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads the booths of the show database (table booth: id, number, foreignid, floorplan). The
 * foreign id is the booth key on the floor plans.
 */
public class BoothDataProvider implements IBoothDataProvider {

    private static final String SELECT_BOOTH_BY_FOREIGN_ID =
            "SELECT id, number, foreignid, floorplan FROM booth WHERE foreignid = :foreignid";
    private static final String SELECT_BOOTH_BY_ID =
            "SELECT id, number, foreignid, floorplan FROM booth WHERE id = :id";

    static final SQLiteQuery.SqliteTemplate<Booth> BOOTH_TEMPLATE = new SQLiteQuery.SqliteTemplate<Booth>() {
        @Override
        public Booth execute(Cursor cursor) {
            return new Booth(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
    };

    private final Context context;

    public BoothDataProvider(Context context) {
        this.context = context;
    }

    /**
     * @return the booth, or null when no booth has this foreign ID
     */
    @Override
    public Booth getBoothByForeignID(String boothForeignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_BOOTH_BY_FOREIGN_ID)
                .addStringParam(":foreignid", boothForeignID)
                .applyTemplate(BOOTH_TEMPLATE, null);
    }

    /**
     * @return the booth, or null when no booth has this id
     */
    public Booth getBoothByID(String boothId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_BOOTH_BY_ID)
                .addStringParam(":id", boothId)
                .applyTemplate(BOOTH_TEMPLATE, null);
    }
}
