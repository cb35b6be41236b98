/*
 * Collects equality filters as column/value pairs, each tagged with a numbered placeholder, and
 * turns them into an SQLiteQuery. Filters accumulate through setClass, setGroupName and addWhere
 * in call order. build joins them with AND, puts that text in place of ":where" in the base query,
 * then binds every stored value to its placeholder.
 */
package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * QueryBuilder create the 'where' clause of the select query based on the filters. 
 */
class QueryBuilder {
	
	private static final String AND_KEYWORD_SQL = " AND ";
	private static final String WHERE_PLACEHOLDER_WHEN_THEREIS_NOTHING_TO_WHERE = "1=1";
	
	private String baseQuery;
	
	/**
	 * Shared counter read by each ParameterValue constructor, so placeholders run ":0", ":1", ...
	 * in the order filters are added.
	 */
	private Integer columnToken = 0;
	private Context context;
	 
	private List<ParameterValue<?>>queryParameters = new ArrayList<QueryBuilder.ParameterValue<?>>();

	QueryBuilder(Context context) {
		this.context = context;
		this.baseQuery = context.getString(R.string.sql_req_select_user_data_where);
	}

	QueryBuilder(Context context, String baseQuery) {
		this.context = context;
		this.baseQuery = baseQuery;
	}

	public void setClass(String className) {
		queryParameters.add(new ParameterValue<String>("class", className));
	}

	public void setGroupName(String groupName) {
		queryParameters.add(new ParameterValue<String>("group_name", groupName));
	}

	public void addWhere(String columnName, String value) {
		queryParameters.add(new ParameterValue<String>(columnName, value));
	}
	
	public void addWhere(String columnName, Date value) {
		queryParameters.add(new ParameterValue<Date>(columnName, value));
	}
	
	public void addWhere(String columnName, Integer value) {
		queryParameters.add(new ParameterValue<Integer>(columnName, value));
	}
	
	public SQLiteQuery build() {
		String where = buildWhereClause();
		// With no filters the where text is empty, and "1=1" keeps the substituted query valid
		// while matching every row.
		if(StringUtils.isNullOrEmpty(where)) {
			where = WHERE_PLACEHOLDER_WHEN_THEREIS_NOTHING_TO_WHERE;
		}
		String buildQuery = baseQuery.replace(":where", where);
		SQLiteQuery sqLiteQuery =  SQLiteQueryFactory.buildShowDataQuery(context, buildQuery);
		addParameters(sqLiteQuery);
		return sqLiteQuery;
	}

	private void addParameters(SQLiteQuery sqLiteQuery) {
		for(ParameterValue<?> queryParameter : queryParameters) {
			// Only String, Date and Integer values enter the list through the add methods, so the
			// last branch handles strings; a null value fails both instanceof checks and also
			// lands there.
			if (queryParameter.value instanceof Integer) {
				sqLiteQuery.addParam(queryParameter.token, ((Integer) queryParameter.value).intValue());
			} else if (queryParameter.value instanceof Date) {
				sqLiteQuery.addDateParam(queryParameter.token, (Date) queryParameter.value);
			} else {
				// string parameter by default
				sqLiteQuery.addStringParam(queryParameter.token, (String) queryParameter.value);
			}
		}
	}

	private String buildWhereClause() {
		String where = "";
		for (ParameterValue<?> queryParameter : queryParameters) {
			where = where.concat(queryParameter.columnName + " = " + queryParameter.token + AND_KEYWORD_SQL);
		}
		return removeLastANDKeyword(where);
	}

	private String removeLastANDKeyword(String where) {
		// Drops the trailing " AND " left by the loop; an empty string means no filters and is
		// returned unchanged.
		if (where.length() != 0) {
			where = where.substring(0, where.length() - AND_KEYWORD_SQL.length());
		}
		return where;
	}
	
	private class ParameterValue<T> {
		String columnName;
		String token;
		T value;
		
		ParameterValue(String columnName, T value) {
			this.columnName = columnName;
			Integer paramCounter = columnToken++;
			this.token = ":" + paramCounter;
			this.value = value;
		}
	}
}
