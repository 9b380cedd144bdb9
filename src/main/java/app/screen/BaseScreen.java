/*
 * Base for the screens that ScreenManager switches between. Each screen holds its manager, a
 * paused flag and an orthographic camera. Subclasses supply the lifecycle callbacks that the
 * manager calls around transitions, and resume does nothing by default.
 */
package app.screen;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

public abstract class BaseScreen {
    public ScreenManager manager;
    protected boolean paused;
    protected Camera camera;

    public BaseScreen(ScreenManager manager) {
        this.paused = false;
        this.manager = manager;
        // The view is 7.68 by 15 world units; centring the camera at half of each puts the world
        // origin at the bottom-left corner.
        this.camera = new OrthographicCamera(7.68f, 15f);
        this.camera.position.set(7.68f / 2.0f, 15f / 2.0f, 0.0f);
        this.camera.update();
    }

    public abstract void show();

    public abstract void hide();

    public abstract void render(float delta);

    public void resume() {
        // Default implementation - no-op
    }

    public abstract void pause();

    public abstract void dispose();

    public abstract void resize(int width, int height);

    public abstract void queueAssets();

    public abstract InputProcessor getInputProcessor();
}
