/*
 * A search history entry stored as a user data row under class text and group search, with the
 * query in pl_str1 and its date in pl_dt1. Values are set only through the constructor, and no
 * getters expose them.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * One entry of the search history: the query text and when it was searched.
 */
public class UserSearch extends IdentifiableUserData {
    public final static String DATABASE_CLASS_TYPE = "text";
    public final static String DATABASE_GROUP_TYPE = "search";

    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date searchDate;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String query;

    public UserSearch() {
    }

    public UserSearch(Date searchDate, String query) {
        this.searchDate = searchDate;
        this.query = query;
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }
}
