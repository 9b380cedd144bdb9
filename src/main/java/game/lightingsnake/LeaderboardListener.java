/*
 * Opens the leaderboards through Audio when a touch on the leaderboard image is released.
 */
package game.lightingsnake;

import app.util.Audio;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class LeaderboardListener extends InputListener {
	final LightingSnakeScreen screen;

	LeaderboardListener(LightingSnakeScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true claims the touch, which scene2d needs before it will deliver touchUp to
		// this listener.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		Audio.showLeaderboards();
	}
}
