/*
 * The host keeps both objects, and cancelling the Timer stops every task scheduled on it.
 */
package fenvaro.music.player.callback;

import java.util.Timer;
import java.util.TimerTask;

/** Receives the progress timer and task the player starts, so the host can stop them later. */
public interface ProgressTimerCallback {
    void setProgressTimer(Timer timer, TimerTask timerTask);
}
