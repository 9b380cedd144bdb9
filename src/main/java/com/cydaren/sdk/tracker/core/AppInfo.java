/*
 * Snapshot of the host app's label, package name and installer package, read once in the
 * constructor from AppContextHolder's context. Any value not read, because the context is null or
 * a lookup threw, keeps the "_unknown_" default.
 */
package com.cydaren.sdk.tracker.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

final class AppInfo {
    /**
     * This is set before any lookup, so it is true whenever a context existed, even if a later
     * lookup threw.
     */
    boolean isAppInfoAvailable = false;

    private String appName = "_unknown_";
    private String   packageName = "_unknown_";
    private String       installerPackageName = "_unknown_";

    AppInfo() {
        try {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                isAppInfoAvailable = true;
                PackageManager packageManager = context.getPackageManager();
                this.packageName = context.getPackageName();
                this.appName = packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
                // The platform returns null when no installer is recorded, and
                // getInstallerPackageName below maps that null back to "_unknown_".
                this.installerPackageName = packageManager.getInstallerPackageName(this.packageName);
            }
            else {
                AdLogger.log(Log.DEBUG, "Util", this, "Can't get app name, appContext is null.");
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    final String getAppName() {
        return this.appName;
    }

    final String getPackageName() {
        return this.packageName;
    }

    final String getInstallerPackageName() {
        return this.installerPackageName != null ? this.installerPackageName : "_unknown_";
    }
}
