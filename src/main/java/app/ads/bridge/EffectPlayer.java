package app.ads.bridge;

/**
 * Play Games: scores, achievements, their screens and the sign-out prompt; Audio forwards to it
 * only when an instance has been set.
 */
public interface EffectPlayer {
   void unlockAchievement(int index);

   void incrementAchievement(int index, int steps);

   void submitScore(long score, int rank);

   void showSignOutPrompt();

   void showLeaderboards();

   void showAchievements();
}
