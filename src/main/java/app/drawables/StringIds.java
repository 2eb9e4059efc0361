/*
 * Copies string resource ids into constants: the dialog button labels, and the texts for adding,
 * editing, resetting, finding and searching lyrics.
 */
package app.drawables;

import musicplayer.online.R;

/** String resource ids the lyric screens use, by name. */
public abstract class StringIds {
  public static final int cancel = R.string.cancel;
  public static final int ok = R.string.ok;
  public static final int fenvaro_reset = R.string.fenvaro_reset;
  public static final int lyrics_add_local = R.string.lyrics_add_local;
  public static final int lyrics_edit = R.string.lyrics_edit;
  public static final int lyrics_no_find = R.string.lyrics_no_find;
  public static final int lyrics_reset = R.string.lyrics_reset;
  public static final int lyrics_reset_message = R.string.lyrics_reset_message;
  public static final int lyrics_reset_title = R.string.lyrics_reset_title;
  public static final int lyrics_search_online = R.string.lyrics_search_online;
}
