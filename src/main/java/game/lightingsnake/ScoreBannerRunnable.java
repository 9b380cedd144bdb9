/*
 * Builds game.backgroundImage from image/square.png, sizes it from the screen's pixel size and
 * density, and adds it to game.uiStage. ExitGameListener and PlayAgainListener later hide the
 * image and the rectangle again.
 */
package game.lightingsnake;

import app.util.Audio;
import app.util.AssetStore;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * Only adds the flashing frame once a medium rectangle is loaded, then shows the rectangle.
 */
class ScoreBannerRunnable implements Runnable {
    final GameScreen game;
    
    ScoreBannerRunnable(GameScreen game) {
        this.game = game;
    }
    
    @Override
    public void run() {
        if(Audio.isMediumRectangleLoaded()) {
            int width = Gdx.graphics.getWidth();
            int height = Gdx.graphics.getHeight();
            float density = Gdx.graphics.getDensity();
            this.game.backgroundImage = new Image((Texture) AssetStore.getInstance().getAs("image/square.png", Texture.class));
            // Width is 300 times density, scaled by 768 over the screen width, plus 40. Height is
            // 250 times density, scaled by 1500 over the screen height, plus 40. At density 2 on a
            // 1080 by 1920 screen this gives about 466.7 by 430.6.
            this.game.backgroundImage.setSize(300.0F * density * 768.0F / width + 40.0F, 250.0F * density * 1500.0F / height + 40.0F);
            this.game.backgroundImage.setAlign(Align.center);
            this.game.backgroundImage.setOrigin(Align.center);
            this.game.backgroundImage.setPosition(384.0F, 1220.0F, Align.top);
            this.game.backgroundImage.setColor(Color.RED);
            // The image starts red, then loops: yellow for half a second, then white for half a
            // second. Colour actions without a duration change at once.
            this.game.backgroundImage.addAction(Actions.forever(Actions.sequence(Actions.color(Color.YELLOW), Actions.delay(0.5F), Actions.color(Color.WHITE), Actions.delay(0.5F))));
            this.game.uiStage.addActor(this.game.backgroundImage);
            Audio.setMediumRectangleVisible(true);
        }
    }
}
