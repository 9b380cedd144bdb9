/*
 * Applies a status-check result to the checker while holding the queue's lock. It updates the
 * status, replays every queued event if the checker is now active, and then empties the queue in
 * every case. When the config's enabled flag is set, an inactive result is treated as active.
 */
package com.cydaren.sdk.tracker.core;

import android.util.Log;
import java.util.Iterator;

final class StatusCallback implements ResultCallback {

    private StatusCheckThread thread;

    StatusCallback(StatusCheckThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onStatusResult(StatusResult result) {
        synchronized (OnOffChecker.pendingEvents) {
            boolean inactiveCountsAsActive = ((TrackerConfig) TrackerRegistry.getConfig()).enabled;
            // A repeated result skips this block, except that an inactive status with the enabled
            // flag set still passes, gets promoted to active, and replays the queue.
            if (this.thread.checker.status != result.getStatus() ||
                (this.thread.checker.status == OnOffState.STATE_INACTIVE && inactiveCountsAsActive)) {
                this.thread.checker.status = result.getStatus();
                if ((this.thread.checker.status == OnOffState.STATE_INACTIVE) && inactiveCountsAsActive) {
                    this.thread.checker.status = OnOffState.STATE_ACTIVE;
                }

                if (this.thread.checker.status == OnOffState.STATE_ACTIVE) {
                    AdLogger.log(Log.DEBUG, "OnOff", this, "Lumetra enabled - Version 2.4.1");
                }

                Iterator<QueueEntry> eventIterator = OnOffChecker.pendingEvents.iterator();
                while (eventIterator.hasNext()) {
                    QueueEntry entry = eventIterator.next();
                    if (this.thread.checker.status == OnOffState.STATE_ACTIVE) {
                        entry.callback.dispatch();
                    }
                }
            }

            // This runs even when the status is unchanged, so events queued while inactive are
            // discarded rather than kept for a later check.
            while (!OnOffChecker.pendingEvents.isEmpty()) {
                OnOffChecker.pendingEvents.remove();
            }
        }
    }
}
