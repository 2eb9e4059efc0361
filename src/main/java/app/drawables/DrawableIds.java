/*
 * Holds a fixed table of integer ids as public static final int fields, one per name. The ids rise
 * in step with the names' alphabetical order, and no two fields share a value. Most fields are
 * compile-time constants. Twenty-one are blank finals that the static block at the end assigns
 * when the class initializes. The class has no mutable state and no methods, so callers only read
 * fields and need no call order.
 */
package app.drawables;

/**
 * Being abstract blocks `new DrawableIds()`, so the class is only a holder of static fields. A
 * subclass would still inherit every field, and references through it resolve to these same
 * values.
 */
public abstract class DrawableIds {
  /**
   * This field starts a run of 79 fields, ending at abc_vector_test, in which each id is exactly
   * one above the one before. For example, abc_vector_test is 0x7f080053 + 78 = 0x7f0800a1.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080053;

  public static final int abc_action_bar_item_background_material = 0x7f080054;

  public static final int abc_btn_borderless_material = 0x7f080055;

  public static final int abc_btn_check_material = 0x7f080056;

  public static final int abc_btn_check_material_anim = 0x7f080057;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080058;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080059;

  public static final int abc_btn_colored_material = 0x7f08005a;

  public static final int abc_btn_default_mtrl_shape = 0x7f08005b;

  public static final int abc_btn_radio_material = 0x7f08005c;

  public static final int abc_btn_radio_material_anim = 0x7f08005d;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08005e;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08005f;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080060;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080061;

  public static final int abc_cab_background_internal_bg = 0x7f080062;

  public static final int abc_cab_background_top_material = 0x7f080063;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080064;

  public static final int abc_control_background_material = 0x7f080065;

  public static final int abc_dialog_material_background = 0x7f080066;

  public static final int abc_edit_text_material = 0x7f080067;

  public static final int abc_ic_ab_back_material = 0x7f080068;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080069;

  public static final int abc_ic_clear_material = 0x7f08006a;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08006b;

  public static final int abc_ic_go_search_api_material = 0x7f08006c;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08006d;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08006e;

  public static final int abc_ic_menu_overflow_material = 0x7f08006f;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080070;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080071;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080072;

  public static final int abc_ic_search_api_material = 0x7f080073;

  public static final int abc_ic_voice_search_api_material = 0x7f080074;

  public static final int abc_item_background_holo_dark = 0x7f080075;

  public static final int abc_item_background_holo_light = 0x7f080076;

  public static final int abc_list_divider_material = 0x7f080077;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080078;

  public static final int abc_list_focused_holo = 0x7f080079;

  public static final int abc_list_longpressed_holo = 0x7f08007a;

  public static final int abc_list_pressed_holo_dark = 0x7f08007b;

  public static final int abc_list_pressed_holo_light = 0x7f08007c;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08007d;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f08007e;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08007f;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080080;

  public static final int abc_list_selector_holo_dark = 0x7f080081;

  public static final int abc_list_selector_holo_light = 0x7f080082;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080083;

  public static final int abc_popup_background_mtrl_mult = 0x7f080084;

  public static final int abc_ratingbar_indicator_material = 0x7f080085;

  public static final int abc_ratingbar_material = 0x7f080086;

  public static final int abc_ratingbar_small_material = 0x7f080087;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080088;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080089;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08008a;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08008b;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08008c;

  public static final int abc_seekbar_thumb_material = 0x7f08008d;

  public static final int abc_seekbar_tick_mark_material = 0x7f08008e;

  public static final int abc_seekbar_track_material = 0x7f08008f;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080090;

  public static final int abc_spinner_textfield_background_material = 0x7f080091;

  public static final int abc_star_black_48dp = 0x7f080092;

  public static final int abc_star_half_black_48dp = 0x7f080093;

  public static final int abc_switch_thumb_material = 0x7f080094;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080095;

  public static final int abc_tab_indicator_material = 0x7f080096;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080097;

  public static final int abc_text_cursor_material = 0x7f080098;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080099;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08009a;

  public static final int abc_text_select_handle_right_mtrl = 0x7f08009b;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08009c;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f08009d;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08009e;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08009f;

  public static final int abc_textfield_search_material = 0x7f0800a0;

  public static final int abc_vector_test = 0x7f0800a1;

  /**
   * The sequence jumps here from 0x7f0800a1 to 0x7f0800cb, a step of 42. Gaps like this recur
   * further down, so no id should be computed from another by adding an offset; reference the
   * named field instead.
   */
  public static final int avd_hide_password = 0x7f0800cb;

  public static final int avd_show_password = 0x7f0800cc;

  public static final int bg_lyric_input = 0x7f0800dd;

  public static final int bind_lyric_button_ripple = 0x7f0800ee;

  public static final int bottom_sheet_button_shape = 0x7f0800f5;

  public static final int bottom_sheet_button_shape2 = 0x7f0800f6;

  public static final int bottom_sheet_popup_bg = 0x7f0800f7;

  /**
   * Java accepts two fields with the same int value without complaint. Keeping every id distinct
   * is therefore up to whoever edits this list, or two names would become indistinguishable to any
   * code that compares ids.
   */
  public static final int bottom_sheet_popup_bg_cover = 0x7f0800f9;

  public static final int btn_checkbox_checked_mtrl = 0x7f0800fa;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800fb;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800fc;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800fd;

  public static final int btn_radio_off_mtrl = 0x7f0800ff;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080100;

  public static final int btn_radio_on_mtrl = 0x7f080101;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080102;

  public static final int btn_search_bg = 0x7f080105;

  public static final int design_fab_background = 0x7f080150;

  public static final int design_ic_visibility = 0x7f080151;

  public static final int design_ic_visibility_off = 0x7f080152;

  public static final int design_password_eye = 0x7f080153;

  public static final int design_snackbar_background = 0x7f080154;

  /**
   * This is the first of the blank finals assigned in the static block. Unlike the constants
   * around it, it cannot be used as a switch case label, because a case label requires a constant
   * expression. Reading it also forces this class to initialize first.
   */
  public static final int eq_list_icon01;

  /**
   * ic_apk_box (0x7f080292) sits just below ic_arrow_back_black_24 (0x7f080299), which keeps the
   * ascending order even though one is a runtime value and the other a constant.
   */
  public static final int ic_apk_box;

  public static final int ic_arrow_back_black_24 = 0x7f080299;

  public static final int ic_baseline_arrow_back_24 = 0x7f0802a2;

  public static final int ic_baseline_close_24 = 0x7f0802a3;

  public static final int ic_baseline_folder_special_24 = 0x7f0802a4;

  /**
   * These six ic_call_ fields form a contiguous run from 0x7f080360 to 0x7f080365. Each plain name
   * is followed by its _low counterpart.
   */
  public static final int ic_call_answer = 0x7f080360;

  public static final int ic_call_answer_low = 0x7f080361;

  public static final int ic_call_answer_video = 0x7f080362;

  public static final int ic_call_answer_video_low = 0x7f080363;

  public static final int ic_call_decline = 0x7f080364;

  public static final int ic_call_decline_low = 0x7f080365;

  /**
   * ic_certificate_box (0x7f080371) and the constant ic_change_to (0x7f080372) are adjacent ids of
   * different kinds. Only the constant gets copied into the calling classes when they are
   * compiled.
   */
  public static final int ic_certificate_box;

  public static final int ic_change_to = 0x7f080372;

  public static final int ic_clear_black_24 = 0x7f080378;

  public static final int ic_clock_black_24dp = 0x7f080379;

  public static final int ic_document_box;

  public static final int ic_drawing_box;

  public static final int ic_excel_box;

  public static final int ic_file_gray_116dp = 0x7f0803a5;

  public static final int ic_image_box;

  public static final int ic_keyboard_black_24dp = 0x7f0803b8;

  /**
   * ic_lyric_delete is assigned at runtime, while its neighbours ic_lyric_icon and ic_lyric_search
   * are constants. A switch over these three can therefore only use the latter two as case labels.
   */
  public static final int ic_lyric_delete;

  public static final int ic_lyric_icon = 0x7f0803c4;

  public static final int ic_lyric_search = 0x7f0803c5;

  public static final int ic_m3_chip_check = 0x7f0803c7;

  public static final int ic_m3_chip_checked_circle = 0x7f0803c8;

  public static final int ic_m3_chip_close = 0x7f0803c9;

  public static final int ic_mtrl_checked_circle = 0x7f0803cc;

  public static final int ic_mtrl_chip_checked_black = 0x7f0803cd;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0803ce;

  public static final int ic_mtrl_chip_close_circle = 0x7f0803cf;

  /**
   * Every name ending in _box here is a blank final set in the static block. The constants
   * interleaved with them, such as ic_search_black_24 and ic_web, keep their inline values.
   */
  public static final int ic_music_box;

  public static final int ic_pdf_box;

  public static final int ic_powerpoint_box;

  public static final int ic_search_black_24 = 0x7f0803fc;

  public static final int ic_video_box;

  public static final int ic_web = 0x7f08042c;

  public static final int ic_word_box;

  public static final int ic_zip_box;

  public static final int indeterminate_static = 0x7f080454;

  /**
   * From lrc_ic_next to lyric_img_normal the ids run contiguously from 0x7f0804ae to 0x7f0804b4.
   * Only lyric_ic_more (0x7f0804b1) in that run is a compile-time constant.
   */
  public static final int lrc_ic_next;

  public static final int lyric_ic_add;

  public static final int lyric_ic_edit;

  public static final int lyric_ic_more = 0x7f0804b1;

  public static final int lyric_ic_reset;

  public static final int lyric_ic_search;

  public static final int lyric_img_normal;

  /**
   * This field starts a contiguous run of 41 ids, from 0x7f0804bf through
   * m3_tabs_transparent_background at 0x7f0804e7. The run carries straight on from the lyrics_
   * names into the m3_ names without a gap.
   */
  public static final int lyrics_close = 0x7f0804bf;

  public static final int lyrics_lock = 0x7f0804c0;

  public static final int lyrics_music = 0x7f0804c1;

  public static final int lyrics_next = 0x7f0804c2;

  public static final int lyrics_pause = 0x7f0804c3;

  public static final int lyrics_play = 0x7f0804c4;

  public static final int lyrics_previous = 0x7f0804c5;

  public static final int lyrics_setting = 0x7f0804c6;

  /**
   * The six text colours come in pairs. Colour N is 0x7f0804c7 + 2(N-1), and its _on partner is
   * one higher. For N = 3 that gives 0x7f0804cb and 0x7f0804cc, matching the fields. The class
   * states no such rule, so use the fields rather than this arithmetic.
   */
  public static final int lyrics_text_color1 = 0x7f0804c7;

  public static final int lyrics_text_color1_on = 0x7f0804c8;

  public static final int lyrics_text_color2 = 0x7f0804c9;

  public static final int lyrics_text_color2_on = 0x7f0804ca;

  public static final int lyrics_text_color3 = 0x7f0804cb;

  public static final int lyrics_text_color3_on = 0x7f0804cc;

  public static final int lyrics_text_color4 = 0x7f0804cd;

  public static final int lyrics_text_color4_on = 0x7f0804ce;

  public static final int lyrics_text_color5 = 0x7f0804cf;

  public static final int lyrics_text_color5_on = 0x7f0804d0;

  public static final int lyrics_text_color6 = 0x7f0804d1;

  public static final int lyrics_text_color6_on = 0x7f0804d2;

  /**
   * The six selectors follow the colour pairs one id apart, from 0x7f0804d3 for selector1 to
   * 0x7f0804d8 for selector6. Their numbering therefore lines up with the colour pairs above.
   */
  public static final int lyrics_text_color_selector1 = 0x7f0804d3;

  public static final int lyrics_text_color_selector2 = 0x7f0804d4;

  public static final int lyrics_text_color_selector3 = 0x7f0804d5;

  public static final int lyrics_text_color_selector4 = 0x7f0804d6;

  public static final int lyrics_text_color_selector5 = 0x7f0804d7;

  public static final int lyrics_text_color_selector6 = 0x7f0804d8;

  /**
   * The zoom fields alternate off and on over 0x7f0804d9 to 0x7f0804dc, with each _on id one above
   * its _off id.
   */
  public static final int lyrics_zoom_in_off = 0x7f0804d9;

  public static final int lyrics_zoom_in_on = 0x7f0804da;

  public static final int lyrics_zoom_out_off = 0x7f0804db;

  public static final int lyrics_zoom_out_on = 0x7f0804dc;

  public static final int m3_avd_hide_password = 0x7f0804dd;

  public static final int m3_avd_show_password = 0x7f0804de;

  public static final int m3_bottom_sheet_drag_handle = 0x7f0804df;

  public static final int m3_password_eye = 0x7f0804e0;

  public static final int m3_popupmenu_background_overlay = 0x7f0804e1;

  public static final int m3_radiobutton_ripple = 0x7f0804e2;

  public static final int m3_selection_control_ripple = 0x7f0804e3;

  public static final int m3_tabs_background = 0x7f0804e4;

  public static final int m3_tabs_line_indicator = 0x7f0804e5;

  public static final int m3_tabs_rounded_line_indicator = 0x7f0804e6;

  public static final int m3_tabs_transparent_background = 0x7f0804e7;

  /**
   * The material_ names take ten consecutive ids, 0x7f080529 to 0x7f080532, after a jump of 0x41
   * from the m3_ run above.
   */
  public static final int material_cursor_drawable = 0x7f080529;

  public static final int material_ic_calendar_black_24dp = 0x7f08052a;

  public static final int material_ic_clear_black_24dp = 0x7f08052b;

  public static final int material_ic_edit_black_24dp = 0x7f08052c;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08052d;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08052e;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08052f;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080530;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080531;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080532;

  /**
   * The mtrl_ names form a contiguous run of 37 ids, 0x7f080553 to 0x7f080577.
   * mtrl_tabs_default_indicator closes it.
   */
  public static final int mtrl_bottomsheet_drag_handle = 0x7f080553;

  public static final int mtrl_checkbox_button = 0x7f080554;

  public static final int mtrl_checkbox_button_checked_unchecked = 0x7f080555;

  public static final int mtrl_checkbox_button_icon = 0x7f080556;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080557;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080558;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080559;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f08055a;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f08055b;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f08055c;

  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f08055d;

  public static final int mtrl_dialog_background = 0x7f08055e;

  public static final int mtrl_dropdown_arrow = 0x7f08055f;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080560;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080561;

  public static final int mtrl_ic_cancel = 0x7f080562;

  public static final int mtrl_ic_check_mark = 0x7f080563;

  public static final int mtrl_ic_checkbox_checked = 0x7f080564;

  public static final int mtrl_ic_checkbox_unchecked = 0x7f080565;

  public static final int mtrl_ic_error = 0x7f080566;

  public static final int mtrl_ic_indeterminate = 0x7f080567;

  public static final int mtrl_navigation_bar_item_background = 0x7f080568;

  public static final int mtrl_popupmenu_background = 0x7f080569;

  public static final int mtrl_popupmenu_background_overlay = 0x7f08056a;

  /**
   * The ten mtrl_switch_thumb variants occupy 0x7f08056b to 0x7f080574 in alphabetical order. Thus
   * mtrl_switch_thumb_unchecked_pressed, the last name, holds the highest of them.
   */
  public static final int mtrl_switch_thumb = 0x7f08056b;

  public static final int mtrl_switch_thumb_checked = 0x7f08056c;

  public static final int mtrl_switch_thumb_checked_pressed = 0x7f08056d;

  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f08056e;

  public static final int mtrl_switch_thumb_pressed = 0x7f08056f;

  public static final int mtrl_switch_thumb_pressed_checked = 0x7f080570;

  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f080571;

  public static final int mtrl_switch_thumb_unchecked = 0x7f080572;

  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f080573;

  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f080574;

  public static final int mtrl_switch_track = 0x7f080575;

  public static final int mtrl_switch_track_decoration = 0x7f080576;

  public static final int mtrl_tabs_default_indicator = 0x7f080577;

  public static final int navigation_empty_icon = 0x7f08057c;

  /**
   * The notification ids are contiguous from 0x7f080584 to 0x7f08058a. They then skip to
   * 0x7f080590 and again to 0x7f080592, so the group is not one dense block.
   */
  public static final int notification_action_background = 0x7f080584;

  public static final int notification_bg = 0x7f080585;

  public static final int notification_bg_low = 0x7f080586;

  public static final int notification_bg_low_normal = 0x7f080587;

  public static final int notification_bg_low_pressed = 0x7f080588;

  public static final int notification_bg_normal = 0x7f080589;

  public static final int notification_bg_normal_pressed = 0x7f08058a;

  public static final int notification_icon_background = 0x7f080590;

  public static final int notification_oversize_large_icon_bg = 0x7f080592;

  public static final int notification_template_icon_bg = 0x7f080593;

  public static final int notification_template_icon_low_bg = 0x7f080594;

  public static final int notification_tile_bg = 0x7f080595;

  public static final int notify_panel_notification_icon_bg = 0x7f080596;

  /**
   * round_arrow_back is a constant at 0x7f0805d2, while the next id, 0x7f0805d3, belongs to
   * round_close, which is assigned in the static block.
   */
  public static final int round_arrow_back = 0x7f0805d2;

  public static final int round_close;

  public static final int search_lyric_shape = 0x7f0805e0;

  public static final int search_online = 0x7f0805e2;

  public static final int test_level_drawable = 0x7f08063b;

  /**
   * The two tooltip fields end the list and hold the largest ids, with tooltip_frame_light at
   * 0x7f080643.
   */
  public static final int tooltip_frame_dark = 0x7f080642;

  public static final int tooltip_frame_light = 0x7f080643;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Each blank final declared above must be assigned exactly once here. The compiler rejects the
    // class if one is left unassigned or assigned twice. The assignments run in the same order as
    // the declarations.
    eq_list_icon01 = 0x7f0801d7;
    ic_apk_box = 0x7f080292;
    ic_certificate_box = 0x7f080371;
    ic_document_box = 0x7f08039c;
    ic_drawing_box = 0x7f08039f;
    ic_excel_box = 0x7f0803a3;
    ic_image_box = 0x7f0803b2;
    ic_lyric_delete = 0x7f0803c3;
    ic_music_box = 0x7f0803d1;
    ic_pdf_box = 0x7f0803d9;
    ic_powerpoint_box = 0x7f0803ec;
    ic_video_box = 0x7f080420;
    ic_word_box = 0x7f080430;
    ic_zip_box = 0x7f080431;
    lrc_ic_next = 0x7f0804ae;
    lyric_ic_add = 0x7f0804af;
    lyric_ic_edit = 0x7f0804b0;
    lyric_ic_reset = 0x7f0804b2;
    lyric_ic_search = 0x7f0804b3;
    lyric_img_normal = 0x7f0804b4;
    // This is the 21st and last assignment, matching the 21 blank finals declared. Once the block
    // finishes, every field holds its id. Code that reads these fields sees the current values
    // from this class at runtime rather than numbers inlined at its own compile time.
    round_close = 0x7f0805d3;
  }
}
