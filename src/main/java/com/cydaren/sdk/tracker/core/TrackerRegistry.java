package com.cydaren.sdk.tracker.core;

import android.app.Application;

/**
 * Starts the library for an application; getConfig is the process-wide instance that does it.
 */
public abstract class TrackerRegistry {

    private static TrackerConfig config;

    public abstract void start(TrackerOptions options, Application application);

    /**
     * Synchronized, so all threads get the one TrackerConfig.
     */
    public static synchronized TrackerRegistry getConfig() {
        if (config == null) {
            config = new TrackerConfig();
        }
        return config;
    }
}
