package app.ads.bridge;

/**
 * Empty interface with no methods; ScreenshotState implements it and Audio holds one.
 */
public interface Tag {
}
