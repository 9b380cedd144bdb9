/*
 * Failure callback for the achievements intent task started in
 * LightingSnakeAndroidLauncher.showAchievements. It passes the exception and the achievements
 * error text to the launcher's showErrorDialog, which shows the status code in a dialog.
 */
package game.lightingsnake;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class AchievementsErrorListener implements OnFailureListener {
    final LightingSnakeAndroidLauncher launcher;

    AchievementsErrorListener(LightingSnakeAndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        launcher.showErrorDialog(exception, launcher.getString(R.string.achievements_exception));
    }
}
