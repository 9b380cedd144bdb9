/*
 * SnakeGame.onEvent forwards ad events here when the current screen implements this.
 */
package game.lightingsnake;

public interface AdCallback
{
  void onAdEvent(String event, int value);
}
