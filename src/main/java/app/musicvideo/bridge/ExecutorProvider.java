/*
 * Hands out one fixed pool of four threads, created when the class loads; getExecutor and get
 * return that same pool, so every caller shares its threads.
 */
package app.musicvideo.bridge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background executor. */
public final class ExecutorProvider {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private ExecutorProvider() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService get() {
        return EXECUTOR;
    }
}
