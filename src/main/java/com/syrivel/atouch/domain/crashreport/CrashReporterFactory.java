package com.syrivel.atouch.domain.crashreport;

/**
 * Plugin that supplies the crash reporter.
 */
public interface CrashReporterFactory {

    /**
     * Used when no crash-reporting plugin is registered; builds CrashReporter.NULL.
     */
    CrashReporterFactory NULL = new CrashReporterFactory() {
        @Override
        public CrashReporter createCrashReporter() {
            return CrashReporter.NULL;
        }
    };

    CrashReporter createCrashReporter();
}
