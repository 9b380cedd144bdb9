package com.cydaren.sdk.tracker.core;

import android.app.Application;

/**
 * The real start: keeps the application's context, follows its activities, reads the advertising
 * ID off the UI thread and checks the status.
 */
final class TrackerConfig extends TrackerRegistry {

    /**
     * When set, an inactive status counts as active.
     */
    volatile boolean enabled = false;
    volatile String statusUrl;

    @Override
    public void start(TrackerOptions options, Application application) {
        try {
            // Options are kept before the status check, which reads statusUrl.
            this.enabled = options.enabled;
            this.statusUrl = options.statusUrl;
            // The application's context, so no activity is held past its life.
            AppContextHolder.context = application.getApplicationContext();
            ActivityTracker.register(application);
            // Its own thread keeps the ID read off the UI thread; advertisingId stays null until
            // the read is done.
            new Thread(new AdIdFetcher(application)).start();
            OnOffChecker.getInstance().checkStatusIfStale();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
