package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.bridge.AudioController;
import app.ads.bridge.EventListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import game.lightingsnake.R;

/**
 * The ads behind AudioController: the banner at the bottom, the medium rectangle shown after a
 * round, and Chartboost interstitials. The game calls these on its render thread, so all view work
 * goes to the UI thread.
 */
public class AdManager implements AudioController {
    /** The interstitial's Chartboost location. */
    static final String LOCATION = "Default";

    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static AdManager instance;
    private Activity activity;
    private EventListener listener;
    private AdView banner;
    private AdView mediumRectangle;
    /**
     * Written by the ad listener and read from the render thread through isMediumRectangleLoaded,
     * hence volatile.
     */
    private volatile boolean mediumRectangleLoaded;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts Chartboost and caches an interstitial; the listener, when not null, is told when an
     * interstitial closes.
     */
    public void init(Activity activity, EventListener listener) {
        // init must run before createAds, because newAdView and every runOnUiThread call go
        // through this activity.
        this.activity = activity;
        this.listener = listener;
        Chartboost.startWithAppId(activity, activity.getString(R.string.chartboost_app_id),
                activity.getString(R.string.chartboost_app_signature));
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didCloseInterstitial(String location) {
                if (AdManager.this.listener != null) {
                    AdManager.this.listener.onEvent("interstitial_closed", 0);
                }
                // Caches the next interstitial at the location that just closed, so the next
                // showInterstitial has one ready.
                Chartboost.cacheInterstitial(location);
            }
        });
        Chartboost.onCreate(activity);
        Chartboost.cacheInterstitial(LOCATION);
    }

    /**
     * Adds the banner at the bottom of the layout, and the hidden medium rectangle at a fifth of
     * the screen's height from the top: inside the frame ScoreBannerRunnable draws 300 of the
     * stage's 1500 units from the top.
     */
    public void createAds(RelativeLayout layout) {
        // Reset so a new layout's rectangle counts as loaded only after its own onAdLoaded.
        mediumRectangleLoaded = false;
        banner = newAdView(AdSize.SMART_BANNER, R.string.banner_ad_unit_id);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(banner, bannerParams);

        mediumRectangle = newAdView(AdSize.MEDIUM_RECTANGLE, R.string.medium_rectangle_ad_unit_id);
        mediumRectangle.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mediumRectangleLoaded = true;
            }
        });
        // Stays hidden until setMediumRectangleVisible(true) runs after loading; loading alone
        // never shows it.
        mediumRectangle.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rectangleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rectangleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rectangleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // On a screen 1920 pixels high this is 384 pixels, the same fifth as 300 of 1500 stage
        // units.
        rectangleParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 5;
        layout.addView(mediumRectangle, rectangleParams);

        // Both requests go out only once both views are in the layout.
        banner.loadAd(new AdRequest.Builder().build());
        mediumRectangle.loadAd(new AdRequest.Builder().build());
    }

    private AdView newAdView(AdSize size, int adUnitId) {
        AdView view = new AdView(activity);
        view.setAdSize(size);
        view.setAdUnitId(activity.getString(adUnitId));
        return view;
    }

    /**
     * pauseAds, resumeAds and destroyAds need createAds to have run, since the views are null
     * before it.
     */
    public void pauseAds() {
        banner.pause();
        mediumRectangle.pause();
    }

    public void resumeAds() {
        banner.resume();
        mediumRectangle.resume();
    }

    public void destroyAds() {
        banner.destroy();
        mediumRectangle.destroy();
    }

    /** Shows or hides the banner. */
    @Override
    public void setBannerVisible(boolean visible) {
        activity.runOnUiThread(() -> banner.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /** Shows the medium rectangle once it is loaded, or hides it. */
    @Override
    public void setMediumRectangleVisible(boolean visible) {
        // The loaded flag is read when the UI thread runs this. A show asked for before loading
        // leaves the rectangle hidden until a later call.
        activity.runOnUiThread(() -> mediumRectangle.setVisibility(
                visible && mediumRectangleLoaded ? View.VISIBLE : View.GONE));
    }

    /** Shows an interstitial. */
    @Override
    public void showInterstitial() {
        activity.runOnUiThread(() -> Chartboost.showInterstitial(LOCATION));
    }

    /** The screen's height in dp. */
    @Override
    public int getScreenHeightDp() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 1920 pixels at density 3.0 give 640 dp; the cast drops any fraction.
        return (int) (metrics.heightPixels / metrics.density);
    }

    /** Whether a medium rectangle is loaded. */
    @Override
    public boolean isMediumRectangleLoaded() {
        return mediumRectangleLoaded;
    }
}
