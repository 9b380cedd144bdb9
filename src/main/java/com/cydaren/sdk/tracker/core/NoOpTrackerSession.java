/*
 * TrackerSession whose start and stop do nothing; NoOpWebTracker hands it out.
 */
package com.cydaren.sdk.tracker.core;

final class NoOpTrackerSession implements TrackerSession {

    @Override
    public final void start() {}

    @Override
    public final void stop() {}
}
