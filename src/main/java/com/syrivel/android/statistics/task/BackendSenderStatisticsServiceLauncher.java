/*
 * Schedules a repeating alarm that starts the statistics-sending service once the application's
 * create event arrives. registerTo must run first: it stores the context and subscribes to the
 * event bus, and onCreateEvent then builds the alarm with that context. The first send comes one
 * second after launch, and later sends follow at the interval read from a resource.
 */
package com.syrivel.android.statistics.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.syrivel.android.statistics.R;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.squareup.otto.Subscribe;

public class BackendSenderStatisticsServiceLauncher implements ApplicationEventListener {

    private static final long DELAY_SEND_STATS_ON_APP_LAUNCH_MS = 1000L;
    private Context context;
    private AlarmManager alarmManager;

    @Override
    public void registerTo(Context context) {
        this.context = context;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onCreateEvent(OnCreateEvent evt) {
        // The null check limits scheduling to one alarm per instance, so later create events do
        // nothing.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long pushDefaultIntervalMillis = context.getResources().getInteger(R.integer.time_between_push_statistics_in_ms);
            Intent alarmIntent = new Intent(context, BackendSenderStatisticsService.class);

            // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. FLAG_UPDATE_CURRENT
            // with request code 0 reuses any matching pending intent instead of stacking a second
            // one.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY_SEND_STATS_ON_APP_LAUNCH_MS, pushDefaultIntervalMillis,
                    PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }
}
