/*
 * Adds an entity to the user's shortlist after a login step and a registration dialog. The
 * constructor checks the ID once and stores an empty string when it is not an integer, so execute
 * can reject it with a short toast. After a successful login the dialog is shown, and its result
 * callback inserts a regular shortlist record for the entity. The extras are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;
import com.syrivel.smartaction.R;

class ShortListEntity implements SmartAction {

    // convert the target ID (corresponds to an entity ID) to a valid string
    // or set an empty string if it's an invalid id
    private String entityId;


    private final TargetType targetType;


    ShortListEntity(
            final String id,
            final TargetType targetType) {

        // The parsed value is discarded, because this only validates: "42" is kept, while "abc" or
        // null becomes empty.
        try {
            Integer.parseInt(id);
            this.entityId = id;
        } catch (Exception e) {
            this.entityId = Constants.EMPTY_STRING;
        }
        this.targetType = targetType;

    }


    @Override
    public void execute(final Context context) {

        if (TextUtils.isEmpty(entityId)) {
            // Show a short message for an invalid id
            Toast.makeText(context, "Invalid item id", Toast.LENGTH_SHORT).show();
        } else {
            // A failed login does nothing, so the shortlist is unchanged and no message appears.
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    // The insert waits for the dialog's result callback rather than happening
                    // right after login.
                    SessionRegistrationDialogActivity.show(context, targetType, entityId, new SessionRegistrationDialogActivity.ResultListener() {
                        @Override
                        public void onResult(Context context) {
                            onSessionRegistrationDialogListenerResult(context);
                        }
                    });
                }

                @Override
                public void onError() {
                    // do nothing
                }
            });
        }
    }

    private void onSessionRegistrationDialogListenerResult( Context context ) {

        // This cannot throw, because a non-empty entityId already parsed in the constructor.
        final int id = Integer.parseInt(entityId);
        final ShortList entityToShortList = new ShortList(id, targetType, "regular");
        UserDataProvider.insert(context, entityToShortList);
        // The display name is resolved after the insert and by the same int ID.
        String name = EntityService.resolveEntityTargetName(context, id, targetType);

        int stringID;

        // A non-empty name has its line breaks stripped and selects the alert-bar text; a null or
        // empty name selects the shortlist-added text.
        if (StringUtils.isNotNullAndNotEmpty(name)) {
            final String replaceChars = "[\n\r]";
            name = name.replaceAll(replaceChars, "");

            stringID = R.string.alert_bar_text;

        } else {
            stringID = R.string.shortlist_added;
        }

    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        execute(context);
    }

}
