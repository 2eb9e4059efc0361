package p7;

/** Sleep-timer ticks (remaining ms) and its end or cancel; helper.SleepTimerListener names the same with onTick/onCancel. */
public interface SleepTimerListener {
    default void onSleepTimerTick(long millisLeft) {
    }

    default void onSleepTimerCancel() {
    }

    default void onTick(long millisLeft) {
        onSleepTimerTick(millisLeft);
    }

    default void onCancel() {
        onSleepTimerCancel();
    }
}
