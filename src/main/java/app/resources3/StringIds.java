/*
 * Holds one int id per string name as static final fields. Most are compile-time constants given
 * in their declarations; eighteen are blank finals that get their values in the static block at
 * the end. Values rise strictly in declaration order from 2131886084 to 2131887837, so each is
 * distinct. The names are not strictly alphabetical, because fenvaro_next_track sits ahead of
 * detail_sub_title. Reading a blank final triggers this class's initialization. Reading a constant
 * does not, since its literal is copied into the caller.
 */
package app.resources3;

/**
 * Has no instance state; every member is a static int read by class name.
 */
public abstract class StringIds {
    /**
     * The abc_ constants run consecutively from 2131886084 to 2131886110. Like every constant
     * here, their literals are copied into compiled callers, so a changed value reaches a caller
     * only after the caller is recompiled.
     */
    public static final int abc_action_bar_home_description = 2131886084;
    public static final int abc_action_bar_up_description = 2131886085;
    public static final int abc_action_menu_overflow_description = 2131886086;
    public static final int abc_action_mode_done = 2131886087;
    public static final int abc_activity_chooser_view_see_all = 2131886088;
    public static final int abc_activitychooserview_choose_application = 2131886089;
    public static final int abc_capital_off = 2131886090;
    public static final int abc_capital_on = 2131886091;
    public static final int abc_menu_alt_shortcut_label = 2131886092;
    public static final int abc_menu_ctrl_shortcut_label = 2131886093;
    public static final int abc_menu_delete_shortcut_label = 2131886094;
    public static final int abc_menu_enter_shortcut_label = 2131886095;
    public static final int abc_menu_function_shortcut_label = 2131886096;
    public static final int abc_menu_meta_shortcut_label = 2131886097;
    public static final int abc_menu_shift_shortcut_label = 2131886098;
    public static final int abc_menu_space_shortcut_label = 2131886099;
    public static final int abc_menu_sym_shortcut_label = 2131886100;
    public static final int abc_prepend_shortcut_label = 2131886101;
    public static final int abc_search_hint = 2131886102;
    public static final int abc_searchview_description_clear = 2131886103;
    public static final int abc_searchview_description_query = 2131886104;
    public static final int abc_searchview_description_search = 2131886105;
    public static final int abc_searchview_description_submit = 2131886106;
    public static final int abc_searchview_description_voice = 2131886107;
    public static final int abc_shareactionprovider_share_with = 2131886108;
    public static final int abc_shareactionprovider_share_with_application = 2131886109;
    public static final int abc_toolbar_collapse_description = 2131886110;
    /**
     * The value jumps from 2131886110 to 2131886125, skipping fourteen numbers. No id here can be
     * computed from its neighbour by an offset.
     */
    public static final int add_playlist = 2131886125;
    public static final int appbar_scrolling_view_behavior = 2131886148;
    public static final int bottom_sheet_behavior = 2131886192;
    public static final int bottomsheet_action_collapse = 2131886193;
    public static final int bottomsheet_action_expand = 2131886194;
    public static final int bottomsheet_action_expand_halfway = 2131886195;
    public static final int bottomsheet_drag_handle_clicked = 2131886196;
    public static final int bottomsheet_drag_handle_content_description = 2131886197;
    /**
     * The seven call_notification_ ids are consecutive, from 2131886209 to 2131886215.
     */
    public static final int call_notification_answer_action = 2131886209;
    public static final int call_notification_answer_video_action = 2131886210;
    public static final int call_notification_decline_action = 2131886211;
    public static final int call_notification_hang_up_action = 2131886212;
    public static final int call_notification_incoming_text = 2131886213;
    public static final int call_notification_ongoing_text = 2131886214;
    public static final int call_notification_screening_text = 2131886215;
    /**
     * The three character_counter_ ids are consecutive, from 2131886244 to 2131886246. The next
     * id, 2131886256, follows a gap.
     */
    public static final int character_counter_content_description = 2131886244;
    public static final int character_counter_overflowed_content_description = 2131886245;
    public static final int character_counter_pattern = 2131886246;
    public static final int clear_text_end_icon_content_description = 2131886256;
    /**
     * Its value, 2131886406, is lower than detail_sub_title's 2131886667. The rising order of
     * values therefore holds even though this name breaks alphabetical order, so any ordering
     * check has to use values, not names.
     */
    public static final int fenvaro_next_track = 2131886406;
    public static final int detail_sub_title = 2131886667;
    public static final int detail_title = 2131886668;
    /**
     * The first blank final in this class; the static block gives it 2131886707. Because it is not
     * a constant expression, a switch over string ids cannot use it as a case label, though an if
     * comparison can.
     */
    public static final int emotion;
    public static final int error_a11y_label = 2131886739;
    public static final int error_icon_content_description = 2131886740;
    public static final int explore_charts = 2131886742;
    public static final int explore_emotions = 2131886743;
    public static final int explore_featured = 2131886744;
    public static final int explore_genres = 2131886745;
    public static final int explore_scenes = 2131886746;
    public static final int exposed_dropdown_menu_content_description = 2131886747;
    public static final int fab_transformation_scrim_behavior = 2131886748;
    public static final int fab_transformation_sheet_behavior = 2131886749;
    /**
     * A blank final whose value, 2131886761, lies between fab_transformation_sheet_behavior at
     * 2131886749 and hide_bottom_view_on_scroll_behavior at 2131886836.
     */
    public static final int featured_playlist;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886836;
    /**
     * hot and hot_songs are blank finals set to 2131886844 and 2131886846. sort_hot further down
     * is a separate constant, 2131887717, so all three names with hot are distinct ids.
     */
    public static final int hot;
    public static final int hot_songs;
    public static final int icon_content_description = 2131886848;
    /**
     * A blank final set to 2131886858 in the static block, between icon_content_description and
     * item_view_role_description.
     */
    public static final int instrumental;
    public static final int item_view_role_description = 2131886865;
    public static final int m3_exceed_max_badge_text_suffix = 2131886933;
    public static final int m3_ref_typeface_brand_medium = 2131886934;
    public static final int m3_ref_typeface_brand_regular = 2131886935;
    public static final int m3_ref_typeface_plain_medium = 2131886936;
    public static final int m3_ref_typeface_plain_regular = 2131886937;
    public static final int m3_sys_motion_easing_emphasized = 2131886938;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131886939;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131886940;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131886941;
    public static final int m3_sys_motion_easing_legacy = 2131886942;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131886943;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131886944;
    public static final int m3_sys_motion_easing_linear = 2131886945;
    public static final int m3_sys_motion_easing_standard = 2131886946;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131886947;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131886948;
    /**
     * The same name exists in LayoutIds with the value 2131493163. If both classes are
     * static-imported on demand, the simple name becomes ambiguous and any unqualified use of it
     * fails to compile.
     */
    public static final int material_clock_display_divider = 2131887083;
    public static final int material_clock_toggle_content_description = 2131887084;
    public static final int material_hour_24h_suffix = 2131887085;
    public static final int material_hour_selection = 2131887086;
    public static final int material_hour_suffix = 2131887087;
    public static final int material_minute_selection = 2131887088;
    public static final int material_minute_suffix = 2131887089;
    public static final int material_motion_easing_accelerated = 2131887090;
    public static final int material_motion_easing_decelerated = 2131887091;
    public static final int material_motion_easing_emphasized = 2131887092;
    public static final int material_motion_easing_linear = 2131887093;
    public static final int material_motion_easing_standard = 2131887094;
    public static final int material_slider_range_end = 2131887095;
    public static final int material_slider_range_start = 2131887096;
    public static final int material_slider_value = 2131887097;
    public static final int material_timepicker_am = 2131887098;
    public static final int material_timepicker_clock_mode_description = 2131887099;
    public static final int material_timepicker_hour = 2131887100;
    public static final int material_timepicker_minute = 2131887101;
    public static final int material_timepicker_pm = 2131887102;
    public static final int material_timepicker_select_time = 2131887103;
    public static final int material_timepicker_text_input_mode_description = 2131887104;
    /**
     * most_liked and most_played are consecutive blank finals, 2131887130 and 2131887131. They sit
     * just before the mtrl_ group, which starts at 2131887134.
     */
    public static final int most_liked;
    public static final int most_played;
    /**
     * The mtrl_ constants run consecutively from 2131887134 to 2131887195, covering the checkbox,
     * chip, badge, picker, switch and timepicker names.
     */
    public static final int mtrl_badge_numberless_content_description = 2131887134;
    public static final int mtrl_checkbox_button_icon_path_checked = 2131887135;
    public static final int mtrl_checkbox_button_icon_path_group_name = 2131887136;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131887137;
    public static final int mtrl_checkbox_button_icon_path_name = 2131887138;
    public static final int mtrl_checkbox_button_path_checked = 2131887139;
    public static final int mtrl_checkbox_button_path_group_name = 2131887140;
    public static final int mtrl_checkbox_button_path_name = 2131887141;
    public static final int mtrl_checkbox_button_path_unchecked = 2131887142;
    public static final int mtrl_checkbox_state_description_checked = 2131887143;
    public static final int mtrl_checkbox_state_description_indeterminate = 2131887144;
    public static final int mtrl_checkbox_state_description_unchecked = 2131887145;
    public static final int mtrl_chip_close_icon_content_description = 2131887146;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131887147;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131887148;
    public static final int mtrl_picker_a11y_next_month = 2131887149;
    public static final int mtrl_picker_a11y_prev_month = 2131887150;
    public static final int mtrl_picker_announce_current_range_selection = 2131887151;
    public static final int mtrl_picker_announce_current_selection = 2131887152;
    public static final int mtrl_picker_announce_current_selection_none = 2131887153;
    public static final int mtrl_picker_cancel = 2131887154;
    public static final int mtrl_picker_confirm = 2131887155;
    public static final int mtrl_picker_date_header_selected = 2131887156;
    public static final int mtrl_picker_date_header_title = 2131887157;
    public static final int mtrl_picker_date_header_unselected = 2131887158;
    public static final int mtrl_picker_day_of_week_column_header = 2131887159;
    public static final int mtrl_picker_end_date_description = 2131887160;
    public static final int mtrl_picker_invalid_format = 2131887161;
    public static final int mtrl_picker_invalid_format_example = 2131887162;
    public static final int mtrl_picker_invalid_format_use = 2131887163;
    public static final int mtrl_picker_invalid_range = 2131887164;
    public static final int mtrl_picker_navigate_to_current_year_description = 2131887165;
    public static final int mtrl_picker_navigate_to_year_description = 2131887166;
    public static final int mtrl_picker_out_of_range = 2131887167;
    public static final int mtrl_picker_range_header_only_end_selected = 2131887168;
    public static final int mtrl_picker_range_header_only_start_selected = 2131887169;
    public static final int mtrl_picker_range_header_selected = 2131887170;
    public static final int mtrl_picker_range_header_title = 2131887171;
    public static final int mtrl_picker_range_header_unselected = 2131887172;
    public static final int mtrl_picker_save = 2131887173;
    public static final int mtrl_picker_start_date_description = 2131887174;
    public static final int mtrl_picker_text_input_date_hint = 2131887175;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131887176;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131887177;
    public static final int mtrl_picker_text_input_day_abbr = 2131887178;
    public static final int mtrl_picker_text_input_month_abbr = 2131887179;
    public static final int mtrl_picker_text_input_year_abbr = 2131887180;
    public static final int mtrl_picker_today_description = 2131887181;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131887182;
    public static final int mtrl_picker_toggle_to_day_selection = 2131887183;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131887184;
    public static final int mtrl_picker_toggle_to_year_selection = 2131887185;
    public static final int mtrl_switch_thumb_group_name = 2131887186;
    public static final int mtrl_switch_thumb_path_checked = 2131887187;
    public static final int mtrl_switch_thumb_path_morphing = 2131887188;
    public static final int mtrl_switch_thumb_path_name = 2131887189;
    public static final int mtrl_switch_thumb_path_pressed = 2131887190;
    public static final int mtrl_switch_thumb_path_unchecked = 2131887191;
    public static final int mtrl_switch_track_decoration_path = 2131887192;
    public static final int mtrl_switch_track_path = 2131887193;
    public static final int mtrl_timepicker_cancel = 2131887194;
    public static final int mtrl_timepicker_confirm = 2131887195;
    public static final int music_eq_add_to_queue = 2131887206;
    /**
     * Six blank finals in a row, from net_error to newest. The three net_ ones take 2131887337,
     * 2131887339 and 2131887341, each skipping a number. new_release and new_releases differ only
     * by a final s and by one in value, so a mistake between them compiles and silently selects
     * the neighbouring string.
     */
    public static final int net_error;
    public static final int net_genres;
    public static final int net_trending;
    public static final int new_release;
    public static final int new_releases;
    public static final int newest;
    /**
     * Constants resume here at 2131887410, after newest at 2131887347.
     */
    public static final int option = 2131887410;
    public static final int password_toggle_content_description = 2131887415;
    public static final int path_password_eye = 2131887417;
    public static final int path_password_eye_mask_strike_through = 2131887418;
    public static final int path_password_eye_mask_visible = 2131887419;
    public static final int path_password_strike_through = 2131887420;
    public static final int play_all = 2131887433;
    /**
     * popular, pure_vibes and rankings are blank finals set to 2131887463, 2131887478 and
     * 2131887485. They fall between the constants play_all at 2131887433 and retry at 2131887544.
     */
    public static final int popular;
    public static final int pure_vibes;
    public static final int rankings;
    public static final int retry = 2131887544;
    /**
     * A blank final set to 2131887577, between retry and search_hint at 2131887595.
     */
    public static final int scenes;
    public static final int search_hint = 2131887595;
    public static final int search_menu_title = 2131887601;
    public static final int searchbar_scrolling_view_behavior = 2131887607;
    public static final int searchview_clear_text_content_description = 2131887608;
    public static final int searchview_navigation_content_description = 2131887609;
    public static final int share = 2131887654;
    public static final int side_sheet_accessibility_pane_title = 2131887668;
    public static final int side_sheet_behavior = 2131887669;
    /**
     * A constant, 2131887717. It has no tie to hot or hot_songs beyond sharing part of a name.
     */
    public static final int sort_hot = 2131887717;
    public static final int status_bar_notification_info_overflow = 2131887743;
    public static final int style_auto = 2131887745;
    /**
     * The last field and a blank final. The static block gives it 2131887837, the largest id in
     * the class, above style_auto at 2131887745. net_trending is a separate id, 2131887341.
     */
    public static final int trending;

    // Assigned here so these ids are not compile-time constants
    static {
        // Runs once, when the class is first initialized, for example on the first read of
        // emotion; reading a constant such as retry does not trigger it. Each assignment is a
        // plain literal that depends on no other field, so the order of the lines has no effect on
        // the results. Every new blank final field needs exactly one assignment here, or
        // compilation fails.
        emotion = 2131886707;
        featured_playlist = 2131886761;
        hot = 2131886844;
        hot_songs = 2131886846;
        instrumental = 2131886858;
        most_liked = 2131887130;
        most_played = 2131887131;
        net_error = 2131887337;
        net_genres = 2131887339;
        net_trending = 2131887341;
        new_release = 2131887345;
        new_releases = 2131887346;
        newest = 2131887347;
        popular = 2131887463;
        pure_vibes = 2131887478;
        rankings = 2131887485;
        scenes = 2131887577;
        trending = 2131887837;
    }
}
