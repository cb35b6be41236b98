/*
 * Deletes the logged-in user's data rows that match a JSON criteria object. It first rejects
 * requests that are null, not a string, empty or an empty JSON object. It then builds a delete
 * query from the criteria and the user ID and runs it. Success replies with an empty string.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteUserDataAction extends AbstractUserDataAction {

   DeleteUserDataAction(Context context) {
      super(context);
   }

   @Override
   Object getCallbackAsObject(Object data, String userId) throws Exception {
      // The short-circuit order matters: isValidType runs first, so isRequestEmpty only casts and
      // parses a non-empty String. Text that is not JSON throws JSONException, which the base
      // class reports as INTERNAL_ERROR.
      if (!isValidType(data) || isRequestEmpty(data)) {
         throw new Exception("Query object can not be null or empty");
      }

      RawUserData userData = getGson().fromJson((String) data, RawUserData.class);
      // Uses the delete-by-any SQL resource; the query is always scoped by userId together with
      // the parsed criteria.
      UserDataQuery userDataQuery = UserDataProvider.queryFromEntity(getContext(), userData, userId, getContext().getString(R.string.sql_req_delete_user_data_by_any));
      SQLiteQuery query = userDataQuery.execute();
      query.exec();

      return StringUtil.EMPTY_STRING;
   }

   /**
    * Rejects "{}", so a request without criteria cannot reach the delete query.
    */
   private boolean isRequestEmpty(Object data) throws JSONException {
      JSONObject json = new JSONObject((String) data);
      return json.length() == 0;
   }

   private boolean isValidType(Object data) {
      return data != null && data instanceof String && StringUtils.isNotNullAndNotEmpty((String) data);
   }

}
