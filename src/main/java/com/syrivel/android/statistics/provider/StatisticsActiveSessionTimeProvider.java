/*
 * Decides when a user's active session has ended, from activity resume and pause calls. It counts
 * resumed activities; when the count falls to zero it schedules the end-of-session callback two
 * seconds later, and any resume within that window cancels it. The Handler is tied to the looper
 * of the thread that builds this object, so the callback runs on that thread.
 */
package com.syrivel.android.statistics.provider;

import android.os.Handler;
import android.os.Looper;

public class StatisticsActiveSessionTimeProvider {

    private static final int MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS = 2000;

    private final OnUserSessionEnd endSessionCallback;

    private final Handler endSessionHandler;
    private final Runnable endSessionTask;

    private boolean wasAppInBackground = false;
    private int resumedActivitiesCount = 0;

    public StatisticsActiveSessionTimeProvider(OnUserSessionEnd callback) {
        endSessionCallback = callback;
        endSessionHandler = new Handler(Looper.myLooper());
        endSessionTask = new Runnable() {
            @Override
            public void run() {
                // Reports the moment the app went to the background, not when the delay ran out:
                // paused at time T, the task runs near T+2000 and reports about T.
                long sessionEndTime = System.currentTimeMillis() - MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS;
                endSessionCallback.onSessionEnd(sessionEndTime);
            }
        };
    }

    private void cancelSendStats() {
        // A null token removes every pending callback and message on this handler, including the
        // end-session task.
        endSessionHandler.removeCallbacksAndMessages(null);
    }

    private void sendStatsIfAppStaysInBackgroundForLongTime() {
        // Clears any earlier scheduled task so only one end-session call is pending.
        cancelSendStats();
        endSessionHandler.postDelayed(endSessionTask, MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS);
    }

    public void onActivityResumed() {
        cancelSendStats();

        if (wasAppInBackground) {
            wasAppInBackground = false;
        }

        // Capped so repeated resumes without pauses cannot overflow the counter.
        if (resumedActivitiesCount < Integer.MAX_VALUE) {
            resumedActivitiesCount += 1;
        }
    }

    public void onActivityPaused() {
        // Held at zero so an extra pause cannot push the count negative and hide the next resume.
        if (resumedActivitiesCount > 0) {
            resumedActivitiesCount -= 1;
        }

        if (resumedActivitiesCount == 0) {
            wasAppInBackground = true;
            sendStatsIfAppStaysInBackgroundForLongTime();
        }
    }

    public interface OnUserSessionEnd {
        /**
         * @param sessionEndTime user interaction with application end time
         */
        void onSessionEnd(long sessionEndTime);
    }
}
