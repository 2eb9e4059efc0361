package resources;

import musicplayer.online.R;

/** Layout ids the bottom sheets name. */
public abstract class LayoutIds {
    public static final int item_base_option = R.layout.item_base_option;
}
