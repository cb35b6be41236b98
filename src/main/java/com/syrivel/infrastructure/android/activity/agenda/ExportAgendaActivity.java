/*
 * Exports the user's appointments, read from the local SQLite database, into a device calendar
 * that the user owns, through the Android calendar provider. The flow goes login, then onResume,
 * then the calendar permission request, then a calendar picker dialog, then export(). export()
 * walks userAppointments by index and either inserts an event, skips an exact match, or resolves a
 * conflict. A conflict pauses the loop on a dialog, whose dismiss listener moves the index forward
 * and calls export() again. The shared counters and savedUserChoice therefore live in fields that
 * persist across those callbacks, and a result toast closes the activity.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ExportAgendaActivity extends FragmentActivity {

    /**
     * Columns read from the Calendars table by loadCalendars; the PROJECTION_*_INDEX constants
     * below are positions in this array, so reordering it requires updating them.
     */
    public static final String[] EVENT_PROJECTION = new String[] {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Events.ACCOUNT_TYPE
    };

    /**
     * Column names of the appointment query result, read by getUserAppointments through
     * SQLiteQueryUtils.
     */
    public static final String SUBJECT = "subject";
    public static final String BEGIN = "begin";
    public static final String END = "end";
    public static final String LOCAL= "local";
    public static final String DESCRIPTION= "description";
    public static final String ALERT_INTERVAL= "alert_interval";

    /**
     * Columns read by getRecordStatus by position: 0 is the event id, 1 the location, 2 the
     * description.
     */
    public static final String[] INSTANCE_PROJECTION = new String[] {
            CalendarContract.Instances.EVENT_ID,      // 0
            CalendarContract.Instances.EVENT_LOCATION,    // 1
            CalendarContract.Instances.DESCRIPTION         // 2
    };

    // The indices for EVENT_PROJECTION.
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 1;
    private static final int PROJECTION_COLOR_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
    /**
     * Index 4, the access level, is only used in the query's selection and is never read from the
     * cursor.
     */
    private static final int PROJECTION_ACCOUNT_TYPE= 5;

    /**
     * The order matters: the permission callback reads grantResults[0] as read access and
     * grantResults[1] as write access.
     */
    private static final String[] permissionList = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Filled once in buildView before any export starts; export() walks it by
     * currentAppointmentIndex.
     */
    List<Appointment> userAppointments;

    /**
     * Export progress shared between the export() loop and the conflict dialog callbacks;
     * exportAgenda resets these before each run.
     */
    private int currentAppointmentIndex;
    private int processedAppointmentsCount;
    private int skippedAppointmentsCount;
    /**
     * Starts as ALWAYS_PROMPT and becomes one of the *_ALL values only when the user ticks the
     * apply-to-all box in the conflict dialog.
     */
    private UserChoice savedUserChoice;
    /**
     * Set by the Stop button so the dismiss listener that follows does not resume the loop.
     */
    private boolean stopExport;

    /**
     * Inflated once and reused for every conflict dialog; initDialogControls detaches it from the
     * previous dialog before reuse.
     */
    private View dialogContentView;
    private TextView dialogAppointmentDateView;
    private TextView dialogAppointmentTitleView;
    private CheckBox dialogCheckboxView;
    private RadioGroup dialogChoiceGroup;
    private int dialogReplaceId;
    private int dialogCopyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                safeToUseFragmentManager = true;
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Set on login success and cleared on first use, so the permission request runs on only one
     * onResume after a successful login.
     */
    private boolean safeToUseFragmentManager = false;

    @Override
    public void onResume() {
        super.onResume();
        if (safeToUseFragmentManager) {
            safeToUseFragmentManager = false;
            requestCalendarPermissionAndExportData();
        }
    }

    private void requestCalendarPermissionAndExportData() {
        // The request code must match the value checked in onResult.
        FragmentUtils.requestPermissionsResult(this, permissionList, PermissionCallbacks.CALENDAR_PERMISSION_REQUEST_CODE, new FragmentUtils.RequestPermissionsResultCallback() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                // The length check comes before the two index reads so that a short or empty
                // result array cannot be indexed out of bounds; a missing grant for either
                // permission ends the activity.
                if (requestCode != PermissionCallbacks.CALENDAR_PERMISSION_REQUEST_CODE
                        || grantResults.length != permissionList.length
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toaster.newFailedMessage(getApplicationContext(), R.string.agenda_calendar_permission_denied).show();
                    finish();
                    return;
                }

                buildView();
            }
        });
    }

    private void buildView() {
        final ArrayList<ListCalendarEntity> calendars = loadCalendars(this);

        // No owner-access calendar means there is nowhere to write, so the activity ends with a
        // message.
        if (calendars.size() == 0) {
            Toaster.newFailedMessage(getApplicationContext(), R.string.agenda_calendar_permission_empty).show();
            finish();

        } else {

            userAppointments = getUserAppointments();

            if (userAppointments.size() > 0) {
                // Let the user choose the target calendar.
                View calendarListView = LayoutInflater.from(this).inflate(R.layout.export_agenda_select_calendar_layout, null);

                AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this)
                        .setTitle(R.string.export_agenda_select_calendar_title)
                        .setView(calendarListView)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                ListCalendarAdapter adapter = new ListCalendarAdapter(this, calendars);

                ListView listView = (ListView) calendarListView.findViewById(R.id.agenda_export_calendar_listview);
                listView.setAdapter(adapter);

                // The dialog is created before the item listener is attached because the listener
                // must dismiss this exact instance.
                final AlertDialog calendarChooserDialog = builder.create();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        calendarChooserDialog.dismiss();
                        // Position indexes the same list the adapter was built from, so it maps
                        // straight to the chosen calendar id.
                        exportAgenda(calendars.get(position).getId());
                    }
                });

                calendarChooserDialog.show();

            } else {
                Toaster.newFailedMessage(this, R.string.export_agenda_no_appointments).show();
                finish();
            }
        }
    }

    private ArrayList<ListCalendarEntity> loadCalendars(Context context) {
        ArrayList<ListCalendarEntity> calendars = new ArrayList<>();
        long calID;
        String displayName;
        String ownerAccount;
        String accountType;
        String secondCaption;
        Integer color;

        ContentResolver cr = context.getContentResolver();
        // Only calendars the user owns (CAL_ACCESS_OWNER) are offered, sorted by id.
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "=" + CalendarContract.Calendars.CAL_ACCESS_OWNER;

        Cursor cur = cr.query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION, selection, null, CalendarContract.Calendars._ID + " ASC");

        if (cur != null) {
            while (cur.moveToNext()) {
                calID = cur.getLong(PROJECTION_ID_INDEX);
                displayName = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);
                color = fixNullColor(cur);
                accountType = cur.getString(PROJECTION_ACCOUNT_TYPE);
                secondCaption = "";

                // The owner account is shown as a second line only for non-local calendars and
                // only when it differs from the name: a calendar named "Work" owned by "Team" gets
                // "Team", while one owned by "Work" gets "".
                if (!accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
                    ownerAccount = cur.getString(PROJECTION_OWNER_ACCOUNT_INDEX);

                    if (!ownerAccount.equals(displayName)){
                        secondCaption = ownerAccount;
                    }
                }

                final ListCalendarEntity calendarInfo = new ListCalendarEntity(calID, displayName, secondCaption, color);
                calendars.add(calendarInfo);
            }
            cur.close();
        }

        return calendars;
    }

    @NonNull
    private Integer fixNullColor(Cursor cur) {
        // The color column can be null or non-numeric; Integer.parseInt throws
        // NumberFormatException on either, and the catch falls back to the orange app color.
        final String colorAsString = cur.getString(PROJECTION_COLOR_INDEX);
        Integer color;
        try {
            color = Integer.parseInt(colorAsString);
        } catch (Exception e) {
            color = ContextCompat.getColor(this, R.color.orange);
        }
        return color;
    }

    private void exportAgenda(long calendarId) {
        // Resets progress for a fresh run; the starting ALWAYS_PROMPT means the first conflict
        // always shows the dialog.
        currentAppointmentIndex = 0;
        processedAppointmentsCount = 0;
        savedUserChoice = UserChoice.ALWAYS_PROMPT;
        stopExport = false;
        // The time zone is read once here and passed through every insert of the run.
        export(calendarId, getTimeZone());
    }

    private String getTimeZone() {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_get_timezone);
        return query.execForString();
    }

    private List<Appointment> getUserAppointments() {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_list_appointments);
        List<Appointment> appointments = new ArrayList<>();
        Cursor c = query.execForCursor();

        // Each row becomes one Appointment; a row with an empty begin or end is dropped rather
        // than exported.
        while (c.moveToNext()) {

            String dateBegin = SQLiteQueryUtils.getString(c, BEGIN,"");
            String dateEnd = SQLiteQueryUtils.getString(c, END, "");
            if (TextUtils.isEmpty(dateBegin) || TextUtils.isEmpty(dateEnd)) {
                continue;
            }
            Appointment appointment = new Appointment();
            // Timestamp.valueOf expects the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...].
            appointment.setBegin(Timestamp.valueOf(dateBegin));
            appointment.setEnd(Timestamp.valueOf(dateEnd));
            // Text fields default to "" so later equals() calls on location and description never
            // see null.
            appointment.setSubject(SQLiteQueryUtils.getString(c, SUBJECT, ""));
            appointment.setLocation(SQLiteQueryUtils.getString(c, LOCAL, ""));
            appointment.setDescription(SQLiteQueryUtils.getString(c, DESCRIPTION, ""));
            appointment.setAlertInterval(SQLiteQueryUtils.getInt(c, ALERT_INTERVAL));

            appointments.add(appointment);
        }
        c.close();
        return appointments;
    }

    private void export(long calendarId, String timeZone) {
        // Resumable loop: with three appointments and a conflict at index 1, it returns at 1 while
        // the dialog is open, the dismiss listener moves to 2 and calls export again, and the loop
        // finishes at index 3.
        while (currentAppointmentIndex < userAppointments.size()) {
            Appointment appointment = userAppointments.get(currentAppointmentIndex);
            int recordId = getRecordStatus(calendarId, appointment);

            // NOT_FOUND inserts a new event; EXACT_MATCH falls through and is passed over without
            // being counted; any other value is a conflicting event id.
            if (recordId == RecordStatus.NOT_FOUND) {
                addCalendarEntry(calendarId, timeZone, appointment);

            } else if (recordId != RecordStatus.EXACT_MATCH) {

                if (savedUserChoice == UserChoice.ALWAYS_PROMPT) {
                    // Ask user to resolve the conflict, export() will be called later
                    askUserToResolveConflict(calendarId, timeZone, appointment, recordId);
                    return;
                } else if (savedUserChoice == UserChoice.REPLACE_ALL) {
                    updateCalendarEntry(recordId, appointment);
                } else if (savedUserChoice == UserChoice.COPY_ALL) {
                    addCalendarEntry(calendarId, timeZone, appointment);
                } else if (savedUserChoice == UserChoice.SKIP_ALL) {
                    skippedAppointmentsCount++;
                }
            }

            // Reached for every handled appointment; the dialog path returns before this line and
            // advances the index in its dismiss listener instead.
            currentAppointmentIndex++;
        }

        // True only when the loop ran to the end; a return for a pending conflict leaves the index
        // lower, so the results wait.
        if (currentAppointmentIndex == userAppointments.size()) {
            displayResults();
        }
    }

    /**
     * Status values returned by getRecordStatus; any other returned value is an event id.
     */
    private static final class RecordStatus {
        static int NOT_FOUND = -1;
        static int EXACT_MATCH = 0;
    }

    private int getRecordStatus(long calendarID, Appointment appointment) {
        // With no matching instance, the cursor is empty and NOT_FOUND is kept.
        int status = RecordStatus.NOT_FOUND;
        Cursor c = getCursor(calendarID, appointment);
        if (c != null) {
            // Each row overwrites status, so the last instance with the same title, calendar and
            // times decides the result.
            while (c.moveToNext()) {
                // The appointment's values are never null; an event from another app may have
                // no location or description.
                if (appointment.getLocation().equals(c.getString(1)) && appointment.getDescription().equals(c.getString(2))) {
                    status = RecordStatus.EXACT_MATCH;
                } else {
                    // A same-title, same-time event whose location or description differs is a
                    // conflict, reported by its event id.
                    status = c.getInt(0); //Event_ID
                }
            }
            c.close();
        }
        return status;
    }

    /**
     * Remembered answer to conflicts; the *_ALL values apply the same action to every later
     * conflict without prompting.
     */
    private enum  UserChoice {
        REPLACE_ALL,
        COPY_ALL,
        SKIP_ALL,
        ALWAYS_PROMPT
    }

    private void askUserToResolveConflict(final long calendarId, final String timeZone, final Appointment appointment, final int recordId) {
        initDialogControls();

        String startDate = DateUtils.formatShortDayShortMonth(this, appointment.getBegin());
        String startTime = DateUtils.formatHourMinute(this, appointment.getBegin());
        String endTime = DateUtils.formatHourMinute(this, appointment.getEnd());

        dialogAppointmentTitleView.setText(appointment.getSubject());
        dialogAppointmentDateView.setText(getString(R.string.export_agenda_user_conflict_date, startDate, startTime, endTime));

        // Both buttons close the dialog and so trigger the dismiss listener; that listener, not
        // the buttons, continues the export.
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(R.string.export_agenda_user_conflict_title)
                .setView(dialogContentView)
                .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The radio group has replace and copy choices compared by id; any other
                        // checked id, including none, is treated as skip.
                        int selectedId = dialogChoiceGroup.getCheckedRadioButtonId();
                        boolean repeatUserChoice = dialogCheckboxView.isChecked();

                        // Replace only overwrites location and description of the existing event,
                        // and copy inserts a second event with the same title and times.
                        if (selectedId == dialogReplaceId) {
                            updateCalendarEntry(recordId, appointment);
                            if (repeatUserChoice) {
                                savedUserChoice = UserChoice.REPLACE_ALL;
                            }
                        } else if (selectedId == dialogCopyId) {
                            addCalendarEntry(calendarId, timeZone, appointment);
                            if (repeatUserChoice) {
                                savedUserChoice = UserChoice.COPY_ALL;
                            }
                        } else {
                            skippedAppointmentsCount++;
                            if (repeatUserChoice) {
                                savedUserChoice = UserChoice.SKIP_ALL;
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.export_agenda_stop_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Must be set before the dialog dismisses, since the dismiss listener
                        // checks it to avoid resuming the loop.
                        stopExport = true;
                        finish();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Also runs when the dialog is closed without a button, as with Back,
                        // which moves past the appointment without counting it.
                        if (!stopExport) {
                            currentAppointmentIndex++;
                            export(calendarId, timeZone);
                        }
                    }
                })
                .create()
                .show();
    }

    private void initDialogControls() {
        // Views and radio ids are looked up only on first use; later conflicts reuse the same
        // content view.
        if (dialogContentView == null) {
            dialogContentView = View.inflate(ProgressDialogUtil.getDefaultDeviceTheme(this), R.layout.export_agenda_activity_layout, null);
            dialogAppointmentDateView = (TextView)dialogContentView.findViewById(R.id.agenda_export_appointment_date);
            dialogAppointmentTitleView = (TextView) dialogContentView.findViewById(R.id.agenda_export_appointment_subject);
            dialogCheckboxView = (CheckBox) dialogContentView.findViewById(R.id.agenda_export_choice_apply_to_all);
            dialogChoiceGroup = (RadioGroup) dialogContentView.findViewById(R.id.agenda_export_user_action_group);
            // The radio ids are taken from the inflated views so they can be compared with
            // getCheckedRadioButtonId.
            dialogReplaceId = dialogContentView.findViewById((R.id.agenda_export_choice_overwrite)).getId();
            dialogCopyId = dialogContentView.findViewById((R.id.agenda_export_choice_make_copy)).getId();
        }

        //dialogContentView may already have a parent => remove it
        ViewGroup vg = (ViewGroup) dialogContentView.getParent();
        if (vg != null) {
            vg.removeView(dialogContentView);
        }
    }


    private Cursor getCursor(long calendarID, Appointment appointment) {
        // The start and end millis both bound the Instances query range in the URI and are matched
        // exactly in the selection.
        long startMillis = appointment.getBegin().getTime();
        long endMillis = appointment.getEnd().getTime();
        String[] args = {appointment.getSubject(), Long.toString(calendarID), Long.toString(appointment.getBegin().getTime()), Long.toString(appointment.getEnd().getTime())};
        // Instances.CONTENT_URI takes the begin and end of the search range as two appended path
        // segments.
        Uri.Builder instancesUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(instancesUriBuilder, startMillis);
        ContentUris.appendId(instancesUriBuilder, endMillis);
        ContentResolver cr = getContentResolver();
        // Only an instance with the same title, calendar and exact start and end counts as the
        // same appointment.
        String selection = "((title = ?) AND (calendar_id = ?) AND (dtstart = ?) AND (dtend = ?))";
        Cursor cursor = cr.query(instancesUriBuilder.build(), INSTANCE_PROJECTION, selection, args, null);
        return cursor;
    }

    private void addCalendarEntry(long calendarId, String timeZone, Appointment data) {
        long startMillis;
        long endMillis;
        startMillis = data.getBegin().getTime();
        endMillis = data.getEnd().getTime();
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.TITLE, data.getSubject());
        values.put(CalendarContract.Events.EVENT_LOCATION, data.getLocation());
        values.put(CalendarContract.Events.DESCRIPTION, data.getDescription());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // The calendar provider requires a time zone on inserted events; it comes from the app
        // database through getTimeZone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // Counted on every call, whether the insert is a new event or a copy chosen for a
        // conflict.
        processedAppointmentsCount++;
    }

    private void updateCalendarEntry(int entryID, Appointment appointment) {
        // Title and times are not written because getCursor already matched on them, so only these
        // two fields can differ.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.EVENT_LOCATION, appointment.getLocation());
        values.put(CalendarContract.Events.DESCRIPTION, appointment.getDescription());

        Uri updateUri;
        updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entryID);
        getContentResolver().update(updateUri, values, null, null);
        processedAppointmentsCount++;
    }

    private void displayResults() {
        String msg;
        // More than zero processed shows the count; zero processed with skips shows the skip
        // message; otherwise, for example when every appointment was an exact match, it shows the
        // no-update message.
        if (processedAppointmentsCount > 0) {
            msg = String.format(getString(R.string.export_agenda_appointments_processed_msg), processedAppointmentsCount);
        } else if (processedAppointmentsCount == 0 && skippedAppointmentsCount > 0) {
            msg = getString(R.string.export_agenda_skip_update_msg);
        } else {
            msg = getString(R.string.export_agenda_no_update_msg);
        }

        Toaster.newInfoToast(getApplicationContext(), msg).show();
        finish();
    }
}
