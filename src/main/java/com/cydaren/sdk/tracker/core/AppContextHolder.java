package com.cydaren.sdk.tracker.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The application's context, kept once the library starts, and the advertising ID once
 * AdIdFetcher has read it.
 */
final class AppContextHolder {

    /**
     * Both fields are written on other threads than the ones that read them, hence volatile.
     */
    static volatile Context context;
    static volatile String advertisingId;

    private AppContextHolder() {
    }

    /**
     * Null until the library has started.
     */
    static Context getContext() {
        return context;
    }

    static boolean isRoaming() {
        // Needs the library started, since context is null before that.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.isNetworkRoaming();
    }

    /**
     * True when the app holds the permissions the library's network calls need.
     */
    static boolean hasPermissions(Context context) {
        // Both permissions must be granted; if either is missing, this gives false.
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
