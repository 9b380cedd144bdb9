/*
 * Public session with start and stop, annotated to be called on the UI thread.
 */
package com.cydaren.sdk.tracker.core;

import android.support.annotation.UiThread;

@UiThread
public interface TrackerSession {
    void start();

    void stop();
}
