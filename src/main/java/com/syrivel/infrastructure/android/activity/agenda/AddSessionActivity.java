package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.SessionService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

/** Add a new session to user schedule */
public class AddSessionActivity extends AgendaAbstractAppointmentActivity {

    /** Store the session if the activity is open from the session list */
    private Session defaultSession;

    /** Contains information about appointment that are created */
    private Appointment appointment = new Appointment();

    /**
     * Returns null, not "", when no session was found.
     */
    @Override
    protected String getDefaultDescription() {
        // If a session is used on this appointment, return his name
        return defaultSession == null ? null : defaultSession.getName();
    }

    @Override
    protected String getDefaultLocation() {
        // Session detail object contains the room copied in the appointment
        return defaultSession == null ? "" : defaultSession.getLocation();
    }

    /**
     * Duration in whole minutes, with both times truncated to minutes since the epoch before
     * subtracting. Start 10:00:30 and end 11:29:59 give 11:29 − 10:00 = 89. Without a session or
     * either date it is 0; an end before the start gives a negative value.
     */
    @Override
    protected int getAppointmentDefaultDuration() {
        // Session detail object contains start and end hour
        if (defaultSession == null || defaultSession.getStart() == null || defaultSession.getEnd() == null) {
            // By default, create an event with duration of 0 min
            return 0;
        }

        // Compute the duration of the session in minutes using start and end
        // date of session
        return (int) ((defaultSession.getEnd().getTime() / (1000 * 60)) - (defaultSession.getStart().getTime() / (1000 * 60)));
    }

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected void startInitComponent() {
        // Search a session
        if (!"".equals(eventId)) {
            // The lookup runs only for a non-empty eventId. If nothing is found, defaultSession
            // stays null and endInitComponent opens the picker.
            defaultSession = SessionService.getSessionByID(getBaseContext(), eventId);

            // If the session has been found
            if (defaultSession != null) {
                setOpenViewDetailsParameter(defaultSession.getId());
            }

        }
    }

    /**
     * This method set in the appointment the action to open view details only if the session that is displayed has not been delated. If the session has
     * been delated, after a synchronisation, this method allows to set properrly the parameter
     * 
     * @param sessionID
     *            The ID to open if it is available
     */
    private void setOpenViewDetailsParameter(int sessionID) {
        // Remember information of the session opened
        appointment.setTargetID(sessionID);
        // Only this method sets the target ID; saveAppointment sets the same SESSION type again.
        appointment.setType(AgendaAppointmentType.SESSION);
    }

    @Override
    protected Intent createPickerIntent() {
        // Create the intent for session
        Intent i = new Intent(this, SessionSelectorActivity.class);
        String string = "";

        // Check if the activity is open by timeline view
        Bundle extra = getIntent().getExtras();
        // Only a non-empty "dateFilter" is forwarded, under the name "filter".
        if (extra.containsKey("dateFilter")) {
            // Retrieve the date string used as a filter
            string = extra.getString("dateFilter");
        }

        // Transmit the filter to the intent
        if (StringUtils.isNotNullAndNotEmpty(string)) {
            i.putExtra("filter", string);
        }

        return i;
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        return "sessionName";
    }

    @Override
    protected String getPickerLocationIntentKey() {
        return "location";
    }

    @Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval) {
        // Save information of appointment
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        appointment.setDescription(notes);
        appointment.setSubject(description);
        appointment.setType(getAppointmentType());
        appointment.setAlertInterval(alertInterval);

        // Save appointment in database, with the action to open details page if available
        AgendaDataProvider.addAppointement(this, appointment);

        // Close the popup
        return true;
    }

    /**
     * getSerializableExtra returns null when an extra is absent, so a result without dates passes
     * null to both date setters.
     */
    @Override
    protected void onPickerResult(Intent result) {
        // Remember dates of the session
        setStartDate((Date) result.getSerializableExtra("startDate"));
        setEndDate((Date) result.getSerializableExtra("endDate"));

        // Remember information of the session opened
        int sessionID = result.getIntExtra("id", 0);
        // A missing "id" extra yields 0, which is then stored as the target ID.
        setOpenViewDetailsParameter(sessionID);
        // eventId mirrors the picked session, e.g. ID 7 becomes "7".
        eventId = Integer.toString(sessionID);
        refreshWarningMessage();
    }

    /**
     * Display, if needed, a warning message
     */
    private void refreshWarningMessage() {
        // Determine the ID of the session
		Integer sessionID;
		// A target ID from a found or picked session wins over defaultSession; with neither, no
		// warning is shown.
		if (appointment.getTargetID() == null)
		{
			if (defaultSession == null)
				sessionID = null;
			else
				sessionID = defaultSession.getId();
		}
		else
			sessionID = appointment.getTargetID();

        // Update section if need display the warning
        LinearLayout extraLayout = (LinearLayout) findViewById(R.id.topExtraInformationLayout);
        // Cleared on every call so the warning view is never inflated twice. When no warning
        // applies, the area stays empty but its visibility is left unchanged.
        extraLayout.removeAllViews();
        if (sessionID != null && AgendaDataProvider.isSessionNeedWarning(this, sessionID)) {
            // Inject the view
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(R.layout.agenda_session_appointment_extra, extraLayout);

            // Try to define message to display in this popup
            SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_paid_session_warning_message);
            // The message from the query takes priority and the string resource is the fallback;
            // if both are empty, the area is hidden.
            String warningMessage = sqLiteQuery.execForString();

            // If nothing, take a default value
            if (TextUtils.isEmpty(warningMessage)) {
                // Load the message from resources
                warningMessage = extraLayout.getContext().getString(R.string.agenda_event_footer_message);
            }

            // Update the text zone if need to display
            if (TextUtils.isEmpty(warningMessage)) {
                extraLayout.setVisibility(View.GONE);
            } else {
                TextView warningTextView = (TextView) extraLayout.findViewById(R.id.sessionAppointmentExtraText);
                warningTextView.setText(warningMessage);
                extraLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dates are read-only because they come from the session, and only the start is set from a
     * default session. The warning is refreshed last, once the session is known.
     */
    @Override
    protected void endInitComponent() {
        // Set date field to readonly, since modification is done by selection a session
        setDateReadOnly();

        // If the session is already defined use it, otherwise display the picker
        if (defaultSession != null) {
            setStartDate(defaultSession.getStart());
        } else {
            showDescriptionPicker();
        }

        // Display the warning message for the session, if needed
        refreshWarningMessage();
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        // For this activity, we use the session type for appointment
        return AgendaAppointmentType.SESSION;
    }

    @Override
    protected Appointment getAppointment() {
        // For add appointment, return the instance in memory
        return appointment;
    }

    @Override
    protected String getDescriptionFieldCaption() {
        // Display the caption of the description field define for session appointment
        return this.getString(R.string.agenda_description_field_session);
    }

    @Override
    protected void hideKeyboardIfRequired() {
        // Hide the keyboard just after displaying the intent for selecting the session
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Save the page
        storePageInHistory(false);
    }
}
