/*
 * Start button on LightingSnakeScreen. On release it plays a blip, saves the screen's selectedRank
 * in Settings and cross-fades over 0.5 seconds to a new GameScreen for that rank. touchDown claims
 * every touch so that scene2d delivers the release.
 */
package game.lightingsnake;

import app.screen.transition.CrossFadeTransition;
import app.util.Audio;
import app.util.Settings;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ContinueListener extends InputListener {
    final LightingSnakeScreen screen;


    ContinueListener(LightingSnakeScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // gameStarting guards against a second tap starting two transitions.
        if (!this.screen.gameStarting) {
            Audio.playSound("sound/Blip_Select11.wav");
            // The rank is written and saved before the screen is left, so the choice persists in
            // Settings.
            Settings.getInstance().selectedRank = this.screen.selectedRank;
            Settings.getInstance().save();
            this.screen.gameStarting = true;
            CrossFadeTransition transition = CrossFadeTransition.configure(.5F);
            this.screen.manager.setScreenWithTransition(new GameScreen(this.screen.manager, this.screen.selectedRank), transition);
        }
    }
}
