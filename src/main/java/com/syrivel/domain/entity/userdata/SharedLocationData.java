/*
 * Stores a shared location as user data: raw JSON strings for the user data and the geolocation, a
 * full name, an edit time, a target and an optional booth ID. Each field is mapped to a generic
 * storage column by its DataField annotation. The group type and the class type both return the
 * same "shared_location" string. FACTORY lets generic code create empty instances, which are then
 * filled through the setters.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

public class SharedLocationData extends IdentifiableUserData {
    /**
     * Returns a new blank instance on each call, with every field at its Java default until it is
     * set; for example, targetID is 0 and boothID is null.
     */
    public final static UserDataFactory<SharedLocationData> FACTORY = new UserDataFactory<SharedLocationData>() {
        @Override
        public SharedLocationData create() {
            return new SharedLocationData();
        }
    };

    public final static String DATABASE_GROUP_TYPE = "shared_location";
    public final static String DATABASE_CLASS_TYPE = "shared_location";
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String userDataJSON;
    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String geolocationJSON;
    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String fullName;
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date lastEdit;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;
    /**
     * This is a primitive int, so an unset target reads as 0 rather than null, unlike boothID,
     * which stays null unless it is given.
     */
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private int targetID;
    @DataField(column = DataField.ColumnType.PARAM_INT)
    private Integer boothID;

    public SharedLocationData(String userDataJSON, String geolocationJSON, String fullName, Date lastEdit, TargetType targetType, int targetID, Integer boothID) {
        this.userDataJSON = userDataJSON;
        this.geolocationJSON = geolocationJSON;
        this.fullName = fullName;
        this.lastEdit = lastEdit;
        this.targetType = targetType;
        this.targetID = targetID;
        this.boothID = boothID;
    }

    /**
     * FACTORY uses this constructor to build empty records.
     */
    public SharedLocationData() {
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }

    public String getUserDataJSON() {
        return userDataJSON;
    }

    public String getGeolocationJSON() {
        return geolocationJSON;
    }

    public String getFullName() {
        return fullName;
    }

    public Date getLastEdit() {
        return lastEdit;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public int getTargetID() {
        return targetID;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public void setUserDataJSON(String userDataJSON) {
        this.userDataJSON = userDataJSON;
    }

    public void setGeolocationJSON(String geolocationJSON) {
        this.geolocationJSON = geolocationJSON;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
    }

    public Integer getBoothID() {
        return boothID;
    }

    public void setBoothID(Integer boothID) {
        this.boothID = boothID;
    }
}
