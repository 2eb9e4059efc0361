/*
 * Holds the int codes that adapters switch on to choose how a song list draws its rows.
 */
package constants;

/** The kinds of song lists an adapter draws (the queue popup passes its type). */
public final class ListTypes {
    /** A queue drawn without the row button; the bottom bar's queue popup (type 1) gives each row its remove button. */
    public static final int PLAYING_QUEUE = 0;

    private ListTypes() {
    }
}
