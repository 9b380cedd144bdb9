package game.lightingsnake;

import com.badlogic.gdx.f.a.b.c;

/**
 * Advances an "n/7" label by one, using its first character as a digit.
 */
class LevelCounterUpdater implements Runnable {
    final GameScreen game;
    private final c label;

    LevelCounterUpdater(GameScreen game, c label) {
        this.game = game;
        this.label = label;
    }

    @Override
    public void run() {
        char currentChar = this.label.D().charAt(0);
        // Subtracting 48 turns a digit character into its value, so "3/7" becomes "4/7"; a first
        // character of '9' or more gives a multi-digit number.
        this.label.a((currentChar - 48 + 1) + "/7");
        this.label.e(1);
        this.label.c(1);
    }
}
