/*
 * Style and theme resource ids for the cutter's popup menu, full-screen dialog and bottom window
 * animation, kept as constants.
 */
package com.fenvaro.basscutter;

/** Style ids of the cutter screens. */
public final class CutterStyles {
   public static final int Cutter_PopupMenuStyle = R.style.Cutter_PopupMenuStyle;
   public static final int Dialog_FullScreen_Theme = R.style.Dialog_FullScreen_Theme;
   public static final int WindowAnimations_Bottom = R.style.WindowAnimations_Bottom;
}
