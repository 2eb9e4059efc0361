/*
 * Holds a second flat table of named int constants in the same form as the animation table: public
 * static final fields only, with no methods, no instances and no mutable state. Each field is a
 * compile-time constant expression. Code that names a field gets the number copied in at compile
 * time and may use it in a switch case label. The entries run alphabetically by name, and their
 * values increase in that same order, with gaps. Every value here lies above the highest value in
 * the animation table, so no number appears in both.
 */
package com.fenvaro.marquee;

/**
 * The class is abstract only to block direct instantiation. Nothing here needs an instance, since
 * every field is static.
 */
public abstract class LayoutResources {
    /**
     * A changed value only takes effect in callers after they are recompiled, because the old
     * literal stays inlined in their bytecode. Two fields may legally hold the same number and the
     * compiler will not flag it, though no two here do.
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
     * Between abc_tooltip at 2131492897 and this entry at 2131492925 the values jump by 28, so
     * neighbouring names are not always one apart.
     */
    public static final int activity_marquee_test = 2131492925;
    /**
     * adapter_run_style sorts before adapter_style because r precedes s, and their values
     * 2131492953 and 2131492954 keep that order.
     */
    public static final int adapter_run_style = 2131492953;
    public static final int adapter_style = 2131492954;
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
    public static final int m3_alert_dialog = 2131493142;
    public static final int m3_alert_dialog_actions = 2131493143;
    public static final int m3_alert_dialog_title = 2131493144;
    public static final int m3_auto_complete_simple_item = 2131493145;
    public static final int m3_side_sheet_dialog = 2131493146;
    /**
     * The marquee_ block runs from 2131493148 to 2131493160 with no holes, thirteen consecutive
     * values. The number 2131493147, between m3_side_sheet_dialog at 2131493146 and this entry, is
     * held by no field here.
     */
    public static final int marquee_activity_marquee = 2131493148;
    public static final int marquee_activity_settings2 = 2131493149;
    public static final int marquee_activity_settings3 = 2131493150;
    public static final int marquee_adapter_color = 2131493151;
    public static final int marquee_adapter_screen = 2131493152;
    public static final int marquee_dialog_color_picker = 2131493153;
    public static final int marquee_dialog_item = 2131493154;
    public static final int marquee_dialog_settings = 2131493155;
    public static final int marquee_dialog_settings_radian = 2131493156;
    public static final int marquee_floating = 2131493157;
    public static final int marquee_item = 2131493158;
    public static final int marquee_noti_layout = 2131493159;
    public static final int marquee_noti_layout2 = 2131493160;
    /**
     * material_ names follow marquee_ because t sorts after r at the third letter, and the values
     * continue directly from 2131493160 to 2131493161.
     */
    public static final int material_chip_input_combo = 2131493161;
    public static final int material_clock_display = 2131493162;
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
    /**
     * Values skip from material_timepicker_textinput_display at 2131493174 to 2131493200 here, a
     * gap of 26.
     */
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
    /**
     * The notification_ entries are not contiguous. After notification_action_tombstone at
     * 2131493247 the next value is 2131493255, and after notification_template_icon_group at
     * 2131493256 the next is 2131493260.
     */
    public static final int notification_action = 2131493246;
    public static final int notification_action_tombstone = 2131493247;
    public static final int notification_template_custom_big = 2131493255;
    public static final int notification_template_icon_group = 2131493256;
    public static final int notification_template_part_chronometer = 2131493260;
    public static final int notification_template_part_time = 2131493261;
    /**
     * The three select_dialog_ entries take the consecutive values 2131493307, 2131493308 and
     * 2131493309.
     */
    public static final int select_dialog_item_material = 2131493307;
    public static final int select_dialog_multichoice_material = 2131493308;
    public static final int select_dialog_singlechoice_material = 2131493309;
    /**
     * This is the last and largest value. 2131493316 is 15990331 below Integer.MAX_VALUE of
     * 2147483647, and any literal above that limit would fail to compile as an int.
     */
    public static final int support_simple_spinner_dropdown_item = 2131493316;
}
