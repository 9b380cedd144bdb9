/*
 * The untyped task result is cast to Intent before launching, so any other result type fails the
 * cast.
 */
package game.lightingsnake;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

// Starts the activity for the intent delivered by a successful task.
class IntentLaunchSuccessListener implements OnSuccessListener {
    final LightingSnakeAndroidLauncher launcher;

    IntentLaunchSuccessListener(LightingSnakeAndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onSuccess(Object result) {
        launchIntent((Intent) result);
    }

    public void launchIntent(Intent result) {
        // 5001 identifies this launch in the launcher's result callback.
        launcher.startActivityForResult(result, 5001);
    }
}
