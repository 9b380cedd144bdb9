/*
 * Forwards every broadcast it receives to JavaScriptBridge.handleBridgeBroadcast for the bridge
 * given at construction, ignoring the context and intent.
 */
package com.cydaren.sdk.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BridgeReceiver extends BroadcastReceiver {

    private JavaScriptBridge bridge;

    BridgeReceiver(JavaScriptBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            JavaScriptBridge.handleBridgeBroadcast(this.bridge);
        } catch (Exception e) {
            // Exceptions go to ErrorReporter instead of escaping onReceive.
            ErrorReporter.report(e);
        }
    }
}
