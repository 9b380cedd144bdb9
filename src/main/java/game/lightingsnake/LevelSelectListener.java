/*
 * Colour picker button on LightingSnakeScreen. A release selects this button's levelIndex as the
 * colour index if the saved score sum is high enough. It then refreshes the screen's colours and
 * sets every button in the shared array to full alpha if it is the selected one, or half alpha
 * otherwise.
 */
package game.lightingsnake;

import app.util.Audio;
import app.util.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class LevelSelectListener extends InputListener {
    final LightingSnakeScreen screen;
    private final int levelIndex;
    private final Image[] levelButtons;


    LevelSelectListener(LightingSnakeScreen screen, int levelIndex, Image[] levelButtons) {
        this.screen = screen;
        this.levelIndex = levelIndex;
        this.levelButtons = levelButtons;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The cost is the square of the index times 20: index 0 is always free, index 2 needs 80
        // and index 3 needs 180. Below the cost the tap is silent and nothing changes.
        if(Settings.getInstance().scoreSum >= levelIndex*levelIndex*20) {
            Audio.playSound("sound/Blip_Select11.wav");
            Settings.getInstance().setColorIndex(this.levelIndex);
            this.screen.refreshColors();
            for(int i = 0; i < this.levelButtons.length; i++) {
                Color color = this.levelButtons[i].getColor();
                color.a = i == Settings.getInstance().colorIndex ? 1.0F : 0.5F;
                levelButtons[i].setColor(color);
            }

        }
    }
}
