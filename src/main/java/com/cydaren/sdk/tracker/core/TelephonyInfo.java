/*
 * Snapshot of carrier names, phone type, roaming and permission state, read once in the
 * constructor. Without a context, or after a lookup throws, any unread field keeps its default
 * such as "_unknown_" or -1.
 */
package com.cydaren.sdk.tracker.core;

import android.content.Context;
import android.telephony.TelephonyManager;

final class TelephonyInfo {

    String simOperatorName = "_unknown_";
    String networkOperatorName = "_unknown_";
    Integer phoneType = -1;
    boolean isRoaming = false;
    boolean hasPermissions = false;
    boolean isContextAvailable = false;

    TelephonyInfo() {
        try {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                // This is set before the lookups, so it stays true even if one of them then
                // throws.
                this.isContextAvailable = true;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                this.simOperatorName = telephonyManager.getSimOperatorName();
                this.networkOperatorName = telephonyManager.getNetworkOperatorName();
                this.phoneType = telephonyManager.getPhoneType();
                this.isRoaming = AppContextHolder.isRoaming();
                this.hasPermissions = AppContextHolder.hasPermissions(context);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
