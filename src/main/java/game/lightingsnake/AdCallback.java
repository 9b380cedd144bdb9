package game.lightingsnake;

/**
 * Screens implement this to receive events forwarded by SnakeGame.onEvent.
 */
public abstract interface AdCallback
{
  public abstract void onAdEvent(String event, int value);
}
