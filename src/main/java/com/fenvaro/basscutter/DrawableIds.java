/*
 * Maps drawable names to fixed int values held as public static final fields on an abstract class
 * that has no instance fields or methods. Most fields have constant initializers, so their values
 * are copied into any class that reads them when that class is compiled. Five are blank finals
 * that the static initializer at the end fills in, so readers fetch those at run time. Every value
 * is distinct, and the values rise in the same order as the sorted field names, from 2131230803 to
 * 2131232323.
 */
package com.fenvaro.basscutter;

/**
 * Declared abstract, so `new DrawableIds()` does not compile; every member is a static int, so an
 * instance would carry nothing.
 */
public abstract class DrawableIds {
   /**
    * The entries from here through abc_vector_test form one unbroken run where each value is one
    * more than the one above: this entry is 2131230803, and abc_vector_test, 78 lines later, is
    * 2131230803 + 78 = 2131230881. These initializers are constant expressions, so javac writes
    * the literal into each reading class, and a changed number reaches callers only once they are
    * recompiled.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131230803;
   public static final int abc_action_bar_item_background_material = 2131230804;
   public static final int abc_btn_borderless_material = 2131230805;
   public static final int abc_btn_check_material = 2131230806;
   public static final int abc_btn_check_material_anim = 2131230807;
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
    * A new run starts here. No field holds 2131230882 through 2131230901, so this entry jumps to
    * 2131230902, and the run climbs one by one to avd_show_password at 2131230924.
    */
   public static final int audio_ic_control_end = 2131230902;
   public static final int audio_ic_control_first = 2131230903;
   public static final int audio_ic_control_front = 2131230904;
   public static final int audio_ic_control_last = 2131230905;
   public static final int audio_ic_control_pause = 2131230906;
   public static final int audio_ic_control_play = 2131230907;
   public static final int audio_ic_creation = 2131230908;
   public static final int audio_ic_home = 2131230909;
   public static final int audio_ic_pause = 2131230910;
   public static final int audio_ic_play = 2131230911;
   public static final int audio_ic_trim = 2131230912;
   public static final int audio_ic_trim_middle = 2131230913;
   public static final int audio_operation_ic_fade = 2131230914;
   public static final int audio_operation_ic_pitch = 2131230915;
   public static final int audio_operation_ic_speed = 2131230916;
   public static final int audio_operation_ic_volume = 2131230917;
   public static final int audio_set_ic_alarm = 2131230918;
   public static final int audio_set_ic_bell = 2131230919;
   public static final int audio_set_ic_inform = 2131230920;
   public static final int audio_set_ic_rename = 2131230921;
   public static final int audio_set_ic_share = 2131230922;
   public static final int avd_hide_password = 2131230923;
   public static final int avd_show_password = 2131230924;
   /**
    * The four checkbox entries take 2131230970 through 2131230973.
    */
   public static final int btn_checkbox_checked_mtrl = 2131230970;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230971;
   public static final int btn_checkbox_unchecked_mtrl = 2131230972;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230973;
   /**
    * No field holds 2131230974, so the radio entries start one further on at 2131230975 and end at
    * 2131230978.
    */
   public static final int btn_radio_off_mtrl = 2131230975;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131230976;
   public static final int btn_radio_on_mtrl = 2131230977;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131230978;
   /**
    * The cutter_ entries cover 2131231039 through 2131231054 with no gaps. Five of them get their
    * value in the static block rather than on their own line, so that block is needed to see the
    * whole sequence.
    */
   public static final int cutter_audio_play_selector = 2131231039;
   public static final int cutter_bg_bottom_dialog = 2131231040;
   public static final int cutter_bg_dialog = 2131231041;
   public static final int cutter_bg_set_as = 2131231042;
   public static final int cutter_bg_trim = 2131231043;
   public static final int cutter_ic_add = 2131231044;
   public static final int cutter_ic_arrow_down = 2131231045;
   /**
    * A blank final with no initializer here; the static block assigns it once, 2131231046, filling
    * the slot between cutter_ic_arrow_down (2131231045) and cutter_ic_play_selector (2131231049).
    * Because it is not a constant variable, a read from another class fetches it at run time,
    * which first triggers initialization of DrawableIds. It also cannot serve as a switch case
    * label or an annotation value.
    */
   public static final int cutter_ic_back;
   /**
    * Follows the same blank-final pattern as cutter_ic_back; the static block sets it to
    * 2131231047.
    */
   public static final int cutter_ic_clean;
   /**
    * Also a blank final, set to 2131231048 in the static block, the last value before
    * cutter_ic_play_selector's 2131231049.
    */
   public static final int cutter_ic_close;
   public static final int cutter_ic_play_selector = 2131231049;
   public static final int cutter_ic_reduce = 2131231050;
   public static final int cutter_ic_save = 2131231051;
   /**
    * A blank final assigned 2131231052 in the static block, between cutter_ic_save (2131231051)
    * and cutter_popup_background (2131231053).
    */
   public static final int cutter_ic_triangle;
   public static final int cutter_popup_background = 2131231053;
   /**
    * A blank final assigned 2131231054 in the static block. The next entry skips 2131231055 and
    * starts at 2131231056.
    */
   public static final int cutter_thumb;
   public static final int design_fab_background = 2131231056;
   public static final int design_ic_visibility = 2131231057;
   public static final int design_ic_visibility_off = 2131231058;
   public static final int design_password_eye = 2131231059;
   public static final int design_snackbar_background = 2131231060;
   /**
    * From here the runs are short and the gaps wide: this value is 2131231385, which is 325 above
    * design_snackbar_background's 2131231060.
    */
   public static final int ic_arrow_back_black_24 = 2131231385;
   /**
    * Six consecutive values, 2131231584 through 2131231589. Their order (answer, answer_low,
    * answer_video, answer_video_low, decline, decline_low) follows the sorted names, like the rest
    * of the class.
    */
   public static final int ic_call_answer = 2131231584;
   public static final int ic_call_answer_low = 2131231585;
   public static final int ic_call_answer_video = 2131231586;
   public static final int ic_call_answer_video_low = 2131231587;
   public static final int ic_call_decline = 2131231588;
   public static final int ic_call_decline_low = 2131231589;
   public static final int ic_clear_black_24 = 2131231608;
   public static final int ic_clock_black_24dp = 2131231609;
   public static final int ic_keyboard_black_24dp = 2131231672;
   /**
    * The ic_m3_chip entries take 2131231687 to 2131231689. The next entry is 2131231692, so no
    * field here holds 2131231690 or 2131231691.
    */
   public static final int ic_m3_chip_check = 2131231687;
   public static final int ic_m3_chip_checked_circle = 2131231688;
   public static final int ic_m3_chip_close = 2131231689;
   public static final int ic_mtrl_checked_circle = 2131231692;
   public static final int ic_mtrl_chip_checked_black = 2131231693;
   public static final int ic_mtrl_chip_checked_circle = 2131231694;
   public static final int ic_mtrl_chip_close_circle = 2131231695;
   public static final int ic_search_black_24 = 2131231740;
   public static final int indeterminate_static = 2131231828;
   /**
    * Eleven consecutive values, from 2131231965 for this entry to 2131231975 for
    * m3_tabs_transparent_background.
    */
   public static final int m3_avd_hide_password = 2131231965;
   public static final int m3_avd_show_password = 2131231966;
   public static final int m3_bottom_sheet_drag_handle = 2131231967;
   public static final int m3_password_eye = 2131231968;
   public static final int m3_popupmenu_background_overlay = 2131231969;
   public static final int m3_radiobutton_ripple = 2131231970;
   public static final int m3_selection_control_ripple = 2131231971;
   public static final int m3_tabs_background = 2131231972;
   public static final int m3_tabs_line_indicator = 2131231973;
   public static final int m3_tabs_rounded_line_indicator = 2131231974;
   public static final int m3_tabs_transparent_background = 2131231975;
   /**
    * Ten consecutive values, 2131232041 through 2131232050.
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
    * The longest run after the first: 37 entries from 2131232083 here to 2131232083 + 36 =
    * 2131232119 at mtrl_tabs_default_indicator.
    */
   public static final int mtrl_bottomsheet_drag_handle = 2131232083;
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
   public static final int navigation_empty_icon = 2131232124;
   /**
    * The notification_bg entries run 2131232132 to 2131232138. notification_icon_background then
    * skips to 2131232144, and notification_oversize_large_icon_bg skips 2131232145.
    */
   public static final int notification_action_background = 2131232132;
   public static final int notification_bg = 2131232133;
   public static final int notification_bg_low = 2131232134;
   public static final int notification_bg_low_normal = 2131232135;
   public static final int notification_bg_low_pressed = 2131232136;
   public static final int notification_bg_normal = 2131232137;
   public static final int notification_bg_normal_pressed = 2131232138;
   public static final int notification_icon_background = 2131232144;
   public static final int notification_oversize_large_icon_bg = 2131232146;
   public static final int notification_template_icon_bg = 2131232147;
   public static final int notification_template_icon_low_bg = 2131232148;
   public static final int notification_tile_bg = 2131232149;
   public static final int notify_panel_notification_icon_bg = 2131232150;
   public static final int test_level_drawable = 2131232315;
   /**
    * The two tooltip entries hold the largest values, 2131232322 and 2131232323. These are still
    * 16251324 below the int limit of 2147483647, so every value fits a positive int.
    */
   public static final int tooltip_frame_dark = 2131232322;
   public static final int tooltip_frame_light = 2131232323;

   static {
      // Runs once, during class initialization, before any read of the five blank finals can
      // finish. Java requires each blank static final to be definitely assigned exactly once here,
      // so dropping or repeating any of these lines fails to compile. The values fill the gaps
      // left in the cutter_ run above, which keeps every value in the class unique and in
      // ascending name order.
      cutter_ic_back = 2131231046;
      cutter_ic_clean = 2131231047;
      cutter_ic_close = 2131231048;
      cutter_ic_triangle = 2131231052;
      cutter_thumb = 2131231054;
   }
}
