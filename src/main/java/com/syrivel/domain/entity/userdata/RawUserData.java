/*
 * Plain carrier for one user data row, with a field per table column, each bound to its column by
 * DataField and left null when not set. It implements IUserDataEntity by reading its own fields:
 * getId and setId go through sherpa_key, getClassType returns className and getGroupType returns
 * group_name. Its class and group therefore come from the data, unlike the entities that return
 * fixed constants. getSherpa_key and setSherpa_key touch the same field as getId and setId. Dates
 * and the boolean flag keep raw column forms (String and Integer) rather than Date and boolean.
 */
package com.syrivel.domain.entity.userdata;

import com.google.gson.annotations.SerializedName;
import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * A user data row as the web templates see it: one field per column, named like the column, and
 * carried as is (dates stay in their SQL text form). A null field means "not given": it is left
 * out of query filters.
 */
public class RawUserData implements IUserDataEntity {
    /**
     * Row key; ID and SHERPA_KEY name the same column, and this is the field that getId and setId
     * read and write.
     */
    @DataField(column = DataField.ColumnType.SHERPA_KEY)
    private String sherpa_key;
    /**
     * Named className because class is a Java keyword; SerializedName makes Gson read and write it
     * under the JSON name class, matching the column.
     */
    @SerializedName("class")
    @DataField(column = DataField.ColumnType.CLASS)
    private String className;
    @DataField(column = DataField.ColumnType.GROUP_NAME)
    private String group_name;
    /**
     * Maps the column named id through PARAM_USER_DATA_ID; it is not the row key, since getId
     * returns sherpa_key instead.
     */
    @DataField(column = DataField.ColumnType.PARAM_USER_DATA_ID)
    private Integer id;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private String target_type;
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer target_id;
    @DataField(column = DataField.ColumnType.USER_ID)
    private String user_id;
    @DataField(column = DataField.ColumnType.EXT_KEY)
    private String ext_key;
    /**
     * Timestamps are kept as text, so this class parses no dates and holds whatever form the row
     * or the template supplied.
     */
    @DataField(column = DataField.ColumnType.CREATE_DT)
    private String create_dt;
    @DataField(column = DataField.ColumnType.UPDATE_DT)
    private String update_dt;
    @DataField(column = DataField.ColumnType.DELETE_DT)
    private String delete_dt;
    @DataField(column = DataField.ColumnType.LAST_SYNC_DT)
    private String last_sync_dt;
    @DataField(column = DataField.ColumnType.CREATE_ORIGIN)
    private String create_origin;
    @DataField(column = DataField.ColumnType.UPDATE_ORIGIN)
    private String update_origin;
    @DataField(column = DataField.ColumnType.DELETE_ORIGIN)
    private String delete_origin;
    /**
     * A boxed Integer instead of a boolean, so that null stays possible alongside the stored flag
     * value.
     */
    @DataField(column = DataField.ColumnType.PARAM_BOOL)
    private Integer pl_bool;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String pl_str1;
    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String pl_str2;
    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String pl_str3;
    @DataField(column = DataField.ColumnType.PARAM_STRING_4)
    private String pl_str4;
    @DataField(column = DataField.ColumnType.PARAM_STRING_5)
    private String pl_str5;
    @DataField(column = DataField.ColumnType.PARAM_STRING_6)
    private String pl_str6;
    @DataField(column = DataField.ColumnType.PARAM_STRING_7)
    private String pl_str7;
    @DataField(column = DataField.ColumnType.PARAM_STRING_8)
    private String pl_str8;
    @DataField(column = DataField.ColumnType.PARAM_STRING_9)
    private String pl_str9;
    @DataField(column = DataField.ColumnType.PARAM_STRING_10)
    private String pl_str10;
    /**
     * All ten date parameters are Strings here, whereas UserNote and UserSearch map the same
     * pl_dt1 column to a Date.
     */
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private String pl_dt1;
    @DataField(column = DataField.ColumnType.PARAM_DATE_2)
    private String pl_dt2;
    @DataField(column = DataField.ColumnType.PARAM_DATE_3)
    private String pl_dt3;
    @DataField(column = DataField.ColumnType.PARAM_DATE_4)
    private String pl_dt4;
    @DataField(column = DataField.ColumnType.PARAM_DATE_5)
    private String pl_dt5;
    @DataField(column = DataField.ColumnType.PARAM_DATE_6)
    private String pl_dt6;
    @DataField(column = DataField.ColumnType.PARAM_DATE_7)
    private String pl_dt7;
    @DataField(column = DataField.ColumnType.PARAM_DATE_8)
    private String pl_dt8;
    @DataField(column = DataField.ColumnType.PARAM_DATE_9)
    private String pl_dt9;
    @DataField(column = DataField.ColumnType.PARAM_DATE_10)
    private String pl_dt10;
    /**
     * Integer parameters are boxed so that each can be null.
     */
    @DataField(column = DataField.ColumnType.PARAM_INT)
    private Integer pl_int;
    @DataField(column = DataField.ColumnType.PARAM_INT2)
    private Integer pl_int2;
    @DataField(column = DataField.ColumnType.PARAM_INT3)
    private Integer pl_int3;
    @DataField(column = DataField.ColumnType.PARAM_INT4)
    private Integer pl_int4;
    @DataField(column = DataField.ColumnType.PARAM_INT5)
    private Integer pl_int5;
    @DataField(column = DataField.ColumnType.PARAM_INT6)
    private Integer pl_int6;
    @DataField(column = DataField.ColumnType.PARAM_INT7)
    private Integer pl_int7;
    @DataField(column = DataField.ColumnType.PARAM_INT8)
    private Integer pl_int8;
    @DataField(column = DataField.ColumnType.PARAM_INT9)
    private Integer pl_int9;
    @DataField(column = DataField.ColumnType.PARAM_INT10)
    private Integer pl_int10;

    /**
     * A no-argument constructor lets Gson or a reflective mapper create an empty row and fill its
     * fields one by one.
     */
    public RawUserData() {
    }

    @Override
    public String getId() {
        return sherpa_key;
    }

    @Override
    public void setId(String id) {
        this.sherpa_key = id;
    }

    @Override
    public String getClassType() {
        return className;
    }

    @Override
    public String getGroupType() {
        return group_name;
    }

    public String getSherpa_key() {
        return sherpa_key;
    }

    /**
     * Sets the same field as setId, so a key set through either method is seen by both getters.
     */
    public void setSherpa_key(String sherpa_key) {
        this.sherpa_key = sherpa_key;
    }

    @Override
    public String toString() {
        // Prints only the key, class, group and target columns; the parameter fields are left out.
        return "RawUserData{sherpa_key='" + sherpa_key + "', class='" + className + "', group_name='" + group_name
                + "', target_type='" + target_type + "', target_id=" + target_id + "}";
    }
}
