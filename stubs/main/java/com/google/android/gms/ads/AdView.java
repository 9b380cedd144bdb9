// Stand-in for Google Mobile Ads' ad view (not served here): a real, empty View of its ad size
// that reports a load through its listener once asked for an ad. No ad is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

public final class AdView extends View {
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    // No ad is fetched, so the ad unit is not needed.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Every request reports a load here, posted to the main thread; the real view can also fail.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    // Nothing refreshes, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int heightDp = (int) (metrics.heightPixels / metrics.density);
        int width = adSize.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.getWidth() * metrics.density);
        // A smart banner is 32, 50 or 90 dp high on screens under 400, under 700 and above.
        int height = adSize.getHeight() >= 0 ? adSize.getHeight() : heightDp < 400 ? 32 : heightDp < 700 ? 50 : 90;
        setMeasuredDimension(width, (int) (height * metrics.density));
    }
}
