/*
 * Sends a local "UPDATE_METADATA" broadcast through the application context. It then cancels the
 * looper's metadata future once the looper's metadataTrackers collection is empty.
 */
package com.cydaren.sdk.tracker.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class MetadataUpdateTask implements Runnable {

    private Context context;
    private JSUpdateLooper looper;

    MetadataUpdateTask(JSUpdateLooper looper, Context context) {
        this.looper = looper;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent("UPDATE_METADATA");
            LocalBroadcastManager.getInstance(this.context.getApplicationContext()).sendBroadcast(intent);
            // The broadcast is sent before this check, so the run that finds no trackers still
            // sends it once.
            if (this.looper.metadataTrackers.isEmpty()) {
                this.looper.metadataFuture.cancel(true);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
