/*
 * Drives LightingSnakeAndroidLauncher under Robolectric through the static bridges on Audio that
 * the game calls, and checks the views it lays out, sign-in, score submission, the games screens,
 * the sign-out prompt and the ads. Each test builds a fresh activity with start(). It then reads
 * what the activity started with started(), answers a sign-in screen with signIn() and reads
 * dialog text with dialog(). Both readers run the main looper first, so work the launcher posted
 * has already happened. Scores are read back per leaderboard resource, so a test can tell a kept
 * submission from a dropped one.
 */
package game.lightingsnake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.AdManager;
import app.util.Audio;
import app.util.ScreenshotState;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launcher under Robolectric, reached as the game reaches it: through Audio's bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The activity under test, replaced by each call to start().
     */
    private LightingSnakeAndroidLauncher launcher;

    private void start() {
        // setup() takes the activity through create, start and resume, so the layout exists and
        // the resume-time sign-in request has been made.
        launcher = Robolectric.buildActivity(LightingSnakeAndroidLauncher.class).setup().get();
    }

    private ViewGroup layout() {
        // The content view's first child is the launcher's own layout, whose children the tests
        // index as game view, banner and medium rectangle.
        return (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ShadowActivity.IntentForResult started() {
        // Each call takes one started intent off the shadow's queue and gives null when none is
        // left, so the order of calls matters.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivityForResult();
    }

    /** The sign-in screen answers with an account. */
    private void signIn(Intent screen) {
        // The result reuses the request intent and adds the account extra, as a completed sign-in
        // screen would return.
        shadowOf(launcher).receiveResult(screen, Activity.RESULT_OK, new Intent(screen).putExtra(GoogleSignInClient.EXTRA_ACCOUNT, "player"));
    }

    private long score(int leaderboard) {
        // Gives the score kept for the leaderboard whose id is the given string resource; the
        // sign-out test shows -1 where nothing was kept.
        return Games.getLeaderboardsClient(launcher, null).getScore(launcher.getString(leaderboard));
    }

    private static String dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // Static because ShadowAlertDialog tracks the latest dialog across activities.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startShowsTheGameAndTheBannerAndAsksForSignIn() {
        start();
        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), layout().getChildAt(0));
        AdView banner = (AdView) layout().getChildAt(1);
        assertSame(AdSize.SMART_BANNER, banner.getAdSize());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertSame(launcher, Audio.gameServices);
        assertSame(launcher, Audio.marker);
        assertSame(AdManager.getInstance(), Audio.ads);
        assertTrue(Audio.tag instanceof ScreenshotState);
        // Only the sign-in screen has been started on resume, with request code 9001.
        ShadowActivity.IntentForResult signIn = started();
        assertEquals(9001, signIn.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
    }

    @Test
    public void aSignInResultSignsInAndAFailedOneShowsItsStatus() {
        start();
        signIn(started().intent);
        // The second argument picks the leaderboard by zero-based index: 1 lands on
        // leaderboard_rank_2, 0 on rank_1 and 2 on rank_3 in the next test.
        Audio.submitScore(42, 1);
        assertEquals(42, score(R.string.leaderboard_rank_2));

        // A cancelled result carrying status 7 shows the error text followed by " (7)", and the
        // later 50 is not kept, so the score stays 42.
        launcher.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignInClient.EXTRA_STATUS, 7));
        assertEquals(launcher.getString(R.string.signin_other_error) + " (7)", dialog());
        Audio.submitScore(50, 1);
        assertEquals(42, score(R.string.leaderboard_rank_2));
    }

    @Test
    public void aCachedAccountSignsInSilentlyOnResume() {
        GameTest.signIn();
        start();
        // The account cached before start() means resume signs in without starting the sign-in
        // screen.
        assertNull(started());
        Audio.submitScore(7, 0);
        Audio.submitScore(9, 2);
        assertEquals(7, score(R.string.leaderboard_rank_1));
        assertEquals(9, score(R.string.leaderboard_rank_3));
    }

    @Test
    public void theLeaderboardAndAchievementScreensOpenOnlyWhenSignedIn() {
        start();
        // Takes the resume-time sign-in request so later reads see only what the bridges start.
        started();
        Audio.showLeaderboards();
        // While signed out, each screen request starts sign-in again instead of the screen.
        assertEquals(9001, started().requestCode);
        Audio.showAchievements();
        ShadowActivity.IntentForResult signIn = started();
        assertEquals(9001, signIn.requestCode);

        signIn(signIn.intent);
        Audio.showLeaderboards();
        ShadowActivity.IntentForResult leaderboards = started();
        // Once signed in, both screens open with request code 5001 and their games action.
        assertEquals(5001, leaderboards.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", leaderboards.intent.getAction());
        Audio.showAchievements();
        ShadowActivity.IntentForResult achievements = started();
        assertEquals(5001, achievements.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.intent.getAction());

        // Static, so it is reset in finally to keep later tests unaffected.
        Games.unavailable = new ApiException(7);
        try {
            Audio.showLeaderboards();
            // startsWith because the message may go on after the status.
            assertTrue(dialog().startsWith(launcher.getString(R.string.leaderboards_exception) + " (status 7)"));
            Audio.showAchievements();
            assertTrue(dialog().startsWith(launcher.getString(R.string.achievements_exception) + " (status 7)"));
        } finally {
            Games.unavailable = null;
        }
    }

    @Test
    public void theExitButtonsPromptSaysNotSignedInOrSignsOut() {
        start();
        Audio.showSignOutPrompt();
        // Before any sign-in, the prompt only says the player is already signed out.
        assertEquals(launcher.getString(R.string.signout_already), dialog());

        signIn(started().intent);
        Audio.showSignOutPrompt();
        assertEquals(launcher.getString(R.string.signout_check), dialog());
        // Confirming signs out; idling runs the work it posted before the account is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GoogleSignIn.getLastSignedInAccount(launcher));
        Audio.submitScore(5, 0);
        // After sign-out a submission is not kept, so the leaderboard still reads -1.
        assertEquals(-1, score(R.string.leaderboard_rank_1));
    }

    @Test
    public void theAdsFollowTheGamesCallsAndTheBackKeyClosesAnInterstitialFirst() {
        start();
        View banner = layout().getChildAt(1);
        View rectangle = layout().getChildAt(2);
        Audio.setBannerVisible(false);
        assertEquals(View.GONE, banner.getVisibility());
        Audio.setBannerVisible(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The launcher's rectangle reports loaded, so showing it takes effect at once.
        assertTrue(Audio.isMediumRectangleLoaded());
        Audio.setMediumRectangleVisible(true);
        assertEquals(View.VISIBLE, rectangle.getVisibility());
        Audio.setMediumRectangleVisible(false);
        assertEquals(View.GONE, rectangle.getVisibility());

        // A medium rectangle that has not loaded yet stays hidden.
        RelativeLayout other = new RelativeLayout(launcher);
        // createAds on a fresh layout makes the AdManager singleton drive that layout's ads, with
        // its rectangle at child 1 not yet loaded.
        AdManager.getInstance().createAds(other);
        assertFalse(Audio.isMediumRectangleLoaded());
        Audio.setMediumRectangleVisible(true);
        assertEquals(View.GONE, other.getChildAt(1).getVisibility());
        // Idling lets the rectangle load; the earlier show request was not remembered, so it must
        // be asked again.
        shadowOf(Looper.getMainLooper()).idle();
        Audio.setMediumRectangleVisible(true);
        assertEquals(View.VISIBLE, other.getChildAt(1).getVisibility());

        Audio.showInterstitial();
        // One interstitial, at location "Default", has been shown.
        assertEquals(Collections.singletonList("Default"), Chartboost.getShown());
        // The first back press only closes the interstitial; the second finishes the activity.
        launcher.onBackPressed();
        assertFalse(Chartboost.isShowing());
        assertFalse(launcher.isFinishing());
        launcher.onBackPressed();
        assertTrue(launcher.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theScreenHeightIsGivenInDp() {
        start();
        assertEquals(640, Audio.getScreenHeightDp());
    }
}
