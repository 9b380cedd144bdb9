/*
 * Updates ActivityTracker's static fields from the application's activity callbacks. It keeps a
 * weak reference to the latest created or resumed activity, a count of started minus stopped
 * activities, and a foreground flag that follows that count.
 */
package com.cydaren.sdk.tracker.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps ActivityTracker's current activity, count of started activities and foreground state.
 */
final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A weak reference lets the tracked activity be collected once nothing else holds it.
        ActivityTracker.activityRef = new WeakReference(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityTracker.startedActivities++;
        ActivityTracker.isInForeground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.activityRef = new WeakReference(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop with no matching start cannot make the count negative: two
        // starts and three stops leave 0, not -1, and the flag false.
        ActivityTracker.startedActivities = Math.max(0, ActivityTracker.startedActivities - 1);
        ActivityTracker.isInForeground = ActivityTracker.startedActivities > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only for the activity isCurrentActivity accepts, so a newer
        // current activity keeps its reference.
        if (ActivityTracker.isCurrentActivity(activity)) {
            ActivityTracker.activityRef = null;
        }
    }
}
