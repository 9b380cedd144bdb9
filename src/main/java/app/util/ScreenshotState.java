/*
 * Holds a screenshot counter, timer, pending flag and file name as private statics; it has no
 * methods.
 */
package app.util;

import app.ads.bridge.Tag;

public class ScreenshotState implements Tag {
   private static int counter = 1;
   private static float elapsed = 0.0F;
   private static boolean pending = false;
   private static String fileName = "screenshot";
}
