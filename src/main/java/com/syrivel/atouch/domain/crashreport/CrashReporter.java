package com.syrivel.atouch.domain.crashreport;

import android.app.Application;
import android.content.Context;

/**
 * Reports crashes and caught exceptions to a crash-reporting service.
 */
public interface CrashReporter {

    /**
     * No crash-reporting service is shipped: nothing is reported.
     */
    CrashReporter NULL = new CrashReporter() {
        @Override
        public void startCrashReport(Application application) {
        }

        @Override
        public void sendExceptionCrashReport(Context context, Exception exception) {
        }
    };

    void startCrashReport(Application application);

    void sendExceptionCrashReport(Context context, Exception exception);
}
