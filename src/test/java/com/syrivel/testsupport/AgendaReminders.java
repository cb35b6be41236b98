package com.syrivel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;

import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The agenda reminders scheduled with the device's alarm manager (other parts of the app set
 * alarms too).
 */
public final class AgendaReminders {

    private AgendaReminders() {
    }

    public static List<ScheduledAlarm> of(Context context) {
        List<ScheduledAlarm> reminders = new ArrayList<>();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && AgendaEventAlarmReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                reminders.add(alarm);
            }
        }
        return reminders;
    }

    /**
     * Fires the reminder as the alarm manager does at its time, with the app in front of the user
     * or in the background.
     */
    public static void fire(Host host, ScheduledAlarm reminder, boolean appInFront) {
        Context context = Host.app();
        if (!appInFront) {
            ActivityManager.RunningAppProcessInfo process =
                    new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .setProcesses(Collections.singletonList(process));
        }
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(reminder);
        host.run(1000);
    }
}
