package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.service.SessionService;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.AgendaService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The agenda: its days and the user's appointments, stored as user data (class scheduled or
 * scheduled_ex, group agenda, or booked for the sessions the user registered to).
 */
public class AgendaDataProvider {

    private static final String SELECT_ACTIVE_APPOINTMENTS =
            "SELECT * FROM user_data WHERE class IN (:classes) AND group_name IN (:groups) AND delete_dt IS NULL";
    private static final String SELECT_DELETED_APPOINTMENTS =
            "SELECT * FROM user_data WHERE class IN (:classes) AND group_name IN (:groups) AND delete_dt IS NOT NULL";
    private static final String[] APPOINTMENT_CLASSES = {
            Appointment.DATABASE_CLASS_TYPE, Appointment.DATABASE_EXCLUSIVE_CLASS_TYPE };
    private static final String BOOKED_GROUP = "booked";
    private static final String[] APPOINTMENT_GROUPS = { Appointment.DATABASE_GROUP_TYPE, BOOKED_GROUP };
    private static final String SELECT_DAY_CAPTION = "SELECT caption FROM edition_day WHERE day = :day";

    private AgendaDataProvider() {
    }

    /**
     * The days of the agenda: from the first agenda day (some days before the show) to the last
     * show day, one per calendar day, at midnight. A show day has the caption of its edition_day
     * row, the days before the show "".
     */
    public static List<AgendaDay> getDays(Context context) {
        Calendar day = startOfDay(AgendaService.resolveFirstAgendaDate(context));
        Date[] showDates = PermissionManager.getShowDates(context);
        Date lastDay = showDates == null ? null : showDates[1];

        List<AgendaDay> days = new ArrayList<AgendaDay>();
        // At least the first day, even when the show end is unknown or before it.
        do {
            String caption = SQLiteQueryFactory.buildShowDataQuery(context, SELECT_DAY_CAPTION)
                    .addStringParam(":day", SimpleDateFormatCache.getEditionConfigSQLDateFormat().format(day.getTime()))
                    .execForString("");
            days.add(new AgendaDay(day.getTime(), caption));
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (lastDay != null && !day.getTime().after(lastDay));
        return days;
    }

    /**
     * The appointments starting on the given day, by start time.
     *
     * @param active true for the appointments of the agenda, false for the deleted ones
     */
    public static List<Appointment> getAppointmentsForDay(Context context, Date day, boolean active) {
        Calendar start = startOfDay(day);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        return getAppointmentsBetween(context, start.getTime(), end.getTime(), active);
    }

    /**
     * The appointments starting on one of the agenda days, by start time.
     *
     * @param active true for the appointments of the agenda, false for the deleted ones
     */
    public static List<Appointment> getAppointmentsForConferenceDays(Context context, boolean active) {
        List<AgendaDay> days = getDays(context);
        Calendar end = startOfDay(days.get(days.size() - 1).getDayTime());
        end.add(Calendar.DAY_OF_MONTH, 1);
        return getAppointmentsBetween(context, days.get(0).getDayTime(), end.getTime(), active);
    }

    /**
     * Stores a new appointment, then reschedules the reminders.
     */
    public static void addAppointement(Context context, Appointment appointment) {
        UserDataProvider.insert(context, appointment);
        AgendaService.updateAgendaReminders(context);
    }

    /**
     * Stores the changes of an appointment, then reschedules the reminders.
     */
    public static void updateAppointement(Context context, Appointment appointment) {
        UserDataProvider.update(context, appointment);
        AgendaService.updateAgendaReminders(context);
    }

    /**
     * True when the session needs a registration of its own (a paid session, for example), which
     * adding it to the agenda does not give.
     */
    public static boolean isSessionNeedWarning(Context context, Integer sessionID) {
        Session session = SessionService.getSessionByID(context, String.valueOf(sessionID));
        return session != null && session.isRegistrationRequired();
    }

    private static List<Appointment> getAppointmentsBetween(Context context, Date start, Date end, boolean active) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context,
                active ? SELECT_ACTIVE_APPOINTMENTS : SELECT_DELETED_APPOINTMENTS)
                .addStringArrayParam(":classes", APPOINTMENT_CLASSES)
                .addStringArrayParam(":groups", APPOINTMENT_GROUPS);

        List<Appointment> appointments = new ArrayList<Appointment>();
        UserDataProvider.getEntities(context, query, appointments, new UserDataProvider.IUserDataFactory() {
            @Override
            public IUserDataEntity create() {
                return new Appointment();
            }
        }, new UserDataProvider.IDataFilter() {
            @Override
            public Boolean filter(Cursor currentRow) {
                return true;
            }
        });

        List<Appointment> inRange = new ArrayList<Appointment>();
        for (Appointment appointment : appointments) {
            Date begin = appointment.getBegin();
            if (begin != null && !begin.before(start) && begin.before(end)) {
                inRange.add(appointment);
            }
        }
        Collections.sort(inRange, new Comparator<Appointment>() {
            @Override
            public int compare(Appointment first, Appointment second) {
                return first.getBegin().compareTo(second.getBegin());
            }
        });
        return inRange;
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
