/*
 * Exit button on the game screen, which accepts touches only while game.rootGroup is touchable. On
 * release it plays a blip, hides the ad rectangle and its flashing frame, stops the game sounds
 * and cross-fades over 0.5 seconds to a new LightingSnakeScreen.
 */
package game.lightingsnake;

import app.screen.transition.CrossFadeTransition;
import app.util.Audio;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class ExitGameListener extends InputListener {
    final GameScreen game;
    private final Image button;

    ExitGameListener(GameScreen game, Image button) {
        this.game = game;
        this.button = button;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // When the root group is not touchable this returns false, so scene2d sends no touchUp and
        // the tap does nothing. ButtonEnableRunnable makes the group touchable again.
        return this.game.rootGroup.isTouchable();
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The button is disabled first so that a second tap during the 0.5 second fade cannot
        // start another transition.
        this.button.setTouchable(Touchable.disabled);
        Audio.setMediumRectangleVisible(false);
        if (this.game.backgroundImage != null) {
            this.game.backgroundImage.setVisible(false);
        }

        Audio.playSound("sound/Blip_Select11.wav");
        if (this.game.gameOverSound != null) {
            this.game.gameOverSound.stop();
        }

        this.game.electronicLoop1.stop();
        this.game.electronicLoop3.stop();
        CrossFadeTransition transition = CrossFadeTransition.configure(.5F);
        this.game.manager.setScreenWithTransition(new LightingSnakeScreen(this.game.manager), transition);
    }
}
