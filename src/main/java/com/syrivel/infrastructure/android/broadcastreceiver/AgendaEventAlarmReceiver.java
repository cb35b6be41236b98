/*
 * Handles an alarm for a single agenda event. When the app's process is in the foreground, it
 * opens AgendaAlarmDialogActivity with the subject and formatted date. Otherwise it posts a
 * notification whose tap broadcasts the appointment's sherpa key to AgendaNotificationReceiver.
 * The notification id is the appointment id, so each appointment has at most one reminder shown,
 * and a repeat alarm replaces it.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.infrastructure.android.activity.agenda.AgendaAlarmDialogActivity;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

public class AgendaEventAlarmReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String subject = intent.getStringExtra("APPOINTMENT_SUBJECT");
        // Missing extras default to 0: an id of 0, and a date of 0 milliseconds, which formats as
        // the epoch.
        Integer appointmentId = intent.getIntExtra("APPOINTMENT_ID", 0);
        String sherpaKey = intent.getStringExtra("sherpa_key");

        long iEventMillis = intent.getLongExtra("DATE", 0);
        String localDate = getLocalDateString(iEventMillis);

        String NotificationMsg = getNotificationContent(subject, localDate);
        if(isForeground(context))
        {
            Intent PopupIntent = new Intent(context, AgendaAlarmDialogActivity.class);
            // Required because the activity is started from a receiver's context rather than from
            // an activity.
            PopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PopupIntent.putExtra("MSG", NotificationMsg);
            PopupIntent.putExtra("sherpa_key", sherpaKey);
            context.startActivity(PopupIntent);
        }
        else
        {
            Intent PopupIntent = new Intent(context, AgendaNotificationReceiver.class);
            PopupIntent.putExtra("sherpa_key", sherpaKey);
            // The negated id as request code keeps one pending intent per appointment, for example
            // -42 for id 42. FLAG_UPDATE_CURRENT refreshes its sherpa_key; Android 12 requires the
            // mutability flag.
            PendingIntent lastSender = PendingIntent.getBroadcast(context, -appointmentId, PopupIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String text = "";
            // The caption template is filled with an empty string, so the subject appears only in
            // the content text below it.
            String contentTitle = createNotificationCaption(context, text);
            
            Notification notification = createNotificationCompat(context, lastSender, contentTitle, subject, iEventMillis);
            
            NotificationManager Mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using the appointment id as notification id keeps reminders for different
            // appointments apart.
            Mgr.notify(appointmentId, notification);

        }
    }

    private String getLocalDateString(long timeInMillis)
    {
        Date date = new Date(timeInMillis);
        String outputFormat = "MMM dd, yyy h:mm a";
        String outputDate = DateFormatUtils.format(date, outputFormat);
        return outputDate;
    }

    public static boolean isForeground(Context context) {
        // Foreground means a running process whose name matches the package name, ignoring case,
        // with IMPORTANCE_FOREGROUND. A null process list counts as background.
        android.app.ActivityManager Mgr = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = Mgr.getRunningAppProcesses();
        if(appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && 
                context.getPackageName().equalsIgnoreCase(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }
    
    private Notification createNotificationCompat(Context context, PendingIntent intent, String sTitle, String sMsg, long iEventMillis)
    {
        int iFlags = 0;
        // Sound and vibration defaults come from the same agenda reminder preferences as the other
        // agenda receiver.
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
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setDefaults(iFlags)
                .setContentTitle(sTitle)
                .setContentText(sMsg)
                .setWhen(iEventMillis).build();
        return notification;
    }

    private String getNotificationContent(String subject, String date)
    {
        // The subject and date are joined by a newline, so the dialog shows them on two lines.
        String msg = subject + "\n";
        msg += date;
        return msg;
    }

    private String createNotificationCaption(Context context, String subject)
    {

        return String.format(context.getString(R.string.agenda_reminder_caption), subject);
    }
    
}
