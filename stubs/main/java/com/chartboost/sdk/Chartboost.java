// Stand-in for the Chartboost SDK (not served here): interstitials are cached and shown per
// location, and kept so a run can read them back; nothing is fetched or drawn. The back key
// closes a shown interstitial.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new LinkedHashSet<>();
    private static final List<String> shown = new ArrayList<>();
    private static String showing;

    private Chartboost() {
    }

    /** Starts a new session of the SDK for the app: nothing is cached or shown yet. */
    public static void startWithAppId(Activity activity, String id, String signature) {
        delegate = null;
        cached.clear();
        shown.clear();
        showing = null;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    // The activity's lifecycle: nothing to do without real ads.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(String location) {
        cached.add(location);
    }

    /** Shows the cached interstitial of the location; without one nothing is shown. */
    public static void showInterstitial(String location) {
        if (cached.remove(location)) {
            showing = location;
            shown.add(location);
        }
    }

    /** The locations of the interstitials shown so far, in order. */
    public static List<String> getShown() {
        return new ArrayList<>(shown);
    }

    public static boolean isShowing() {
        return showing != null;
    }

    /** True when the back key closed a shown interstitial. */
    public static boolean onBackPressed() {
        if (showing == null) {
            return false;
        }
        String location = showing;
        showing = null;
        if (delegate != null) {
            delegate.didCloseInterstitial(location);
        }
        return true;
    }
}
