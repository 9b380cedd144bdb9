/*
 * Switches between screens, cross-blending them when a transition is given. A switch starts in
 * startTransition, which shows, sizes and pauses the incoming screen and removes input. Each
 * render() call then either draws the current screen through an offscreen buffer or advances the
 * transition. The transition draws both screens into separate buffers and hands their textures to
 * the Transition. When the duration is reached, it disposes the old screen, finishes asset
 * loading, resumes the new screen and routes input to it.
 */
package app.screen;

import app.screen.transition.Transition;
import app.util.AssetStore;
import app.util.FrameBufferStack;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * Manages screen switching with optional transitions.
 */
public abstract class ScreenManager implements ApplicationListener {
    /**
     * The screen drawn and given input while no switch is running.
     */
    protected BaseScreen currentScreen;
    /**
     * Non-null only while a switch is in progress; render() checks it to choose between the two
     * paths.
     */
    private BaseScreen nextScreen;
    private SpriteBatch batch;
    /**
     * Receives the current screen each frame; in normal rendering it is also the image copied to
     * the window.
     */
    private FrameBuffer fromBuffer;
    private FrameBuffer toBuffer;
    private Transition transition;
    /**
     * Seconds elapsed in the running transition, clamped to its duration.
     */
    private float transitionTime;
    /**
     * Set on the first switch, so buffers and batch exist only after setScreen or startTransition
     * has run once.
     */
    private boolean initialized;

    public void setScreen(BaseScreen screen) {
        setScreenWithTransition(screen, null);
    }

    public void setScreenWithTransition(BaseScreen screen, Transition transition) {
        startTransition(screen, transition, true);
    }

    /**
     * Both screens are paused and input is cleared here; neither gets input until render()
     * completes the switch.
     */
    public void startTransition(BaseScreen screen, Transition transition, boolean renderFirstFrame) {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        // Buffers and batch are made once, at the window size current on the first switch.
        if (!this.initialized) {
            Pixmap.Format format = Pixmap.Format.RGB888;
            this.fromBuffer = new FrameBuffer(format, width, height, false);
            this.toBuffer = new FrameBuffer(format, width, height, false);
            this.batch = new SpriteBatch();
            this.initialized = true;
        }

        this.nextScreen = screen;
        this.nextScreen.show();
        this.nextScreen.resize(width, height);

        // Rendering one frame with zero delta fills the incoming screen's state before it is
        // paused.
        if (renderFirstFrame) {
            this.nextScreen.render(0.0f);
        }

        if (this.currentScreen != null) {
            this.currentScreen.pause();
        }

        this.nextScreen.pause();
        // Clearing the processor stops either screen from taking input during the blend.
        Gdx.input.setInputProcessor(null);
        this.transition = transition;
        this.transitionTime = 0.0f;
    }

    @Override
    public void render() {
        // Delta is capped at one 60 fps frame
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.016666668f);

        if (this.nextScreen == null) {
            // Normal rendering without transition
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl.glEnable(GL20.GL_BLEND);

            // The screen draws into the offscreen buffer instead of straight to the window.
            FrameBufferStack.begin(this.fromBuffer);
            if (this.currentScreen != null) {
                this.currentScreen.render(delta);
            }
            FrameBufferStack.end();

            Texture region = this.fromBuffer.getColorBufferTexture();
            float width = region.getWidth();
            float height = region.getHeight();

            this.batch.begin();
            // The last argument flips the texture vertically, because frame buffer textures are
            // stored upside down relative to the batch.
            this.batch.draw(region, 0, 0, 0, 0, width, height, 1, 1, 0, 0, 0, region.getWidth(), region.getHeight(), false, true);
            this.batch.end();
        } else {
            // Transition rendering
            float duration = 0.0f;
            if (this.transition != null) {
                duration = this.transition.getDuration();
            }

            // With a 0.5 s duration and 60 fps frames, 30 frames bring the time to 0.5, and the
            // switch completes on that frame.
            this.transitionTime = Math.min(this.transitionTime + delta, duration);

            // A null transition has duration 0, so the switch completes on the very next render
            // call.
            if (this.transition == null || this.transitionTime >= duration) {
                // Transition complete
                if (this.currentScreen != null) {
                    this.currentScreen.hide();
                    this.currentScreen.dispose();
                }
                // Blocks until all queued assets are loaded, so the new screen can get its assets
                // once it resumes.
                AssetStore.getInstance().finishLoading();
                this.nextScreen.resume();
                Gdx.input.setInputProcessor(this.nextScreen.getInputProcessor());
                this.currentScreen = this.nextScreen;
                this.nextScreen = null;
                this.transition = null;
                System.gc();
            } else {
                // Render transition
                Gdx.gl.glClearColor(0, 0, 0, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                Gdx.gl.glEnable(GL20.GL_BLEND);

                try {
                    // ONE/ZERO writes the screen's colours into the buffer unblended, ignoring
                    // what was there before.
                    Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ZERO);
                    FrameBufferStack.begin(this.fromBuffer);
                    if (this.currentScreen != null) {
                        this.currentScreen.render(delta);
                    }
                    FrameBufferStack.end();

                    Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ZERO);
                    FrameBufferStack.begin(this.toBuffer);
                    this.nextScreen.render(delta);
                    FrameBufferStack.end();

                    // Duration is above zero on this path, because the time is at least zero and
                    // below it; at 0.25 of 0.5 s, progress is 0.5.
                    float alpha = this.transitionTime / duration;
                    this.transition.render(this.batch, this.fromBuffer.getColorBufferTexture(), this.toBuffer.getColorBufferTexture(), alpha);
                } catch (Exception | Error e) {
                    // A failed frame ends the buffers it began, so drawing goes back to the screen.
                    FrameBufferStack.endAll();
                    Gdx.app.error("ScreenManager", "Transition frame failed", e);
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        if (this.currentScreen != null) {
            this.currentScreen.resize(width, height);
        }
        if (this.nextScreen != null) {
            this.nextScreen.resize(width, height);
        }
    }

    @Override
    public void pause() {
        if (this.currentScreen != null) {
            this.currentScreen.pause();
        }
    }

    @Override
    public void resume() {
        if (this.currentScreen != null) {
            this.currentScreen.resume();
        }
    }

    @Override
    public void dispose() {
        if (this.currentScreen != null) {
            this.currentScreen.dispose();
        }
        if (this.nextScreen != null) {
            this.nextScreen.dispose();
        }
        // Buffers exist only after a first switch, so they are released only when initialised.
        if (this.initialized) {
            this.fromBuffer.dispose();
            this.currentScreen = null;
            this.toBuffer.dispose();
            this.nextScreen = null;
            this.batch.dispose();
            this.initialized = false;
        }
    }
}
