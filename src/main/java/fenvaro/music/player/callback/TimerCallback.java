/*
 * Three abstract calls: start, natural end and early stop.
 */
package fenvaro.music.player.callback;

/** CallbackTimer's start and end: the time ran out, or the timer was stopped. */
public interface TimerCallback {
    void onStarted();

    void onFinished();

    void onStopped();
}
