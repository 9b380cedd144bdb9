/*
 * Ends the sign-out chain by going through the click listener and the prompt to the launcher and
 * calling signOut().
 */
package game.lightingsnake;

class SignOutRunnable implements Runnable {
    final SignOutDialogClickListener parent;

    SignOutRunnable(SignOutDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.launcher.signOut();
    }
}
