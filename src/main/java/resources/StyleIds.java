/*
 * Exposes the bottom sheet dialog style resource as a plain int constant.
 */
package resources;

import musicplayer.online.R;

/** Style ids the bottom sheets name. */
public abstract class StyleIds {
    public static final int BottomSheetDialog = R.style.BottomSheetDialog;
}
