/*
 * The Play services listener hands over an untyped Object, which is cast to Intent and passed to
 * the launcher.
 */
package game.lightingsnake;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

// Starts the activity for the intent delivered by a successful task.
class IntentLaunchListener implements OnSuccessListener {
    final LightingSnakeAndroidLauncher launcher;

    IntentLaunchListener(LightingSnakeAndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onSuccess(Object result) {
        launchIntent((Intent) result);
    }

    public void launchIntent(Intent result) {
        // Request code 5001 comes back to the launcher's onActivityResult with the started
        // activity's outcome.
        launcher.startActivityForResult(result, 5001);
    }
}
