/*
 * A read flag stored as a user data row whose class and group are fixed by the two constants, so
 * getClassType and getGroupType ignore field state. Only the target ID and target type map to
 * columns; the no-argument constructor leaves them at 0 and null for a mapper to fill.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * Marks an item (an article, usually) as read by the user.
 */
public class ReadStatus extends IdentifiableUserData {
    public final static String DATABASE_CLASS_TYPE = "flag_ex";
    public final static String DATABASE_GROUP_TYPE = "read";

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private int targetID;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;

    public ReadStatus() {
    }

    public ReadStatus(int targetID, TargetType targetType) {
        this.targetID = targetID;
        this.targetType = targetType;
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }

    public int getTargetID() {
        return targetID;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public TargetType getTargetType() {
        return targetType;
    }
}
