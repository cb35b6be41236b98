/*
 * Holds one speaker row for the entity list. The constructor builds the display name from the last
 * and first names, falls back to the title column when both are empty, and keeps the job title and
 * employer for the row view. Speakers can be shortlisted and always report icon index 0.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Speaker extends AbstractEntity {

    public final String jobTitle;
    public final String employerName;


    public Speaker(Cursor cursor) {
        super(cursor);
        // The base constructor has already run, and this name replaces any name it set.
        name = buildSpeakerNameString(SQLiteQueryUtils.getStringFromFieldName(cursor, "firstName"), SQLiteQueryUtils.getStringFromFieldName(cursor, "lastName"));
        // A title is used when neither name part has text; if the title is empty too, the name
        // stays empty and the adapter hides it.
        if(TextUtils.isEmpty(name)){
            name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
        }
        jobTitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "jobTitle");
        employerName = SQLiteQueryUtils.getStringFromFieldName(cursor, "employerName");
    }


    /**
     * Joins the names as "last, first", adding the comma only when both parts are present. For
     * example, last "B" and first "A" gives "B, A"; only first "A" gives "A"; and two empty or
     * null parts give "".
     */
    private String buildSpeakerNameString(String firstName, String lastName) {
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(lastName)) {
            name.append(lastName);
        }
        if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
            name.append(", ");
        }
        if (!TextUtils.isEmpty(firstName)) {
            name.append(firstName);
        }
        return name.toString();
    }


    @Override
    public boolean isShortlistable() {
        return true;
    }


    @Override
    public int getIcon_index() {
        return 0;
    }


    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SPEAKER;
    }
}
