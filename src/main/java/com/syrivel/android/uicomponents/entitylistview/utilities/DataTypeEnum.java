/*
 * Maps list data-type strings to constants, each carrying the stored type value and a prefix for
 * smart action names; fromString picks the constant for a configured type.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import com.syrivel.domain.Constants;

public enum DataTypeEnum {

    EXHIBITOR("exhibitor"),
    SESSION("session"),
    PRODUCT("product"),
    EXHIBITOR_DEAL("exhibitor_deal", "deal"),
    ARTICLE("article"),
    SPEAKER("speaker"),
    NOTE("note"),
    SCAN_HISTORY("user_data","userData"),
    APPOINTMENT("appointment"),
    NONE(Constants.EMPTY_STRING,Constants.EMPTY_STRING);

    private String value;
    private final String smartActionNamePrefix;

    /**
     * The one-argument form reuses the value as the smart action prefix; only EXHIBITOR_DEAL and
     * SCAN_HISTORY get a prefix that differs from their value.
     */
    private DataTypeEnum(String value) {
        this.value = value;
        this.smartActionNamePrefix = value;
    }
    
    private DataTypeEnum(String value, String smartActionNamePrefix){
    	this.value = value;
    	this.smartActionNamePrefix = smartActionNamePrefix;
    }

    public String getValue() {
        return value;
    }

    public String getSmartActionNamePrefix() {
        return smartActionNamePrefix;
    }

    @Override
    public String toString() {
        return getValue();
    }

    /**
     * Compares lowercased toString values, so "Session" matches SESSION; text matching no constant
     * yields NONE.
     */
    public static DataTypeEnum fromString(String typeValue) {
        for (DataTypeEnum nextEnum : DataTypeEnum.class.getEnumConstants()) {
            if (nextEnum.toString().toLowerCase().equals(typeValue.toLowerCase())) {
                return nextEnum;
            }
        }
        return NONE;
    }
}
