/*
 * Main-looper task that purges expired queued events every 60 seconds while any remain, and stops
 * rescheduling itself once the queue is empty.
 */
package com.cydaren.sdk.tracker.core;

final class QueueCleanupTask implements Runnable {

    private OnOffChecker checker;

    QueueCleanupTask(OnOffChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void run() {
        try {
            if (OnOffChecker.pendingEvents.size() > 0) {
                OnOffChecker.purgeExpiredEvents();
                this.checker.mainHandler.postDelayed(this, 60000L);
            } else {
                // Clearing the flag lets the next queued event schedule a fresh cleanup task.
                this.checker.isCleanupScheduled.compareAndSet(true, false);
                this.checker.mainHandler.removeCallbacks(this);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
