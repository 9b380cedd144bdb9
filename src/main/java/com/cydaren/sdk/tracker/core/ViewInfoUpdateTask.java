/*
 * Sends a local "UPDATE_VIEW_INFO" broadcast through the application context on each run. Once the
 * looper's activeTrackers collection is empty, it logs that and cancels the looper's view-info
 * future.
 */
package com.cydaren.sdk.tracker.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

final class ViewInfoUpdateTask implements Runnable {

    private Context context;
    private JSUpdateLooper looper;

    ViewInfoUpdateTask(JSUpdateLooper looper, Context context) {
        this.looper = looper;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent("UPDATE_VIEW_INFO");
            LocalBroadcastManager.getInstance(this.context.getApplicationContext()).sendBroadcast(intent);
            // While any tracker remains, the method returns early and the future is left running.
            // The log and the cancel happen only on a run that finds none.
            if (!this.looper.activeTrackers.isEmpty()) {
                return;
            }
            AdLogger.log(Log.DEBUG, "JSUpdateLooper", this.looper, "No more active trackers");
            this.looper.viewInfoFuture.cancel(true);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
