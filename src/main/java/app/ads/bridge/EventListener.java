/*
 * Declares a callback that receives an event name and an integer value.
 */
package app.ads.bridge;

public interface EventListener {
   void onEvent(String eventName, int value);
}
