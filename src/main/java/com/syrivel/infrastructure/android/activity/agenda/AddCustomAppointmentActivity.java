package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;

import java.util.Date;

/** This activity is displayed to add a custom appointment by the user */
public class AddCustomAppointmentActivity extends AgendaAbstractAppointmentActivity {

	/**
	 * One appointment per screen: saveAppointment fills and stores this instance, and
	 * getAppointment returns the same object.
	 */
	private Appointment appointment = new Appointment();

	@Override
	protected String getDefaultDescription() {
		// By default, no information are preloaded
		return "";
	}

	@Override
	protected String getDefaultLocation() {
		// By default, no information are preloaded
		return "";
	}

	@Override
	protected int getAlertInterval() {
		// Before the first save, this is the value a new Appointment starts with.
		return appointment.getAlertInterval();
	}

    @Override
    protected int getAppointmentDefaultDuration() {
        // For other type of appointment, use one hour as default value
        return DEFAULT_APPOINTMENT_DURATION_MINUTES;
    }

	@Override
	protected void startInitComponent() {
		// No action
	}

    @Override
    protected int RequestStatus() {
        // Read back from the appointment. This class never sets a request status, so it stays
        // whatever a new Appointment holds.
        return appointment.getRequestStatus();
    }

    @Override
	protected void endInitComponent() {
		// No action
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
	protected void onPickerResult(Intent result) {
		// Not used for this kind of appointment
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
		// A custom appointment links to nothing, so the target ID is always cleared.
		appointment.setTargetID(null);
		appointment.setAlertInterval(alertInterval);
		// Always OTHER here, taken from getAppointmentType.
		appointment.setType(getAppointmentType());

		AgendaDataProvider.addAppointement(this, appointment);

		return true;
	}

	@Override
	protected Appointment.AgendaAppointmentType getAppointmentType() {
		// For this activity, we use the custom type for appointment
		return Appointment.AgendaAppointmentType.OTHER;
	}

	@Override
	protected Appointment getAppointment() {
		// For add appointment, return the instance in memory
		return appointment;
	}

	@Override
	protected String getDescriptionFieldCaption() {
		// Display the caption of the description field define for other
		// appointment
		return this.getString(R.string.agenda_description_field_other);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Save the page
		storePageInHistory(false);
	}

}
