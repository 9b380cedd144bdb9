/*
 * Deferred work whose dispatch OnOffChecker runs at once or replays after a status result.
 */
package com.cydaren.sdk.tracker.core;

interface EventCallback {
    void dispatch();
}
