/*
 * Queued event: its callback plus the enqueue time in milliseconds, which purgeExpiredEvents
 * compares with the 60-second limit.
 */
package com.cydaren.sdk.tracker.core;

final class QueueEntry {
    final Long timestamp;
    final EventCallback callback;
    private OnOffChecker owner;

    QueueEntry(OnOffChecker owner, Long timestamp, EventCallback callback) {
        super();
        this.owner = owner;
        this.timestamp = timestamp;
        this.callback = callback;
    }
}
