/*
 * Holds only named public static final int constants, one per animation name. As compile-time
 * constants, they are copied into any class that uses them, so a changed value takes effect there
 * only after that class is recompiled. The values rise strictly in the same order as the names
 * sort, with gaps between some runs, so no two are equal.
 */
package com.fenvaro.videoplayer;

/**
 * Abstract, so it cannot be created with new; it has no instance members, only the static
 * constants.
 */
public abstract class AnimationResources {
    /**
     * The twelve abc_ entries run consecutively from 0x7f010000 to 0x7f01000b, one apart.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int anim_cycle = 0x7f010011;
    public static final int anim_shake = 0x7f010019;
    /**
     * The six checkbox entries take the consecutive values 0x7f01001d through 0x7f010022.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001d;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001e;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001f;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010020;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010021;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010022;
    /**
     * The six radio entries follow directly after them, 0x7f010023 through 0x7f010028.
     */
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010023;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010024;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010025;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010026;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010027;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010028;
    /**
     * The four design_ entries run 0x7f01002a to 0x7f01002d; 0x7f010029 is not used here.
     */
    public static final int design_bottom_sheet_slide_in = 0x7f01002a;
    public static final int design_bottom_sheet_slide_out = 0x7f01002b;
    public static final int design_snackbar_in = 0x7f01002c;
    public static final int design_snackbar_out = 0x7f01002d;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010039;
    /**
     * The four linear_ entries are consecutive, 0x7f01003c to 0x7f01003f.
     */
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f01003c;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f01003d;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f01003e;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f01003f;
    /**
     * The four m3_ entries run 0x7f010042 to 0x7f010045, and the three mtrl_ entries run
     * 0x7f01004b to 0x7f01004d.
     */
    public static final int m3_bottom_sheet_slide_in = 0x7f010042;
    public static final int m3_bottom_sheet_slide_out = 0x7f010043;
    public static final int m3_motion_fade_enter = 0x7f010044;
    public static final int m3_motion_fade_exit = 0x7f010045;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f01004b;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f01004c;
    public static final int mtrl_card_lowers_interpolator = 0x7f01004d;
    /**
     * The last four, video_ entries, are consecutive from 0x7f01005e to 0x7f010061, the highest
     * values in the class.
     */
    public static final int video_anim_dialog_bottom_enter = 0x7f01005e;
    public static final int video_anim_dialog_bottom_exit = 0x7f01005f;
    public static final int video_anim_dialog_right_slide_enter = 0x7f010060;
    public static final int video_anim_dialog_right_slide_exit = 0x7f010061;
}
