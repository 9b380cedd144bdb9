/*
 * Scene2d input listener that steers by press and release. Any accepted touch or key press sets
 * game.turningClockwise, and any touch or key release clears it, so turning lasts only while
 * something is held. Escape and back also stop the game sounds and cross-fade to a new
 * LightingSnakeScreen over 0.5 seconds.
 */
package game.lightingsnake;

import app.screen.transition.CrossFadeTransition;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class BackKeyHandler extends InputListener {
    final GameScreen game;
    
    BackKeyHandler(GameScreen game) {
        this.game = game;
    }
    
    @Override
    public boolean mouseMoved(InputEvent event, float x, float y) {
        return false;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        boolean handled = true;
        // Only pointers 0 and 1 are accepted. Returning false for a third finger means scene2d
        // sends no touchUp for it, so that finger can't clear the flag.
        if (pointer > 1) {
            handled = false;
        } else {
            this.game.turningClockwise = true;
        }
        return handled;
    }
    
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        this.game.turningClockwise = false;
    }
    
    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
    }
    
    /**
     * Any key press also sets turningClockwise, including the back keys that leave the screen.
     */
    @Override
    public boolean keyDown(InputEvent event, int keycode) {
        game.turningClockwise = true;
        // Escape and back leave for the menu after stopping sounds.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            if (game.gameOverSound != null) {
                game.gameOverSound.stop();
            }
            game.electronicLoop1.stop();
            game.electronicLoop3.stop();
            CrossFadeTransition transition = CrossFadeTransition.configure(.5F);
            game.manager.setScreenWithTransition(new LightingSnakeScreen(game.manager), transition);
        }
        // Returning true consumes every key, so no other listener sees it.
        return true;
    }
    
    @Override
    public boolean keyUp(InputEvent event, int keycode) {
        game.turningClockwise = false;
        return true;
    }
}
