package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.view.WindowManager;

import com.syrivel.android.R;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;

import java.util.Date;

/** This activity is used to add a custom appointment linked to an exhibitor */
public class AddExhibitorActivity extends AgendaAbstractAppointmentActivity {

	/** Store the exhibitor if the activity is open from the exhibitor page */
	private Exhibitor exhibitor;
	
	/** Contains information about appointment that are created */
	private Appointment appointment = new Appointment();

	/**
	 * Returns null, not an empty string, when no exhibitor was found; the location falls back to
	 * "" instead.
	 */
	@Override
	protected String getDefaultDescription() {
		// If an exhibitor is used on this appointment, return his name
		return exhibitor == null ? null : exhibitor.getName();
	}

	@Override
	protected String getDefaultLocation() {
		// Exhibitor detail object contains his booth number
		return exhibitor == null ? "" : exhibitor.getBoothNumber();
	}

	@Override
	protected int getAlertInterval() {
		return appointment.getAlertInterval();
	}

	@Override
	protected Boolean saveAppointment(String location, String description,
			String notes, Date start, Date end, int alertInterval) {
		// Save information of the appointment
		appointment.setBegin(start);
		appointment.setEnd(end);
		appointment.setLocation(location);
		appointment.setDescription(notes);
		appointment.setSubject(description);
		// Same EXHIBITOR type that setOpenViewDetailsParameter may already have set.
		appointment.setType(getAppointmentType());
		appointment.setAlertInterval(alertInterval);

		// Save the appointment in database, with the action to open details
		// page if available
		AgendaDataProvider.addAppointement(this, appointment);

		return true;
	}

	@Override
	protected void startInitComponent() {
		// Search an exhibitor
		if (!eventId.equals("")) {
			// The lookup runs only when an exhibitor ID was passed. If nothing is found, exhibitor
			// stays null and endInitComponent opens the picker.
			exhibitor = ExhibitorDataProvider.getExhibitorByID(
					getBaseContext(), eventId);

			// If the exhibitor has been found
			if (exhibitor != null)
				setOpenViewDetailsParameter(exhibitor.getId());
		}
	}
	
	/**
	 * This method set in the appointment the action to open view details only if the exhibitor that is displayed has not been delated.
	 * If the exhibitor has been delated, after a synchronisation, this method allows to set properrly the parameter
	 * @param exhibitorID The ID to open if it is available
	 */
	private void setOpenViewDetailsParameter(int exhibitorID)
	{
		// Remember information on upper level
		appointment.setTargetID(exhibitorID);
		// Only this method sets the target ID. If no exhibitor is found or picked, the saved
		// appointment gets no target from this class.
		appointment.setType(AgendaAppointmentType.EXHIBITOR);
	}
	
    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }
    
	@Override
	protected Intent createPickerIntent() {
		// Create the intent for exhibitor
		return new Intent(this, LocationSelectionActivity.class);
	}

	/**
	 * These extra names are read from the picker result to fill description and location, so they
	 * must match what LocationSelectionActivity returns.
	 */
	@Override
	protected String getPickerDescriptionIntentKey() {
		return "exhibitorName";
	}

	@Override
	protected String getPickerLocationIntentKey() {
		return "boothNumber";
	}

	@Override
	protected int getAppointmentDefaultDuration() {
		// For other type of appointment, use one hour as default value
		return DEFAULT_APPOINTMENT_DURATION_MINUTES;
	}

	@Override
	protected void onPickerResult(Intent result) {
        // If the result carries no "exhibitorId" extra, 0 is used as the target ID.
        int exhibitorID = result.getIntExtra("exhibitorId", 0);
        setOpenViewDetailsParameter(exhibitorID);
        // eventId mirrors the picked exhibitor, e.g. ID 42 becomes "42".
        eventId = Integer.toString(exhibitorID);
	}

	/**
	 * The picker opens on its own only when no exhibitor came in with the intent.
	 */
	@Override
	protected void endInitComponent() {
		// If the exhibitor is not already defined, display the selection popup
		if (exhibitor == null)
			showDescriptionPicker();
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
	protected String getDescriptionFieldCaption() {
		// Display the caption of the description field define for exhibitor
		// appointment
		return this.getString(R.string.agenda_description_field_exhibitor);
	}

	@Override
	protected void hideKeyboardIfRequired() {
		// Hide the keyboard just after displaying the intent for selecting the exhibitor
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Save the page
		storePageInHistory(false);
	}
}
