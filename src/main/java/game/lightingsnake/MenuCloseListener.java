/*
 * Touch listener for a LightingSnakeScreen button. touchDown claims every touch so that scene2d
 * delivers the release, and the release does the work.
 */
package game.lightingsnake;

import app.util.Audio;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Closing the menu opens the achievements screen through Audio.showAchievements.
 */
class MenuCloseListener extends InputListener {
    final LightingSnakeScreen screen;


    MenuCloseListener(LightingSnakeScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Audio.showAchievements();
    }
}
