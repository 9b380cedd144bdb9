/*
 * Holds the launcher only to reach its string resources and dialog helper, and nothing is retried
 * after a failure.
 */
package game.lightingsnake;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

// Shows an error dialog when a leaderboard task fails.
class LeaderboardFailureListener implements OnFailureListener {
    final LightingSnakeAndroidLauncher launcher;

    LeaderboardFailureListener(LightingSnakeAndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // The exception and a localized leaderboard message both go to showErrorDialog.
        launcher.showErrorDialog(e, launcher.getString(R.string.leaderboards_exception));
    }
}
