package com.cydaren.sdk.tracker.core;

import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads the status document, a small JSON whose "on" says whether the library is active, and posts
 * the result to its handler. A failure schedules a retry, later each time it fails again.
 */
final class StatusCheckTask implements Runnable {

    private final OnOffChecker checker;
    private final String partnerCode;
    private final Handler handler;
    final ResultCallback callback;

    StatusCheckTask(OnOffChecker checker, String partnerCode, Handler handler, ResultCallback callback) {
        this.checker = checker;
        this.partnerCode = partnerCode;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Stays -1, meaning no retry, unless the check fails.
        long retryDelayMs = -1;
        try {
            // getConfig always returns a TrackerConfig, so the cast holds.
            String statusUrl = ((TrackerConfig) TrackerRegistry.getConfig()).statusUrl;
            AdLogger.log(Log.DEBUG, "OnOff", this, "Checking status of " + this.partnerCode + " at " + statusUrl);
            JSONObject document = new JSONObject(read(statusUrl));
            // A missing "on" throws and counts as a failure.
            int status = document.getBoolean("on") ? OnOffState.STATE_ACTIVE : OnOffState.STATE_INACTIVE;
            // Success resets the backoff to one second.
            this.checker.failureCount.set(0);
            this.handler.post(new ResultDispatchTask(this, new StatusResult(status)));
        } catch (Exception e) {
            ErrorReporter.report(e);
            // After the third failure in a row the wait is 1000 << 2 = 4000 ms. The shift stops at
            // 16, at most 65,536,000 ms, before the timeout caps it.
            int failures = this.checker.failureCount.incrementAndGet();
            // 1, 2, 4 ... seconds, at most the status timeout.
            retryDelayMs = Math.min(this.checker.statusTimeoutMs, 1000L << Math.min(failures - 1, 16));
        } finally {
            // Stamped and cleared on success and failure alike, so anyone waiting for a finished
            // check sees both.
            this.checker.lastCheckTime = System.currentTimeMillis();
            this.checker.isCheckInProgress.set(false);
            // Messages already posted, such as the result, still run before the looper ends.
            this.handler.getLooper().quitSafely();
        }
        // Scheduled only after the in-progress flag is cleared and the looper has been told to
        // quit.
        if (retryDelayMs >= 0) {
            OnOffChecker.scheduleStatusCheck(this.checker, retryDelayMs);
        }
    }

    private String read(String statusUrl) throws Exception {
        URLConnection connection = new URL(statusUrl).openConnection();
        // One timeout covers both connecting and each read.
        connection.setConnectTimeout((int) this.checker.statusTimeoutMs);
        connection.setReadTimeout((int) this.checker.statusTimeoutMs);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever the source declares.
            return out.toString("UTF-8");
        }
    }
}
