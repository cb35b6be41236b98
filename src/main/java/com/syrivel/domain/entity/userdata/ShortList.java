/*
 * A short-list entry stored as a user data row. It shares class flag_ex with ReadStatus and
 * differs only in its group value, shortlist. Target ID, target type and addedBy map to columns;
 * only the second constructor sets them, and the class exposes no getters for them.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * An item of the user's short list (favourites). addedBy tells where it was added from.
 */
public class ShortList extends IdentifiableUserData {
    public final static String DATABASE_CLASS_TYPE = "flag_ex";
    public final static String DATABASE_GROUP_TYPE = "shortlist";

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private int targetID;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String addedBy;

    public ShortList() {
    }

    public ShortList(int targetID, TargetType targetType, String addedBy) {
        this.targetID = targetID;
        this.targetType = targetType;
        this.addedBy = addedBy;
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
