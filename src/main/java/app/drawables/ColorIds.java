/*
 * Copies the app's colour resource ids into constants, so code in this package names the lyric
 * colours through one class.
 */
package app.drawables;

import musicplayer.online.R;

/** Colour resource ids of the lyric palette, by name. */
public abstract class ColorIds {
  public static final int base_lyric_bg_color = R.color.base_lyric_bg_color;
  public static final int base_lyric_bg_dialog = R.color.base_lyric_bg_dialog;
  public static final int black = R.color.black;
  public static final int colorAccent = R.color.colorAccent;
  public static final int lyric_default = R.color.lyric_default;
  public static final int white = R.color.white;
}
