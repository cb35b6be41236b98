/*
 * Looks up the logged-in user's data rows that match a JSON criteria object and returns them as a
 * JSON array. The criteria and user ID become a select query through UserDataProvider. The rows
 * are read into RawUserData objects, logged, and serialized back with Gson. CreateUserDataAction
 * reuses this method to echo a newly inserted record.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class FindUserDataAction extends AbstractUserDataAction {

    FindUserDataAction(Context context) {
        super(context);
    }

    @Override
    Object getCallbackAsObject(Object data, String userId) throws JSONException {
        RawUserData userData = getGson().fromJson((String) data, RawUserData.class);
        // Builds the query from the select-where SQL resource. Which criteria fields end up in the
        // WHERE clause is decided by queryFromEntity.
        UserDataQuery userDataQuery = UserDataProvider.queryFromEntity(getContext(), userData, userId, getContext().getString(R.string.sql_req_select_user_data_where));
        SQLiteQuery query = userDataQuery.execute();
        List<RawUserData> existingRequests = new ArrayList<RawUserData>();
        // The factory supplies an empty RawUserData for each cursor row to fill. The filter
        // returns true for every row, so all matching rows are kept.
        UserDataProvider.getEntities(getContext(), query, existingRequests,
                new UserDataProvider.IUserDataFactory() {
                    @Override
                    public IUserDataEntity create() {
                        return new RawUserData();
                    }
                }, new UserDataProvider.IDataFilter() {
                    @Override
                    public Boolean filter(Cursor currentRow) {
                        return true;
                    }
                });

        for (RawUserData existingRequest : existingRequests) {
            Log.d("FindUserDataAction row ", existingRequest.toString());
        }
        // Gson output is re-parsed into a JSONArray so the bridge receives a JSON structure rather
        // than text. Two matches give a two-element array; no match gives [].
        return new JSONArray(getGson().toJson(existingRequests));
    }

}
