/*
 * Turns one database row into a scan-history list entry. The base constructor reads the shared
 * columns first; then the title column becomes the display name and the subtitle column is kept
 * for the row view. Entries always report icon index 0 and can never be shortlisted.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class ScanHistory extends AbstractEntity {

    public final String subtitle;

    public ScanHistory(Cursor cursor) {
        super(cursor);
        // The title column overwrites whatever name the base constructor set, so this must run
        // after super(cursor).
        name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
        subtitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitle");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SCAN_HISTORY;
    }

    @Override
    public int getIcon_index() {
        return 0;
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }
}
