/*
 * A note stored as a user data row under class text_ex and group note, with content, edit date and
 * target mapped to columns. Unlike ReadStatus and ShortList, it has setters for every mapped field
 * and a boxed targetID, so a note can be built empty and filled in, with the target left null when
 * absent.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * A free-text note the user wrote about an item (exhibitor, session...).
 */
public class UserNote extends IdentifiableUserData {
    public final static String DATABASE_CLASS_TYPE = "text_ex";
    public final static String DATABASE_GROUP_TYPE = "note";

    /**
     * Shared factory that returns a fresh, empty note on each call, for code that reads rows into
     * UserDataFactory entities.
     */
    public final static UserDataFactory<UserNote> FACTORY = new UserDataFactory<UserNote>() {
        @Override
        public UserNote create() {
            return new UserNote();
        }
    };

    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String content;
    /**
     * Typed as Date here, while RawUserData keeps the same pl_dt1 column as text.
     */
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date lastEdit;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;

    public UserNote() {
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

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }
}
