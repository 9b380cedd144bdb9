/*
 * Joins a tracked WebView to its page through two local broadcast receivers and JSUpdateLooper,
 * all set up in the constructor. View-info broadcasts go through handleBridgeBroadcast, and
 * metadata broadcasts through handleUpdate. The static helpers set the search flags as the page
 * answers. giveUp, handleTimeout and stop all end in unregister, which undoes the registration and
 * detaches the bridge from its AdLogger.
 */
package com.cydaren.sdk.tracker.core;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.json.JSONObject;

/**
 * The link between a tracked WebView and its page's script, window.adTracker. On each view-info
 * broadcast it asks the page whether it has found the ad, and once it has, sends the view's
 * bounds; on each metadata broadcast it sends the app and device facts.
 */
final class JavaScriptBridge {

    /**
     * evaluateJavascript hands the result to BridgeValueCallback as a JSON string such as "true",
     * "false" or "null". It is "null" when the page has no adTracker.
     */
    static final String FIND_AD_SCRIPT = "(function(){return window.adTracker ? adTracker.hasAd() : null;})()";

    private final AdLogger tracker;
    private final Context context;
    private final BridgeReceiver viewInfoReceiver = new BridgeReceiver(this);
    private final TimeoutReceiver metadataReceiver = new TimeoutReceiver(this);

    int findAttempts = 0;
    volatile boolean bridgeConnected = false;
    volatile boolean adFound = false;
    volatile boolean adSearchFinished = false;
    /**
     * Set at construction, so a bridge whose page never gets the ad still has a time to be
     * measured from.
     */
    volatile long lastUpdateTime;

    JavaScriptBridge(AdLogger tracker) {
        this.tracker = tracker;
        // Needs the library started; NativeWebTracker's constructor throws otherwise, so a bridge
        // built through it has a context.
        this.context = AppContextHolder.getContext();
        this.lastUpdateTime = System.currentTimeMillis();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.context);
        manager.registerReceiver(this.viewInfoReceiver, new IntentFilter("UPDATE_VIEW_INFO"));
        manager.registerReceiver(this.metadataReceiver, new IntentFilter("UPDATE_METADATA"));
        // Joining the looper last means the first broadcast, sent at once by a freshly scheduled
        // task, finds both receivers already registered.
        JSUpdateLooper.getInstance().add(this, this.context);
    }

    static void handleBridgeBroadcast(JavaScriptBridge bridge) {
        // While the search is open, every view-info broadcast asks the page again, once each 200
        // ms. After the search ends, each one only resends the bounds.
        if (bridge.adSearchFinished) {
            bridge.sendViewInfo();
        } else {
            // LocalBroadcastManager delivers on the main thread, the thread a WebView's
            // evaluateJavascript must be called on.
            bridge.tracker.webView.evaluateJavascript(FIND_AD_SCRIPT, new BridgeValueCallback(bridge));
        }
    }

    static void markBridgeConnected(JavaScriptBridge bridge) {
        bridge.bridgeConnected = true;
    }

    static void markAdFound(JavaScriptBridge bridge) {
        bridge.adFound = true;
        // Finding the ad implies a connected bridge, so both flags are set.
        bridge.bridgeConnected = true;
    }

    static void finishAdSearch(JavaScriptBridge bridge) {
        bridge.adSearchFinished = true;
    }

    void onAdFound() {
        sendViewInfo();
    }

    private void sendViewInfo() {
        Rect bounds = ViewUtils.getBounds(this.tracker.webView);
        // The values are ints, so no escaping is needed. A view at (10, 20) sized 300x250 sends
        // {"x":10,"y":20,"width":300,"height":250}.
        call("setViewBounds", "{\"x\":" + bounds.left + ",\"y\":" + bounds.top
                + ",\"width\":" + bounds.width() + ",\"height\":" + bounds.height() + "}");
    }

    /**
     * Sends the app and device facts once the page has the ad, and stamps the update time.
     */
    void handleUpdate() throws Exception {
        // Before the ad is found, a metadata broadcast sends nothing and leaves lastUpdateTime
        // alone.
        if (!this.adFound) {
            return;
        }
        AppInfo app = new AppInfo();
        TelephonyInfo telephony = new TelephonyInfo();
        // JSONObject.NULL is used because put with a plain null removes the key. This way the page
        // always receives an advertisingId field.
        JSONObject facts = new JSONObject()
                .put("appName", app.getAppName())
                .put("packageName", app.getPackageName())
                .put("installer", app.getInstallerPackageName())
                .put("simOperator", telephony.simOperatorName)
                .put("networkOperator", telephony.networkOperatorName)
                .put("phoneType", telephony.phoneType)
                .put("roaming", telephony.isRoaming)
                .put("permissions", telephony.hasPermissions)
                .put("advertisingId", AppContextHolder.advertisingId == null ? JSONObject.NULL : AppContextHolder.advertisingId);
        call("setMetadata", facts.toString());
        // Stamped only after the call; a put that throws leaves the old time in place.
        this.lastUpdateTime = System.currentTimeMillis();
    }

    private void call(String function, String argument) {
        // The guard makes the call do nothing on a page without adTracker, and the null callback
        // drops the result.
        this.tracker.webView.evaluateJavascript("window.adTracker && adTracker." + function + "(" + argument + ")", null);
    }

    void giveUp() {
        unregister();
    }

    void handleTimeout() {
        AdLogger.log(Log.DEBUG, "JavaScriptBridge", this, "No update for 30 seconds");
        unregister();
    }

    void stop() {
        unregister();
    }

    private void unregister() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.context);
        manager.unregisterReceiver(this.viewInfoReceiver);
        manager.unregisterReceiver(this.metadataReceiver);
        JSUpdateLooper.getInstance().remove(this);
        // Locked on the AdLogger, the lock its synchronized startBridge and stopBridge hold, so
        // clearing cannot interleave with startBridge creating a bridge. The identity check keeps
        // an old bridge from clearing a newer one.
        synchronized (this.tracker) {
            if (this.tracker.bridge == this) {
                this.tracker.bridge = null;
            }
        }
    }
}
