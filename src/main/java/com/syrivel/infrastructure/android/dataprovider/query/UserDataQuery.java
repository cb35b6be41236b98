package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import java.util.Date;
import java.util.HashMap;

/**
 * UserDataQuery is a helper that allow to build a user data SQL query
 * located in R.string.sql_req_select_user_data_where.
 */
public class UserDataQuery {
	/**
	 * One builder per query object; every forClass, andGroupName and filter call adds one more
	 * ANDed condition to it.
	 */
	private QueryBuilder builder;

	/**
	 * ID and SHERPA_KEY both map to "sherpa_key", so filtering on either targets the same column;
	 * PARAM_USER_DATA_ID maps to "id".
	 */
	private HashMap<ColumnType, String> columnTypeBdColumnMapping = new HashMap<ColumnType, String>();

	/**
	 * Create a new UserDataQuery instance.
	 * The generated query is the default one used for the generic data provider
	 * (R.string.sql_req_select_user_data_where).
	 */
	public static UserDataQuery newQuery(Context context) {
		return new UserDataQuery(context);
	}
	
	/**
	 * Create a new UserDataQuery instance.
	 * The generated query is a based on a custom query
	 */
	public static UserDataQuery newQuery(Context context, String query) {
		return new UserDataQuery(context, query);
	}

	private UserDataQuery(Context context) {
		builder = new QueryBuilder(context);
		buildColumnMapping();
	}

	private UserDataQuery(Context context, String query) {
		builder = new QueryBuilder(context, query);
		buildColumnMapping();
	}

	/**
	 * Called from both constructors before any filter can be added, because columnTypeDBName reads
	 * this map.
	 */
	private void buildColumnMapping() {
		columnTypeBdColumnMapping.put(ColumnType.CLASS, "class");
		columnTypeBdColumnMapping.put(ColumnType.ID, "sherpa_key");
		columnTypeBdColumnMapping.put(ColumnType.GROUP_NAME, "group_name");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_USER_DATA_ID, "id");
		columnTypeBdColumnMapping.put(ColumnType.SHERPA_KEY, "sherpa_key");
		columnTypeBdColumnMapping.put(ColumnType.TARGET_TYPE, "target_type");
		columnTypeBdColumnMapping.put(ColumnType.TARGET_ID, "target_id");
		columnTypeBdColumnMapping.put(ColumnType.UPDATE_DT, "update_dt");
		columnTypeBdColumnMapping.put(ColumnType.CREATE_DT, "create_dt");
		columnTypeBdColumnMapping.put(ColumnType.DELETE_DT, "delete_dt");
		columnTypeBdColumnMapping.put(ColumnType.USER_ID, "user_id");
		columnTypeBdColumnMapping.put(ColumnType.UPDATE_ORIGIN, "update_origin");
		columnTypeBdColumnMapping.put(ColumnType.CREATE_ORIGIN, "create_origin");
		columnTypeBdColumnMapping.put(ColumnType.DELETE_ORIGIN, "delete_origin");
		columnTypeBdColumnMapping.put(ColumnType.EXT_KEY, "ext_key");
		columnTypeBdColumnMapping.put(ColumnType.LAST_SYNC_DT, "last_sync_dt");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_BOOL, "pl_bool");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_1, "pl_dt1");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_2, "pl_dt2");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_3, "pl_dt3");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_4, "pl_dt4");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_5, "pl_dt5");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_6, "pl_dt6");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_7, "pl_dt7");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_8, "pl_dt8");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_9, "pl_dt9");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_10, "pl_dt10");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_1, "pl_str1");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_2, "pl_str2");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_3, "pl_str3");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_4, "pl_str4");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_5, "pl_str5");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_6, "pl_str6");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_7, "pl_str7");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_8, "pl_str8");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_9, "pl_str9");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_10, "pl_str10");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT, "pl_int");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT2, "pl_int2");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT3, "pl_int3");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT4, "pl_int4");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT5, "pl_int5");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT6, "pl_int6");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT7, "pl_int7");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT8, "pl_int8");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT9, "pl_int9");
		columnTypeBdColumnMapping.put(ColumnType.PARAM_INT10, "pl_int10");
	}

	/**
	 * return the UserDataQuery instance preset to the given class
	 */
	public UserDataQuery forClass(String className) {
		// Adds a condition rather than replacing one: calling forClass twice ANDs two "class"
		// conditions together.
		builder.setClass(className);
		return this;
	}

	/**
	 * return the UserDataQuery instance preset to the given group
	 */
	public UserDataQuery andGroupName(String groupName) {
		// Like forClass, each call adds a further "group_name" condition instead of overwriting
		// the previous one.
		builder.setGroupName(groupName);
		return this;
	}

	/**
	 * Append a filter to the query as an 'and' operator.
	 * The filter is based on the {@link ColumnType}
	 * @see ColumnType
	 */
	public UserDataQuery filter(ColumnType column, String value) {
		builder.addWhere(columnTypeDBName(column), value);
		return this;
	}
	
	/**
	 * Append a filter to the query as an 'and' operator.
	 * The filter is based on the {@link ColumnType}
	 * @see ColumnType
	 */
	public UserDataQuery filter(ColumnType column, Date value) {
		builder.addWhere(columnTypeDBName(column), value);
		return this;
	}
	
	/**
	 * Append a filter to the query as an 'and' operator.
	 * The filter is based on the {@link ColumnType}
	 * @see ColumnType
	 */
	public UserDataQuery filter(ColumnType column, int value) {
		// Boxed as Integer so QueryBuilder binds it through the integer branch rather than as a
		// string.
		builder.addWhere(columnTypeDBName(column), Integer.valueOf(value));
		return this;
	}

	/**
	 * A ColumnType with no entry yields an empty column name, so every type passed to filter must
	 * be listed in buildColumnMapping.
	 */
	private String columnTypeDBName(ColumnType column) {
		return columnTypeBdColumnMapping.containsKey(column) ? columnTypeBdColumnMapping
				.get(column) : "";
	}

	/**
	 * Perform the query synchronously. No worker thread is created to handle
	 * the query execution. Once the query is executed, the apply methode of the
	 * ResultStrategy is called with query results as is. This method could be
	 * called directly in the UI thread.
	 * 
	 * <p>
	 * <b>warning</b>: This method accesses the database within the calling
	 * thread. Ideally, the caller must use this methode in an external thread
	 * like an {@link android.os.AsyncTask} instance and not the UI thread.
	 * </p>
	 * 
	 * @param strategy
	 * @param factory
	 */
	public void execute(UserDataProvider.ResultStrategy strategy, UserDataFactory factory) {
		// Runs on the calling thread; the query carries every filter added to this instance up to
		// now.
		SQLiteQuery query = builder.build();
		UserDataProvider.UserDataQueryWrapper queryWrapper = new UserDataProvider.UserDataQueryWrapper(query);
		queryWrapper.execute(factory).apply(strategy);
	}
	
	/**
	 * Only builds and returns the bound query; nothing is run against the database here.
	 */
	public SQLiteQuery execute() {
		return builder.build();
	}
}
