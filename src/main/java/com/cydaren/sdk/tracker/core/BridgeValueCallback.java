/*
 * Reads the string returned by a JavaScript evaluation and updates the shared JavaScriptBridge
 * state. "true" marks the ad found once and ends the search. "null" or "false" counts a failed
 * attempt, and the first "false" also marks the bridge connected.
 */
package com.cydaren.sdk.tracker.core;

import android.util.Log;
import android.webkit.ValueCallback;

final class BridgeValueCallback implements ValueCallback {

    private JavaScriptBridge bridge;

    BridgeValueCallback(JavaScriptBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        // "null" or "false" means the ad has not been found yet
        if (str == null || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("false")) {
            AdLogger.log(Log.DEBUG, "JavaScriptBridge", this.bridge, "Received value is:" + (str == null ? "null" : "(String)" + str));
            // The check comes before the increment, so giveUp first runs on the 151st failed value
            // (findAttempts 150). It runs again on each later one, because the counter keeps
            // growing.
            if (this.bridge.findAttempts >= 150) {
                AdLogger.log(Log.DEBUG, "JavaScriptBridge", this.bridge, "Giving up on finding ad");
                this.bridge.giveUp();
            }
            this.bridge.findAttempts++;
            // A literal "false" shows the script ran, so it proves the connection even without an
            // ad; a null result does not.
            if (str != null && str.equalsIgnoreCase("false") && !this.bridge.bridgeConnected) {
                JavaScriptBridge.markBridgeConnected(this.bridge);
                AdLogger.log(Log.DEBUG, "JavaScriptBridge", this.bridge, "Bridge connection established");
            }
        } else if (str.equalsIgnoreCase("true")) {
            if (!this.bridge.adFound) {
                JavaScriptBridge.markAdFound(this.bridge);
                AdLogger.log(Log.DEBUG, "JavaScriptBridge", this.bridge, "Javascript has found ad");
                this.bridge.onAdFound();
            }
            JavaScriptBridge.finishAdSearch(this.bridge);
        } else {
            AdLogger.log(Log.DEBUG, "JavaScriptBridge", this.bridge, "Received unusual value from Javascript:" + str);
        }
    }
}
