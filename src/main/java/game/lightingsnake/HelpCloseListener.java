/*
 * Touch listener for a LightingSnakeScreen button. touchDown claims every touch so that scene2d
 * delivers the release, and the release does the work.
 */
package game.lightingsnake;

import app.util.Audio;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Closing help opens the sign-out prompt through Audio.showSignOutPrompt.
 */
class HelpCloseListener extends InputListener {
    final LightingSnakeScreen screen;


    HelpCloseListener(LightingSnakeScreen screen) {
        this.screen = screen;

    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Audio.showSignOutPrompt();
    }
}
