package com.cydaren.sdk.tracker.core;

import android.util.Log;

/**
 * Logs an exception the library caught; it never throws, so callers can use it in any catch block.
 */
final class ErrorReporter {

    private ErrorReporter() {
    }

    static void report(Exception e) {
        try {
            // Passing no caller leaves the stack trace without a class prefix.
            AdLogger.log(Log.ERROR, "ErrorReporter", null, Log.getStackTraceString(e));
        } catch (Exception ignored) {
        }
    }
}
