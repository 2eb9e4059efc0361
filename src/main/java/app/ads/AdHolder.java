/*
 * Marker interface that adds nothing to Clearable, so implementers only provide clear().
 */
package app.ads;

public interface AdHolder extends Clearable {
}
