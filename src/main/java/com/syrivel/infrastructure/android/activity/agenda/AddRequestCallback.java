package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** This activity is used to add a callback request to an exhibitor */
public class AddRequestCallback extends AgendaAbstractAppointmentActivity {

    /** Store the exhibitor if the activity is open from the exhibitor page */
    private Exhibitor exhibitor;

    /** Contains information about appointment that are created */
    private Appointment appointment = new Appointment();

    /** Store the list of requests that was previously made to this exhibitor */
    private final List<Appointment> existingRequests = new ArrayList<Appointment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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

        // Update all required information
        appointment.setSubject(this.getString(R.string.request_callback_appointment_subject));
        // The subject is a fixed resource string, not the form description. Requires the exhibitor
        // found in startInitComponent.
        appointment.setTargetID(exhibitor.getId());
        appointment.setType(getAppointmentType());
        // Only start and notes come from the form; end, location, description and alert interval
        // are not stored.
        appointment.setBegin(start);
        appointment.setDescription(notes);
        // Stores 1, the same value loadExistingRequest compares the pl_int column against.
        appointment.setRequestStatus(RequestStatus());

        // Save appointment in database
        AgendaDataProvider.addAppointement(this, appointment);

        // Close the popup
        return true;
    }

    @Override
    protected int RequestStatus() {
        // Shared by saveAppointment and by the factory and filter in loadExistingRequest; changing
        // it changes which earlier requests are found.
        return 1;
    }

    @Override
    protected void startInitComponent() {
        // Found the exhibitor associated with this appointment
        eventId = getIntent().getExtras().getString("targetParameterValue");
        // eventId is later parsed with Integer.valueOf, so this extra must hold a decimal integer
        // or loadExistingRequest throws NumberFormatException.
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

    /**
     * Order matters: existing requests first prefill the notes from the last request, then
     * loadExtraInfo may overwrite those notes and set the start date from intent extras.
     */
    @Override
    protected void endInitComponent() {
        // Set description field to readonly
        setDescriptionReadOnly();

        // Display the text explain the comportement of this special appointment
        LinearLayout extraLayout = (LinearLayout) findViewById(R.id.topExtraInformationLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.agenda_request_callback_extra, extraLayout);

        // Search the list of request that was previously made to this exhibitor
        loadExistingRequest();

        // Load extra information passed in the intent, if any
        loadExtraInfo();
    }

    @Override
    protected void hideKeyboardIfRequired() {
        // Hide the keyboard just after displaying the intent for selecting the exhibitor
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Hide delete button, since it's forbidden to delete appointments
        // created from a request
        setDeleteButtonVisible(false);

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
        return this.getString(R.string.agenda_add_callback_request_form_caption);
    }

    /**
     * Load the date and content of the callback request passed as extras in the intent, if present
     */
    private void loadExtraInfo() {
        Intent intent = getIntent();

        // Import date if present
        String dateStr = intent.getStringExtra("activ_touch_callback_info_date");
        // isEmpty covers both a missing extra and an empty string; either one leaves the start
        // date untouched.
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                // The string must match the SQL date format from SimpleDateFormatCache. On failure
                // the error is only logged and the start date stays as it was.
                Date date = SimpleDateFormatCache.getSQLDateFormat().parse(dateStr);
                setStartDate(date);
            } catch (ParseException e) {
                // Unable to parse the received date, log it
                Logger.getLogger().d(getClass(), "Unable to parse received date:", e);
            }
        }

        // Copy content of the request into description
        String content = intent.getStringExtra("activ_touch_callback_info_content");
        // Missing or empty content keeps whatever notes are already set, such as those copied from
        // the last request.
        if (!TextUtils.isEmpty(content)) {
            setNotesText(content);
        }
    }

    /**
     * Return the last request loaded for this exhibitor
     * 
     * @return The last callback request previously defined for this exhibitor. The list must not be empty
     */
    private Appointment getLastExistingRequest() {
        // Throws IndexOutOfBoundsException on an empty list, so it is called only after the size
        // check. "Last" follows the order in which getEntitiesByTarget added entries.
        return existingRequests.get(existingRequests.size() - 1);
    }

    /**
     * Search and if request were made to this exhibitor, display a warning and display information about the content of the request
     */
    private void loadExistingRequest() {
        // Fills existingRequests with this exhibitor's entities whose pl_int column equals
        // RequestStatus(). Each one is built by the factory with that status already set.
        UserDataProvider.getEntitiesByTarget(this, Integer.valueOf(eventId), TargetType.EXHIBITOR, existingRequests,
                new UserDataProvider.IUserDataFactory() {
                    @Override
                    public IUserDataEntity create() {
                        // Create a status in draft request status
                        Appointment app = new Appointment();
                        app.setRequestStatus(RequestStatus());

                        return app;
                    }
                }, new UserDataProvider.IDataFilter() {
                    @Override
                    public Boolean filter(Cursor currentRow) {
                        // Filter only the needed element
                        return currentRow.getInt(currentRow.getColumnIndex("pl_int")) == RequestStatus();
                    }
                });

        // Is there any request on the list ?
        if (existingRequests.size() > 0) {
            // Display the warning
            String formatMsg = getString(R.string.agenda_already_made_callback_warning);
            // Begin dates are joined one per line with a trailing newline; two requests give
            // "date1\ndate2\n", passed as the single argument of the warning format.
            StringBuilder dateBuilder = new StringBuilder();
            SimpleDateFormat formatter = SimpleDateFormatCache.getSimpleDateFormatForCurrentLocale(this,
                    R.string.date_format_weekdayshort_monthshort_day_hour_minute);
            // The loop variable hides the appointment field; the field is neither read nor changed
            // here.
            for (Appointment appointment : existingRequests) {
                dateBuilder.append(formatter.format(appointment.getBegin()));
                dateBuilder.append("\n");

            }
            TextView textViewExistingCallbackMsg = (TextView) findViewById(R.id.txtlink);
            textViewExistingCallbackMsg.setText(String.format(formatMsg, dateBuilder.toString()));
            // The notice appears only when earlier requests exist, and the notes field is then
            // prefilled from the last one.
            textViewExistingCallbackMsg.setVisibility(View.VISIBLE);

            // and show content of the last request
            setNotesText(getLastExistingRequest().getDescription());

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Save the page
        storePageInHistory(false);
    }
}
