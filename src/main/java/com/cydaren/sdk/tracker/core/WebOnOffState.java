/*
 * Constants 1 for inactive and 2 for active, the same values as OnOffState.
 */
package com.cydaren.sdk.tracker.core;

final class WebOnOffState{
    public static final int STATE_INACTIVE = 1;
    public static final int STATE_ACTIVE = 2;

    protected WebOnOffState() {
    }
}
