/*
 * Builds a note entity from one cursor row: the subject column becomes the name, and subtitle,
 * content, update time and the target id and type are copied into final fields. The target id and
 * type are what NoteViewAdapter hands to NoteIntentFactory when a row is opened. Notes are never
 * shortlistable and report icon index 0.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class Note extends AbstractEntity
{
    public final String subtitle;
    public final String content;

    public final Date update_time;

    public final String targetId;
    public final TargetType targetType;

    public Note(Cursor cursor) {
        super(cursor);

        name=SQLiteQueryUtils.getStringFromFieldName(cursor, "subject");
        subtitle=SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitle");
        content = SQLiteQueryUtils.getStringFromFieldName(cursor, "content");
        update_time= SQLiteQueryUtils.getDateTimeFromFieldName(cursor, "update_time");
        targetId = SQLiteQueryUtils.getStringFromFieldName(cursor, "target_id");
        targetType = TargetType.fromString(SQLiteQueryUtils.getStringFromFieldName(cursor, "target_type"));
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }

    @Override
    public int getIcon_index() {
        return 0;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.NOTE;
    }
}
