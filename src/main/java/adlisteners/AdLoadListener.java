/*
 * Receives the loaded ad untyped, so the receiver must cast it.
 */
package adlisteners;

/** An ad finished loading. */
public interface AdLoadListener {
    void onLoaded(Object ad);
}
