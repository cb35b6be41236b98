/*
 * Answers ADD_NOTE by starting the note activity for the entity named in the broadcast.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

public class GotoNoteActivityConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String action, Intent intent) {
        return "com.syrivel.android.intent.ADD_NOTE".equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        //Get entity to possibly annotate
        String entityId = broadcastedIntent.getStringExtra( "com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY"  );
        TargetType entityType = TargetType.fromString( broadcastedIntent.getStringExtra("com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY") );
        Intent intent = NoteIntentFactory.buildStartNoteActivityIntent(context, entityId, entityType);
        context.startActivity(intent);
    }
}
