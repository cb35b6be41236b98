/*
 * Reads the event and appointment identifiers from a broadcast intent's string extras, returning
 * an empty string instead of null when an extra is missing.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Intent;

public class AgendaIntentUtils {
    public static String extractEventID(Intent broadcastedIntent) {
        String eventID = broadcastedIntent.getStringExtra("EVENT_ID");
        // The empty-string fallback lets callers compare or log the identifier without a null
        // check.
        if (eventID == null) {
            eventID = "";
        }
        return eventID;
    }

    public static String extractAppointmentID(Intent broadcastedIntent) {
        String appId = broadcastedIntent.getStringExtra("APPOINTMENT_ID");
        if (appId == null) {
            appId = "";
        }
        return appId;
    }
}
