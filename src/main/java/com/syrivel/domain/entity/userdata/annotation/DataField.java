package com.syrivel.domain.entity.userdata.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field of a user data entity to a column of the user data table. Supported field types:
 * String, Date, int/Integer, long/Long, boolean/Boolean and enums (stored through toString, read
 * back through a static fromString(String) when the enum has one, else valueOf).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataField {

    ColumnType column();

    /**
     * The columns of the user data table. ID and SHERPA_KEY are the same column.
     */
    enum ColumnType {
        CLASS("class"),
        ID("sherpa_key"),
        SHERPA_KEY("sherpa_key"),
        GROUP_NAME("group_name"),
        PARAM_USER_DATA_ID("id"),
        TARGET_TYPE("target_type"),
        TARGET_ID("target_id"),
        UPDATE_DT("update_dt"),
        CREATE_DT("create_dt"),
        DELETE_DT("delete_dt"),
        USER_ID("user_id"),
        UPDATE_ORIGIN("update_origin"),
        CREATE_ORIGIN("create_origin"),
        DELETE_ORIGIN("delete_origin"),
        EXT_KEY("ext_key"),
        LAST_SYNC_DT("last_sync_dt"),
        PARAM_BOOL("pl_bool"),
        PARAM_DATE_1("pl_dt1"),
        PARAM_DATE_2("pl_dt2"),
        PARAM_DATE_3("pl_dt3"),
        PARAM_DATE_4("pl_dt4"),
        PARAM_DATE_5("pl_dt5"),
        PARAM_DATE_6("pl_dt6"),
        PARAM_DATE_7("pl_dt7"),
        PARAM_DATE_8("pl_dt8"),
        PARAM_DATE_9("pl_dt9"),
        PARAM_DATE_10("pl_dt10"),
        PARAM_STRING_1("pl_str1"),
        PARAM_STRING_2("pl_str2"),
        PARAM_STRING_3("pl_str3"),
        PARAM_STRING_4("pl_str4"),
        PARAM_STRING_5("pl_str5"),
        PARAM_STRING_6("pl_str6"),
        PARAM_STRING_7("pl_str7"),
        PARAM_STRING_8("pl_str8"),
        PARAM_STRING_9("pl_str9"),
        PARAM_STRING_10("pl_str10"),
        PARAM_INT("pl_int"),
        PARAM_INT2("pl_int2"),
        PARAM_INT3("pl_int3"),
        PARAM_INT4("pl_int4"),
        PARAM_INT5("pl_int5"),
        PARAM_INT6("pl_int6"),
        PARAM_INT7("pl_int7"),
        PARAM_INT8("pl_int8"),
        PARAM_INT9("pl_int9"),
        PARAM_INT10("pl_int10");

        private final String columnName;

        ColumnType(String columnName) {
            this.columnName = columnName;
        }

        /**
         * The name of the column in the user data table.
         */
        public String getColumnName() {
            return columnName;
        }
    }
}
