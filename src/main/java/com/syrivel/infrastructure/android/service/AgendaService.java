/*
 * Computes the date bounds of the agenda, picks backgrounds and navigation targets for
 * appointments, and manages reminder alarms through AlarmManager. Scheduling always clears first:
 * building an AgendaObjects loads both appointment lists for the conference days and cancels the
 * alarm of each appointment. updateAgendaReminders then sets a broadcast to
 * AgendaEventAlarmReceiver for each active appointment whose reminder time has not yet passed.
 * Alarms are keyed by the appointment's user data id, so clearing and setting reach the same
 * pending intents.
 */
package com.syrivel.infrastructure.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AgendaService {

	public static Date resolveFirstAgendaDate(Context context) {
		Date showFirstDate = ShowService.resolveShowFirstDate(context);

		Calendar c = Calendar.getInstance();
		c.setTime(showFirstDate);
		// Adding a negative amount on DAY_OF_WEEK moves the date back by whole days and rolls into
		// earlier months, so a first show date of June 2 with agenda_days_before_show at 3 gives
		// May 30 at the same time of day.
		c.add(Calendar.DAY_OF_WEEK, -context.getResources().getInteger(R.integer.agenda_days_before_show));
		return c.getTime();
	}

	public static Date resolveLastAgendaDate(Context context) {
		List<AgendaDay> conferenceDays = AgendaDataProvider.getDays(context);

		// The last entry of the provider's day list is taken as the last agenda date; with no
		// days, the current moment is used instead.
		return conferenceDays.size() == 0 ? new Date() : conferenceDays.get(conferenceDays.size() - 1).getDayTime();
	}

	public static Date getCurrentDateTime() {
		return new Date();
	}

	/**
	 * A null type leaves the view untouched; a type that matches no case only logs a warning.
	 */
	public static <T extends View> void setBackgroundForEvent(T background, Appointment.AgendaAppointmentType type) {
		int resourceID = -1;
		if (type != null) {
			switch (type) {
			case EXHIBITOR:
				resourceID = R.drawable.agenda_appointment_exhibitor_background;
				break;
			case SESSION:
				resourceID = R.drawable.agenda_appointment_session_background;
				break;
			case MEETING:
				resourceID = R.drawable.agenda_appointment_request_background;
				break;
			case OTHER:
				resourceID = R.drawable.agenda_appointment_other_background;
				break;
			default:
				Logger.getLogger().w(AgendaService.class, "Unknown appointment type");
				break;
			}
			background.setBackgroundResource(resourceID);
		}
	}

	public static void gotoTarget(Context context, Appointment appointment) {
		gotoTarget(context, appointment.getType(), appointment.getTargetID());
	}

	/**
	 * Only exhibitor and session appointments navigate; other types do nothing.
	 */
	public static void gotoTarget(Context context, Appointment.AgendaAppointmentType type, int id) {
		if (type == Appointment.AgendaAppointmentType.EXHIBITOR) {
			NavigationService.gotoExhibitor(context, id);
		} else if (type == Appointment.AgendaAppointmentType.SESSION) {
			NavigationService.gotoSession(context, id);
		}
	}
	
	
	/**
	 * Building this object is what clears alarms: it loads the appointments for the true and false
	 * provider flags and cancels the pending intent of every one before the caller uses the lists.
	 */
	private static class AgendaObjects {
		final Context context;
		final List<Appointment> apActiveList;
		final List<Appointment> apUnusedList;
		final AlarmManager alarmManager;
		public AgendaObjects(Context context) {
			this.context = context;
			apActiveList = AgendaDataProvider.getAppointmentsForConferenceDays(context, true);
			apUnusedList = AgendaDataProvider.getAppointmentsForConferenceDays(context, false);
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			clearAlarms();
		}
		
		private void clearAlarms() {
			AgendaService.clearAlarms(context, alarmManager, apUnusedList);
			AgendaService.clearAlarms(context, alarmManager, apActiveList);
		}
	}
	
	
	
	public static void clearAgendaReminders(Context context) {
		// The instance is discarded, because the clearing done by its constructor is the whole
		// effect.
		new AgendaObjects(context);
	}
	
	public static void updateAgendaReminders(Context context) {
		try {
			AgendaObjects agendaObjects = new AgendaObjects(context);
			
			Calendar calendar = Calendar.getInstance();
			Date currentDate = new Date();
			for (Appointment apItem : agendaObjects.apActiveList) {
				// An interval of -1 means no reminder for this appointment.
				if (apItem.getAlertInterval() != -1) {
					calendar.setTime(apItem.getBegin());
					calendar.add(Calendar.MINUTE, -apItem.getAlertInterval());
	
					// The trigger time is the start minus the alert interval in minutes. An
					// appointment at 10:00 with 15 gives 9:45: at 9:50 that moment has passed and
					// no alarm is set, while at exactly 9:45 one still is.
					if (currentDate.getTime() <= calendar.getTimeInMillis()) {
						Intent intent = new Intent(context, AgendaEventAlarmReceiver.class);
						PendingIntent sender = createPendingIntent(context, intent, apItem);
						// RTC_WAKEUP fires at wall-clock time and wakes the device.
						agendaObjects.alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including one while loading the lists, ends the loop and is only
			// logged.
			Logger.getLogger().w(AgendaService.class, "Unable to set the next Agenda reminder, database not accessible yet", e);
		}
	}

	private static PendingIntent createPendingIntent(Context context, Intent intent, Appointment apItem) {
		// DATE carries the start time as epoch milliseconds, and TYPE carries the enum's string
		// form.
		intent.putExtra("sherpa_key", apItem.getId());
		intent.putExtra("APPOINTMENT_ID", apItem.getUserDataId());
		intent.putExtra("APPOINTMENT_SUBJECT", apItem.getSubject());
		intent.putExtra("TARGETID", apItem.getTargetID());
		intent.putExtra("TYPE", apItem.getType().toString());
		intent.putExtra("DATE", apItem.getBegin().getTime());
		// The user data id is the request code. FLAG_UPDATE_CURRENT makes a later call with the
		// same id replace the extras, so each id holds at most one alarm. Android 12 refuses a
		// pending intent that does not say whether it is mutable.
		return PendingIntent.getBroadcast(context, apItem.getUserDataId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * One Intent is reused and its extras are overwritten for each appointment. Pending intents
	 * match on the intent's component and the request code, not its extras, so each call returns
	 * the one for that id. Cancelling both the PendingIntent and the alarm stops any scheduled
	 * delivery.
	 */
	private static void clearAlarms(Context context, AlarmManager am, List<Appointment> apList) {
		Intent intent = new Intent(context, AgendaEventAlarmReceiver.class);
		for (Appointment apItem : apList) {
			PendingIntent pi = createPendingIntent(context, intent, apItem);
			if (pi != null) { 
				pi.cancel();
				am.cancel(pi);
			}
		}
	}
}
