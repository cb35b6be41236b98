/*
 * Stores and removes push tokens in the generic user-data store, keyed by class type, group name
 * and the token string in the first string column. Both public methods run the same query and
 * differ only in the result strategy they pass. Saving updates the edit date of a stored matching
 * token, or inserts the new one when the query fails. Removing deletes a stored match and does
 * nothing otherwise.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;

import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

import java.util.Date;

public class DatabaseReader {

	private final Context context;

	public DatabaseReader(Context context) {
		this.context = context;
	}

	/**
	 * Calling this twice with one token leaves one row whose lastEdit is refreshed, not two rows.
	 */
	public void onSaveToken(String token){
		DatabaseToken data = new DatabaseToken(token, new Date());
		UserDataQuery.newQuery(context)
				.forClass(data.getClassType())
				.andGroupName(data.getGroupType())
				.filter(DataField.ColumnType.PARAM_STRING_1, data.getContent())
				.execute(
						createUserDataResultInsertStrategy(data),
						createUserDataFactory()
				);
	}

	public void onRemoveToken(String token){
		// Only the class type, group name and content are used to find the row; the date set here
		// goes unused.
		DatabaseToken data = new DatabaseToken(token, new Date());
		UserDataQuery.newQuery(context)
				.forClass(data.getClassType())
				.andGroupName(data.getGroupType())
				.filter(DataField.ColumnType.PARAM_STRING_1, data.getContent())
				.execute(
						createUserDataResultDeleteStrategy(data),
						createUserDataFactory()
				);
	}

	private UserDataProvider.ResultStrategy<DatabaseToken> createUserDataResultInsertStrategy(final DatabaseToken newData) {
		return new UserDataProvider.ResultStrategy<DatabaseToken>() {
			@Override
			public void onSuccess(DatabaseToken entity) {
				// The stored entity, not newData, is updated, so its identity is kept and only its
				// date changes.
				entity.setLastEdit(new Date());
				UserDataProvider.update(context, entity);
			}

			@Override
			public void onFail() {
				// newData carries the date set when onSaveToken built it.
				UserDataProvider.insert(context, newData);
			}
		};
	}

	private UserDataProvider.ResultStrategy<DatabaseToken> createUserDataResultDeleteStrategy(final DatabaseToken newData) {
		return new UserDataProvider.ResultStrategy<DatabaseToken>() {
			@Override
			public void onSuccess(DatabaseToken entity) {
				UserDataProvider.delete(context, entity);
			}

			@Override
			public void onFail() {
			}
		};
	}

	/**
	 * Supplies empty DatabaseToken instances for the query to fill with stored rows.
	 */
	private static UserDataFactory createUserDataFactory() {
		return new UserDataFactory() {
			@Override
			public IUserDataEntity create() {
				return new DatabaseToken();
			}
		};
	}

}
