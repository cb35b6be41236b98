package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads the speakers of the show database (table speaker).
 */
public class SpeakerDataProvider {

    private static final String SELECT_SPEAKER_NAME = "SELECT name FROM speaker WHERE id = :id";

    private SpeakerDataProvider() {
    }

    /**
     * @return the speaker name, or null when the show has no speaker with that id
     */
    public static String getSpeakerName(Context context, int speakerId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_SPEAKER_NAME)
                .addParam(":id", speakerId)
                .execForString();
    }
}
