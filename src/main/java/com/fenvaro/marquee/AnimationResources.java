/*
 * Holds a flat table of named int constants, all public static final fields, with no methods and
 * no state that changes. Callers read a value by class and field name. Each field is a
 * compile-time constant, so javac copies the number into the calling code instead of reading it
 * from here at run time. Entries are sorted by name, and their values rise in the same order, with
 * gaps between some neighbours.
 */
package com.fenvaro.marquee;

/**
 * The class is abstract and declares no constructor, so it cannot be created with new. It still
 * has the implicit constructor, so a subclass could extend it, but every member is static and is
 * reached through the class name.
 */
public abstract class AnimationResources {
    /**
     * A changed value here only reaches callers that are recompiled, because the old number stays
     * inlined in their compiled code.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * Values need not be consecutive: abc_tooltip_exit is 2130771979 and this entry is 2130771997,
     * a gap of 18.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771997;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771998;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771999;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772000;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772001;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772002;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772003;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772004;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772005;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772006;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772007;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772008;
    public static final int design_bottom_sheet_slide_in = 2130772010;
    public static final int design_bottom_sheet_slide_out = 2130772011;
    public static final int design_snackbar_in = 2130772012;
    public static final int design_snackbar_out = 2130772013;
    public static final int fragment_fast_out_extra_slow_in = 2130772025;
    public static final int linear_indeterminate_line1_head_interpolator = 2130772028;
    public static final int linear_indeterminate_line1_tail_interpolator = 2130772029;
    public static final int linear_indeterminate_line2_head_interpolator = 2130772030;
    public static final int linear_indeterminate_line2_tail_interpolator = 2130772031;
    public static final int m3_bottom_sheet_slide_in = 2130772034;
    public static final int m3_bottom_sheet_slide_out = 2130772035;
    public static final int m3_motion_fade_enter = 2130772036;
    public static final int m3_motion_fade_exit = 2130772037;
    public static final int menu_out =2130772042;
    public static final int mtrl_bottom_sheet_slide_in = 2130772043;
    public static final int mtrl_bottom_sheet_slide_out = 2130772044;
    /**
     * This is the highest value in the table. No two fields here share a value, so comparing a
     * number against these fields matches at most one of them.
     */
    public static final int mtrl_card_lowers_interpolator = 2130772045;
}
