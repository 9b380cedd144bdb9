/*
 * Runnable that shows the score as the snake body count minus 4, so 4 bodies show 0 and 9 bodies
 * show 5. It then resizes the label to fit its text.
 */
package game.lightingsnake;

import app.util.Audio;
import com.badlogic.gdx.utils.Align;

class ScoreLabelUpdater implements Runnable {
    final GameScreen game;
    
    ScoreLabelUpdater(GameScreen game) {
        this.game = game;
    }
    
    @Override
    public void run() {
        game.scoreLabel.setText("" + (game.snakeBodies.size - 4));
        Audio.sizeToText(game.scoreLabel);
        game.scoreLabel.setPosition(0.0F, 0.0F, Align.center);
    }
}
