/*
 * Runnable that makes game.rootGroup touchable again; the play-again and exit listeners accept
 * touches only while the group is touchable.
 */
package game.lightingsnake;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class ButtonEnableRunnable implements Runnable {
    final GameScreen game;
    
    ButtonEnableRunnable(GameScreen game) {
        this.game = game;
    }
    
    @Override
    public void run() {
        game.rootGroup.setTouchable(Touchable.enabled);
    }
}
