/*
 * Keeps static, package-visible state about the app's activities: a weak reference to one
 * activity, a started-activity count and a foreground flag. It also attaches a lifecycle listener
 * to the application, but only once.
 */
package com.cydaren.sdk.tracker.core;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

final class ActivityTracker {

    static WeakReference activityRef;

    private static Application application;
    static int startedActivities = 0;
    static boolean isInForeground = false;
    private static boolean isRegistered = false;

    // True when the given activity is the one currently referenced.
    static boolean isCurrentActivity(Activity activity) {
        return activityRef != null && activityRef.get() == activity;
    }

    static void register(Application context) {
        application = context;
        // The flag stops repeat calls from adding a second listener, though each call still
        // replaces the stored application.
        if (!isRegistered) {
            isRegistered = true;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        }
    }

    static Application getApplication() {
        return application;
    }
}
