/*
 * Holds a flat table of named int constants, one per drawable name, so other code can refer to
 * each entry by field name instead of by its raw number. The class has no methods and no state
 * beyond these static final values, so the only order that matters is class initialization. Most
 * fields are constant variables fixed by their own initializers, while six lyrics fields are blank
 * finals filled by the static block at the end. The values rise strictly in declaration order, so
 * each number here belongs to exactly one name. Gaps between runs, such as the jump after
 * abc_vector_test, mean not every number in the covered span is declared in this class.
 */
package app.resources2;

/**
 * Declared abstract with no constructor of its own, so it cannot be created with new; its fields
 * are read statically, as in DrawableIds.abc_vector_test.
 */
public abstract class DrawableIds {
	/**
	 * The abc_ run is unbroken: its 79 fields, from here at 2131230803 through abc_vector_test at
	 * 2131230881, take 79 consecutive values with none skipped.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230803;

	/**
	 * Fields like this one, with a constant initializer, are constant variables, so they may be
	 * used as switch case labels and annotation values. Classes that use them keep the value they
	 * were built with, so changing a number here means rebuilding those classes too.
	 */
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
	 * A new run starts here. From abc_vector_test at 2131230881 to this field at 2131230923 the
	 * step is 42, so 41 values in between are not declared in this class.
	 */
	public static final int avd_hide_password = 2131230923;

	public static final int avd_show_password = 2131230924;

	/**
	 * The btn_ run spans 2131230970 to 2131230978 but skips 2131230974, so btn_radio_off_mtrl is
	 * 2131230975, not the 2131230974 a straight count from the checkbox fields would give.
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
	 * The five design_ fields take the consecutive values 2131231056 to 2131231060.
	 */
	public static final int design_fab_background = 2131231056;

	public static final int design_ic_visibility = 2131231057;

	public static final int design_ic_visibility_off = 2131231058;

	public static final int design_password_eye = 2131231059;

	public static final int design_snackbar_background = 2131231060;

	public static final int ic_arrow_back_black_24 = 2131231385;

	/**
	 * The call icons alternate a plain form and its _low form on adjacent values, so answer is
	 * 2131231584 and answer_low is 2131231585, and the same pattern runs through decline_low at
	 * 2131231589.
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
	 * The three ic_m3 fields end at 2131231689, and the ic_mtrl fields resume at 2131231692,
	 * leaving 2131231690 and 2131231691 undeclared.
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
	 * The lyrics run covers 30 consecutive values, from here at 2131231935 through
	 * lyrics_zoom_out_on at 2131231964. That count includes the six fields the static block
	 * assigns.
	 */
	public static final int lyrics_close = 2131231935;

	public static final int lyrics_lock = 2131231936;

	public static final int lyrics_music = 2131231937;

	public static final int lyrics_next = 2131231938;

	/**
	 * This is a blank final with no initializer, so Java requires exactly one assignment in the
	 * static block. Its value there, 2131231939, together with lyrics_play at 2131231940, fills
	 * the slot between lyrics_next at 2131231938 and lyrics_previous at 2131231941.
	 */
	public static final int lyrics_pause;

	/**
	 * This field is not a constant variable, so unlike lyrics_next it cannot serve as a switch
	 * case label. Code that reads it gets the value set when this class is initialized.
	 */
	public static final int lyrics_play;

	public static final int lyrics_previous = 2131231941;

	public static final int lyrics_setting = 2131231942;

	/**
	 * Plain and _on color entries alternate, so for n from 1 to 6, lyrics_text_colorN is
	 * 2131231941 + 2n and its _on form is one more. For n = 3 that gives 2131231947 and
	 * 2131231948.
	 */
	public static final int lyrics_text_color1 = 2131231943;

	public static final int lyrics_text_color1_on = 2131231944;

	public static final int lyrics_text_color2 = 2131231945;

	public static final int lyrics_text_color2_on = 2131231946;

	public static final int lyrics_text_color3 = 2131231947;

	public static final int lyrics_text_color3_on = 2131231948;

	public static final int lyrics_text_color4 = 2131231949;

	public static final int lyrics_text_color4_on = 2131231950;

	public static final int lyrics_text_color5 = 2131231951;

	public static final int lyrics_text_color5_on = 2131231952;

	public static final int lyrics_text_color6 = 2131231953;

	public static final int lyrics_text_color6_on = 2131231954;

	/**
	 * The selectors follow in order, with lyrics_text_color_selectorN equal to 2131231954 + N, so
	 * selector1 is 2131231955 and selector6 is 2131231960.
	 */
	public static final int lyrics_text_color_selector1 = 2131231955;

	public static final int lyrics_text_color_selector2 = 2131231956;

	public static final int lyrics_text_color_selector3 = 2131231957;

	public static final int lyrics_text_color_selector4 = 2131231958;

	public static final int lyrics_text_color_selector5 = 2131231959;

	public static final int lyrics_text_color_selector6 = 2131231960;

	/**
	 * The four zoom fields are blank finals like lyrics_pause. Their static-block values,
	 * 2131231961 to 2131231964, continue straight on from selector6 and keep the lyrics run
	 * unbroken.
	 */
	public static final int lyrics_zoom_in_off;

	public static final int lyrics_zoom_in_on;

	public static final int lyrics_zoom_out_off;

	public static final int lyrics_zoom_out_on;

	/**
	 * The eleven m3_ fields, 2131231965 to 2131231975, start right after lyrics_zoom_out_on with
	 * no gap.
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
	 * From m3_tabs_transparent_background at 2131231975 to here at 2131232041 the step is 66, so
	 * 65 values are skipped. The ten material_ fields then run consecutively to 2131232050.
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
	 * The mtrl_ run is the longest unbroken run after the abc_ one: 37 fields on consecutive
	 * values, 2131232083 through mtrl_tabs_default_indicator at 2131232119.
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

	/**
	 * This field stands alone at 2131232124, four values after the mtrl_ run ends and eight values
	 * before the notification fields begin.
	 */
	public static final int navigation_empty_icon = 2131232124;

	/**
	 * The seven notification_ fields up to notification_bg_normal_pressed are consecutive,
	 * 2131232132 to 2131232138.
	 */
	public static final int notification_action_background = 2131232132;

	public static final int notification_bg = 2131232133;

	public static final int notification_bg_low = 2131232134;

	public static final int notification_bg_low_normal = 2131232135;

	public static final int notification_bg_low_pressed = 2131232136;

	public static final int notification_bg_normal = 2131232137;

	public static final int notification_bg_normal_pressed = 2131232138;

	/**
	 * The count breaks here: 2131232139 to 2131232143 are skipped before this field, and
	 * 2131232145 is skipped after it.
	 */
	public static final int notification_icon_background = 2131232144;

	/**
	 * From here through notify_panel_notification_icon_bg the values run consecutively, 2131232146
	 * to 2131232150.
	 */
	public static final int notification_oversize_large_icon_bg = 2131232146;

	public static final int notification_template_icon_bg = 2131232147;

	public static final int notification_template_icon_low_bg = 2131232148;

	public static final int notification_tile_bg = 2131232149;

	public static final int notify_panel_notification_icon_bg = 2131232150;

	/**
	 * This field sits alone at 2131232315, well past the notification fields and seven values
	 * before the tooltip pair.
	 */
	public static final int test_level_drawable = 2131232315;

	public static final int tooltip_frame_dark = 2131232322;

	/**
	 * At 2131232323 this is the largest value in the class, one above tooltip_frame_dark.
	 */
	public static final int tooltip_frame_light = 2131232323;

	// Assigned at class initialization, so these are not compile-time constants
	static {
		// Each blank final gets exactly one assignment here. Removing a line, or assigning a field
		// a second time, stops the class from compiling. The assignments run once, in the order
		// written, when the class is initialized.
		lyrics_pause = 2131231939;
		lyrics_play = 2131231940;
		// These values follow the same ascending order as the declarations above, so the table
		// stays sorted whether a field got its value from an initializer or from this block.
		lyrics_zoom_in_off = 2131231961;
		lyrics_zoom_in_on = 2131231962;
		lyrics_zoom_out_off = 2131231963;
		lyrics_zoom_out_on = 2131231964;
	}
}
