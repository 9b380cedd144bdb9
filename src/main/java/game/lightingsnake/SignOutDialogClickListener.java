/*
 * Handles the Yes button of the sign-out confirmation by queuing SignOutRunnable on the launcher's
 * UI thread.
 */
package game.lightingsnake;

import android.content.DialogInterface;

class SignOutDialogClickListener implements DialogInterface.OnClickListener {
    final SignOutPromptRunnable parent;

    SignOutDialogClickListener(SignOutPromptRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            parent.launcher.runOnUiThread(new SignOutRunnable(this));
        }
        catch(Exception e) {
            // A failure to post is only printed, and sign-out then does not start.
            e.printStackTrace();
        }
    }
}
