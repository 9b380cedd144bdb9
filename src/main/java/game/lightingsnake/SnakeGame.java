/*
 * libGDX entry point. The four-argument constructor stores the platform bridges in Audio's static
 * fields. create sets up the asset store, loads the settings and the font, loads the first
 * screen's assets and shows LightingSnakeScreen, and onEvent routes ad events to the current
 * screen.
 */
package game.lightingsnake;

import app.ads.bridge.AudioController;
import app.ads.bridge.EffectPlayer;
import app.ads.bridge.EventListener;
import app.ads.bridge.Marker;
import app.ads.bridge.Tag;
import app.screen.BaseScreen;
import app.screen.ScreenManager;
import app.util.AssetStore;
import app.util.Audio;
import app.util.Settings;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

public class SnakeGame extends ScreenManager implements EventListener {

    /**
     * This form leaves Audio's bridge fields untouched.
     */
    public SnakeGame() {
    }

    public SnakeGame(Marker marker, Tag tag, AudioController ads, EffectPlayer gameServices) {
        Audio.marker = marker;
        Audio.tag = tag;
        Audio.ads = ads;
        Audio.gameServices = gameServices;
    }

    @Override
    public void create() {
        // debug log level
        Gdx.app.setLogLevel(Application.LOG_DEBUG);

        AssetStore.getInstance().setManager(new AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        Settings.getInstance().load();
        Audio.loadFont();

        // finishLoading is called before setScreen, so the assets the screen queued are loaded by
        // the time it becomes current.
        BaseScreen screen = new LightingSnakeScreen(this);

        screen.queueAssets();

        AssetStore.getInstance().finishLoading();

        this.setScreen(screen);
    }

    @Override
    public void onEvent(String event, int value) {
        // Events are dropped when the current screen does not implement AdCallback.
        if (currentScreen instanceof AdCallback) {
            ((AdCallback) currentScreen).onAdEvent(event, value);
        }
    }
}
