/*
 * Runnable that asks Google Play services for the advertising ID and stores it in AppContextHolder
 * unless the user limits ad tracking; any failure goes to ErrorReporter.
 */
package com.cydaren.sdk.tracker.core;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdIdFetcher implements Runnable {

    private Application application;

    AdIdFetcher(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        try {
            // This call blocks and throws if it is made on the main thread, so the task must run
            // on a worker thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.application);
            if (!adInfo.isLimitAdTrackingEnabled()) {
                AppContextHolder.advertisingId = adInfo.getId();
                AdLogger.log(Log.DEBUG, "Util", this, "Retrieved Advertising ID = " + AppContextHolder.advertisingId);
            } else {
                // With limited tracking the ID is not written, so advertisingId keeps whatever
                // value it already had.
                AdLogger.log(Log.DEBUG, "Util", this, "User has limited ad tracking");
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
