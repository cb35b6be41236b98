/*
 * Builds and runs an appointment editing screen whose content and save behaviour are supplied by
 * subclasses through abstract hooks. The screen first logs in, and only on success builds the
 * views on the UI thread. Building the views reads the intent, calls startInitComponent,
 * configures the toolbar, date pickers, alert picker and text fields, then calls endInitComponent.
 * Fields configured early, such as group, the intent dates and the description views, are read by
 * later steps and by save. A RequestStatus of 1 switches the form to a reduced layout with no end
 * date, alert picker or location field.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.AgendaIntentUtils;
import com.syrivel.infrastructure.android.validator.IValidator;
import com.syrivel.infrastructure.android.validator.ValidatorFactory;
import com.syrivel.infrastructure.android.view.Toaster;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses supply the appointment, its type and defaults, and the actual save, while this class
 * owns the shared form layout, navigation history and lifecycle events.
 */
public abstract class AgendaAbstractAppointmentActivity extends AppCompatActivity {

    /**
     * Compared case-insensitively with the group name; a SESSION in this group gets a read-only
     * form.
     */
    public static final String BOOKED_STATE = "booked";

    public static final int DEFAULT_APPOINTMENT_DURATION_MINUTES = 60;
    /**
     * Hour of day given to the default start date when the intent carries no start date.
     */
    public static final int DEFAULT_APPOINTMENT_HOUR = 12;

    public static final String STAT_EVENT_FROM_AGENDA = "Agenda";
    public static final String TARGET_ID = "TARGET_ID";

    /**
     * Request code used to match the description picker's result in onActivityResult.
     */
    private static final int SHOW_DESCRIPTION_PICKER_RESULT = 1;

    private Toolbar toolbar;

    private TextView descriptionPicker;
    /**
     * Set to null by disableDescriptionEditor, so later code checks for null to tell which
     * description control is in use.
     */
    private EditText descriptionEdit;

    private EditText locationEdit;

    private View endDateTimePickerLabel;
    private DateTimePickerView startDatePicker;
    private DateTimePickerView endDatePicker;

    private TextView agendaIntervalPicker;
    private TextView startDateTimePickerLabel;
    private View agendaIntervalPickerLabel;

    private EditText noteTextEditor;

    private Button openDetailsButton;

    private String group;

    protected String eventId;
    protected String appointmentId;

    protected Date intentStartDate;
    protected Date intentEndDate;

    /**
     * Attached in initEditControls to whichever description control remains, and checked by save.
     */
    IValidator descriptionValidator;

    /**
     * Alert interval passed to saveAppointment; set from getAlertInterval and replaced by the
     * value of each dialog choice.
     */
    protected int alertIntervalValue;

    /**
     * Set by the location TextWatcher on any text change, so a picker result does not overwrite a
     * location the user typed.
     */
    private Boolean locationEditedByUser = false;

    /**
     * Index into the alert name and value arrays; stays 0 when getAlertInterval's value is not in
     * the values array.
     */
    private int selectedAlertIndex = 0;

    protected String getCaption() {
        return getString(R.string.agenda_new_form_caption);
    }

    protected abstract Intent createPickerIntent();

    protected abstract String getDescriptionFieldCaption();

    protected abstract String getDefaultLocation();

    protected abstract int getAppointmentDefaultDuration();

    protected abstract String getDefaultDescription();

    protected abstract Appointment getAppointment();

    protected abstract Appointment.AgendaAppointmentType getAppointmentType();

    protected abstract int getAlertInterval();

    protected abstract String getPickerDescriptionIntentKey();

    protected abstract String getPickerLocationIntentKey();

    protected abstract void onPickerResult(Intent data);

    protected abstract void startInitComponent();

    protected abstract void endInitComponent();

    protected abstract Boolean saveAppointment(String location, String description, String note, Date startTime, Date endDate, int AlertInterval);

    protected abstract int RequestStatus();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoggerFactory();
        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                AgendaAbstractAppointmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buildView();
                    }
                });
            }

            @Override
            public void onError() {
                AgendaAbstractAppointmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Order matters: findViews must set the content view first, and parseIntentParams must fill
     * group and the intent dates before initDatePicker and initEditControls read them.
     */
    private void buildView() {
        findViews();

        hideKeyboardIfRequired();

        // Pairs with the popPreviousPageId calls made on cancel, back and successful save.
        storePageInHistory(false);

        parseIntentParams();

        startInitComponent();

        initToolbar();

        initDatePicker();
        initAlertIntervalPicker();
        initEditControls();
        setSpecialEdit();

        endInitComponent();
    }

    private void findViews() {
        setContentView(R.layout.agenda_edit_appointment);
        toolbar = (Toolbar) findViewById(R.id.agenda_toolbar);

        descriptionPicker = (TextView) findViewById(R.id.descriptionDropDown);
        descriptionEdit = (EditText) findViewById(R.id.descriptionTextEditor);

        locationEdit = (EditText) findViewById(R.id.locationTextEditor);

        startDatePicker = new DateTimePickerView(findViewById(R.id.startDateTimePicker_container));
        startDateTimePickerLabel = (TextView) findViewById(R.id.startDateTimePickerLabel);

        endDatePicker = new DateTimePickerView(findViewById(R.id.endDateTimePicker_container));
        endDateTimePickerLabel = findViewById(R.id.endDateTimePickerLabel);

        agendaIntervalPickerLabel = findViewById(R.id.intervalLabel);
        agendaIntervalPicker = (TextView) findViewById(R.id.agendaAlertIntervalPickerText);

        noteTextEditor = (EditText) findViewById(R.id.noteTextEditor);

        openDetailsButton = (Button) findViewById(R.id.descriptionDetails);
    }

    /**
     * Reads the event and appointment ids, the group for the event, and the optional start and end
     * dates from the intent.
     */
    private void parseIntentParams() {
        eventId = AgendaIntentUtils.extractEventID(getIntent());

        appointmentId = AgendaIntentUtils.extractAppointmentID(getIntent());

        String eventStart = getIntent().getStringExtra("EVENT_START");

        group = UserDataProvider.getGroupName(this, AgendaIntentUtils.extractEventID(getIntent()));

        // The end date is only parsed when a start date is present; if either string fails to
        // parse, both dates are cleared so initDatePicker falls back to its default start.
        if (StringUtils.isNotNullAndNotEmpty(eventStart)) {
            try {
                intentStartDate = AgendaIntentFactory.DATE_AND_HOURS_FORMAT.parse(eventStart);
                intentEndDate = AgendaIntentFactory.DATE_AND_HOURS_FORMAT.parse(getIntent().getStringExtra("EVENT_END"));
            } catch (ParseException e) {
                intentStartDate = null;
                intentEndDate = null;
            }
        }
    }

    protected void showDescriptionPicker() {
        Intent i = createPickerIntent();
        startActivityForResult(i, SHOW_DESCRIPTION_PICKER_RESULT);
    }

    private void initToolbar() {

        // Title and subtitle come from overridable getCaption and the subclass's description
        // caption.
        toolbar.setTitle(getCaption());

        toolbar.setSubtitle(getDescriptionFieldCaption());

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.cancel_ta);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the history entry added by storePageInHistory before closing without
                // saving.
                getATouchApplication().popPreviousPageId();
                finish();
            }
        });

        // OTHER appointments have no target, so the details button is hidden; for other types it
        // opens the appointment's target, and any failure is only logged.
        if (getAppointmentType() == Appointment.AgendaAppointmentType.OTHER) {
            hideDetailsButton();
        } else {
            openDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AgendaService.gotoTarget(getBaseContext(), getAppointment());
                    } catch (Exception e) {
                        log(e);
                    }
                }
            });
        }

    }

    /**
     * Messages without text fall back to a printed stack trace; in both cases the exception is
     * also handed to the application's sendException.
     */
    private void log(Exception e) {
        if (TextUtils.isEmpty(e.getMessage())) {
            e.printStackTrace();
        } else {
            Log.e(XMLParser.class.getName(), e.getMessage());
        }
        getATouchApplication().sendException(e);
    }

    private MenuItem deleteIcon;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.agenda_appointment_toolbar, menu);
        deleteIcon = menu.findItem(R.id.action_note_delete);
        updateToolbarIconsVisibility();
        return true;
    }

    private void updateToolbarIconsVisibility() {
        // The delete action shows only for an existing appointment, that is a non-empty
        // appointmentId; appointmentId must be non-null here.
        setDeleteButtonVisible(!appointmentId.equals(""));
    }

    public void setDeleteButtonVisible(boolean visible) {
        deleteIcon.setVisible(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_note_delete) {
            delete();
        } else if (id == R.id.action_note_save) {
            save();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Validation runs first; if the description is empty nothing is saved and the form stays open.
     */
    private void save() {
        descriptionValidator.validate();

        if (descriptionValidator.isValid()) {
            // Description comes from the text editor when it still exists, otherwise from the
            // picker label; the subclass decides whether saving succeeded.
            if (saveAppointment(
                    locationEdit.getText().toString(),
                    descriptionEdit != null ? descriptionEdit.getText().toString() : descriptionPicker.getText().toString(),
                    noteTextEditor.getText().toString(),
                    startDatePicker.getDate(), endDatePicker.getDate(), alertIntervalValue)) {

                Toaster.newInfoToast(this, R.string.agenda_add_event_to_agenda_success, R.string.icon_rich_toast_appointment)
                        .show();

                // Callers that asked to return home get a home-page broadcast in addition to
                // RESULT_OK; getExtras must be non-null here.
                if (getIntent().getExtras().containsKey("activ_touch_request_go_home") ||
                        getIntent().getExtras().containsKey("activ_touch_callback_go_home")) {
                    sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(this));
                }
                setResult(RESULT_OK);
                getATouchApplication().popPreviousPageId();
                finish();
            }
        }
    }

    /**
     * Empty hook; subclasses that support deletion override it.
     */
    protected void delete() {
    }

    /**
     * The labels and values arrays are matched by index, so both resources must have the same
     * length and order.
     */
    private void initAlertIntervalPicker() {

        final String[] arMenuItemNames = getResources().getStringArray(R.array.agenda_alert_interval_item_names);
        final int[] arMenuItemValues = getResources().getIntArray(R.array.agenda_alert_interval_item_values);

        alertIntervalValue = getAlertInterval();
        // binarySearch expects the values array in ascending order. For example, with values {0,
        // 15, 30} and an interval of 30 the index is 2; an interval of 10 gives a negative result,
        // so the label shows entry 0 while alertIntervalValue keeps 10.
        int index = Arrays.binarySearch(arMenuItemValues, alertIntervalValue);
        if (index > -1) {
            selectedAlertIndex = index;
        }

        agendaIntervalPicker.setText(arMenuItemNames[selectedAlertIndex]);

        agendaIntervalPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking an entry updates the index, the stored value and the label together;
                // cancel leaves all three unchanged.
                DialogBuilderFactory.newAlertDialogBuilder(view.getContext()).setSingleChoiceItems(arMenuItemNames,
                        selectedAlertIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int iChoiceIndex) {
                                dialog.dismiss();
                                selectedAlertIndex = iChoiceIndex;
                                alertIntervalValue = arMenuItemValues[iChoiceIndex];
                                agendaIntervalPicker.setText(arMenuItemNames[iChoiceIndex]);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setCancelable(true).create().show();
            }
        });

        if (RequestStatus() == 1) {
            hideIntervalPicker();
        }
    }


    /**
     * An optional request date in SQL date format replaces the start date chosen by
     * initDatePicker; a parse failure is logged and the previous start stays.
     */
    private void setSpecialEdit() {
        if (getIntent().getExtras().containsKey("activ_touch_request_info_date")) {
            try {
                String dateStr = getIntent().getStringExtra("activ_touch_request_info_date");
                Date date = SimpleDateFormatCache.getSQLDateFormat().parse(dateStr);
                startDatePicker.setDate(date);
            } catch (ParseException e) {
                log(e);
            }
        }

    }

    /**
     * Chooses which description control stays visible and whether the location can be edited,
     * based on appointment type, group and RequestStatus.
     */
    private void initEditControls() {

        // Meetings show a fixed description, drop the free-text editor and hide the location
        // entirely.
        if (getAppointmentType() == Appointment.AgendaAppointmentType.MEETING) {
            descriptionPicker.setText(getDefaultDescription());
            descriptionPicker.setEnabled(false);
            disableDescriptionEditor();
            hideLocationEdit();
        } else if (getAppointmentType() == Appointment.AgendaAppointmentType.SESSION &&
                group.equalsIgnoreCase(BOOKED_STATE)) {
            descriptionPicker.setText(getDefaultDescription());
            descriptionPicker.setEnabled(false);
            disableDescriptionEditor();
            locationEdit.setEnabled(false);
            locationEdit.setText(getDefaultLocation());
            locationEdit.setTextAppearance(getApplicationContext(), R.style.HoloFieldCaptionStyleStyle);
        } else {
            // Without a picker intent the description is typed; only OTHER appointments may edit
            // it, and the picker view is removed and nulled.
            if (createPickerIntent() == null) {
                descriptionEdit.setText(getDefaultDescription());
                descriptionEdit.setEnabled(getAppointmentType() == Appointment.AgendaAppointmentType.OTHER);

                disableDescriptionPicker();
            } else {
                descriptionPicker.setText(getDefaultDescription());
                descriptionPicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDescriptionPicker();
                    }
                });
                disableDescriptionEditor();
            }

            if (RequestStatus() == 1) {
                hideLocationEdit();
            } else {
                locationEdit.setText(getDefaultLocation());
                locationEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // unused
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Any change counts, including programmatic setText calls, which is why
                        // onActivityResult resets the flag after setting text.
                        locationEditedByUser = true;
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        //unused
                    }
                });
            }

        }

        // The validator targets the remaining control; the error display on the editor's
        // TextInputLayout is enabled only outside the reduced RequestStatus 1 form.
        if (descriptionEdit != null) {
            descriptionValidator = ValidatorFactory.createEmptyValidator(descriptionEdit);
            if (RequestStatus() != 1) {
                ((TextInputLayout)descriptionEdit.getParent().getParent()).setErrorEnabled(true);
            }
        } else {
            descriptionValidator = ValidatorFactory.createEmptyValidator(descriptionPicker);
        }
    }

    private void hideDetailsButton() {
        openDetailsButton.setVisibility(View.GONE);
    }

    private void hideIntervalPicker() {
        agendaIntervalPicker.setVisibility(View.GONE);
        agendaIntervalPickerLabel.setVisibility(View.GONE);
    }

    /**
     * Hides the parent container so the field's label or wrapper disappears together with the
     * field.
     */
    private void hideLocationEdit() {
        ((View) locationEdit.getParent()).setVisibility(View.GONE);
    }

    /**
     * Nulling the field is what lets save and initEditControls know the editor is the active
     * description control.
     */
    private void disableDescriptionPicker() {
        descriptionPicker.setVisibility(View.GONE);
        descriptionPicker = null;
    }

    /**
     * The editor sits two levels inside its wrapper, so the grandparent is hidden to remove its
     * whole layout block.
     */
    private void disableDescriptionEditor() {
        ((View)descriptionEdit.getParent().getParent()).setVisibility(View.GONE);
        descriptionEdit = null;
    }

    /**
     * Used in the reduced form, where only a single start time is shown.
     */
    private void hideEndDatePicker() {
        endDatePicker.setEnabled(false);
        endDatePicker.setVisibility(View.GONE);
        endDateTimePickerLabel.setVisibility(View.GONE);
    }

    private void initDatePicker() {
        // Moving the start drags the end along by the subclass's default duration; for example a
        // start of 12:00 with 60 minutes sets the end to 13:00.
        startDatePicker.setOnDateChangedListener(new DateTimePickerView.DateChangedListener() {
                                                     @Override
                                                     public void onDateChanged(Date newDate) {

                                                         Calendar cal = Calendar.getInstance();
                                                         cal.setTime(newDate);
                                                         cal.add(Calendar.MINUTE, getAppointmentDefaultDuration());

                                                         endDatePicker.setDate(cal.getTime());
                                                     }
                                                 }

        );
        // In the reduced form the start label reads as a plain time, since no end is shown.
        if (RequestStatus() == 1)
            startDateTimePickerLabel.setText(R.string.time);

        // An end earlier than the start pulls the start back by the default duration; for example,
        // with a 14:00 start and 60 minutes, setting the end to 13:30 moves the start to 12:30.
        endDatePicker.setOnDateChangedListener(new DateTimePickerView.DateChangedListener() {
                                                   @Override
                                                   public void onDateChanged(Date newDate) {

                                                       if (newDate.getTime() < startDatePicker.getDate().getTime()) {
                                                           Calendar cal = Calendar.getInstance();
                                                           cal.setTime(newDate);
                                                           cal.add(Calendar.MINUTE, -getAppointmentDefaultDuration());

                                                           // Uses the two-argument setDate with false, the same
                                                           // form used when both intent dates are applied
                                                           // together.
                                                           startDatePicker.setDate(cal.getTime(), false);
                                                       }
                                                   }
                                               }

        );

        // With no intent dates, the start is the date from ShowService with its hour set to 12;
        // minutes and seconds are kept from that date.
        if (intentStartDate == null) {
            Date showFirstDate = ShowService.resolveShowFirstDate(this);
            final Calendar cal = Calendar.getInstance();
            cal.setTime(showFirstDate);
            cal.set(Calendar.HOUR_OF_DAY, DEFAULT_APPOINTMENT_HOUR);
            startDatePicker.setDate(cal.getTime());
        } else {
            startDatePicker.setDate(intentStartDate, false);
            endDatePicker.setDate(intentEndDate, false);
        }

        // Both pickers share the same agenda range from AgendaService, so neither date can fall
        // outside it.
        final Date minDate = AgendaService.resolveFirstAgendaDate(this);
        startDatePicker.setMinDate(minDate);
        endDatePicker.setMinDate(minDate);
        final Date maxDate = AgendaService.resolveLastAgendaDate(this);
        startDatePicker.setMaxDate(maxDate);
        endDatePicker.setMaxDate(maxDate);

        // Meetings and booked sessions have fixed times, matching their read-only description in
        // initEditControls.
        if (getAppointmentType() == Appointment.AgendaAppointmentType.MEETING ||
                (getAppointmentType() == Appointment.AgendaAppointmentType.SESSION &&
                        group.equalsIgnoreCase(BOOKED_STATE))) {
            startDatePicker.setEnabled(false);
            endDatePicker.setEnabled(false);
        }

        if (RequestStatus() == 1)
            hideEndDatePicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results are handled, and a null intent (for example after cancelling) is
        // ignored.
        if (requestCode == SHOW_DESCRIPTION_PICKER_RESULT && data != null) {
            String description = (String) data.getExtras().get(getPickerDescriptionIntentKey());
            descriptionPicker.setText(description);

            // The picked location replaces the field unless the user typed a non-empty location;
            // the flag is reset afterwards because setText itself sets it through the TextWatcher.
            if (!locationEditedByUser || locationEdit.getText().length() == 0) {
                locationEdit.setText((String) data.getExtras().get(getPickerLocationIntentKey()));
                locationEditedByUser = false;
            }
            // Lets the subclass read further data from the same result.
            onPickerResult(data);
        }
    }

    /**
     * Empty hook called early in buildView; subclasses override it to control the keyboard.
     */
    protected void hideKeyboardIfRequired() {
    }

    /**
     * Goes through the picker's one-argument setDate, so it behaves like the other one-argument
     * setDate calls in this class.
     */
    protected void setStartDate(Date date) {
        startDatePicker.setDate(date);

    }

    protected Date getStartDate() {
        return startDatePicker.getDate();
    }

    protected void setEndDate(Date date) {
        endDatePicker.setDate(date);
    }

    /**
     * Locks both pickers, unlike setEnabled used for meetings and booked sessions.
     */
    protected void setDateReadOnly() {
        startDatePicker.setReadOnly(true);
        endDatePicker.setReadOnly(true);
    }

    /**
     * Only affects the typed editor; when the picker is the active control nothing changes.
     */
    protected void setDescriptionReadOnly() {

        if (descriptionEdit != null) {
            descriptionEdit.setFocusable(false);
            descriptionEdit.setFocusableInTouchMode(false);
            descriptionEdit.setCursorVisible(false);
        }

    }

    protected void setNotesText(String value) {
        noteTextEditor.setText(value);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Page id recorded in navigation history; subclasses may override it.
     */
    protected String getPageId() {
        return getString(R.string.agenda_item_page_id);
    }

    protected ATouchApplication getATouchApplication() {
        return ((ATouchApplication) getApplication());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops this page from history after the default back handling, as the toolbar cancel
        // does.
        getATouchApplication().popPreviousPageId();
    }


    @Override
    protected void onPause() {
        // Application events are posted before the super call in each lifecycle method.
        postApplicationEvent(new OnPauseEvent());
        super.onPause();
    }


    @Override
    protected void onResume() {
        postApplicationEvent(new OnResumeEvent());
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        // The bus registration lasts from onStart to onStop, so this activity receives bus events
        // only while started.
        BaseEventBus.register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        postApplicationEvent(new OnStopEvent());
        BaseEventBus.unregister(this);
        super.onStop();
    }

    private void postApplicationEvent(Object event) {
        BaseEventBus.post(event);
    }


    /**
     * Adds this page's id to the application's navigation history; buildView passes false for the
     * slide-view flag.
     */
    public void storePageInHistory(boolean pageHasSlideView) {
        getATouchApplication().addPageToNavigationHistory(getPageId(),
                pageHasSlideView);
    }
}
