package app.util;

import app.ads.bridge.AudioController;
import app.ads.bridge.EffectPlayer;
import app.ads.bridge.Marker;
import app.ads.bridge.Tag;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Static hub for the font and sound helpers; the bridge fields may be null, and each wrapper then
 * does nothing.
 */
public class Audio {
   public static BitmapFont font;
   public static EffectPlayer effects;
   public static AudioController music;
   public static Marker marker;
   public static Tag tag;

   public static void loadFont() {
      font = new BitmapFont(Gdx.files.internal("font/font.fnt"));
      font.setUseIntegerPositions(true);
      font.getData().markupEnabled = true;
   }

   public static long playSound(String fileName) {
      return playSoundAtVolume(fileName, 1.0F);
   }

   public static long playSoundAtVolume(String fileName, float volume) {
      Sound sound = (Sound) AssetStore.getInstance().get(fileName);
      // With the default volume of 2 and a request of 1, this plays at 2 × 1 × 0.5 = 1.0.
      return sound.play((float) Settings.volume * volume * 0.5F);
   }

   public static void centerActor(Label actor) {
      actor.setWidth(actor.getGlyphLayout().width);
      actor.setHeight(actor.getGlyphLayout().height);
   }

   public static void pauseEffects() {
      if (effects != null) {
         effects.pauseEffects();
      }
   }

   public static void setPlayingVolume(long soundId, int volume) {
      if (effects != null) {
         effects.setPlayingVolume(soundId, volume);
      }
   }

   public static void resumeEffects() {
      if (effects != null) {
         effects.resumeEffects();
      }
   }

   public static void disposeEffects() {
      if (effects != null) {
         effects.disposeEffects();
      }
   }

   public static void setMasterVolume(int volume) {
      if (effects != null) {
         effects.setMasterVolume(volume);
      }
   }

   public static void setChannelVolume(int channel, int volume) {
      if (effects != null) {
         effects.setChannelVolume(channel, volume);
      }
   }

   public static void setMusicEnabled(boolean enabled) {
      if (music != null) {
         music.setMusicEnabled(enabled);
      }
   }

   public static void setSoundEnabled(boolean enabled) {
      if (music != null) {
         music.setSoundEnabled(enabled);
      }
   }

   public static boolean isMusicPlaying() {
      // Reports false when no controller is set.
      return music != null ? music.isMusicPlaying() : false;
   }

   public static void stopMusic() {
      if (music != null) {
         music.stopMusic();
      }
   }

   public static int getVolume() {
      // Reports 0 when no controller is set.
      return music != null ? music.getVolume() : 0;
   }
}
