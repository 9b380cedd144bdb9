package com.cydaren.sdk.tracker.core;

import android.util.Log;
import android.webkit.WebView;

/**
 * The library's log to android.util.Log, and the tracker of one WebView: its session's start and
 * stop go through OnOffChecker, so they run at once while the status is active and are held
 * while it is not.
 */
final class AdLogger {

    static void log(int priority, String tag, Object caller, String message) {
        // A null caller gives the bare message, which is how ErrorReporter calls it.
        String source = caller == null ? "" : caller.getClass().getSimpleName() + ": ";
        Log.println(priority, tag, source + message);
    }

    final WebView webView;
    final TrackerSession session;
    /** Set by the session's stop, so a later page load does not start tracking again. */
    volatile boolean isDisabled = false;
    JavaScriptBridge bridge;

    AdLogger(WebView webView) {
        this.webView = webView;
        this.session = new TrackerSession() {
            @Override
            public void start() {
                OnOffChecker.getInstance().submitEvent(AdLogger.this::startBridge);
            }

            @Override
            public void stop() {
                OnOffChecker.getInstance().submitEvent(AdLogger.this::stopBridge);
            }
        };
    }

    /**
     * A page has finished loading: the status is checked again once the cached one is stale.
     */
    void start() {
        OnOffChecker.getInstance().checkStatusIfStale();
    }

    /**
     * Synchronized on this AdLogger like the block in JavaScriptBridge.unregister, so the bridge
     * field is set and cleared under one lock.
     */
    private synchronized void startBridge() {
        this.isDisabled = false;
        // There is at most one bridge per WebView; a start while one runs only clears isDisabled.
        if (this.bridge == null) {
            this.bridge = new JavaScriptBridge(this);
        }
    }

    private synchronized void stopBridge() {
        this.isDisabled = true;
        if (this.bridge != null) {
            // The bridge's stop sets this.bridge to null under this same lock, which the holding
            // thread may take again.
            this.bridge.stop();
        }
    }
}
