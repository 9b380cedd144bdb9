/*
 * Status constants for OnOffChecker.status: 1 is inactive and 2 is active.
 */
package com.cydaren.sdk.tracker.core;

final class OnOffState {
    public static final int STATE_INACTIVE = 1;
    public static final int STATE_ACTIVE = 2;

    protected OnOffState() {
    }
}
