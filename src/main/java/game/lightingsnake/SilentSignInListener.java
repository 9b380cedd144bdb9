/*
 * Completion callback for the launcher's silent sign-in. Success passes the account to onSignedIn,
 * which creates the games clients. Failure logs the exception and calls onSignedOut, which clears
 * them, so a failed attempt on resume also drops clients left from an earlier sign-in.
 */
package game.lightingsnake;

import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SilentSignInListener implements OnCompleteListener<GoogleSignInAccount> {
    final LightingSnakeAndroidLauncher launcher;
    
    SilentSignInListener(LightingSnakeAndroidLauncher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            System.out.println("signInSilently(): [success]");
            launcher.onSignedIn(task.getResult());
        } else {
            System.out.println("signInSilently(): [failure] " + task.getException());
            launcher.onSignedOut();
        }
    }
}
