/*
 * Collects static globals shared across the game: the UI font, the game-services and ads handles,
 * a marker and a tag. Sound playback goes through AssetStore and scales volume by Settings. Every
 * game-services and ads call is guarded by a null check, so with no handle set it does nothing or
 * returns a fixed default.
 */
package app.util;

import app.ads.bridge.AudioController;
import app.ads.bridge.EffectPlayer;
import app.ads.bridge.Marker;
import app.ads.bridge.Tag;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Audio {
   public static BitmapFont font;
   /**
    * Null until set from outside; each wrapper below checks it first.
    */
   public static EffectPlayer gameServices;
   public static AudioController ads;
   public static Marker marker;
   public static Tag tag;

   public static void loadFont() {
      // Loads the font file synchronously from internal storage.
      font = new BitmapFont(Gdx.files.internal("font/font.fnt"));
      font.setUseIntegerPositions(true);
      // Lets label text carry colour markup tags.
      font.getData().markupEnabled = true;
   }

   public static long playSound(String fileName) {
      return playSoundAtVolume(fileName, 1.0F);
   }

   public static long playSoundAtVolume(String fileName, float volume) {
      // The sound must already be loaded through AssetStore under this file name, because get does
      // not load it.
      Sound sound = (Sound) AssetStore.getInstance().get(fileName);
      // At the default Settings.volume of 2 and volume 1.0, the played volume is 2 × 1.0 × 0.5 =
      // 1.0.
      return sound.play(Settings.volume * volume * 0.5F);
   }

   public static void sizeToText(Label actor) {
      // Takes the size from the label's current glyph layout, so it reflects the text last laid
      // out.
      actor.setWidth(actor.getGlyphLayout().width);
      actor.setHeight(actor.getGlyphLayout().height);
   }

   public static void showSignOutPrompt() {
      if (gameServices != null) {
         gameServices.showSignOutPrompt();
      }
   }

   public static void submitScore(long score, int rank) {
      if (gameServices != null) {
         gameServices.submitScore(score, rank);
      }
   }

   public static void showLeaderboards() {
      if (gameServices != null) {
         gameServices.showLeaderboards();
      }
   }

   public static void showAchievements() {
      if (gameServices != null) {
         gameServices.showAchievements();
      }
   }

   public static void unlockAchievement(int index) {
      if (gameServices != null) {
         gameServices.unlockAchievement(index);
      }
   }

   public static void incrementAchievement(int index, int steps) {
      if (gameServices != null) {
         gameServices.incrementAchievement(index, steps);
      }
   }

   public static void setBannerVisible(boolean visible) {
      if (ads != null) {
         ads.setBannerVisible(visible);
      }
   }

   public static void setMediumRectangleVisible(boolean visible) {
      if (ads != null) {
         ads.setMediumRectangleVisible(visible);
      }
   }

   /**
    * Reports false when no ads handle is set.
    */
   public static boolean isMediumRectangleLoaded() {
      // Reports false when no ads are set.
      return ads != null ? ads.isMediumRectangleLoaded() : false;
   }

   public static void showInterstitial() {
      if (ads != null) {
         ads.showInterstitial();
      }
   }

   public static int getScreenHeightDp() {
      // Reports 0 when no ads are set.
      return ads != null ? ads.getScreenHeightDp() : 0;
   }
}
