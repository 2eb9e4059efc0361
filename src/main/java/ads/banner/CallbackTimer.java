/*
 * Repeats a delayed callback through a Handler. attach stores a weakly held TimerCallback and
 * creates the handler, start posts message 2 and reports onStarted, and each message 2 reports
 * onFinished and starts again while running is true. Message 1 clears running and reports
 * onStopped; a message 2 already queued then still reports onFinished once but does not restart.
 */
package ads.banner;

import android.os.Handler;
import android.os.Message;

import fenvaro.music.player.callback.TimerCallback;

import java.lang.ref.WeakReference;

public class CallbackTimer {
    private int delayMillis = 3000;
    private boolean running = false;

    /**
     * Weak, so the shared timer does not keep the callback alive; once it is collected,
     * notifications are skipped.
     */
    private WeakReference<TimerCallback> callbackRef;
    private TimerHandler handler;

    public static synchronized CallbackTimer getInstance() {
        if (instance == null) {
            instance = new CallbackTimer();
        }
        return instance;
    }

    private static CallbackTimer instance;

    private void onTimerFinished() {
        if (handler != null) {
            // Drops every pending message first, so the restart below does not stack onto messages
            // still queued.
            handler.removeCallbacksAndMessages(null);
        }
        TimerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onFinished();
        }
        if (running) {
            start();
        }
    }

    private void onTimerStopped() {
        running = false;
        TimerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onStopped();
        }
    }

    public void attach(TimerCallback callback) {
        // Calling attach again replaces both; messages already queued on the old handler still
        // reach this timer through that handler's owner reference.
        callbackRef = new WeakReference<>(callback);
        handler = new TimerHandler(this);
    }


    /**
     * Posts message 2 after delayMillis, which is 3000 ms by default.
     */
    public void start() {
        running = true;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(2, delayMillis);
        }
        TimerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onStarted();
        }
    }

    private static class TimerHandler extends Handler {
        private WeakReference<CallbackTimer> ownerRef;

        private TimerHandler(CallbackTimer owner) {
            // The no-argument Handler binds to the creating thread's Looper, so attach must run on
            // a thread that has one.
            super();
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallbackTimer owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            // 1 stops the timer, 2 finishes it.
            switch (msg.what) {
                case 1:
                    owner.onTimerStopped();
                    break;
                case 2:
                    owner.onTimerFinished();
                    break;
            }
        }
    }
}
