/*
 * A minimal list entity for rows without a dedicated type: its name comes from the cursor's title
 * column, its data type is NONE, its icon index is 0, and it is never shortlistable.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Default extends AbstractEntity
{
    public Default(Cursor cursor) {
        super(cursor);

        this.name=SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.NONE;
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }

    @Override
    public int getIcon_index() {
        return 0;
    }

}
