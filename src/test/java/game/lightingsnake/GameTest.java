/*
 * Drives SnakeGame on the headless backend through Start.Game. Each game.on call runs its callable
 * on the game's thread and advances one frame; frames and crossFade count frames that way. Private
 * state is read and set through reflection, and settings go through ls.prefs in a temporary folder
 * that the game uses as its file root. Touches are fired straight at actors, because the headless
 * screen has no size for the stage to hit. Play-games and ad results are read back from the
 * launcher, its activity shadow and its view tree.
 */
package game.lightingsnake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.screen.BaseScreen;
import app.screen.ScreenManager;
import app.screen.transition.CrossFadeTransition;
import app.util.AssetStore;
import app.util.Audio;
import app.util.FrameBufferStack;
import app.util.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launcher's own SnakeGame on the headless backend, as the start runs it: the menu, a round
 * and game over.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The folder's root is the game's file root, where ls.prefs holds the stored settings.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LightingSnakeAndroidLauncher launcher;
    private SnakeGame snakeGame;
    private Start.Game game;

    @After
    public void stop() throws Exception {
        if (game != null) {
            game.stop();
        }
    }

    /** Starts the launcher and its game on the stored settings, and waits for the menu. */
    private void play() throws Exception {
        // Settings is a singleton; clearing its instance field makes each play read ls.prefs
        // again, which the restart in gameOverSavesTheRecordScoresAndTheNextColour relies on.
        Field instance = Settings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // setup takes the launcher through create, start and resume before the game runs.
        launcher = Robolectric.buildActivity(LightingSnakeAndroidLauncher.class).setup().get();
        snakeGame = (SnakeGame) launcher.getApplicationListener();
        game = Start.run(launcher, folder.getRoot());
        frames(3);
    }

    private void store(String... settings) throws Exception {
        Properties stored = new Properties();
        // Arguments come in key, value pairs, so store("bestScore0", "12") writes one entry.
        for (int i = 0; i < settings.length; i += 2) {
            stored.setProperty(settings[i], settings[i + 1]);
        }
        // Written as XML properties, the format stored reads back.
        try (OutputStream out = new FileOutputStream(new File(folder.getRoot(), "ls.prefs"))) {
            stored.storeToXML(out, null);
        }
    }

    private String stored(String key) throws Exception {
        Properties stored = new Properties();
        try (InputStream in = new FileInputStream(new File(folder.getRoot(), "ls.prefs"))) {
            stored.loadFromXML(in);
        }
        return stored.getProperty(key);
    }

    private void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // A callable that does nothing, so the call only advances a frame.
            game.on(() -> null);
        }
    }

    private void act(Runnable work) throws Exception {
        game.on(() -> {
            work.run();
            return null;
        });
    }

    private BaseScreen screen() throws Exception {
        // Read on the game's thread from ScreenManager's private currentScreen field.
        return game.on(() -> (BaseScreen) field(snakeGame, ScreenManager.class, "currentScreen"));
    }

    private GameScreen round(int level) throws Exception {
        GameScreen round = game.on(() -> {
            // Built and set on the game's thread, which skips the menu and its cross-fade. Three
            // frames then let the round build.
            GameScreen screen = new GameScreen(snakeGame, level);
            snakeGame.setScreen(screen);
            return screen;
        });
        frames(3);
        return round;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(GameScreen round, String name, float value) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        // setFloat works only on a float field, so name must refer to one.
        field.setFloat(round, value);
    }

    private static List<Actor> find(Group group, Predicate<Actor> which) {
        List<Actor> found = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (which.test(actor)) {
                found.add(actor);
            }
            // Each actor is tested before its children, so matches come in depth-first order at
            // any depth.
            if (actor instanceof Group) {
                found.addAll(find((Group) actor, which));
            }
        }
        return found;
    }

    private static List<Actor> withListener(Group group, Class<? extends EventListener> type) {
        return find(group, actor -> {
            for (EventListener listener : actor.getListeners()) {
                if (type.isInstance(listener)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static int withLabel(Group group, String text) {
        return find(group, actor -> actor instanceof Label && ((Label) actor).getText().toString().equals(text)).size();
    }

    /**
     * A finger down on the actor, fired as the stage fires it at what it hits (the headless
     * screen has no size to hit): nothing in a hidden or untouchable group; the stage keeps the
     * listeners that take it.
     */
    private boolean down(Actor actor) throws Exception {
        return game.on(() -> {
            // A hidden or untouchable actor anywhere up the chain blocks the touch, as the stage's
            // hit test would.
            for (Actor hit = actor; hit != null; hit = hit.getParent()) {
                if (!hit.isVisible() || hit.getTouchable() == Touchable.disabled) {
                    return false;
                }
            }
            InputEvent event = new InputEvent();
            // The event needs its stage so that a listener that takes the touch down can register
            // as touch focus there for the later touchUp.
            event.setStage(actor.getStage());
            event.setType(InputEvent.Type.touchDown);
            actor.fire(event);
            return event.isHandled();
        });
    }

    /** The finger lifted: the stage tells the listeners that took it down. */
    private void tap(Actor actor) throws Exception {
        down(actor);
        // touchUp with pointer 0 goes to the listeners holding touch focus, so the coordinates do
        // not matter.
        game.on(() -> actor.getStage().touchUp(0, 0, 0, 0));
    }

    /** Waits for the next screen, which a half-second cross-fade shows after some 30 frames. */
    private void crossFade(BaseScreen from) throws Exception {
        int frames = 0;
        // Each screen call is one frame. The new screen must come within 300 frames and after more
        // than 20, so an instant switch fails the test.
        while (screen() == from) {
            assertTrue(++frames < 300);
        }
        assertTrue(frames > 20);
    }

    @Test
    public void menuShowsBestScoresAndStartsTheChosenRank() throws Exception {
        // Rank 1 has no stored best, so its label shows 0.
        store("bestScore0", "12", "bestScore2", "7", "score_sum", "100");
        play();
        LightingSnakeScreen menu = (LightingSnakeScreen) screen();
        assertEquals(1, withLabel(menu.stage.getRoot(), "Lighting\nSnake"));
        assertEquals("12", menu.rankLabels[0].getText().toString());
        assertEquals("0", menu.rankLabels[1].getText().toString());
        assertEquals("7", menu.rankLabels[2].getText().toString());

        // The menu takes touches after half a second.
        tap(menu.rankButtons[2]);
        // The first tap came before the half second, so rank 0 stays selected. The 40 frames that
        // follow pass the roughly 30 the delay takes.
        assertEquals(0, menu.selectedRank);
        frames(40);
        tap(menu.rankButtons[2]);
        assertEquals(menu.themeColor, menu.rankButtons[2].getColor());
        assertEquals(Color.GRAY, menu.rankButtons[0].getColor());
        // Choosing rank 2 sets the base speed to 700.
        assertEquals(700f, menu.baseSpeed, 0f);

        // A score sum of 100 unlocks the colour levels 0 to 2.
        List<Actor> levels = withListener(menu.stage.getRoot(), LevelSelectListener.class);
        // One actor with a LevelSelectListener per unlocked colour, three in all.
        assertEquals(3, levels.size());
        tap(levels.get(2));
        assertEquals(2, Settings.getInstance().colorIndex);
        assertEquals(Settings.getInstance().getColor(2), menu.rankButtons[2].getColor());
        // With the sum at 0, level 1 is no longer open, and its tap leaves the colour at 2.
        Settings.getInstance().scoreSum = 0;
        tap(levels.get(1));
        assertEquals(2, Settings.getInstance().colorIndex);

        // Signed out, the leaderboard and medal buttons ask for sign-in, and exit says so.
        assertEquals(9001, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
        tap(withListener(menu.stage.getRoot(), LeaderboardListener.class).get(0));
        tap(withListener(menu.stage.getRoot(), MenuCloseListener.class).get(0));
        tap(withListener(menu.stage.getRoot(), HelpCloseListener.class).get(0));
        frames(1);
        // Two more requests follow the taps, one for the leaderboard and one for the medals.
        assertEquals(9001, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
        assertEquals(9001, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
        assertEquals(launcher.getString(R.string.signout_already),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tap(withListener(menu.stage.getRoot(), ContinueListener.class).get(0));
        crossFade(menu);
        // The chosen rank becomes the round's level and is saved under selected_rank.
        assertEquals(2, ((GameScreen) screen()).level);
        assertEquals("2", stored("selected_rank"));
    }

    @Test
    public void holdingTurnsAndEatingGrowsTheSnakeUntilItRunsIntoItself() throws Exception {
        play();
        GameScreen round = round(0);
        // The first body is the head.
        Body head = round.snakeBodies.first();
        frames(65);
        // The finger down on the UI root turns the snake. Its angle falls while the finger is held
        // and rises again after it lifts.
        assertTrue(down(round.uiStage.getRoot()));
        float angle = game.on(head::getAngle);
        frames(5);
        assertTrue(game.on(head::getAngle) < angle);
        game.on(() -> round.uiStage.touchUp(0, 0, 0, 0));
        angle = game.on(head::getAngle);
        frames(5);
        assertTrue(game.on(head::getAngle) > angle);

        set(round, "energy", 50);
        for (int eaten = 1; eaten <= 3; eaten++) {
            Body pickup = round.pickups.first();
            // Moving the pickup onto the head makes the snake eat it. Each pickup adds one segment
            // to the starting four and is replaced by a new one.
            act(() -> pickup.setTransform(head.getPosition(), 0));
            frames(15);
            assertEquals(4 + eaten, round.snakeBodies.size);
            assertEquals(1, round.pickups.size);
            assertNotSame(pickup, round.pickups.first());
        }
        // Starting from 50, three pickups raise the energy above 70 and the score to 3.
        assertTrue((float) field(round, GameScreen.class, "energy") > 70);
        assertEquals("3", round.scoreLabel.getText().toString());

        // Touching one of the first four segments is no crash; the fifth and later are.
        act(() -> round.snakeBodies.get(3).setTransform(head.getPosition(), 0));
        frames(3);
        // gameOverSound stays null while the round goes on and is set at game over.
        assertNull(round.gameOverSound);
        act(() -> round.snakeBodies.get(5).setTransform(head.getPosition(), 0));
        frames(3);
        assertNotNull(round.gameOverSound);
    }

    @Test
    public void aWallOrNoEnergyEndsTheRoundAndHomeGoesBackToTheMenu() throws Exception {
        play();
        GameScreen round = round(0);
        // At x 0.1 the head meets the left wall.
        act(() -> round.snakeBodies.first().setTransform(0.1f, 7.5f, 0));
        frames(3);
        assertNotNull(round.gameOverSound);
        // Game over paints the segments red; segment 2 is the one checked.
        assertEquals(new Color(1, 0, 0, 1), round.snakeBodies.get(2).getUserData());

        // Touches are ignored for a second after the round ends.
        Actor home = withListener(round.uiStage.getRoot(), ExitGameListener.class).get(0);
        tap(home);
        frames(5);
        // After 5 frames the tap is still ignored and the round stays; the 60 further frames pass
        // the second.
        assertSame(round, screen());
        frames(60);
        tap(home);
        crossFade(round);
        assertTrue(screen() instanceof LightingSnakeScreen);

        GameScreen next = round(0);
        set(next, "energy", 0.3f);
        frames(40);
        assertNull(next.gameOverSound);
        frames(40);
        assertNotNull(next.gameOverSound);
    }

    @Test
    public void gameOverSavesTheRecordScoresAndTheNextColour() throws Exception {
        // The stored sum of 19 plus the round's 21 points makes 40, and the best of 3 for rank 2
        // is beaten.
        store("score_sum", "19", "bestScore1", "3");
        signIn();
        play();
        GameScreen round = round(1);
        Method addSegment = GameScreen.class.getDeclaredMethod("addSegment");
        addSegment.setAccessible(true);
        game.on(() -> {
            // Twenty-one segments added directly score 21 before the head is moved to the wall.
            for (int i = 0; i < 21; i++) {
                addSegment.invoke(round);
            }
            round.snakeBodies.first().setTransform(0.1f, 7.5f, 0);
            return null;
        });
        frames(3);
        assertEquals(1, withLabel(round.uiStage.getRoot(), "NEW RECORD!"));
        assertEquals(21, Settings.getInstance().bestScores[1]);
        assertEquals(40, Settings.getInstance().scoreSum);
        assertEquals(1, Settings.getInstance().colorIndex);
        assertEquals("21", stored("bestScore1"));
        assertEquals("1", stored("color_index"));

        // Rank 2's leaderboard, its four play counts, and the score achievements above 10 and 20.
        assertEquals(21, Games.getLeaderboardsClient(launcher, null).getScore(launcher.getString(R.string.leaderboard_rank_2)));
        AchievementsClient achievements = Games.getAchievementsClient(launcher, null);
        for (int id : new int[] {1, 4, 7, 10}) {
            // Achievement indices 1, 4, 7 and 10 each get one step from this game.
            assertEquals(1, achievements.getSteps(launcher.getString(launcher.achievementIds[id])));
        }
        assertTrue(achievements.isUnlocked(launcher.getString(R.string.achievement_rank_2_get_10_points)));
        assertTrue(achievements.isUnlocked(launcher.getString(R.string.achievement_rank_2_get_20_points)));
        assertFalse(achievements.isUnlocked(launcher.getString(R.string.achievement_rank_2_get_30_points)));

        // After half a second the medium rectangle shows in the frame drawn for it.
        frames(60);
        // Sixty frames pass the half second; by then the round has a background image.
        assertNotNull(round.backgroundImage);
        View rectangle = adView(AdSize.MEDIUM_RECTANGLE);
        assertEquals(View.VISIBLE, rectangle.getVisibility());

        tap(withListener(round.uiStage.getRoot(), PlayAgainListener.class).get(0));
        crossFade(round);
        GameScreen again = (GameScreen) screen();
        assertNotSame(round, again);
        assertEquals(1, again.level);
        // Playing again hides the rectangle.
        assertEquals(View.GONE, rectangle.getVisibility());

        // The back key on the UI stage leads to the menu through the same cross-fade as home.
        game.on(() -> again.uiStage.keyDown(Input.Keys.BACK));
        crossFade(again);
        assertTrue(screen() instanceof LightingSnakeScreen);

        game.stop();
        // The restart reads ls.prefs afresh, so the menu shows the saved 21 and the saved colour.
        play();
        LightingSnakeScreen menu = (LightingSnakeScreen) screen();
        assertEquals("21", menu.rankLabels[1].getText().toString());
        assertEquals(Settings.getInstance().getColor(1), Settings.getInstance().snakeColor);
    }

    @Test
    public void aMenuShownBeforeItsFilesLoadOrWithoutAdsStillBuildsWhole() throws Exception {
        play();
        // No ads, so the screens have no banner.
        Audio.ads = null;
        LightingSnakeScreen menu = game.on(() -> {
            // An empty AssetManager means the menu's files are only queued, not loaded, when it
            // builds.
            AssetStore.getInstance().setManager(new AssetManager(new InternalFileHandleResolver()));
            LightingSnakeScreen screen = new LightingSnakeScreen(snakeGame);
            screen.queueAssets();
            snakeGame.setScreen(screen);
            return screen;
        });
        frames(3);
        assertSame(menu, screen());
        assertNotNull(menu.rankButtons[2]);
        // With no ads there is no banner to leave room for.
        assertEquals(1f, menu.rootGroup.getScaleY(), 0f);
        // A round built without ads keeps full height too.
        assertEquals(1f, round(0).rootGroup.getScaleY(), 0f);
    }

    @Test
    public void aFailingTransitionFrameIsLoggedAndDrawingGoesBackToTheScreen() throws Exception {
        play();
        List<Throwable> logged = new ArrayList<>();
        boolean[] failing = {true};
        act(() -> {
            // Collects what the game logs as errors, so the failing frame's exception can be
            // checked.
            Gdx.app.setApplicationLogger(new HeadlessApplicationLogger() {
                @Override
                public void error(String tag, String message, Throwable exception) {
                    logged.add(exception);
                }
            });
            snakeGame.setScreenWithTransition(new EmptyGameScreen(snakeGame) {
                @Override
                public void render(float delta) {
                    // Only frames with a positive delta throw, so a render with delta 0 still
                    // passes.
                    if (failing[0] && delta > 0) {
                        throw new IllegalStateException("no frame");
                    }
                }
            }, CrossFadeTransition.configure(.5F));
        });
        frames(2);
        failing[0] = false;
        assertEquals("no frame", logged.get(0).getMessage());
        // An empty FrameBufferStack means the failing frame left no frame buffer pushed.
        assertTrue(game.on(() -> ((Stack<?>) field(null, FrameBufferStack.class, "stack")).isEmpty()));
    }

    /** A signed-in account cached before the start, so the launcher signs in silently. */
    static void signIn() {
        // commit writes at once, so the cached account is in place before play starts the
        // launcher.
        RuntimeEnvironment.getApplication().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE).edit()
                .putString("account", "player").putStringSet("scopes", new HashSet<>(Arrays.asList("email", Games.SCOPE_GAMES_LITE.toString()))).commit();
    }

    private View adView(AdSize size) {
        // The first child of the content view is the layout the ads were added to.
        ViewGroup layout = (ViewGroup) launcher.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) layout.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            // The size is compared by identity with the AdSize constant the view was given. The
            // method returns null when no ad has that size.
            if (root.getChildAt(i) instanceof AdView && ((AdView) root.getChildAt(i)).getAdSize() == size) {
                return root.getChildAt(i);
            }
        }
        return null;
    }
}
