/*
 * Looks up a user note by its key and opens the note screen for the note's target, or shows a
 * failure toast when the lookup fails. The work happens in the callbacks passed to apply, and the
 * extras Bundle is not used.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.R;

public class OpenNote implements SmartAction {

    private final String sherpaKey;

    OpenNote(String sherpaKey) {

        this.sherpaKey = sherpaKey;
    }


    @Override
    public void execute(Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(final Context context, Bundle data) {

        // The query result is built into a UserNote by its factory, and the result strategy then
        // runs either onSuccess or onFail.
        UserDataProvider.queryBySherpaKey(context, sherpaKey)
                .execute(UserNote.FACTORY).apply(new UserDataProvider.ResultStrategy<UserNote>() {

            @Override
            public void onSuccess(final UserNote entity) {

                // The note activity is addressed by the note's target rather than the note itself,
                // with the int target ID passed as a string.
                Intent intent = NoteIntentFactory.buildStartNoteActivityIntent(context,
                        String.valueOf(entity.getTargetID()), entity.getTargetType());
                context.startActivity(intent);
            }


            @Override
            public void onFail() {

                // A lookup failure only shows this message; no screen opens.
                Toaster.newFailedMessage(context,
                        R.string.unable_to_find_note_message)
                        .show();

            }
        });

    }

}
