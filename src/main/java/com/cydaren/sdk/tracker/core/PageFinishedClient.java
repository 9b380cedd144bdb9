/*
 * WebViewClient that, on each finished page load, starts the given AdLogger and its session unless
 * the logger is disabled; errors go to ErrorReporter.
 */
package com.cydaren.sdk.tracker.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishedClient extends WebViewClient {

    private AdLogger tracker;

    PageFinishedClient(AdLogger tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (!this.tracker.isDisabled) {
            try {
                // The tracker starts before its session, so if tracker.start throws, the session
                // is not started.
                this.tracker.start();
                this.tracker.session.start();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }
}
