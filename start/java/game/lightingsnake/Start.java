package game.lightingsnake;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.Gpu;

/**
 * The start: runs LightingSnakeAndroidLauncher under Robolectric through its real onCreate and
 * onResume, then that launcher's own SnakeGame on libGDX's headless backend with the GPU stand-in
 * for a few seconds of frames, and prints what a person would be shown. Run it with
 * {@code mvn -q test -Dtest=Start}; the tests run the game the same way, through run().
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start and resume.
        LightingSnakeAndroidLauncher launcher = Robolectric.buildActivity(LightingSnakeAndroidLauncher.class).setup().get();
        System.out.println("Launcher " + launcher.getClass().getSimpleName() + " shows:");
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            String what = view.getClass().getSimpleName();
            if (view instanceof AdView) {
                // Any ad that is not a smart banner is reported as the medium rectangle.
                what = ((AdView) view).getAdSize() == AdSize.SMART_BANNER ? "banner ad" : "medium rectangle ad";
            }
            System.out.println("  " + what + (view.getVisibility() == View.VISIBLE ? ", shown" : ", hidden"));
        }
        // This is null when no sign-in screen was started, as when an account was already cached.
        ShadowActivity.IntentForResult signIn = shadowOf(launcher).getNextStartedActivityForResult();
        if (signIn != null) {
            System.out.println("It asked for the sign-in screen: " + signIn.intent.getAction() + ", request " + signIn.requestCode);
        }

        // A fresh temporary folder keeps the run from reading or changing preferences left by
        // earlier runs.
        Game game = run(launcher, Files.createTempDirectory("prefs").toFile());
        idle(3000);
        System.out.println("The menu, in the game's 768 x 1500 units:");
        game.on(() -> {
            // This assumes the game installed a Stage as its input processor; anything else fails
            // the cast. The input set up in Game is what keeps the processor readable here.
            describe(((Stage) Gdx.input.getInputProcessor()).getRoot(), "  ");
            return null;
        });
        game.stop();
    }

    private static void describe(Group group, String indent) {
        for (Actor actor : group.getChildren()) {
            String what = actor.getClass().getSimpleName();
            if (actor instanceof Label) {
                what = "label \"" + ((Label) actor).getText().toString().replace("\n", " ") + "\"";
            } else if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
                FileTextureData data = (FileTextureData) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture().getTextureData();
                what = "image " + data.getFileHandle().name();
            }
            for (EventListener listener : actor.getListeners()) {
                what += ", tapped by " + listener.getClass().getSimpleName();
            }
            // Empty groups are left out of the listing.
            if (!(actor instanceof Group) || ((Group) actor).hasChildren()) {
                // In libGDX's Align, 1 is center, so the printed position is the actor's centre,
                // rounded.
                System.out.println(indent + what + " at " + Math.round(actor.getX(1)) + ", " + Math.round(actor.getY(1)));
            }
            if (actor instanceof Group) {
                describe((Group) actor, indent + "  ");
            }
        }
    }

    /**
     * Runs the launcher's own game on the headless backend with the GPU stand-in, its preferences
     * kept in the given folder.
     */
    static Game run(LightingSnakeAndroidLauncher launcher, File preferences) {
        // This is set before the application is built, so the game's create on the loop thread
        // already finds GL.
        Gdx.gl = Gdx.gl20 = Gpu.gl20();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The headless backend resolves this folder against user.home, so it is made relative: a
        // home of /home/a and a folder /tmp/p1 give "../../tmp/p1/".
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(preferences.toPath()) + "/";
        return new Game(launcher.getApplicationListener(), config);
    }

    /**
     * Lets the given time pass, running what the game posts to the launcher's UI thread.
     */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Sleeping lets the render thread run frames between idles, and the loop always idles at
        // least once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The headless game, with its render thread's work in reach.
     */
    static final class Game extends HeadlessApplication {
        private volatile Throwable failure;

        Game(ApplicationListener listener, HeadlessApplicationConfiguration config) {
            super(listener, config);
            // A crash of the loop thread is recorded, so on() fails instead of waiting out its
            // limit.
            mainLoopThread.setUncaughtExceptionHandler((thread, throwable) -> failure = throwable);
            // The headless backend's input forgets its processor; this one keeps it, as a device's does.
            Gdx.input = new MockInput() {
                private InputProcessor processor;

                @Override
                public void setInputProcessor(InputProcessor processor) {
                    this.processor = processor;
                }

                @Override
                public InputProcessor getInputProcessor() {
                    return processor;
                }
            };
        }

        /**
         * Runs the work on the render thread before the next frame and gives its result, running
         * the launcher's UI thread meanwhile.
         */
        <T> T on(Callable<T> work) throws Exception {
            CompletableFuture<T> result = new CompletableFuture<>();
            postRunnable(() -> {
                try {
                    result.complete(work.call());
                } catch (Throwable e) {
                    result.completeExceptionally(e);
                }
            });
            // After 20 seconds without a result, the wait gives up.
            long end = System.currentTimeMillis() + 20000;
            while (true) {
                // The UI thread runs while waiting, because work on the render thread may wait for
                // something posted there.
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    return result.get(10, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    if (failure != null || System.currentTimeMillis() > end) {
                        // On a timeout failure is null, so the error carries no cause.
                        throw new AssertionError("The game stopped", failure);
                    }
                }
            }
        }

        void stop() throws InterruptedException {
            exit();
            // The join waits at most 10 seconds and returns quietly if the thread still runs.
            mainLoopThread.join(10000);
        }
    }
}
