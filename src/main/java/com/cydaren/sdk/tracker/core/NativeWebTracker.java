package com.cydaren.sdk.tracker.core;

import android.support.annotation.NonNull;
import android.webkit.WebView;

/**
 * The factory create() builds once the library has started.
 */
final class NativeWebTracker extends WebTrackerFactory {

    NativeWebTracker() {
        // Before the library starts, create() gives a NoOpWebTracker instead of this.
        if (AppContextHolder.getContext() == null) {
            throw new IllegalStateException("The tracker has not been started");
        }
    }

    /**
     * Tracks the WebView: each page that finishes loading starts the session, until it is stopped.
     */
    @Override
    public TrackerSession createSession(@NonNull WebView webView) {
        AdLogger tracker = new AdLogger(webView);
        // This replaces any WebViewClient set on the view before.
        webView.setWebViewClient(new PageFinishedClient(tracker));
        return tracker.session;
    }
}
