/*
 * Hands out IntervalTimer instances: a SharedPreferenceStoredTimer built from the context, prefKey
 * and duration, or an inline timer whose isElapsed always returns true and whose restart and purge
 * do nothing.
 */
package com.syrivel.atouch.infrastructure.android.timer;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;

public class TimerFactory {

    public static IntervalTimer createSharedPrefTimer(Context context, String prefKey, int duration){
        return new SharedPreferenceStoredTimer(context, prefKey, duration);
    }

    public static IntervalTimer createNullTimer(){

        return new IntervalTimer() {
            @Override
            public boolean isElapsed() {
                return true;
            }

            @Override
            public void restart() {

            }

            @Override
            public void purge() {

            }
        };

    }

}
