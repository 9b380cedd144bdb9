/*
 * Public callback interface that takes debug, warning and error log messages as strings.
 */
package com.cydaren.sdk.tracker.core;

public interface TrackerLogListener {

    void logDebug(String message);

    void logWarning(String message);

    void logError(String message);
}
