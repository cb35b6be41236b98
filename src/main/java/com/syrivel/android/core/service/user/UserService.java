package com.syrivel.android.core.service.user;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.UserSearch;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

/**
 * Operations on the data of the current user.
 */
public class UserService {

    private UserService() {
    }

    /**
     * Deletes the searches the user made (the {@link UserSearch} user data), for example on logout.
     */
    public static void clearSearchHistory(Context context) {
        UserDataQuery.newQuery(context, context.getString(R.string.sql_req_delete_user_data_by_any))
                .forClass(UserSearch.DATABASE_CLASS_TYPE)
                .andGroupName(UserSearch.DATABASE_GROUP_TYPE)
                .execute()
                .exec();
    }
}
