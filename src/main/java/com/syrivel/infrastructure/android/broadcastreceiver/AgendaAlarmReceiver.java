/*
 * Shows an agenda reminder notification when an alarm broadcast arrives for this app's scheme.
 * onReceive checks that all five extras are present and that the scheme matches. It then builds a
 * caption from the subject and appointment count, a time text from the date, and a tap intent that
 * opens the agenda page. It posts the notification with sound and vibration taken from
 * SherpaPreferences, then calls AgendaService.updateAgendaReminders. Broadcasts for another scheme
 * or with missing extras are ignored.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class AgendaAlarmReceiver extends BroadcastReceiver
{
    public static final String APPOINTMENT_SUBJECT_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.subject";
    public static final String APPOINTMENT_DATE_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.date";
    public static final String APPOINTMENT_SHERPA_KEY_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.id";
    public static final String CURRENT_SCHEME_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.scheme_id";
    public static final String APPOINTMENT_APPOINTMENT_COUNT = "com.syrivel.infrastructure.android.broadcastreceiver.appointmentCount";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intentContainAllParameters(context, intent))
        {
            String subject = intent.getExtras().getString(APPOINTMENT_SUBJECT_INTENT_KEY);
            // The date arrives as a string and is parsed by SQLiteQueryUtils, so it must be in the
            // format that method reads.
            Date date = SQLiteQueryUtils.parseDateTime(intent.getExtras().getString(APPOINTMENT_DATE_INTENT_KEY));
            String sherpaKey = intent.getExtras().getString(APPOINTMENT_SHERPA_KEY_INTENT_KEY);
            Integer appointmentCount = intent.getExtras().getInt(APPOINTMENT_APPOINTMENT_COUNT);

            String contentTitle = createNotificationCaption(context, subject, appointmentCount);
            String contentSubject = createNotificationContentText(context, date);

            PendingIntent contentIntent = createPendingIntent(context);

            Notification notification = createNotificationCompat(context, contentIntent, contentTitle, contentSubject, date.getTime());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every reminder uses notification id 0, so a new one replaces the one still shown.
            notificationManager.notify(0, notification);

            // Called only after a reminder has been posted; ignored broadcasts leave the agenda
            // reminders untouched.
            AgendaService.updateAgendaReminders(context);
        }
    }

    private String createNotificationContentText(Context context, Date date)
    {
        // A reminder for today shows just the hour and minute, and one for another day shows
        // weekday, month and hour.
        return DateUtils.isSameDay(date, new Date()) ? com.syrivel.android.core.utils.DateUtils.formatHourMinute(context, date) : com.syrivel.android.core.utils.DateUtils.formatLongWeekdayLongMonthAndHour(
                context, date);
    }

    private PendingIntent createPendingIntent(Context context)
    {
        // Builds the in-app target "openPage/" followed by the agenda page id string, and wraps it
        // in a smart action intent.
        String targetUri = String.format("openPage/%s", context.getString(R.string.agenda_page_id));
        Intent targetIntent = NavigationIntentFactory.newSmartActionIntent(targetUri, context);
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder shares one pending intent
        // whose extras are replaced each time.
        return PendingIntent.getBroadcast(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @SuppressWarnings("unused")
    private Notification createNotification(Context context, String contentTitle)
    {
        Notification notification = new Notification(R.drawable.icon, contentTitle, System.currentTimeMillis());

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        SherpaPreferences prefs = SherpaPreferences.open(context);
        if (prefs.isAgendaReminderVibrationActivated())
        {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (prefs.isAgendaReminderSoundActivated())
        {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        return notification;
    }
    
    private Notification createNotificationCompat(Context context, PendingIntent intent, String sTitle, String sMsg, long iEventMillis)
    {
        // The defaults are combined bit by bit from the preferences. Both enabled gives
        // DEFAULT_VIBRATE | DEFAULT_SOUND, and neither gives 0, so no default sound or vibration
        // is added.
        int iFlags = 0;
        SherpaPreferences prefs = SherpaPreferences.open(context);
        if (prefs.isAgendaReminderVibrationActivated())
        {
            iFlags |= Notification.DEFAULT_VIBRATE;
        }

        if (prefs.isAgendaReminderSoundActivated())
        {
            iFlags |= Notification.DEFAULT_SOUND;
        }
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        
        Notification notification = builder
                                    .setContentIntent(intent)
                                    .setSmallIcon(R.drawable.icon_notification)
                                    .setAutoCancel(true)
                                    .setDefaults(iFlags)
                                    .setContentTitle(sTitle)
                                    .setContentText(sMsg)
                                    .setWhen(iEventMillis).build();
        return notification;
    }

    private String createNotificationCaption(Context context, String subject, Integer appointmentCount)
    {

        // Worked example: a count of 1 uses the single caption with the subject alone, while a
        // count of 3 uses the many-appointment caption with the subject and 2, the number of other
        // appointments.
        return appointmentCount == 1 ? String.format(context.getString(R.string.agenda_reminder_caption),
                subject) : String.format(context.getString(R.string.agenda_reminder_caption_many_appointment),
                subject, appointmentCount - 1);
    }

    private boolean intentContainAllParameters(Context context, Intent intent)
    {
        return intent.getExtras().containsKey(CURRENT_SCHEME_INTENT_KEY)
                && intent.getExtras().containsKey(APPOINTMENT_SHERPA_KEY_INTENT_KEY)
                && intent.getExtras().containsKey(APPOINTMENT_DATE_INTENT_KEY)
                && intent.getExtras().containsKey(APPOINTMENT_SUBJECT_INTENT_KEY)
                && intent.getExtras().containsKey(APPOINTMENT_APPOINTMENT_COUNT)
                && intent.getExtras().getString(CURRENT_SCHEME_INTENT_KEY).equals(context.getString(R.string.scheme_name));
    }

}
