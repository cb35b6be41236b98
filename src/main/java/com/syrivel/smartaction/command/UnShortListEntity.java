/*
 * Removes an entity of a given target type from the signed-in user's shortlist through
 * UserDataProvider, or tells a signed-out user that login is required.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.smartaction.R;

class UnShortListEntity implements SmartAction {

    private final String entityId;
    private final TargetType targetType;

  UnShortListEntity(final String entityId,final TargetType targetType) {
      this.entityId=entityId;
      this.targetType=targetType;
  }

    public void execute(Context ctx) {
        if (LoginService.isUserLogged(ctx)){
            // entityId must be decimal text: "17" becomes 17, while a value such as "abc" throws
            // NumberFormatException here.
            UserDataProvider.delete(ctx, Integer.valueOf(Integer.parseInt(entityId)), targetType.toString(), "flag_ex", "shortlist");
        } else {
            // Nothing is deleted when signed out; the user only sees a long toast with the
            // login_required text.
            android.widget.Toast.makeText(ctx, R.string.login_required, android.widget.Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void execute(Context ctx, Bundle extra) {
        execute(ctx);
    }
}
