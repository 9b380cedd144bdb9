/*
 * Writes the sign-out task's outcome to standard output, then hands control back to the launcher.
 */
package game.lightingsnake;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Listener for sign-out completion, so the UI can be updated accordingly.
class SignOutListener implements OnCompleteListener {
    final LightingSnakeAndroidLauncher launcher;

    SignOutListener(LightingSnakeAndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        boolean successful = task.isSuccessful();
        System.out.println("signOut(): " + (successful ? "success" : "failed"));

        // This call does not depend on success, so the launcher's signed-out handling also follows
        // a failed task.
        launcher.onSignedOut();
    }
}
