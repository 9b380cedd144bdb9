/*
 * On each broadcast, asks the bridge to handle an update, then calls handleTimeout when
 * lastUpdateTime is more than 30000 ms old.
 */
package com.cydaren.sdk.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeoutReceiver extends BroadcastReceiver {

    private JavaScriptBridge bridge;

    TimeoutReceiver(JavaScriptBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            this.bridge.handleUpdate();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // no update for more than 30 seconds
        if (System.currentTimeMillis() - this.bridge.lastUpdateTime > 30000) {
            this.bridge.handleTimeout();
        }
    }
}
