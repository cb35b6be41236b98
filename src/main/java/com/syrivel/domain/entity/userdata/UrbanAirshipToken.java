/*
 * Stores a single text value and its last edit time as user data, putting the content in the first
 * string column and the time in the first date column. Its class type is the generic "text"
 * string, while its group type is specific to this class.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

public class UrbanAirshipToken extends IdentifiableUserData {
    public final static String DATABASE_GROUP_TYPE = "urban_token";
    public final static String DATABASE_CLASS_TYPE = "text";
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String content;
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date lastEdit;

    public UrbanAirshipToken(String content, Date lastEdit) {
        this.content = content;
        this.lastEdit = lastEdit;
    }

    public UrbanAirshipToken() {
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
    }
}
