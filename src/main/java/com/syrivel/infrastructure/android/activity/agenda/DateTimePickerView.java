/*
 * A date-and-time picker bound to two TextViews that are looked up inside a given parent view. It
 * keeps the year, month, day, hour and minute in separate fields. getDate rebuilds a Date from
 * those fields, and setDate splits one back into them. Tapping either text opens a date or time
 * dialog unless the picker is read-only. A chosen date is clamped to the optional min and max
 * before listeners are told of the change.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;

public class DateTimePickerView extends LinearLayout {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	private DateChangedListener listener;

	private Date minDate, maxDate;

	private TextView dateEdit;
	private TextView timeEdit;
	private Boolean isReadOnly = false;

	/**
	 * The only ids createDialog recognises; any other id yields null.
	 */
	private final int DATE_DIALOG_ID = 1;
	private final int TIME_DIALOG_ID = 2;

	private View parentView;

	public DateTimePickerView(View view) {
		super(view.getContext());
		parentView = view;
		// Must precede initDefaultDate, because setDate writes to the text views that setEnabled
		// looks up.
		initEditControls();
		initDefaultDate();
	}

	public interface DateChangedListener extends EventListener {
		void onDateChanged(Date date);
	};

	public void setOnDateChangedListener(DateChangedListener listener) {
		this.listener = listener;
	}

	private void fireEventDateChanged() {
		if (null != this.listener) {
			listener.onDateChanged(getDate());
		}
	}

	/**
	 * Clamping replaces the whole value, time included. Picking a day before a minDate of 10:00 on
	 * the 5th yields exactly that moment. setDate is called with false here so the listener fires
	 * only once, below.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearNumber,
				int monthOfYear, int dayOfMonth) {
			year = yearNumber;
			month = monthOfYear;
			day = dayOfMonth;

			Date currentDate = getDate();
			if (minDate != null && minDate.after(currentDate)) {
				setDate(minDate, false);
			} else if (maxDate != null && currentDate.after(maxDate)) {
				setDate(maxDate, false);
			} else {
				updateDateDisplay();
			}
			fireEventDateChanged();
		}
	};

	/**
	 * Applies the hour and minute directly, with no min/max comparison.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteNumber) {
			hour = hourOfDay;
			minute = minuteNumber;
			updateStartTimeDisplay();
			fireEventDateChanged();

		}
	};

	private void initDefaultDate() {
		setDate(new Date());
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Mirrors visibility onto the parent that actually holds the text views.
		parentView.setVisibility(visibility);
	}

	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Re-fetches the text views on every call, so they are available from the constructor
		// onward.
		dateEdit = (TextView) parentView
				.findViewById(R.id.dateTimePickerEditDate);
		timeEdit = (TextView) parentView
				.findViewById(R.id.dateTimePickerEditTime);
		if (enabled) {
			dateEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Read-only is checked at click time, so setReadOnly takes effect even for
					// listeners already installed.
					if (!isReadOnly) {
						createDialog(DATE_DIALOG_ID).show();

					}
				}
			});
			timeEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isReadOnly) {
						createDialog(TIME_DIALOG_ID).show();
					}
				}
			});
		}

		else {
			dateEdit.setOnClickListener(null);
			timeEdit.setOnClickListener(null);
		}

		dateEdit.setEnabled(enabled);
		timeEdit.setEnabled(enabled);
	}

	private void initEditControls() {
		setEnabled(true);
	}

	/**
	 * Starts from the current instant and overwrites every field down to the millisecond, so the
	 * result depends only on the stored fields and the default time zone; month is zero-based as
	 * in Calendar.
	 */
	public Date getDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public void setDate(Date d) {
		setDate(d, true);
	}

	/**
	 * Does not apply minDate or maxDate; those bounds only affect picks made in the date dialog.
	 */
	public void setDate(Date d, Boolean fireEvent) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		updateDateDisplay();
		updateStartTimeDisplay();
		if (fireEvent) {
			fireEventDateChanged();
		}
	}

	private void updateStartTimeDisplay() {
		timeEdit.setText(DateUtils.formatHourMinute(getContext(),
				new GregorianCalendar(year, month, day, hour, minute, 0)
						.getTime()));
	}

	private void updateDateDisplay() {
		dateEdit.setText(DateUtils.formatShortDayShortMonth(getContext(),
				new GregorianCalendar(year, month, day).getTime()));
	}

	/**
	 * Read-only also disables the text views, and clearing it re-enables them.
	 */
	public void setReadOnly(Boolean value) {
		isReadOnly = value;
		setEnabled(!value);
	}

	public Dialog createDialog(int id) {
		Dialog toReturn = null;

		if (id == DATE_DIALOG_ID) {
			toReturn = new DatePickerDialog(
					ProgressDialogUtil.getDefaultDeviceTheme(getContext()),
					dateSetListener, year, month, day);
		}

		else if (id == TIME_DIALOG_ID) {
			toReturn = new TimePickerDialog(
					ProgressDialogUtil.getDefaultDeviceTheme(getContext()),
					timeSetListener, hour, minute, false);
		}

		return toReturn;
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}
}
