/*
 * Holds one int id per layout name as static final fields. Nothing here runs except assigning
 * values. Most fields carry their value in the declaration, so they are compile-time constants
 * whose literal is copied into any class that reads them. Twelve are blank finals that get their
 * value in the static block at the end, so every read of them goes through this class and runs its
 * initializer first. Values rise strictly in declaration order, so no two fields share a value.
 */
package app.resources3;

/**
 * Has no instance state, only static fields read by class name, such as LayoutIds.custom_dialog.
 */
public abstract class LayoutIds {
    /**
     * The constants from here to abc_tooltip run from 2131492870 to 2131492897 in steps of one. A
     * caller compiled against one of them holds the literal itself, so changing a value here
     * reaches that caller only when the caller is recompiled too.
     */
    public static final int abc_action_bar_title_item = 2131492870;
    public static final int abc_action_bar_up_container = 2131492871;
    public static final int abc_action_menu_item_layout = 2131492872;
    public static final int abc_action_menu_layout = 2131492873;
    public static final int abc_action_mode_bar = 2131492874;
    public static final int abc_action_mode_close_item_material = 2131492875;
    public static final int abc_activity_chooser_view = 2131492876;
    public static final int abc_activity_chooser_view_list_item = 2131492877;
    public static final int abc_alert_dialog_button_bar_material = 2131492878;
    public static final int abc_alert_dialog_material = 2131492879;
    public static final int abc_alert_dialog_title_material = 2131492880;
    public static final int abc_cascading_menu_item_layout = 2131492881;
    public static final int abc_dialog_title_material = 2131492882;
    public static final int abc_expanded_menu_layout = 2131492883;
    public static final int abc_list_menu_item_checkbox = 2131492884;
    public static final int abc_list_menu_item_icon = 2131492885;
    public static final int abc_list_menu_item_layout = 2131492886;
    public static final int abc_list_menu_item_radio = 2131492887;
    public static final int abc_popup_menu_header_item_layout = 2131492888;
    public static final int abc_popup_menu_item_layout = 2131492889;
    public static final int abc_screen_content_include = 2131492890;
    public static final int abc_screen_simple = 2131492891;
    public static final int abc_screen_simple_overlay_action_mode = 2131492892;
    public static final int abc_screen_toolbar = 2131492893;
    public static final int abc_search_dropdown_item_icons_2line = 2131492894;
    public static final int abc_search_view = 2131492895;
    public static final int abc_select_dialog_material = 2131492896;
    public static final int abc_tooltip = 2131492897;
    /**
     * Has no value in its declaration, so it is not a constant expression. The static block gives
     * it 2131492929, and callers read the field at run time. It therefore cannot serve as a switch
     * case label or an annotation value. The trailing underscore belongs to the name and appears
     * in every reference.
     */
    public static final int activity_net_music_detail_;
    /**
     * Values jump here from 2131492929 to 2131492980. Ids are not contiguous across groups, so one
     * id cannot be derived from a neighbour's by adding an offset.
     */
    public static final int custom_dialog = 2131492980;
    public static final int design_bottom_navigation_item = 2131492986;
    public static final int design_bottom_sheet_dialog = 2131492987;
    public static final int design_layout_snackbar = 2131492988;
    public static final int design_layout_snackbar_include = 2131492989;
    public static final int design_layout_tab_icon = 2131492990;
    public static final int design_layout_tab_text = 2131492991;
    public static final int design_menu_item_action_area = 2131492992;
    public static final int design_navigation_item = 2131492993;
    public static final int design_navigation_item_header = 2131492994;
    public static final int design_navigation_item_separator = 2131492995;
    public static final int design_navigation_item_subheader = 2131492996;
    public static final int design_navigation_menu = 2131492997;
    public static final int design_navigation_menu_item = 2131492998;
    public static final int design_text_input_end_icon = 2131492999;
    public static final int design_text_input_start_icon = 2131493000;
    /**
     * The compiler requires the static block to assign this blank final, like the two after it,
     * exactly once. Removing its assignment below, or adding a second one, is a compile error.
     */
    public static final int discover_bottom_sheet_option_list;
    public static final int discover_head_play_all;
    public static final int discover_item_base_option;
    public static final int fragment_net_music;
    public static final int fragment_net_music_detail;
    public static final int fragment_net_search_music;
    /**
     * Constants resume here at 2131493073, after the three fragment_ blank finals that take
     * 2131493052 to 2131493054.
     */
    public static final int ime_base_split_test_activity = 2131493073;
    public static final int ime_secondary_split_test_activity = 2131493074;
    /**
     * In the item_section group only item_section_hot and the last two entries are constants. The
     * four between them are blank finals, yet the numbers stay consecutive from 2131493099 to
     * 2131493105.
     */
    public static final int item_section_hot = 2131493099;
    public static final int item_section_main;
    public static final int item_section_new;
    public static final int item_section_normal;
    public static final int item_section_rankings;
    public static final int item_section_rankings_songs = 2131493104;
    public static final int item_section_trending = 2131493105;
    public static final int m3_alert_dialog = 2131493142;
    public static final int m3_alert_dialog_actions = 2131493143;
    public static final int m3_alert_dialog_title = 2131493144;
    public static final int m3_auto_complete_simple_item = 2131493145;
    public static final int m3_side_sheet_dialog = 2131493146;
    public static final int material_chip_input_combo = 2131493161;
    public static final int material_clock_display = 2131493162;
    /**
     * This name also exists in StringIds with a different value, 2131887083 there against
     * 2131493163 here. The class the reference is qualified with decides which id is used.
     */
    public static final int material_clock_display_divider = 2131493163;
    public static final int material_clock_period_toggle = 2131493164;
    public static final int material_clock_period_toggle_land = 2131493165;
    public static final int material_clockface_textview = 2131493166;
    public static final int material_clockface_view = 2131493167;
    public static final int material_radial_view_group = 2131493168;
    public static final int material_textinput_timepicker = 2131493169;
    public static final int material_time_chip = 2131493170;
    public static final int material_time_input = 2131493171;
    public static final int material_timepicker = 2131493172;
    public static final int material_timepicker_dialog = 2131493173;
    public static final int material_timepicker_textinput_display = 2131493174;
    public static final int mtrl_alert_dialog = 2131493200;
    public static final int mtrl_alert_dialog_actions = 2131493201;
    public static final int mtrl_alert_dialog_title = 2131493202;
    public static final int mtrl_alert_select_dialog_item = 2131493203;
    public static final int mtrl_alert_select_dialog_multichoice = 2131493204;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131493205;
    public static final int mtrl_auto_complete_simple_item = 2131493206;
    public static final int mtrl_calendar_day = 2131493207;
    public static final int mtrl_calendar_day_of_week = 2131493208;
    public static final int mtrl_calendar_days_of_week = 2131493209;
    public static final int mtrl_calendar_horizontal = 2131493210;
    public static final int mtrl_calendar_month = 2131493211;
    public static final int mtrl_calendar_month_labeled = 2131493212;
    public static final int mtrl_calendar_month_navigation = 2131493213;
    public static final int mtrl_calendar_months = 2131493214;
    public static final int mtrl_calendar_vertical = 2131493215;
    public static final int mtrl_calendar_year = 2131493216;
    public static final int mtrl_layout_snackbar = 2131493217;
    public static final int mtrl_layout_snackbar_include = 2131493218;
    public static final int mtrl_navigation_rail_item = 2131493219;
    public static final int mtrl_picker_actions = 2131493220;
    public static final int mtrl_picker_dialog = 2131493221;
    public static final int mtrl_picker_fullscreen = 2131493222;
    public static final int mtrl_picker_header_dialog = 2131493223;
    public static final int mtrl_picker_header_fullscreen = 2131493224;
    public static final int mtrl_picker_header_selection_text = 2131493225;
    public static final int mtrl_picker_header_title_text = 2131493226;
    public static final int mtrl_picker_header_toggle = 2131493227;
    public static final int mtrl_picker_text_input_date = 2131493228;
    public static final int mtrl_picker_text_input_date_range = 2131493229;
    public static final int mtrl_search_bar = 2131493230;
    public static final int mtrl_search_view = 2131493231;
    public static final int net_loading = 2131493243;
    public static final int net_retry = 2131493244;
    /**
     * A blank final between two constants. The static block gives it 2131493245, which fills the
     * step between 2131493244 and 2131493246.
     */
    public static final int net_view_equalizer;
    public static final int notification_action = 2131493246;
    public static final int notification_action_tombstone = 2131493247;
    /**
     * The notification_ values skip from 2131493247 to 2131493255, and later from 2131493256 to
     * 2131493260. Consecutive names do not imply consecutive values.
     */
    public static final int notification_template_custom_big = 2131493255;
    public static final int notification_template_icon_group = 2131493256;
    public static final int notification_template_part_chronometer = 2131493260;
    public static final int notification_template_part_time = 2131493261;
    public static final int select_dialog_item_material = 2131493307;
    public static final int select_dialog_multichoice_material = 2131493308;
    public static final int select_dialog_singlechoice_material = 2131493309;
    /**
     * At 2131493316 this is the largest layout id. It lies below the smallest string id in
     * StringIds, 2131886084, so the two sets of values do not overlap.
     */
    public static final int support_simple_spinner_dropdown_item = 2131493316;

    // Assigned here so these ids are not compile-time constants
    static {
        // Runs once, when the class is first initialized, for example on the first read of one of
        // these twelve fields. Reading a constant such as custom_dialog does not trigger it,
        // because that literal sits in the caller. Each assignment fills a gap in the constant
        // sequence: 2131493100 to 2131493103 lie between item_section_hot at 2131493099 and
        // item_section_rankings_songs at 2131493104.
        activity_net_music_detail_ = 2131492929;
        discover_bottom_sheet_option_list = 2131493018;
        discover_head_play_all = 2131493019;
        discover_item_base_option = 2131493020;
        fragment_net_music = 2131493052;
        fragment_net_music_detail = 2131493053;
        fragment_net_search_music = 2131493054;
        item_section_main = 2131493100;
        item_section_new = 2131493101;
        item_section_normal = 2131493102;
        item_section_rankings = 2131493103;
        net_view_equalizer = 2131493245;
    }
}
