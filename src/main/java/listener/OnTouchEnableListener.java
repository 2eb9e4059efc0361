/*
 * A single callback that reports whether a touched control was enabled.
 */
package listener;

/** Told when a control is touched; enabled is false when it was touched while switched off. */
public interface OnTouchEnableListener {
    void onTouchEnable(boolean enabled);
}
