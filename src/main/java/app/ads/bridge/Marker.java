/*
 * Empty interface with no methods; Audio keeps one in a static field.
 */
package app.ads.bridge;

public interface Marker {
}
