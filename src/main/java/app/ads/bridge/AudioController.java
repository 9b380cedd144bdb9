package app.ads.bridge;

/**
 * The ads, behind a nullable static held by Audio, so callers go through Audio's
 * null-checked wrappers.
 */
public interface AudioController {
   void setBannerVisible(boolean visible);

   void setMediumRectangleVisible(boolean visible);

   void showInterstitial();

   int getScreenHeightDp();

   boolean isMediumRectangleLoaded();
}
