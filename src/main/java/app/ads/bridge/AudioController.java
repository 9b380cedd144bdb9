package app.ads.bridge;

/**
 * Playback control behind a nullable static held by Audio, so callers go through Audio's
 * null-checked wrappers.
 */
public interface AudioController {
   void setMusicEnabled(boolean enabled);

   void setSoundEnabled(boolean enabled);

   void stopMusic();

   int getVolume();

   boolean isMusicPlaying();
}
