package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.gui.NoteActivity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

/**
 * Note intents are a two-step flow: an annotate request is broadcast to the navigation receiver,
 * then turned into a NoteActivity start.
 */
public class NoteIntentFactory {

    /**
     * Broadcast a request to annotate the given entity
     */
    public static Intent buildAnnotateEntityIntent(Context context, String entityId, TargetType annotatedEntityType) {
        return new Intent(context, AndroidNavigationBroadcastReceiver.class)
                .setAction(NoteIntentFactory.ADD_NOTE)
                .putExtra(ANNOTATED_ENTITY_ID_KEY, entityId)
                .putExtra(ANNOTATED_ENTITY_TYPE_KEY, annotatedEntityType.toString());
    }

    public static final String ADD_NOTE = "com.syrivel.android.intent.ADD_NOTE";

    /**
     * The key to fetch the annotated entity id from the send intents
     */
    public static final String ANNOTATED_ENTITY_ID_KEY = "com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY";
    /**
     * The key to fetch the annotated entity type from the send intents
     */
    public static final String ANNOTATED_ENTITY_TYPE_KEY = "com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY";

    public static Intent buildGoToNoteActivityIntent(Context context, Intent notifiedNoteIntent) {
        String entityId = notifiedNoteIntent.getStringExtra(ANNOTATED_ENTITY_ID_KEY);
        // Rebuilds the note start from the broadcast written by buildAnnotateEntityIntent, using
        // the same two keys.
        TargetType noteType = TargetType.fromString(notifiedNoteIntent.getStringExtra(ANNOTATED_ENTITY_TYPE_KEY));
        return buildStartNoteActivityIntent(context, entityId, noteType);
    }

    /**
     * Start the note activity
     *
     * @return the intent to fech the note activity
     */
    public static Intent buildStartNoteActivityIntent(Context context, String entityId, TargetType noteType) {
        return new Intent(context, NoteActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("id", entityId)
                .putExtra("NOTE_TYPE", noteType.toString());
    }

    /**
     * @return the intent to fulfil entity annotation request
     */
    public static Intent buildAddNoteIntent(Context context, Intent inputIntent) {
        // Copies the activ_touch_* extras across unchanged. The type stays a raw string without
        // parsing, and no NEW_TASK flag is set, unlike buildStartNoteActivityIntent.
        return new Intent(context, NoteActivity.class)
                .putExtra("id", inputIntent.getStringExtra("activ_touch_note_entity_id"))
                .putExtra("NOTE_TYPE", inputIntent.getStringExtra("activ_touch_note_entity_type"))
                .putExtra("activ_touch_note_content", inputIntent.getStringExtra("activ_touch_note_content"))
                .putExtra("activ_touch_note_date", inputIntent.getStringExtra("activ_touch_note_date"));
    }
}
