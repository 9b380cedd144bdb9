package game.lightingsnake;

import app.util.Audio;

/**
 * Shows an interstitial when run from a sequence of actions.
 */
class MusicStopRunnable implements Runnable {
    final GameScreen game;
    
    MusicStopRunnable(GameScreen game) {
        this.game = game;
    }
    
    @Override
    public void run() {
        Audio.showInterstitial();
    }
}
