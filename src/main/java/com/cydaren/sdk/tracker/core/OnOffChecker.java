/*
 * Process-wide singleton that decides when events run: while status is active, submitted callbacks
 * dispatch at once, and otherwise they wait in a shared static queue. A status check runs on its
 * own StatusCheckThread, and a new one starts only while isCheckInProgress is false.
 * StatusCallback replays the queue if the result makes the checker active, then empties it. While
 * events wait, a QueueCleanupTask on the main looper purges them each minute. checkStatusIfStale
 * starts a check when lastCheckTime is more than the cache duration in the past.
 */
package com.cydaren.sdk.tracker.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class OnOffChecker {

    private static OnOffChecker instance;
    static final ConcurrentLinkedQueue<QueueEntry> pendingEvents = new ConcurrentLinkedQueue<>();
    /**
     * 30 minutes (1,800,000 ms).
     */
    private long statusCacheDurationMs = 1800000L;

    long statusTimeoutMs = 60000L;
    volatile int status = OnOffState.STATE_INACTIVE;
    volatile boolean isEnabled = false;
    volatile boolean isDebug = false;
    volatile int maxQueueSize = 200;
    volatile int maxPendingEvents = 10;
    final AtomicBoolean isCleanupScheduled = new AtomicBoolean(false);
    /**
     * Starting at 0 makes the first checkStatusIfStale call find the status stale.
     */
    volatile long lastCheckTime = 0;
    final AtomicInteger failureCount = new AtomicInteger(0);
    final AtomicBoolean isCheckInProgress = new AtomicBoolean(false);

    Handler mainHandler;

    // Lets other classes of the package start a status check.
    static void scheduleStatusCheck(OnOffChecker checker, long delayMs) {
        checker.performStatusCheck(delayMs);
    }

    private OnOffChecker() {
        try {
            // A main-looper handler runs cleanup tasks on the UI thread whatever thread submits
            // events; if creating it throws, mainHandler stays null.
            this.mainHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    static synchronized OnOffChecker getInstance() {
        if (OnOffChecker.instance == null) {
            OnOffChecker.instance = new OnOffChecker();
        }

        return OnOffChecker.instance;
    }

    final void checkStatusIfStale() {
        if (System.currentTimeMillis() - this.lastCheckTime > this.statusCacheDurationMs) {
            performStatusCheck(0L);
        }
    }

    private void performStatusCheck(long delayMs) {
        // The compare-and-set lets only one caller start a thread; later calls return quietly
        // until the flag goes back to false.
        if (this.isCheckInProgress.compareAndSet(false, true)) {
            AdLogger.log(Log.DEBUG, "OnOff", this, "Performing status check.");
            new StatusCheckThread(this, delayMs).start();
        }
    }

    final void submitEvent(EventCallback callback) {
        // Active status dispatches at once on the caller's thread; anything else queues the event.
        // The queue's lock, which a status result holds while it replays and empties the queue,
        // keeps an event from being queued after the replay and then emptied away.
        synchronized (OnOffChecker.pendingEvents) {
            if (this.status == OnOffState.STATE_ACTIVE) {
                callback.dispatch();
            } else {
                // Purging before adding keeps the queue bounded by expiry and size before the new
                // entry goes in.
                purgeExpiredEvents();
                OnOffChecker.pendingEvents.add(new QueueEntry(this, System.currentTimeMillis(), callback));
                // Only the event that finds no cleanup scheduled posts a task, and that task
                // clears the flag itself once the queue is empty.
                if (this.isCleanupScheduled.compareAndSet(false, true)) {
                    QueueCleanupTask cleanupTask = new QueueCleanupTask(this);
                    this.mainHandler.postDelayed(cleanupTask, 60000L);
                }
            }
        }
    }

    static void purgeExpiredEvents() {
        synchronized (OnOffChecker.pendingEvents) {
            long currentTime = System.currentTimeMillis();
            Iterator<QueueEntry> entryIterator = OnOffChecker.pendingEvents.iterator();
            while (entryIterator.hasNext()) {
                QueueEntry entry = entryIterator.next();
                // An entry exactly 60,000 ms old is dropped; for example, one queued at t=1000
                // goes at t=61000.
                if (currentTime - entry.timestamp >= 60000L) {
                    entryIterator.remove();
                }
            }
            // Once 15 or more entries remain, the five oldest at the head are dropped, so 17 leave
            // 12; the size is at least 15 here, so remove never meets an empty queue.
            if (OnOffChecker.pendingEvents.size() >= 15) {
                for (int i = 0; i < 5; i++) {
                    OnOffChecker.pendingEvents.remove();
                }
            }
        }
    }
}
