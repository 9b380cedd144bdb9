/*
 * Android activity that hosts the libGDX game in a RelativeLayout, which createAds also receives,
 * and acts as the game's bridge to Google Play Games. onCreate builds the sign-in client and
 * starts interactive sign-in when needed, and onResume tries a silent sign-in each time. Both
 * paths end in onSignedIn, which creates the achievements and leaderboards clients, or in
 * onSignedOut, which clears them. The score, leaderboard and achievement methods require
 * isSignedIn and a non-null client, so before sign-in they do nothing or ask the user to sign in.
 * Lifecycle callbacks are also forwarded to the ad manager and Chartboost.
 */
package game.lightingsnake;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.AdManager;
import app.ads.bridge.EffectPlayer;
import app.ads.bridge.Marker;
import app.util.ScreenshotState;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.Task;

public class LightingSnakeAndroidLauncher extends AndroidApplication implements EffectPlayer, Marker {

    /**
     * Order matters: unlockAchievement and incrementAchievement index straight into this array, so
     * reordering entries changes which achievement a rank maps to.
     */
    final int[] achievementIds = {R.string.achievement_rank_1_play_10_times, R.string.achievement_rank_2_play_10_times, R.string.achievement_rank_3_play_10_times, R.string.achievement_rank_1_play_20_times, R.string.achievement_rank_2_play_20_times, R.string.achievement_rank_3_play_20_times, R.string.achievement_rank_1_play_30_times, R.string.achievement_rank_2_play_30_times, R.string.achievement_rank_3_play_30_times, R.string.achievement_rank_1_play_50_times, R.string.achievement_rank_2_play_50_times, R.string.achievement_rank_3_play_50_times, R.string.achievement_rank_1_get_10_points, R.string.achievement_rank_2_get_10_points, R.string.achievement_rank_3_get_10_points, R.string.achievement_rank_1_get_20_points, R.string.achievement_rank_2_get_20_points, R.string.achievement_rank_3_get_20_points, R.string.achievement_rank_1_get_30_points, R.string.achievement_rank_2_get_30_points, R.string.achievement_rank_3_get_30_points, R.string.achievement_rank_1_get_50_points, R.string.achievement_rank_2_get_50_points, R.string.achievement_rank_3_get_50_points};
    final int[] emptyIds = {};
    /**
     * Client used to sign in with Google APIs
     */
    private GoogleSignInClient signInClient = null;
    /**
     * Client used to interact with the Achievements API.
     */
    private AchievementsClient achievementsClient;
    /**
     * Client used to interact with the Leaderboard API.
     */
    private LeaderboardsClient leaderboardsClient;
    /**
     * The request code used to invoke sign in user interactions.
     */
    final int RC_SIGN_IN = 9001;
    private AdManager adManager;
    private SnakeGame game;


    /**
     * Called by onActivityResult after interactive sign-in and by SilentSignInListener after a
     * silent one. It builds new achievements and leaderboards clients for the given account,
     * replacing any earlier ones.
     */
    void onSignedIn(GoogleSignInAccount googleSignInAccount)
    {
        System.out.println("onConnected(): connected to Google APIs");


        // Pop-ups require a view to anchor on.
        Games.getGamesClient(LightingSnakeAndroidLauncher.this, googleSignInAccount)
                .setViewForPopups(getWindow().getDecorView());

        achievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);

    }

    /**
     * Clearing both clients makes submitScore, unlockAchievement and incrementAchievement do
     * nothing. It also makes showLeaderboards and showAchievements do nothing while isSignedIn
     * still reports true.
     */
    final void onSignedOut() {
        System.out.println("onDisconnected()");
        achievementsClient = null;
        leaderboardsClient = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests the games-lite scope and the email address on top of the default games sign-in;
        // isSignedIn checks for the same scope.
        signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Games.SCOPE_GAMES_LITE).requestEmail().build());

        RelativeLayout layout = new RelativeLayout(this);
        this.setContentView(layout);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Two samples per pixel for multisample anti-aliasing.
        config.numSamples = 2;
        this.adManager = AdManager.getInstance();
        this.adManager.init(this, game);

        // The launcher serves as both the Marker and the EffectPlayer, so the game's Play Games
        // calls land in the Games methods below.
        this.game = new SnakeGame(this, new ScreenshotState(), this.adManager, this);
        // The game view is added before createAds receives the layout; in a RelativeLayout, later
        // children draw over earlier ones.
        View gameView = this.initializeForView(game, config);
        layout.addView(gameView);

        adManager.createAds(layout);


        // Interactive sign-in runs when no suitable account is found. Its result comes back
        // through onActivityResult under RC_SIGN_IN.
        if (!isSignedIn()) {
            startSignIn();
        }
    }

    @Override
    public void onPause() {
        if (adManager != null) {
            adManager.pauseAds();
        }
        super.onPause();
        Chartboost.onPause(this);
    }

    @Override
    public void onResume() {
        Chartboost.onResume(this);
        super.onResume();
        if (adManager != null) {
            adManager.resumeAds();
        }
        // A silent attempt runs on every resume, including the one right after onCreate, and
        // completes in SilentSignInListener.
        signInSilently();
    }

    @Override
    public void onDestroy() {
        if (adManager != null) {
            adManager.destroyAds();
        }
        Chartboost.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    public void onBackPressed() {
        if (!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * True only when a last signed-in account exists and an account holding the games-lite scope
     * is found. The clients can still be null here, because they are created only when onSignedIn
     * runs.
     */
    public boolean isSignedIn() {
        // Get the GoogleSignInAccount object for the current user.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        // Check for null and player games scope.
        return ((account != null) && (GoogleSignIn.getAccountForScopes(this, Games.SCOPE_GAMES_LITE) != null));
    }

    final void startSignIn() {
        System.out.println("signIn()");

        startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    private void signInSilently() {
        System.out.println("signInSilently()");
        // Binding the listener to this activity lets the Tasks API remove it when the activity
        // stops.
        signInClient.silentSignIn().addOnCompleteListener(this, new SilentSignInListener(this));
    }

    final void signOut() {
        System.out.println("signOut()");

        if (!isSignedIn()) {
            System.out.println("signOut() called, but was not signed in!");
            return;
        }

        signInClient.signOut().addOnCompleteListener(this, new SignOutListener(this));
    }


    /**
     * The work is posted to the Android UI thread because callers such as showLeaderboards may run
     * on the libGDX render thread, and Android views must be created on the UI thread.
     */
    public void showSignInRequired() {
        try {
                this.runOnUiThread(new LauncherRunnable(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    @Override
    public void showSignOutPrompt() {
        try {
                this.runOnUiThread(new SignOutPromptRunnable(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    /**
     * rank picks the leaderboard: 0 goes to leaderboard_rank_1, 1 to leaderboard_rank_2, and any
     * other value, such as 2 or even -1, to leaderboard_rank_3. Nothing is sent unless the user is
     * signed in and a leaderboards client exists.
     */
    @Override
    public void submitScore(long score, int rank) {
        if (isSignedIn() && leaderboardsClient != null) {
            String leaderboardId;
            if (rank == 0) {
                leaderboardId = getString(R.string.leaderboard_rank_1);
            } else if (rank == 1) {
                leaderboardId = getString(R.string.leaderboard_rank_2);
            } else {
                leaderboardId = getString(R.string.leaderboard_rank_3);
            }
            leaderboardsClient.submitScore(leaderboardId, score);
        }
    }

    @Override
    public void showLeaderboards() {
            // If the user is signed in but no client exists yet, for example between a resume and
            // a finished silent sign-in, the call does nothing.
            if(isSignedIn()) {
                if(leaderboardsClient != null) {
                    leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new IntentLaunchSuccessListener(this)).addOnFailureListener(new LeaderboardFailureListener(this));
                }
            } else {
                showSignInRequired();
            }


    }

    @Override
    public void showAchievements() {
        if (isSignedIn()) {
            if (achievementsClient != null) {
                achievementsClient.getAchievementsIntent().addOnSuccessListener(new IntentLaunchListener(this)).addOnFailureListener(new AchievementsErrorListener(this));
            }
        } else {
                    showSignInRequired();
                }
            }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        System.out.println("onActivityResult");

        // Only the sign-in request code is handled. getResult throws ApiException when sign-in
        // failed; the dialog then shows the error text with the status code appended in
        // parentheses, so status s gives " (s)".
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onSignedIn(account);
            } catch (ApiException ex) {
                ex.printStackTrace();

                String message = getString(R.string.signin_other_error);
                message += " (" + ex.getStatusCode() + ")";

                onSignedOut();

                new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    /**
     * index points into achievementIds, not a leaderboard rank; it must be 0 to 23.
     */
    @Override
    public void unlockAchievement(int index) {
            // Entries come in groups of three ranks, so index = group * 3 + rank. For example,
            // rank 2 in group 1 (20 plays) gives 1 * 3 + 2 = 5, which is
            // achievement_rank_3_play_20_times. Indexes 0 to 11 are play-count achievements and 12
            // to 23 are points achievements; any other index throws
            // ArrayIndexOutOfBoundsException.
            if(isSignedIn() && achievementsClient != null) {
                achievementsClient.unlock(this.getString(this.achievementIds[index]));
            }
        }

    /**
     * Adds steps to an incremental achievement; the same index range as unlockAchievement applies.
     */
    @Override
    public void incrementAchievement(int index, int steps) {
            if (isSignedIn() && achievementsClient != null) {
                // steps is passed to the Play Games increment call, which adds it to the
                // achievement's progress; the index maps to an id exactly as in unlockAchievement.
                achievementsClient.increment(this.getString(this.achievementIds[index]), steps);
            }
        }


    /**
     * status stays 0 unless the exception is an ApiException. The extra details, the status and
     * the exception are formatted into the status_exception_error string in that order and shown
     * in a dialog with a single OK button.
     */
    void showErrorDialog(Exception ex, String extraDetails) {
        int status = 0;

        if (ex instanceof ApiException) {
            status = ((ApiException) ex).getStatusCode();
        }

        String errorString = getString(R.string.status_exception_error, extraDetails, status, ex);

        new AlertDialog.Builder(this).setMessage(errorString).setNeutralButton(android.R.string.ok, null).show();
    }
}
