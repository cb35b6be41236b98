package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

import java.util.Date;

/** This activity is used to add an appointment request to an exhibitor */
public class AddRequestAppointment extends AgendaAbstractAppointmentActivity {

    /** Store the exhibitor if the activity is open from the exhibitor page */
    private Exhibitor exhibitor;

    /** Contains information about appointment that are created */
    private Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription() {
        // If an exhibitor is used on this appointment, return his name
        return exhibitor == null ? "" : exhibitor.getName();
    }

    @Override
    protected String getDefaultLocation() {
        return exhibitor == null ? "" : exhibitor.getBoothNumber();
    }

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end,
            int alertInterval) {

        // Calculate the postsubject of the note
        String date = DateUtils.formatLongWeekdayLongMonthAndHour(this, new Date());

        // Save information of the appointment
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        // Notes get a dated line appended, stamped with the save time rather than the appointment
        // start. Notes "Bring samples" give "Bring samples\r\n" plus the formatted line; empty
        // notes give the formatted line alone. Notes must not be null.
        appointment
                .setDescription(notes + (!notes.equals("") ? "\r\n" : "")
                        + String.format(this.getString(R.string.agenda_request_meeting_note_format), date));
        appointment.setSubject(description);
        // Type is set directly instead of through getAppointmentType; both give EXHIBITOR.
        appointment.setType(AgendaAppointmentType.EXHIBITOR);
        // Requires the exhibitor found in startInitComponent, since this screen has no picker to
        // supply one.
        appointment.setTargetID(exhibitor.getId());
        // Stores the fixed status 2 returned by RequestStatus.
        appointment.setRequestStatus(RequestStatus());
        appointment.setAlertInterval(alertInterval);

        // Save the appointment in database, with the action to open details
        // page
        AgendaDataProvider.addAppointement(this, appointment);

        // Display the toaster confirming the request
        Toaster
                .newInfoToast(this, R.string.request_in_queue, R.string.icon_rich_toast_success_smiley)
                .show();

        // Close the popup
        return true;
    }

    @Override
    protected int RequestStatus() {
        // Constant for every appointment saved here, unlike the add screens that read it back from
        // the appointment.
        return 2;
    }

    @Override
    protected void startInitComponent() {
        // Found the exhibitor associated with this appointment
        eventId = getIntent().getExtras().getString("targetParameterValue");
        // If no exhibitor has this ID, exhibitor stays null and description and location fall back
        // to empty strings.
        exhibitor = ExhibitorDataProvider.getExhibitorByID(getBaseContext(), eventId);
    }

    @Override
    protected Intent createPickerIntent() {
        // Not used for this kind of appointment
        return null;
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        // Not used for this kind of appointment
        return null;
    }

    @Override
    protected String getPickerLocationIntentKey() {
        // Not used for this kind of appointment
        return null;
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        // For other type of appointment, use one hour as default value
        return DEFAULT_APPOINTMENT_DURATION_MINUTES;
    }

    @Override
    protected void onPickerResult(Intent result) {
        // Not used for this kind of appointment
    }

    @Override
    protected void endInitComponent() {
        // Set description field to readonly
        setDescriptionReadOnly();

        // Display the text explain the comportement of this special appointment
        LinearLayout extraLayout = (LinearLayout) findViewById(R.id.topExtraInformationLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Adds the explanatory text into the top area of the form.
        inflater.inflate(R.layout.agenda_request_appointment_extra, extraLayout);
    }

    @Override
    protected void hideKeyboardIfRequired() {
        // Hide the keyboard just after displaying the intent for selecting the exhibitor
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is built first, then the delete button is hidden on it.
        super.onCreateOptionsMenu(menu);
        // Hide delete button, since it's forbidden to delete appointments
        // created from a request
        setDeleteButtonVisible(false);
        // Returning true keeps the menu shown.
        return true;
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        // For this activity, we use the Exhibitor type for appointment
        return AgendaAppointmentType.EXHIBITOR;
    }

    @Override
    protected Appointment getAppointment() {
        // For add appointment, return the instance in memory
        return appointment;
    }

    @Override
    protected String getCaption() {
        // Display the title add appointment
        return this.getString(R.string.agenda_add_exhibitor_request_form_caption);
    }

    @Override
    protected String getDescriptionFieldCaption() {
        // Display the caption of the description field define for exhibitor
        // appointment
        return this.getString(R.string.agenda_add_exhibitor_request_form_subtitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Save the page
        storePageInHistory(false);
    }
}
