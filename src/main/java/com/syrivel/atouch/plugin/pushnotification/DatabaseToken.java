/*
 * Holds one push token for the user-data store: the token text maps to the first string column and
 * its last edit time to the first date column. The fixed class type and group name mark which
 * stored rows are tokens, and DatabaseReader filters on them.
 */
package com.syrivel.atouch.plugin.pushnotification;

import com.syrivel.domain.entity.userdata.IdentifiableUserData;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

public class DatabaseToken extends IdentifiableUserData {

	private static final String DATABASE_CLASS_TYPE = "text";
	public static final String DATABASE_GROUP_TYPE = "urban_token";

    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String content;
	@DataField(column = DataField.ColumnType.PARAM_DATE_1)
	private Date lastEdit;

	public DatabaseToken(String content, Date date) {
		this.content = content;
		this.lastEdit = date;
	}

	/**
	 * Needed by the factory in DatabaseReader, which builds empty instances for the query to
	 * populate.
	 */
	public DatabaseToken() {}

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

}
