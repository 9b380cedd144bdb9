/*
 * Wraps launcher.startSignIn() in a Runnable, so whoever posts it decides which thread starts
 * sign-in.
 */
package game.lightingsnake;

class LauncherRunnable implements Runnable {
    final LightingSnakeAndroidLauncher launcher;

    LauncherRunnable(LightingSnakeAndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.startSignIn();
    }
}
