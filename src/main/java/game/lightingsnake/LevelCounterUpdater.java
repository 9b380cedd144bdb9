/*
 * Runnable that advances a level label of the form "n/7" by one.
 */
package game.lightingsnake;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

class LevelCounterUpdater implements Runnable {
    final GameScreen game;
    private final Label label;

    LevelCounterUpdater(GameScreen game, Label label) {
        this.game = game;
        this.label = label;
    }

    @Override
    public void run() {
        // Only the first character is read, and 48, the character code of '0', is subtracted, so
        // "3/7" becomes "4/7". Alignment and origin are reset to center after the text changes.
        char currentChar = this.label.getText().charAt(0);
        this.label.setText((currentChar - 48 + 1) + "/7");
        this.label.setAlignment(Align.center);
        this.label.setOrigin(Align.center);
    }
}
