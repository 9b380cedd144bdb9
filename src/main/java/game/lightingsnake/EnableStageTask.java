/*
 * Makes the screen's root menu group touchable again; buildUi runs it as a delayed stage action.
 */
package game.lightingsnake;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableStageTask implements Runnable {

    final LightingSnakeScreen screen;

	EnableStageTask(LightingSnakeScreen screen) {
        this.screen =screen;
    }

	@Override
	public void run() {
        this.screen.rootGroup.setTouchable(Touchable.enabled);
    }
}
