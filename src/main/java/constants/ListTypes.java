package constants;

/** The kinds of song lists an adapter draws (the queue popup passes its type). */
public final class ListTypes {
    /** The player's queue: each row gets its remove button. */
    public static final int PLAYING_QUEUE = 1;

    private ListTypes() {
    }
}
