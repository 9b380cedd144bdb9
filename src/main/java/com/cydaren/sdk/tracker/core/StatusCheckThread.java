/*
 * Worker thread that prepares its own looper, posts one StatusCheckTask after the given delay, and
 * keeps looping so the task's handler callbacks run on it.
 */
package com.cydaren.sdk.tracker.core;

import android.os.Handler;
import android.os.Looper;

final class StatusCheckThread extends Thread {

    final OnOffChecker checker;
    private long delayMs;

    StatusCheckThread(OnOffChecker checker, long delayMs) {
        super();
        this.checker = checker;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        // prepare must come before the Handler is created, because the Handler binds to this
        // thread's looper.
        Looper.prepare();
        Handler handler = new Handler();
        StatusCheckTask task = new StatusCheckTask(this.checker, "CHA", handler, new StatusCallback(this));
        handler.postDelayed(task, this.delayMs);
        Looper.loop();
    }
}
