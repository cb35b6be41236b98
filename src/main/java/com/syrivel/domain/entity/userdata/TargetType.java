/*
 * Lists the kinds of target that user data can point to, each with the lowercase string used to
 * store it, and uses NONE as the fallback for input that does not match.
 */
package com.syrivel.domain.entity.userdata;

public enum TargetType {
    EXHIBITOR("exhibitor"),
    SESSION("session"),
    SPEAKER("speaker"),
    PRODUCT("product"),
    DEAL("exhibitor_deal"),
    ARTICLE("article"),
    USER_DATA("user_data"),
    SHARED_LOCATION("user_shared_location"),
    NONE("");

    private String value;

    TargetType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }

    public static TargetType fromString(String value) {
        TargetType[] enumValues = TargetType.class.getEnumConstants();
        // Both sides are lowercased before comparing, so "Exhibitor" and "EXHIBITOR" both give
        // EXHIBITOR; toLowerCase is called on the input, so it must not be null.
        value = value.toLowerCase();

        for (TargetType targetType : enumValues) {
            if (targetType.toString().toLowerCase().equals(value)) {
                return targetType;
            }
        }
        return NONE;
    }
}
