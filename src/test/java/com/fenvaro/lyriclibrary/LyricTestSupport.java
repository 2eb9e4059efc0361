/*
 * Shared by the lyric tests. startServer serves one lyric and points both lyric scripts at the new
 * server. await polls the main looper with a 10 s wall-clock limit.
 */
package com.fenvaro.lyriclibrary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvaro.music.base.netease.lyric.script.KuwoLyricScript;
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript;

import java.util.function.BooleanSupplier;

import lyricserver.LyricServer;

/** Shared set-up of the lyric tests: the replacement lyric server and waiting on the main looper. */
public final class LyricTestSupport {
    /**
     * Two tag lines, then four timed lines at 1.00, 5.50, 10.00 and 15.25 s; tests expect exactly
     * this text back from a download.
     */
    public static final String YESTERDAY = "[ti:Yesterday]\n[ar:The Beatles]\n"
            + "[00:01.00]Yesterday\n[00:05.50]All my troubles seemed so far away\n"
            + "[00:10.00]Now it looks as though they're here to stay\n[00:15.25]Oh, I believe in yesterday\n";

    private LyricTestSupport() {
    }

    /** Starts a server holding YESTERDAY and points both lyric scripts at it. */
    public static LyricServer startServer() {
        // Android sets http.agent; the scripts read it.
        if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        LyricServer server = new LyricServer().start();
        // The server knows only this title and artist pair, so other songs fail to download.
        server.add(YESTERDAY, "Yesterday", "The Beatles");
        // Both scripts get the same base URL, so requests from either one reach this server.
        NetEaseLyricScript.setBaseUrl(server.getBaseUrl());
        KuwoLyricScript.setBaseUrl(server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Each round runs due main-looper work and sleeps 10 ms of real time so background threads
        // can finish.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle after the loop runs callbacks posted at the very end. The result is a final
        // re-check, and callers decide whether false fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
