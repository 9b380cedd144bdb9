/*
 * TrackerRegistry subclass whose start ignores its options and application and does nothing.
 */
package com.cydaren.sdk.tracker.core;

import android.app.Application;

public class ApplicationTracker extends TrackerRegistry {

    @Override
    public void start(TrackerOptions options, Application application) {

    }
}
