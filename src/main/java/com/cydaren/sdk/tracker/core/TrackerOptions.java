package com.cydaren.sdk.tracker.core;

/**
 * What the library starts with: where its status document is, a URL such as a file or a local
 * address, and whether an inactive status counts as active.
 */
public final class TrackerOptions {

    final String statusUrl;
    /**
     * False unless setEnabled is called; setEnabled returns this for chaining.
     */
    boolean enabled = false;

    public TrackerOptions(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    public TrackerOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
