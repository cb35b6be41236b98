/*
 * Creates a user-data record and replies with the stored record as seen by a fresh lookup. The
 * JSON request is inserted through UserDataProvider. Only the key the insert returns is then
 * passed to FindUserDataAction, so the reply has the same JSON-array shape as a find.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import org.json.JSONException;

class CreateUserDataAction extends AbstractUserDataAction {

   CreateUserDataAction(Context context) {
      super(context);
   }

   @Override
   Object getCallbackAsObject(Object data, String userId) throws JSONException {
      // data must be a JSON string. Any other type throws ClassCastException, which the base
      // handle reports as INTERNAL_ERROR.
      RawUserData userData = getGson().fromJson((String) data, RawUserData.class);
      String sherpaKey = UserDataProvider.insert(getContext(), userData);
      // The search criteria carry only the new key, so the lookup matches the inserted row rather
      // than every row for the user.
      RawUserData returnCriteria = new RawUserData();
      returnCriteria.setSherpa_key(sherpaKey);
      FindUserDataAction find = new FindUserDataAction(getContext());
      return find.getCallbackAsObject(getGson().toJson(returnCriteria), userId);
   }
}
