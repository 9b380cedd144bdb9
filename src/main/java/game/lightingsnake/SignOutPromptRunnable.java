/*
 * Either tells the user they are already signed out, with only an OK button, or asks Yes or No
 * before signing out. Yes hands this runnable to SignOutDialogClickListener, which reaches the
 * launcher through its field, while OK and No have null listeners and only close the dialog.
 */
package game.lightingsnake;

import android.app.AlertDialog;

class SignOutPromptRunnable implements Runnable {
    final LightingSnakeAndroidLauncher launcher;

    SignOutPromptRunnable(LightingSnakeAndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        if(!launcher.isSignedIn()) {
            String message = launcher.getString(R.string.signout_already);

            new AlertDialog.Builder(launcher)
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();

            // Returning here keeps the confirmation from also appearing.
            return;
        }

        String message = launcher.getString(R.string.signout_check);

        new AlertDialog.Builder(launcher)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes,
                        new SignOutDialogClickListener(this)
                )
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
