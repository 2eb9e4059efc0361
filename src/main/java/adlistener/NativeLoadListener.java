/*
 * Callbacks for loading one native ad, typed by the holder that onLoaded receives. Implementers
 * supply only onLoaded and onFailed: the other methods do nothing, and canAttach always allows.
 */
package adlistener;

/** Result of loading a native ad into a container. */
public interface NativeLoadListener<T> {
    void onLoaded(T viewHolder);

    void onFailed(String errorMsg);

    /** The shown ad's close button was pressed. */
    default void onClosed() {
    }

    /** Whether a delivered ad may be put into its container now. */
    default boolean canAttach() {
        return true;
    }

    /** The shown ad was clicked. */
    default void onClicked() {
    }
}
