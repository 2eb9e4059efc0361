/*
 * Exposes three process-wide pools as plain Executor references, so callers can submit work but
 * cannot shut a pool down through them, and this class never shuts them down either. The thumbnail
 * pool runs at most two tasks at once and the network pool three; further tasks wait in the pools'
 * unbounded queues.
 */
package com.fenvaro.video.mediadiscoverer.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors. Callers make a new instance per use, so the pools are shared statics:
 * one thread for disk IO (database writes stay in order), small pools for network and thumbnails.
 */
public class MediaExecutors {
    private static final ExecutorService DISK_IO = Executors.newSingleThreadExecutor(MediaExecutors::daemon);
    private static final ExecutorService NETWORK_IO = Executors.newFixedThreadPool(3, MediaExecutors::daemon);
    private static final ExecutorService THUMBNAIL = Executors.newFixedThreadPool(2, MediaExecutors::daemon);

    /**
     * Daemon threads do not keep the JVM from exiting; every pool names its threads
     * media-executor, so a thread dump cannot tell the pools apart.
     */
    private static Thread daemon(Runnable r) {
        Thread thread = new Thread(r, "media-executor");
        thread.setDaemon(true);
        return thread;
    }

    public Executor diskIO() {
        return DISK_IO;
    }

    public Executor networkIO() {
        return NETWORK_IO;
    }

    public Executor thumbnailThread() {
        return THUMBNAIL;
    }
}
