package app.ads.bridge;

/**
 * Effect playback control; Audio forwards to it only when an instance has been set.
 */
public interface EffectPlayer {
   void setMasterVolume(int volume);

   void setChannelVolume(int channel, int volume);

   void setPlayingVolume(long soundId, int volume);

   void pauseEffects();

   void resumeEffects();

   void disposeEffects();
}
