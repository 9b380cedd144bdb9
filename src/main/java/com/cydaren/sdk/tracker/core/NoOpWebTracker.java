/*
 * Fallback factory whose sessions do nothing for any WebView; WebTrackerFactory.create returns it
 * when building the native tracker throws.
 */
package com.cydaren.sdk.tracker.core;

import android.support.annotation.NonNull;
import android.webkit.WebView;

public class NoOpWebTracker extends WebTrackerFactory {

    @Override
    public TrackerSession createSession(@NonNull WebView webView) {
        return new NoOpTrackerSession();
    }
}
