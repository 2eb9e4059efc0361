/*
 * Copies colour resource ids from R into plain constants so that code outside the R class can
 * refer to them through one class.
 */
package com.fenvaro.basscutter;

/** Colour ids of the cutter views. */
public final class CutterColors {
   public static final int cutterAccent = R.color.cutterAccent;
   public static final int cutter_progress_background = R.color.cutter_progress_background;
   public static final int cutter_text_color = R.color.cutter_text_color;
}
