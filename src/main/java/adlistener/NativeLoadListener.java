package adlistener;

/** Result of loading a native ad into a container. */
public interface NativeLoadListener<T> {
    void onLoaded(T viewHolder);

    void onFailed(String errorMsg);
}
