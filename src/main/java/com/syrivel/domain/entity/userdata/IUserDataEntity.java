package com.syrivel.domain.entity.userdata;

/**
 * An entity stored as a row of the user data table. The id is the row's sherpa key; the class and
 * group types are the values of its class and group_name columns. The other columns are mapped
 * from the fields marked with {@link com.syrivel.domain.entity.userdata.annotation.DataField}.
 */
public interface IUserDataEntity {

    String getId();

    void setId(String id);

    String getClassType();

    String getGroupType();
}
