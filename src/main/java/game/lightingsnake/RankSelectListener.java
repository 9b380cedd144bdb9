/*
 * Switches the menu's rank when a rank button is pressed, acting on touch down. It plays a click,
 * retints the three buttons and their labels, and writes the screen's selectedRank and speed
 * fields.
 */
package game.lightingsnake;

import app.util.Audio;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class RankSelectListener extends InputListener {

	final LightingSnakeScreen screen;
	private final int rankIndex;
	
	RankSelectListener(LightingSnakeScreen screen,int rankIndex) {
		this.screen =screen;
		this.rankIndex = rankIndex;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		Audio.playSound("sound/Blip_Select11.wav");
        this.screen.selectedRank = this.rankIndex;
        for (int i=0; i<this.screen.rankButtons.length; ++i) {
        	this.screen.rankButtons[i].setColor((i == this.screen.selectedRank) ? this.screen.themeColor : Color.GRAY);
        	this.screen.rankLabels[i].setColor(this.screen.rankButtons[i].getColor());
        }
        // Same mapping as in buildUi: rank 0 gives 1, rank 1 gives 1.5 and any other rank gives 2,
        // so rank 1 gives baseSpeed 525.
        if (this.screen.selectedRank == 0) {
        	this.screen.speedFactor = 1.0f;
        }else {
          if (this.screen.selectedRank == 1) {
              this.screen.speedFactor = 1.5f;
            }else {
              this.screen.speedFactor = 2.0f;
            }
        }
        this.screen.baseSpeed = 350.0f * this.screen.speedFactor;
        this.screen.turnSpeed = 1.8849558f * this.screen.speedFactor;
        // Claims the touch, so the rest of its events go to this listener.
        return true;
    }
}
