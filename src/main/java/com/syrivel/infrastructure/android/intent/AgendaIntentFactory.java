package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.agenda.EditAppointmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builders for the agenda intents. Add, view and edit requests are broadcasts to
 * AndroidNavigationBroadcastReceiver, whose agenda consumer opens the matching screen.
 */
public class AgendaIntentFactory {

    /**
     * Format of the EVENT_START and EVENT_END extras.
     */
    public static final DateFormat DATE_AND_HOURS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private static final String ADD_TO_AGENDA = "com.syrivel.android.intent.ADD_TO_AGENDA";
    private static final String VIEW_APPOINTMENT = "com.syrivel.android.intent.VIEW_APPOINTMENT";
    private static final String EDIT_APPOINTMENT = "com.syrivel.android.intent.EDIT_APPOINTMENT";

    private static final String EVENT_TYPE = "EVENT_TYPE";
    private static final String EVENT_ID = "EVENT_ID";
    private static final String EVENT_START = "EVENT_START";
    private static final String EVENT_END = "EVENT_END";
    private static final String DATE_FILTER = "dateFilter";
    private static final String APPOINTMENT_ID = "APPOINTMENT_ID";

    private AgendaIntentFactory() {
    }

    public static Intent buildAddExhibitorToAgendaIntent(Context context, String exhibitorId) {
        Intent intent = buildAddToAgendaIntent(context, Appointment.AgendaAppointmentType.EXHIBITOR);
        intent.putExtra(EVENT_ID, exhibitorId);
        return intent;
    }

    /**
     * Adds an exhibitor meeting at the given time.
     */
    public static Intent buildAddExhibitorToAgendaIntent(Context context, String exhibitorId, Date start, Date end) {
        Intent intent = buildAddExhibitorToAgendaIntent(context, exhibitorId);
        putPeriod(intent, start, end);
        return intent;
    }

    public static Intent buildAddOtherToAgendaIntent(Context context) {
        return buildAddToAgendaIntent(context, Appointment.AgendaAppointmentType.OTHER);
    }

    /**
     * Adds a free appointment at the given time.
     */
    public static Intent buildAddOtherToAgendaIntent(Context context, Date start, Date end) {
        Intent intent = buildAddOtherToAgendaIntent(context);
        putPeriod(intent, start, end);
        return intent;
    }

    public static Intent buildAddSessionToAgendaIntent(Context context, String sessionId) {
        Intent intent = buildAddToAgendaIntent(context, Appointment.AgendaAppointmentType.SESSION);
        intent.putExtra(EVENT_ID, sessionId);
        return intent;
    }

    /**
     * Adds a session picked among the sessions of the given day.
     */
    public static Intent buildAddSessionToAgendaIntent(Context context, Date day) {
        Intent intent = buildAddToAgendaIntent(context, Appointment.AgendaAppointmentType.SESSION);
        if (day != null) {
            intent.putExtra(DATE_FILTER, SQLiteQueryUtils.formatSQLDate(day));
        }
        return intent;
    }

    /**
     * Opens the appointment with this sherpa key.
     */
    public static Intent buildViewAppointmentIntent(Context context, String appointmentKey) {
        Intent intent = buildNavigationIntent(context, VIEW_APPOINTMENT);
        intent.putExtra(EVENT_ID, appointmentKey);
        return intent;
    }

    /**
     * Opens the appointment with this sherpa key for editing.
     */
    public static Intent buildEditAppointmentIntent(Context context, String appointmentKey) {
        Intent intent = buildNavigationIntent(context, EDIT_APPOINTMENT);
        intent.putExtra(EVENT_ID, appointmentKey);
        return intent;
    }

    /**
     * Starts the appointment screen on the appointment with this sherpa key. The key goes in
     * APPOINTMENT_ID, which loads the appointment, and in EVENT_ID, which the screen uses to read
     * the appointment group.
     */
    public static Intent buildGoToEditAppointmentIntent(Context context, String appointmentKey) {
        Intent intent = new Intent(context, EditAppointmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(APPOINTMENT_ID, appointmentKey);
        intent.putExtra(EVENT_ID, appointmentKey);
        return intent;
    }

    /**
     * Navigation broadcast to the agenda page.
     */
    public static Intent buildGoToAgendaIntent(Context context) {
        return NavigationIntentFactory.buildGoToPageIntent(context, context.getString(R.string.agenda_page_id));
    }

    private static Intent buildAddToAgendaIntent(Context context, Appointment.AgendaAppointmentType type) {
        Intent intent = buildNavigationIntent(context, ADD_TO_AGENDA);
        // OTHER has no stored value, so it travels as no EVENT_TYPE at all, which reads back as
        // OTHER.
        if (type.toString() != null) {
            intent.putExtra(EVENT_TYPE, type.toString());
        }
        return intent;
    }

    private static Intent buildNavigationIntent(Context context, String action) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Both dates are written, or none: a start without an end could not be read back.
     */
    private static void putPeriod(Intent intent, Date start, Date end) {
        if (start != null && end != null) {
            synchronized (DATE_AND_HOURS_FORMAT) {
                intent.putExtra(EVENT_START, DATE_AND_HOURS_FORMAT.format(start));
                intent.putExtra(EVENT_END, DATE_AND_HOURS_FORMAT.format(end));
            }
        }
    }
}
