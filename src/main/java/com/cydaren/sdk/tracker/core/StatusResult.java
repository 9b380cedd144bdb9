package com.cydaren.sdk.tracker.core;

/**
 * The outcome of a status check, an OnOffState value.
 */
final class StatusResult {

    /**
     * STATE_ACTIVE or STATE_INACTIVE, as StatusCheckTask sets it.
     */
    private final int status;

    StatusResult(int status) {
        this.status = status;
    }

    int getStatus() {
        return this.status;
    }
}
