/*
 * Play-again button on the game screen, which accepts touches only while game.rootGroup is
 * touchable. On release it hides the ad rectangle and its frame, plays a blip, stops the sounds
 * and cross-fades over 0.5 seconds to a new GameScreen at the same game.level.
 */
package game.lightingsnake;

import app.screen.transition.CrossFadeTransition;
import app.util.Audio;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class PlayAgainListener extends InputListener {
    final GameScreen game;
    private final Image button;


    PlayAgainListener(GameScreen game, Image button) {
        this.game = game;
        this.button = button;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returns false while the root group is not touchable, so no touchUp arrives and the tap
        // is ignored.
        return this.game.rootGroup.isTouchable();
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The button is disabled first so that another tap during the fade cannot start a second
        // new game.
        this.button.setTouchable(Touchable.disabled);
        Audio.setMediumRectangleVisible(false);
        if(this.game.backgroundImage != null) {
            this.game.backgroundImage.setVisible(false);
        }

        Audio.playSound("sound/Blip_Select11.wav");
        if (this.game.gameOverSound != null) {
            this.game.gameOverSound.stop();
        }
        this.game.electronicLoop1.stop();
        this.game.electronicLoop3.stop();
        CrossFadeTransition transition = CrossFadeTransition.configure(.5F);
        this.game.manager.setScreenWithTransition(new GameScreen(this.game.manager, this.game.level), transition);
    }
}
