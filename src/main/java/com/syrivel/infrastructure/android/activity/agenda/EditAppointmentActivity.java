/*
 * Edits one stored agenda appointment by answering the hooks of AgendaAbstractAppointmentActivity
 * from a single Appointment instance. startInitComponent loads the record for appointmentId into
 * that instance, and endInitComponent copies it into the form and sets up the type-specific
 * explanation and link. The remaining overrides supply defaults, picker intents and captions from
 * the same object. saveAppointment writes the form values back and persists them through
 * AgendaDataProvider, while delete asks for confirmation before removing the record, refreshing
 * reminders and sending a statistic. Most behaviour branches on the appointment type: SESSION,
 * MEETING, EXHIBITOR or OTHER.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

public class EditAppointmentActivity extends AgendaAbstractAppointmentActivity {
    /**
     * Shared state for every hook: it is filled in place by the load call, read by all getters and
     * mutated by saveAppointment and onPickerResult.
     */
    private Appointment appointment = new Appointment();

    @Override
    protected void startInitComponent() {
        // Populates the existing appointment object rather than returning a new one, so the field
        // must already exist here.
        UserDataProvider.getEntityBySherpaKey(this, appointmentId, appointment);
    }

    @Override
    protected void endInitComponent() {
        // Sessions keep their scheduled times, so the date pickers are locked for them.
        if (appointment.getType() == AgendaAppointmentType.SESSION) {
            setDateReadOnly();
        }
        setNotesText(appointment.getDescription());
        setStartDate(appointment.getBegin());
        // Callback requests have no end; the end picker keeps its default then.
        if (appointment.getEnd() != null) {
            setEndDate(appointment.getEnd());
        }
        initExtraFields();
    }

    /**
     * Toggles the link and explanation views by type; for any type other than MEETING or SESSION,
     * both are left in their layout state.
     */
    private void initExtraFields() {
        TextView txtLink = (TextView) findViewById(R.id.txtlink);
        TextView txtExplain = (TextView) findViewById(R.id.explain);
        if (appointment.getType() == AgendaAppointmentType.MEETING) {
        	txtExplain.setVisibility(View.VISIBLE);
            txtLink.setVisibility(View.VISIBLE);
            // The meeting link is built from the base_url and label resources and rendered as
            // HTML; LinkMovementMethod makes the anchor clickable.
            txtLink.setText(Html.fromHtml(getString(R.string.agenda_meeting_open_portal_format, getString(R.string.base_url), getString(R.string.agenda_meeting_open_portal))));
            txtLink.setMovementMethod(LinkMovementMethod.getInstance());
            // Request status 3 selects the pending text, 4 the request text, and any other value
            // the approved text.
            if (appointment.getRequestStatus() == 3) {
                txtExplain.setText(Html.fromHtml(getString(R.string.agenda_meeting_explain_pending)));
            } else if (appointment.getRequestStatus() == 4) {
                txtExplain.setText(Html.fromHtml(getString(R.string.agenda_meeting_explain_request)));
            } else {
                txtExplain.setText(Html.fromHtml(getString(R.string.agenda_meeting_explain_approved)));
            }
        } else if (appointment.getType() == AgendaAppointmentType.SESSION) {
            String groupName = UserDataProvider.getGroupName(this, appointmentId);
            // Only sessions whose group is named "booked" (case-insensitive) get an explanation;
            // other sessions show nothing extra.
            if (groupName.equalsIgnoreCase("booked")) {
                txtExplain.setVisibility(View.VISIBLE);
                String url = UserDataProvider.getPlstr4(this, appointmentId);
                // A missing or empty URL hides the link and shows the no-link explanation instead.
                if (StringUtils.isNullOrEmpty(url)) {
                    txtExplain.setText(getString(R.string.agenda_session_explain_nolink));
                    txtLink.setVisibility(View.GONE);
                } else {
                    txtLink.setVisibility(View.VISIBLE);
                    txtLink.setClickable(true);
                    // The URL is inserted as the href of an anchor whose visible text is the
                    // open-portal string.
                    String linkUrl = "<a href='" + url + "'>" + getString(R.string.agenda_session_open_portal) + "</a>";
                    txtLink.setText(Html.fromHtml(linkUrl));
                    txtLink.setMovementMethod(LinkMovementMethod.getInstance());
                    txtExplain.setText(Html.fromHtml(getString(R.string.agenda_session_explain)));
                }
            }
        }
    }

    @Override
    protected String getDefaultDescription() {
        return appointment.getSubject();
    }

    @Override
    protected String getDefaultLocation() {
        return appointment.getLocation();
    }

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        // A session defaults to its own length in minutes; every other type uses the base class's
        // constant.
        return appointment.getType() == AgendaAppointmentType.SESSION
            ? appointment.getMinutesDuration()
            : DEFAULT_APPOINTMENT_DURATION_MINUTES;
    }

    @Override
    protected Intent createPickerIntent() {
        // OTHER appointments get no picker intent; sessions pick from SessionSelectorActivity, and
        // the remaining types from LocationSelectionActivity.
        return appointment.getType().equals(AgendaAppointmentType.OTHER) ? null:
                new Intent(
                this,
                appointment.getType() == AgendaAppointmentType.SESSION
                    ? SessionSelectorActivity.class
                    : LocationSelectionActivity.class
                );
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        // Names the extra that carries the picked item's description; MEETING and OTHER have no
        // such key and get null.
        return appointment.getType() == AgendaAppointmentType.SESSION
            ? "sessionName"
            : appointment.getType() == AgendaAppointmentType.EXHIBITOR
                ? "exhibitorName"
                : null;
    }

    @Override
    protected String getPickerLocationIntentKey() {
        // Same type mapping as the description key: sessions read "location", exhibitors
        // "boothNumber", others null.
        return appointment.getType() == AgendaAppointmentType.SESSION
            ? "location"
            : appointment.getType() == AgendaAppointmentType.EXHIBITOR
                ? "boothNumber"
                : null;
    }

    @Override
    protected void onPickerResult(Intent result) {
        // A picked session replaces both dates and the target id; an exhibitor pick changes only
        // the target id, and other types ignore the result.
        if (appointment.getType() == AgendaAppointmentType.SESSION) {
            setStartDate((Date)result.getSerializableExtra("startDate"));
            setEndDate((Date)result.getSerializableExtra("endDate"));
            // A result without an "id" extra sets the target id to 0.
            appointment.setTargetID(result.getIntExtra("id", 0 ));
        } else if (appointment.getType() == AgendaAppointmentType.EXHIBITOR) {
            appointment.setTargetID(result.getIntExtra("exhibitorId", 0));
        }
    }

    @Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval) {
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        // The form's notes field maps to the appointment description and its description field to
        // the subject, mirroring how endInitComponent and getDefaultDescription load them.
        appointment.setDescription(notes);
        appointment.setSubject(description);
        appointment.setAlertInterval(alertInterval);
        AgendaDataProvider.updateAppointement(this, appointment);
        return true;
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        return appointment.getType();
    }

    @Override
    protected Appointment getAppointment() {
        return appointment;
    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected String getCaption() {
        return getString(R.string.agenda_edit_form_caption);
    }

    @Override
    protected String getDescriptionFieldCaption() {
        // Picks the field caption by type, falling back to the OTHER caption for any unmatched
        // type.
        return getString(appointment.getType() == AgendaAppointmentType.SESSION
                ? R.string.agenda_description_field_session
                : appointment.getType() == AgendaAppointmentType.EXHIBITOR
                    ? R.string.agenda_description_field_exhibitor
                    : appointment.getType() == AgendaAppointmentType.MEETING
                        ? R.string.agenda_description_field_meeting
                        : R.string.agenda_description_field_other);
    }

    @Override
    protected void hideKeyboardIfRequired() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void delete() {
        // Deletion always goes through a confirmation dialog first.
        showDeleteDialog();
    }

    private void showDeleteDialog(){
        DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(getString(R.string.delete_event))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAppointement();
                        // Closes the editor after deletion because the record it shows no longer
                        // exists.
                        finish();
                    }
                })
                .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    // Choosing no only dismisses the dialog; nothing is deleted.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    private void deleteAppointement(){
        // Removes the record first, then rebuilds reminders so none remain for the deleted
        // appointment.
        UserDataProvider.delete(this, appointmentId);
        AgendaService.updateAgendaReminders(this);
        sendStat();
    }

    private void sendStat() {
        // The removal statistic is sent only when the request status is 0.
        if (appointment.getRequestStatus() == 0) {
            // A null target id is reported as a null label rather than the string "null".
            StatisticSender.send(this,EventStatType.REMOVE_APPOINTMENT, "Agenda", appointment.getType().getCaption(),appointment.getTargetID() == null ? null : appointment.getTargetID().toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after the superclass call, passing false to storePageInHistory.
        storePageInHistory(false);
    }
}
