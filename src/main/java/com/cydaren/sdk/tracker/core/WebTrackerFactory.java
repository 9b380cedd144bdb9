/*
 * Public entry point for WebView tracking: create returns a NativeWebTracker, or a NoOpWebTracker
 * if building it throws, and subclasses build one TrackerSession per WebView on the UI thread.
 */
package com.cydaren.sdk.tracker.core;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.webkit.WebView;

public abstract class WebTrackerFactory {

    public static WebTrackerFactory create() {
        WebTrackerFactory factory;
        try {
            factory = new NativeWebTracker();
        } catch (Exception e) {
            ErrorReporter.report(e);
            factory = new NoOpWebTracker();
        }
        return factory;
    }

    @UiThread
    public abstract TrackerSession createSession(@NonNull WebView view);
}
