/*
 * Holds named int constants for drawable resources, each paired with a fixed id value, and has no
 * state, methods or logic. Callers read the fields statically; each is a public static final int
 * with a constant initializer, so javac copies its value into every class that uses it, and a
 * changed value reaches those classes only after they are recompiled. The class is abstract, so it
 * can't be created with new. Line order doesn't follow value order. Several blocks each restart
 * their own name order, and related names are split between blocks, so look up an id by its name,
 * never by its place in the list.
 */
package com.fenvaro.marquee;

/**
 * Drawable resource ids.
 */
public abstract class MarqueeResourceIds {

    /**
     * The abc_ names from here through abc_vector_test take 79 consecutive values, one more per
     * line in the order written, from 2131230803 to 2131230881. For example,
     * abc_btn_borderless_material, the third line, is 2131230803 + 2 = 2131230805.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230803;
    public static final int abc_action_bar_item_background_material = 2131230804;
    public static final int abc_btn_borderless_material = 2131230805;
    public static final int abc_btn_check_material = 2131230806;
    public static final int abc_btn_check_material_anim = 2131230807;
    /**
     * The _000 and _015 pair gets adjacent ids, 2131230808 and 2131230809, and so does the
     * matching radio pair below. The suffix digits are only part of the name and play no part in
     * the value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230808;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230809;
    public static final int abc_btn_colored_material = 2131230810;
    public static final int abc_btn_default_mtrl_shape = 2131230811;
    public static final int abc_btn_radio_material = 2131230812;
    public static final int abc_btn_radio_material_anim = 2131230813;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230814;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230815;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230816;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230817;
    public static final int abc_cab_background_internal_bg = 2131230818;
    public static final int abc_cab_background_top_material = 2131230819;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230820;
    public static final int abc_control_background_material = 2131230821;
    public static final int abc_dialog_material_background = 2131230822;
    public static final int abc_edit_text_material = 2131230823;
    public static final int abc_ic_ab_back_material = 2131230824;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230825;
    public static final int abc_ic_clear_material = 2131230826;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230827;
    public static final int abc_ic_go_search_api_material = 2131230828;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230829;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230830;
    public static final int abc_ic_menu_overflow_material = 2131230831;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230832;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230833;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230834;
    public static final int abc_ic_search_api_material = 2131230835;
    public static final int abc_ic_voice_search_api_material = 2131230836;
    public static final int abc_item_background_holo_dark = 2131230837;
    public static final int abc_item_background_holo_light = 2131230838;
    public static final int abc_list_divider_material = 2131230839;
    public static final int abc_list_divider_mtrl_alpha = 2131230840;
    public static final int abc_list_focused_holo = 2131230841;
    public static final int abc_list_longpressed_holo = 2131230842;
    public static final int abc_list_pressed_holo_dark = 2131230843;
    public static final int abc_list_pressed_holo_light = 2131230844;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230845;
    public static final int abc_list_selector_background_transition_holo_light = 2131230846;
    public static final int abc_list_selector_disabled_holo_dark = 2131230847;
    public static final int abc_list_selector_disabled_holo_light = 2131230848;
    public static final int abc_list_selector_holo_dark = 2131230849;
    public static final int abc_list_selector_holo_light = 2131230850;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230851;
    public static final int abc_popup_background_mtrl_mult = 2131230852;
    public static final int abc_ratingbar_indicator_material = 2131230853;
    public static final int abc_ratingbar_material = 2131230854;
    public static final int abc_ratingbar_small_material = 2131230855;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230856;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230857;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230858;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230859;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230860;
    public static final int abc_seekbar_thumb_material = 2131230861;
    public static final int abc_seekbar_tick_mark_material = 2131230862;
    public static final int abc_seekbar_track_material = 2131230863;
    public static final int abc_spinner_mtrl_am_alpha = 2131230864;
    public static final int abc_spinner_textfield_background_material = 2131230865;
    public static final int abc_star_black_48dp = 2131230866;
    public static final int abc_star_half_black_48dp = 2131230867;
    public static final int abc_switch_thumb_material = 2131230868;
    public static final int abc_switch_track_mtrl_alpha = 2131230869;
    public static final int abc_tab_indicator_material = 2131230870;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230871;
    public static final int abc_text_cursor_material = 2131230872;
    public static final int abc_text_select_handle_left_mtrl = 2131230873;
    public static final int abc_text_select_handle_middle_mtrl = 2131230874;
    public static final int abc_text_select_handle_right_mtrl = 2131230875;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230876;
    public static final int abc_textfield_default_mtrl_alpha = 2131230877;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230878;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230879;
    public static final int abc_textfield_search_material = 2131230880;
    public static final int abc_vector_test = 2131230881;
    /**
     * The values jump here from 2131230881 to 2131230923, so the ids in this class don't form one
     * unbroken range. Code that walks a numeric span between two of these constants would pass
     * through values that no field here names.
     */
    public static final int avd_hide_password = 2131230923;
    public static final int avd_show_password = 2131230924;
    /**
     * These three share a base name and take 2131230932 to 2131230934. not_state2 is written
     * before not_state but holds the larger value, 2131230934 against 2131230933, so line order
     * and value order differ here.
     */
    public static final int bg_border_style = 2131230932;
    public static final int bg_border_style_not_state2 = 2131230934;
    public static final int bg_border_style_not_state = 2131230933;
    /**
     * The three tab border ids are consecutive, 2131230952 to 2131230954: the plain name first,
     * then the select and unselect names.
     */
    public static final int bg_tab_border_style = 2131230952;
    public static final int bg_tab_border_style_select = 2131230953;
    public static final int bg_tab_border_style_unselect = 2131230954;
    /**
     * The four checkbox ids run from 2131230970 to 2131230973 and the four radio ids from
     * 2131230975 to 2131230978. No field here holds 2131230974.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230970;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230971;
    public static final int btn_checkbox_unchecked_mtrl = 2131230972;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230973;
    public static final int btn_radio_off_mtrl = 2131230975;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230976;
    public static final int btn_radio_on_mtrl = 2131230977;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230978;
    /**
     * The design_ names take the five consecutive values 2131231056 to 2131231060.
     */
    public static final int design_fab_background = 2131231056;
    public static final int design_ic_visibility = 2131231057;
    public static final int design_ic_visibility_off = 2131231058;
    public static final int design_password_eye = 2131231059;
    public static final int design_snackbar_background = 2131231060;
    /**
     * From here the ic_ names are spread thinly, for example 2131231385 and then 2131231608 and
     * 2131231609. Only small runs, such as the chip groups below, have adjacent values.
     */
    public static final int ic_arrow_back_black_24 = 2131231385;
    public static final int ic_clear_black_24 = 2131231608;
    public static final int ic_clock_black_24dp = 2131231609;
    public static final int ic_keyboard_black_24dp = 2131231672;
    /**
     * The ic_m3_chip trio runs from 2131231687 to 2131231689 and the ic_mtrl group from 2131231692
     * to 2131231695. No field in this class holds 2131231690 or 2131231691.
     */
    public static final int ic_m3_chip_check = 2131231687;
    public static final int ic_m3_chip_checked_circle = 2131231688;
    public static final int ic_m3_chip_close = 2131231689;
    public static final int ic_mtrl_checked_circle = 2131231692;
    public static final int ic_mtrl_chip_checked_black = 2131231693;
    public static final int ic_mtrl_chip_checked_circle = 2131231694;
    public static final int ic_mtrl_chip_close_circle = 2131231695;
    public static final int ic_search_black_24 = 2131231740;
    public static final int ic_theme_selected = 2131231770;
    /**
     * The m3_ names cover 2131231965 and 2131231966, then 2131231968 to 2131231975. No field here
     * holds 2131231967.
     */
    public static final int m3_avd_hide_password = 2131231965;
    public static final int m3_avd_show_password = 2131231966;
    public static final int m3_password_eye = 2131231968;
    public static final int m3_popupmenu_background_overlay = 2131231969;
    public static final int m3_radiobutton_ripple = 2131231970;
    public static final int m3_selection_control_ripple = 2131231971;
    public static final int m3_tabs_background = 2131231972;
    public static final int m3_tabs_line_indicator = 2131231973;
    public static final int m3_tabs_rounded_line_indicator = 2131231974;
    public static final int m3_tabs_transparent_background = 2131231975;
    /**
     * This block lists only some of the marquee_ names; the rest start at
     * marquee_bass_progress_bar_bg_dot_turn_off further down. Together the two blocks fill every
     * value from 2131231991 to 2131232037. For example, marquee_bg_check_box_link at 2131231993 in
     * the later block sits between 2131231992, also in the later block, and this line's
     * 2131231994.
     */
    public static final int marquee_bg_icon_add_color = 2131231994;
    public static final int marquee_bg_item_screen = 2131231996;
    public static final int marquee_bg_item_touch_settings = 2131231997;
    public static final int marquee_edit_underline_selected = 2131231999;
    public static final int marquee_edit_underline_unselected = 2131232000;
    public static final int marquee_eq_button_off_icon = 2131232002;
    public static final int marquee_eq_button_on_icon = 2131232004;
    /**
     * marquee_home_bg1_1 is 2131232006. marquee_home_bg10_2 and marquee_home_bg1_2, declared
     * later, take 2131232005 and 2131232007, on either side of it.
     */
    public static final int marquee_home_bg1_1 = 2131232006;
    public static final int marquee_home_button1_2 = 2131232009;
    public static final int marquee_home_button1_on = 2131232010;
    public static final int marquee_home_button_no2 = 2131232013;
    public static final int marquee_ic_color_delete = 2131232014;
    public static final int marquee_ic_edgelight_check = 2131232017;
    public static final int marquee_ic_edgelight_checked = 2131232018;
    public static final int marquee_ic_edgelight_link_check = 2131232019;
    public static final int marquee_ic_notification_bar_icon_close_exit_on = 2131232020;
    /**
     * The revolving lamp ids in this block, 2131232021, 2131232024 and 2131232027, leave gaps that
     * the later block fills. The color add and delete ids there take 2131232022 and 2131232023,
     * and the floating window pair takes 2131232025 and 2131232026.
     */
    public static final int marquee_ic_revolving_lamp_arrow = 2131232021;
    public static final int marquee_ic_revolving_lamp_color_pick = 2131232024;
    public static final int marquee_ic_revolving_lamp_radian = 2131232027;
    /**
     * The four numbered edgelight icon names take 2131232034 to 2131232037, in the order of their
     * 01 to 04 parts.
     */
    public static final int marquee_icon_edgelight_01_outerradian = 2131232034;
    public static final int marquee_icon_edgelight_02_radian = 2131232035;
    public static final int marquee_icon_edgelight_03_width = 2131232036;
    public static final int marquee_icon_edgelight_04_speed = 2131232037;
    /**
     * The material_ names take ten consecutive values, 2131232041 to 2131232050, starting one past
     * marquee_seek_bar_thumb's 2131232040 in the later block.
     */
    public static final int material_cursor_drawable = 2131232041;
    public static final int material_ic_calendar_black_24dp = 2131232042;
    public static final int material_ic_clear_black_24dp = 2131232043;
    public static final int material_ic_edit_black_24dp = 2131232044;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232045;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232046;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232047;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232048;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232049;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232050;
    /**
     * The mtrl_ names from here to mtrl_tabs_default_indicator take 37 consecutive values,
     * 2131232083 to 2131232119, in the order written, so the checkbox and switch sets below sit
     * inside that run.
     */
    public static final int mtrl_bottomsheet_drag_handle = 2131232083;
    /**
     * The ten mtrl_checkbox_button names run from 2131232084 to 2131232093 in name order. That is
     * why icon_checked_indeterminate comes before icon_checked_unchecked, and both come before the
     * indeterminate and unchecked forms.
     */
    public static final int mtrl_checkbox_button = 2131232084;
    public static final int mtrl_checkbox_button_checked_unchecked = 2131232085;
    public static final int mtrl_checkbox_button_icon = 2131232086;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131232087;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131232088;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131232089;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131232090;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131232091;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131232092;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131232093;
    public static final int mtrl_dialog_background = 2131232094;
    public static final int mtrl_dropdown_arrow = 2131232095;
    public static final int mtrl_ic_arrow_drop_down = 2131232096;
    public static final int mtrl_ic_arrow_drop_up = 2131232097;
    public static final int mtrl_ic_cancel = 2131232098;
    public static final int mtrl_ic_check_mark = 2131232099;
    public static final int mtrl_ic_checkbox_checked = 2131232100;
    public static final int mtrl_ic_checkbox_unchecked = 2131232101;
    public static final int mtrl_ic_error = 2131232102;
    public static final int mtrl_ic_indeterminate = 2131232103;
    public static final int mtrl_navigation_bar_item_background = 2131232104;
    public static final int mtrl_popupmenu_background = 2131232105;
    public static final int mtrl_popupmenu_background_overlay = 2131232106;
    /**
     * The ten mtrl_switch_thumb names take 2131232107 to 2131232116, and the two track names
     * follow at 2131232117 and 2131232118.
     */
    public static final int mtrl_switch_thumb = 2131232107;
    public static final int mtrl_switch_thumb_checked = 2131232108;
    public static final int mtrl_switch_thumb_checked_pressed = 2131232109;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131232110;
    public static final int mtrl_switch_thumb_pressed = 2131232111;
    public static final int mtrl_switch_thumb_pressed_checked = 2131232112;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131232113;
    public static final int mtrl_switch_thumb_unchecked = 2131232114;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131232115;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131232116;
    public static final int mtrl_switch_track = 2131232117;
    public static final int mtrl_switch_track_decoration = 2131232118;
    public static final int mtrl_tabs_default_indicator = 2131232119;
    /**
     * navigation_empty_icon is 2131232124. The seven names from notification_action_background to
     * notification_bg_normal_pressed take 2131232132 to 2131232138 in a row.
     */
    public static final int navigation_empty_icon = 2131232124;
    public static final int notification_action_background = 2131232132;
    public static final int notification_bg = 2131232133;
    public static final int notification_bg_low = 2131232134;
    public static final int notification_bg_low_normal = 2131232135;
    public static final int notification_bg_low_pressed = 2131232136;
    public static final int notification_bg_normal = 2131232137;
    public static final int notification_bg_normal_pressed = 2131232138;
    /**
     * The next notification id starts at 2131232144, after five values that no field here holds.
     * The last four names of this group, ending with notify_panel_notification_icon_bg, then run
     * from 2131232147 to 2131232150.
     */
    public static final int notification_icon_background = 2131232144;
    public static final int notification_template_icon_bg = 2131232147;
    public static final int notification_template_icon_low_bg = 2131232148;
    public static final int notification_tile_bg = 2131232149;
    public static final int notify_panel_notification_icon_bg = 2131232150;
    /**
     * test_level_drawable at 2131232315 and the tooltip pair at 2131232322 and 2131232323 close
     * this block. 2131232323 is the largest value in the class, and abc_ab_share_pack_mtrl_alpha's
     * 2131230803 is the smallest.
     */
    public static final int test_level_drawable = 2131232315;
    public static final int tooltip_frame_dark = 2131232322;
    public static final int tooltip_frame_light = 2131232323;
    /**
     * A second name-ordered block starts here, and the values drop back to 2131231591, below many
     * ids declared above. Anything that needs these ids sorted must sort them itself rather than
     * use the order of the lines.
     */
    public static final int ic_capsule_height = 2131231591;
    public static final int ic_capsule_width = 2131231592;
    public static final int ic_digging_size = 2131231643;
    public static final int ic_edgelight_more = 2131231648;
    /**
     * The five fringe names take 2131231656 to 2131231660. Because they are in name order, the
     * bottom pair comes before height and the upper pair.
     */
    public static final int ic_fringe_bottom_radius = 2131231656;
    public static final int ic_fringe_bottom_width = 2131231657;
    public static final int ic_fringe_height = 2131231658;
    public static final int ic_fringe_upper_radius = 2131231659;
    public static final int ic_fringe_upper_width = 2131231660;
    /**
     * ic_position is 2131231717, and the six ic_position_ names declared further down continue
     * from it without a gap, 2131231718 to 2131231723.
     */
    public static final int ic_position = 2131231717;
    /**
     * The four water drop names take 2131231784 to 2131231787, again with the bottom radius first
     * because of name order.
     */
    public static final int ic_water_drop_bottom_radius = 2131231784;
    public static final int ic_water_drop_height = 2131231785;
    public static final int ic_water_drop_upper_radius = 2131231786;
    public static final int ic_water_drop_width = 2131231787;
    /**
     * This is the second part of the marquee_ names, again in name order. Its values interleave
     * with the first part: marquee_bass_progress_bar_bg_dot_turn_off here, at 2131231991, is the
     * lowest marquee id, and marquee_seek_bar_thumb, at 2131232040, is the highest.
     */
    public static final int marquee_bass_progress_bar_bg_dot_turn_off = 2131231991;
    public static final int marquee_bass_progress_bar_bg_turn_off_equalizer = 2131231992;
    public static final int marquee_bg_check_box_link = 2131231993;
    public static final int marquee_bg_icon_settings = 2131231995;
    public static final int marquee_btn_top_return_white = 2131231998;
    public static final int marquee_eq_button_off_bg = 2131232001;
    public static final int marquee_eq_button_on_bg = 2131232003;
    public static final int marquee_home_bg10_2 = 2131232005;
    public static final int marquee_home_bg1_2 = 2131232007;
    public static final int marquee_home_button1 = 2131232008;
    public static final int marquee_home_button1_open = 2131232011;
    public static final int marquee_home_button_no = 2131232012;
    public static final int marquee_ic_color_done = 2131232015;
    public static final int marquee_ic_color_edit = 2131232016;
    public static final int marquee_ic_revolving_lamp_color_add = 2131232022;
    public static final int marquee_ic_revolving_lamp_color_delete = 2131232023;
    public static final int marquee_ic_revolving_lamp_floating_window = 2131232025;
    public static final int marquee_ic_revolving_lamp_floating_window_black = 2131232026;
    /**
     * marquee_ic_revolving_lamp_radian in the first block is 2131232027. Its numbered forms,
     * radian01 to radian04, follow it directly at 2131232028 to 2131232031, then the speed and
     * width ids take 2131232032 and 2131232033.
     */
    public static final int marquee_ic_revolving_lamp_radian01 = 2131232028;
    public static final int marquee_ic_revolving_lamp_radian02 = 2131232029;
    public static final int marquee_ic_revolving_lamp_radian03 = 2131232030;
    public static final int marquee_ic_revolving_lamp_radian04 = 2131232031;
    public static final int marquee_ic_revolving_lamp_speed = 2131232032;
    public static final int marquee_ic_revolving_lamp_width = 2131232033;
    /**
     * marquee_seek_bar_progress and marquee_seek_bar_thumb take 2131232039 and 2131232040.
     * 2131232038, between the last edgelight icon and these two, has no field in this class.
     */
    public static final int marquee_seek_bar_progress = 2131232039;
    public static final int marquee_seek_bar_thumb = 2131232040;
    /**
     * The five ic_shape_ names take 2131231743 to 2131231747. The digging screen name and its
     * capsule form come first because of name order.
     */
    public static final int ic_shape_digging_screen = 2131231743;
    public static final int ic_shape_digging_screen_capsule = 2131231744;
    public static final int ic_shape_fringe_screen = 2131231745;
    public static final int ic_shape_full_screen = 2131231746;
    public static final int ic_shape_water_drop_screen = 2131231747;
    /**
     * ic_icon_addcolor stands alone at 2131231665, between the fringe ids and the chip ids
     * declared above.
     */
    public static final int ic_icon_addcolor = 2131231665;
    public static final int ic_position_bottom = 2131231718;
    public static final int ic_position_direction_dowm = 2131231719;
    public static final int ic_position_direction_left = 2131231720;
    public static final int ic_position_direction_right = 2131231721;
    public static final int ic_position_direction_up = 2131231722;
    public static final int ic_position_pointer = 2131231723;
    /**
     * Each border style family has thirty names in text order, not number order: 1, 10 to 19, 2,
     * 20 to 29, 3, 30, then 4 to 9. So an id is the _1 value plus an offset of n-9 for 10 to 19,
     * 11 for 2, n-8 for 20 to 29, 22 for 3, 23 for 30 and n+20 for 4 to 9. For example, _4 here is
     * 2131231399 + 24 = 2131231423.
     */
    public static final int ic_border_style_1 = 2131231399;
    public static final int ic_border_style_10 = 2131231400;
    /**
     * A second semicolon after a field, here and on many lines below, is an empty declaration.
     * Java accepts it in a class body, and it adds no member.
     */
    public static final int ic_border_style_11 = 2131231401;;
    public static final int ic_border_style_12 = 2131231402;
    public static final int ic_border_style_13 = 2131231403;
    public static final int ic_border_style_14 = 2131231404;
    public static final int ic_border_style_15 = 2131231405;
    public static final int ic_border_style_16 = 2131231406;
    public static final int ic_border_style_17 = 2131231407;
    public static final int ic_border_style_18 = 2131231408;
    public static final int ic_border_style_19 = 2131231409;
    /**
     * ic_border_style_2 is 2131231410, the twelfth value in the family, which the offset rule
     * gives as 2131231399 + 11.
     */
    public static final int ic_border_style_2 = 2131231410;;
    public static final int ic_border_style_20 = 2131231411;
    public static final int ic_border_style_21 = 2131231412;
    public static final int ic_border_style_22 = 2131231413;
    public static final int ic_border_style_23 = 2131231414;
    public static final int ic_border_style_24 = 2131231415;
    public static final int ic_border_style_25 = 2131231416;
    public static final int ic_border_style_26 = 2131231417;
    public static final int ic_border_style_27 = 2131231418;
    public static final int ic_border_style_28 = 2131231419;
    public static final int ic_border_style_29 = 2131231420;
    public static final int ic_border_style_3 = 2131231421;;
    /**
     * ic_border_style_30 is 2131231422, between _3 and _4. ic_border_style_9, at the end of the
     * family, is 2131231428, its thirtieth and highest value.
     */
    public static final int ic_border_style_30 = 2131231422;
    public static final int ic_border_style_4 = 2131231423;;
    public static final int ic_border_style_5 = 2131231424;
    public static final int ic_border_style_6 = 2131231425;
    public static final int ic_border_style_7 = 2131231426;
    public static final int ic_border_style_8 = 2131231427;
    public static final int ic_border_style_9 = 2131231428;
    /**
     * The ten bg_run_style names follow the same text order, 1, 10, 2 to 9, so style1 is
     * 2131230942, style10 is 2131230943, and styleN for N from 2 to 9 is 2131230942 + N, ending
     * with style9 at 2131230951.
     */
    public static final int bg_run_style1 = 2131230942;
    public static final int bg_run_style10 = 2131230943;

    /**
     * Because of the text order, style2 is 2131230944, one past style10, not one past style1.
     */
    public static final int bg_run_style2 = 2131230944;
    public static final int bg_run_style3 = 2131230945;
    public static final int bg_run_style4 = 2131230946;
    public static final int bg_run_style5 = 2131230947;
    public static final int bg_run_style6 = 2131230948;
    public static final int bg_run_style7 = 2131230949;
    public static final int bg_run_style8 = 2131230950;
    public static final int bg_run_style9 = 2131230951;
    /**
     * The emoji family starts at 2131231429, one past ic_border_style_9, and uses the same
     * offsets. For example, emoji_2 is 2131231429 + 11 = 2131231440, and emoji_9 is 2131231429 +
     * 29 = 2131231458.
     */
    public static final int ic_border_style_emoji_1 = 2131231429;
    public static final int ic_border_style_emoji_10 = 2131231430;
    public static final int ic_border_style_emoji_11 = 2131231431;;
    public static final int ic_border_style_emoji_12 = 2131231432;
    public static final int ic_border_style_emoji_13 = 2131231433;
    public static final int ic_border_style_emoji_14 = 2131231434;
    public static final int ic_border_style_emoji_15 = 2131231435;
    public static final int ic_border_style_emoji_16 = 2131231436;
    public static final int ic_border_style_emoji_17 = 2131231437;
    public static final int ic_border_style_emoji_18 = 2131231438;
    public static final int ic_border_style_emoji_19 = 2131231439;;
    public static final int ic_border_style_emoji_2 = 2131231440;
    public static final int ic_border_style_emoji_20 = 2131231441;
    public static final int ic_border_style_emoji_21 = 2131231442;;
    public static final int ic_border_style_emoji_22 = 2131231443;
    public static final int ic_border_style_emoji_23 = 2131231444;
    public static final int ic_border_style_emoji_24 = 2131231445;
    public static final int ic_border_style_emoji_25 = 2131231446;
    public static final int ic_border_style_emoji_26 = 2131231447;
    public static final int ic_border_style_emoji_27 = 2131231448;
    public static final int ic_border_style_emoji_28 = 2131231449;;
    public static final int ic_border_style_emoji_29 = 2131231450;
    public static final int ic_border_style_emoji_3 = 2131231451;;
    public static final int ic_border_style_emoji_30 = 2131231452;
    public static final int ic_border_style_emoji_4 = 2131231453;
    public static final int ic_border_style_emoji_5 = 2131231454;
    public static final int ic_border_style_emoji_6 = 2131231455;
    public static final int ic_border_style_emoji_7 = 2131231456;
    public static final int ic_border_style_emoji_8 = 2131231457;;
    public static final int ic_border_style_emoji_9 = 2131231458;
    /**
     * The festival family takes 2131231459 to 2131231488. For example, festival_30, with offset
     * 23, is 2131231482.
     */
    public static final int ic_border_style_festival_1 = 2131231459;
    public static final int ic_border_style_festival_10 = 2131231460;
    public static final int ic_border_style_festival_11 = 2131231461;
    public static final int ic_border_style_festival_12 = 2131231462;;
    public static final int ic_border_style_festival_13 = 2131231463;
    public static final int ic_border_style_festival_14 = 2131231464;
    public static final int ic_border_style_festival_15 = 2131231465;
    public static final int ic_border_style_festival_16 = 2131231466;
    public static final int ic_border_style_festival_17 = 2131231467;;
    public static final int ic_border_style_festival_18 = 2131231468;;
    public static final int ic_border_style_festival_19 = 2131231469;
    public static final int ic_border_style_festival_2 = 2131231470;;
    public static final int ic_border_style_festival_20 = 2131231471;
    public static final int ic_border_style_festival_21 = 2131231472;
    public static final int ic_border_style_festival_22 = 2131231473;;
    public static final int ic_border_style_festival_23 = 2131231474;
    public static final int ic_border_style_festival_24 = 2131231475;
    public static final int ic_border_style_festival_25 = 2131231476;;
    public static final int ic_border_style_festival_26 = 2131231477;;
    public static final int ic_border_style_festival_27 = 2131231478;;
    public static final int ic_border_style_festival_28 = 2131231479;;
    public static final int ic_border_style_festival_29 = 2131231480;
    public static final int ic_border_style_festival_3 = 2131231481;;
    public static final int ic_border_style_festival_30 = 2131231482;;
    public static final int ic_border_style_festival_4 = 2131231483;;
    public static final int ic_border_style_festival_5 = 2131231484;;
    public static final int ic_border_style_festival_6 = 2131231485;;
    public static final int ic_border_style_festival_7 = 2131231486;;
    public static final int ic_border_style_festival_8 = 2131231487;;
    public static final int ic_border_style_festival_9 = 2131231488;;
    /**
     * The foods family takes 2131231489 to 2131231518. For example, foods_3, with offset 22, is
     * 2131231511.
     */
    public static final int ic_border_style_foods_1 = 2131231489;;
    public static final int ic_border_style_foods_10 = 2131231490;;
    public static final int ic_border_style_foods_11 = 2131231491;;
    public static final int ic_border_style_foods_12 = 2131231492;;
    public static final int ic_border_style_foods_13 = 2131231493;;
    public static final int ic_border_style_foods_14 = 2131231494;;
    public static final int ic_border_style_foods_15 = 2131231495;;
    public static final int ic_border_style_foods_16 = 2131231496;;
    public static final int ic_border_style_foods_17 = 2131231497;;
    public static final int ic_border_style_foods_18 = 2131231498;;
    public static final int ic_border_style_foods_19 = 2131231499;;
    public static final int ic_border_style_foods_2 = 2131231500;;
    public static final int ic_border_style_foods_20 = 2131231501;;
    public static final int ic_border_style_foods_21 = 2131231502;;
    public static final int ic_border_style_foods_22 = 2131231503;;
    public static final int ic_border_style_foods_23 = 2131231504;;
    public static final int ic_border_style_foods_24 = 2131231505;;
    public static final int ic_border_style_foods_25 = 2131231506;;
    public static final int ic_border_style_foods_26 = 2131231507;;
    public static final int ic_border_style_foods_27 = 2131231508;;
    public static final int ic_border_style_foods_28 = 2131231509;;
    public static final int ic_border_style_foods_29 = 2131231510;;
    public static final int ic_border_style_foods_3 = 2131231511;;
    public static final int ic_border_style_foods_30 = 2131231512;;
    public static final int ic_border_style_foods_4 = 2131231513;;
    public static final int ic_border_style_foods_5 = 2131231514;;
    public static final int ic_border_style_foods_6 = 2131231515;;
    public static final int ic_border_style_foods_7 = 2131231516;;
    public static final int ic_border_style_foods_8 = 2131231517;;
    public static final int ic_border_style_foods_9 = 2131231518;;
    /**
     * The love family takes 2131231519 to 2131231548. For example, love_4, with offset 24, is
     * 2131231543.
     */
    public static final int ic_border_style_love_1 = 2131231519;;
    public static final int ic_border_style_love_10 = 2131231520;;
    public static final int ic_border_style_love_11 = 2131231521;;
    public static final int ic_border_style_love_12 = 2131231522;;
    public static final int ic_border_style_love_13 = 2131231523;;
    public static final int ic_border_style_love_14 = 2131231524;;
    public static final int ic_border_style_love_15 = 2131231525;;
    public static final int ic_border_style_love_16 = 2131231526;;
    public static final int ic_border_style_love_17 = 2131231527;;
    public static final int ic_border_style_love_18 = 2131231528;;
    public static final int ic_border_style_love_19 = 2131231529;;
    public static final int ic_border_style_love_2 = 2131231530;;
    public static final int ic_border_style_love_20 = 2131231531;;
    public static final int ic_border_style_love_21 = 2131231532;;
    public static final int ic_border_style_love_22 = 2131231533;;
    public static final int ic_border_style_love_23 = 2131231534;;
    public static final int ic_border_style_love_24 = 2131231535;;
    public static final int ic_border_style_love_25 = 2131231536;;
    public static final int ic_border_style_love_26 = 2131231537;;
    public static final int ic_border_style_love_27 = 2131231538;;
    public static final int ic_border_style_love_28 = 2131231539;;
    public static final int ic_border_style_love_29 = 2131231540;;
    public static final int ic_border_style_love_3 = 2131231541;;
    public static final int ic_border_style_love_30 = 2131231542;;
    public static final int ic_border_style_love_4 = 2131231543;;
    public static final int ic_border_style_love_5 = 2131231544;;
    public static final int ic_border_style_love_6 = 2131231545;;
    public static final int ic_border_style_love_7 = 2131231546;;
    public static final int ic_border_style_love_8 = 2131231547;;
    public static final int ic_border_style_love_9 = 2131231548;;
    /**
     * The sign family takes 2131231549 to 2131231578. For example, sign_20, with offset 12, is
     * 2131231561.
     */
    public static final int ic_border_style_sign_1 = 2131231549;;
    public static final int ic_border_style_sign_10 = 2131231550;;
    public static final int ic_border_style_sign_11 = 2131231551;;
    public static final int ic_border_style_sign_12 = 2131231552;;
    public static final int ic_border_style_sign_13 = 2131231553;;
    public static final int ic_border_style_sign_14 = 2131231554;;
    public static final int ic_border_style_sign_15 = 2131231555;;
    public static final int ic_border_style_sign_16 = 2131231556;;
    public static final int ic_border_style_sign_17 = 2131231557;;
    public static final int ic_border_style_sign_18 = 2131231558;;
    public static final int ic_border_style_sign_19 = 2131231559;;
    public static final int ic_border_style_sign_2 = 2131231560;;
    public static final int ic_border_style_sign_20 = 2131231561;;
    public static final int ic_border_style_sign_21 = 2131231562;;
    public static final int ic_border_style_sign_22 = 2131231563;;
    public static final int ic_border_style_sign_23 = 2131231564;;
    public static final int ic_border_style_sign_24 = 2131231565;;
    public static final int ic_border_style_sign_25 = 2131231566;;
    public static final int ic_border_style_sign_26 = 2131231567;;
    public static final int ic_border_style_sign_27 = 2131231568;;
    public static final int ic_border_style_sign_28 = 2131231569;;
    public static final int ic_border_style_sign_29 = 2131231570;;
    public static final int ic_border_style_sign_3 = 2131231571;;
    public static final int ic_border_style_sign_30 = 2131231572;;
    public static final int ic_border_style_sign_4 = 2131231573;;
    public static final int ic_border_style_sign_5 = 2131231574;;
    public static final int ic_border_style_sign_6 = 2131231575;;
    public static final int ic_border_style_sign_7 = 2131231576;;
    public static final int ic_border_style_sign_8 = 2131231577;;
    /**
     * sign_9 closes the run at 2131231578. The six thirty-name families, plain, emoji, festival,
     * foods, love and sign, fill all 180 values from 2131231399 to 2131231578, one family after
     * another with no gap, so the first id of each family is the previous family's first id plus
     * 30.
     */
    public static final int ic_border_style_sign_9 = 2131231578;;



}
