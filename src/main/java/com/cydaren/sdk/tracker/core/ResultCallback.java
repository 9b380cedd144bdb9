/*
 * Receives a StatusResult; StatusCallback implements it to apply check outcomes.
 */
package com.cydaren.sdk.tracker.core;

interface ResultCallback {
    void onStatusResult(StatusResult result);
}
