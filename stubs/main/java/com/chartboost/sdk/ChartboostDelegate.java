// Stand-in for Chartboost's delegate (not served here): what the SDK tells the app.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didCloseInterstitial(String location) {
    }
}
