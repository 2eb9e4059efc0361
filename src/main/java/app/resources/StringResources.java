/*
 * Maps names to fixed int identifiers: each public static final int field holds one value, and
 * callers read these fields instead of writing the numbers themselves. The class has no methods
 * and no instance state. Most fields take their value from a constant initializer. Twenty-one are
 * blank finals assigned in the static block at the end, so the two kinds differ in when and how
 * their value is bound. Down the list the values strictly increase, from 2131886084 to 2131887921,
 * so no two fields share a value.
 */
package app.resources;

/**
 * Being abstract, it cannot be created with new. All its members are static and are read through
 * the class name. No constructor is declared, so nothing stops a subclass, but nothing here uses
 * an instance.
 */
public abstract class StringResources {
    /**
     * A field like this, with a constant initializer, is a constant variable under the Java
     * language rules. Each class that reads it gets the number inlined when that class is
     * compiled. Changing a value here reaches those readers only after they are rebuilt, and such
     * reads do not trigger initialization of this class.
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
     * The values are sparse rather than contiguous: the previous field has 2131886110 and this one
     * 2131886117. A field's value cannot in general be computed from its neighbour's.
     */
    public static final int ad = 2131886117;
    public static final int ad_install_advertiser_app = 2131886119;
    public static final int androidx_startup = 2131886146;
    /**
     * The common_ run is one of the longest unbroken stretches, 2131886272 through 2131886289,
     * each value one above the last.
     */
    public static final int common_google_play_services_enable_button = 2131886272;
    public static final int common_google_play_services_enable_text = 2131886273;
    public static final int common_google_play_services_enable_title = 2131886274;
    public static final int common_google_play_services_install_button = 2131886275;
    public static final int common_google_play_services_install_text = 2131886276;
    public static final int common_google_play_services_install_title = 2131886277;
    public static final int common_google_play_services_notification_channel_name = 2131886278;
    public static final int common_google_play_services_notification_ticker = 2131886279;
    public static final int common_google_play_services_unknown_issue = 2131886280;
    public static final int common_google_play_services_unsupported_text = 2131886281;
    public static final int common_google_play_services_update_button = 2131886282;
    public static final int common_google_play_services_update_text = 2131886283;
    public static final int common_google_play_services_update_title = 2131886284;
    public static final int common_google_play_services_updating_text = 2131886285;
    public static final int common_google_play_services_wear_update_text = 2131886286;
    public static final int common_open_on_phone = 2131886287;
    public static final int common_signin_button_text = 2131886288;
    public static final int common_signin_button_text_long = 2131886289;
    /**
     * A blank final with no initializer; it gets 2131886293 in the static block. It is not a
     * constant variable, so it is read at run time, and the first such read initializes this
     * class. Unlike the initialized fields around it, it cannot serve as a case label in a switch.
     */
    public static final int content_tips;
    public static final int fenvaro_accept = 2131886294;
    /**
     * The _desc variants after this entry run consecutively, 2131886301 to 2131886304. Every
     * vN_desc run in this class is consecutive in the same way. The step from a feature entry to
     * its v1 is not always one, though: fenvaro_note is 2131886408 but fenvaro_note_v1_desc is
     * 2131886412.
     */
    public static final int fenvaro_ar_camera = 2131886300;
    public static final int fenvaro_ar_camera_v1_desc = 2131886301;
    public static final int fenvaro_ar_camera_v2_desc = 2131886302;
    public static final int fenvaro_ar_camera_v3_desc = 2131886303;
    public static final int fenvaro_ar_camera_v4_desc = 2131886304;
    public static final int fenvaro_bass_booster = 2131886305;
    public static final int fenvaro_bass_booster_v1_desc = 2131886306;
    public static final int fenvaro_bass_booster_v2_desc = 2131886307;
    public static final int fenvaro_bass_booster_v3_desc = 2131886308;
    public static final int fenvaro_bass_booster_v4_desc = 2131886309;
    public static final int fenvaro_beauty_camera = 2131886310;
    public static final int fenvaro_beauty_camera_v1_desc = 2131886311;
    public static final int fenvaro_beauty_camera_v2_desc = 2131886312;
    public static final int fenvaro_beauty_camera_v3_desc = 2131886313;
    public static final int fenvaro_beauty_camera_v4_desc = 2131886314;
    public static final int fenvaro_browser = 2131886315;
    public static final int fenvaro_browser_v1_desc = 2131886316;
    public static final int fenvaro_bubble_level = 2131886317;
    public static final int fenvaro_bubble_level_v1_desc = 2131886318;
    public static final int fenvaro_camera = 2131886319;
    public static final int fenvaro_camera_v1_desc = 2131886320;
    public static final int fenvaro_camera_v2_desc = 2131886321;
    public static final int fenvaro_camera_v3_desc = 2131886322;
    public static final int fenvaro_camera_v4_desc = 2131886323;
    /**
     * This is a blank final whose value, 2131886327, is set in the static block. It still fits the
     * ascending order between content_tips (2131886293, also set there) and fenvaro_category_game
     * (2131886328).
     */
    public static final int fenvaro_category_app;
    public static final int fenvaro_category_game = 2131886328;
    public static final int fenvaro_compass = 2131886331;
    public static final int fenvaro_compass_v1_desc = 2131886332;
    public static final int fenvaro_deny = 2131886339;
    /**
     * No plain fenvaro_equalizer field is declared, only these variant descriptions and the dialog
     * title. The same holds for the music_player, photo_editor and video_editor runs further down.
     */
    public static final int fenvaro_eq_dialog_title = 2131886349;
    public static final int fenvaro_equalizer_v1_desc = 2131886350;
    public static final int fenvaro_equalizer_v2_desc = 2131886351;
    public static final int fenvaro_equalizer_v3_desc = 2131886352;
    public static final int fenvaro_equalizer_v4_desc = 2131886353;
    /**
     * Blank final set to 2131886358 in the static block. It sits between fenvaro_equalizer_v4_desc
     * at 2131886353 and fenvaro_fail_to_load at 2131886360, so the ascending order holds.
     */
    public static final int fenvaro_exit;
    public static final int fenvaro_fail_to_load = 2131886360;
    /**
     * Blank final set to 2131886363, one below fenvaro_file_manager's 2131886364 on the next line.
     */
    public static final int fenvaro_feedback_and_suggestion_hint;
    public static final int fenvaro_file_manager = 2131886364;
    public static final int fenvaro_file_manager_v1_desc = 2131886365;
    public static final int fenvaro_file_share = 2131886367;
    public static final int fenvaro_file_share_v1_desc = 2131886368;
    public static final int fenvaro_flash_light = 2131886370;
    public static final int fenvaro_flash_light_v1_desc = 2131886371;
    public static final int fenvaro_hd_camera = 2131886372;
    public static final int fenvaro_hd_camera_v1_desc = 2131886373;
    public static final int fenvaro_hd_camera_v2_desc = 2131886374;
    public static final int fenvaro_hd_camera_v3_desc = 2131886375;
    public static final int fenvaro_hd_camera_v4_desc = 2131886376;
    public static final int fenvaro_launcher = 2131886382;
    public static final int fenvaro_launcher_btn_agree = 2131886383;
    public static final int fenvaro_launcher_v1_desc = 2131886384;
    /**
     * This and the next field are blank finals set in the static block to 2131886385 and
     * 2131886386. That is directly before fenvaro_loading at 2131886387.
     */
    public static final int fenvaro_leave_this_page;
    public static final int fenvaro_leave_this_page_message;
    public static final int fenvaro_loading = 2131886387;
    public static final int fenvaro_music_cutter = 2131886396;
    public static final int fenvaro_music_cutter_v1_desc = 2131886397;
    public static final int fenvaro_music_eq_app_name = 2131886398;
    public static final int fenvaro_music_player_v1_desc = 2131886401;
    public static final int fenvaro_music_player_v2_desc = 2131886402;
    public static final int fenvaro_music_player_v3_desc = 2131886403;
    public static final int fenvaro_music_player_v4_desc = 2131886404;
    public static final int fenvaro_next = 2131886405;
    /**
     * Blank final set to 2131886407, between fenvaro_next at 2131886405 and fenvaro_note at
     * 2131886408.
     */
    public static final int fenvaro_no_network;
    public static final int fenvaro_note = 2131886408;
    public static final int fenvaro_note_v1_desc = 2131886412;
    public static final int fenvaro_pdf_scanner = 2131886415;
    public static final int fenvaro_pdf_scanner_v1_desc = 2131886416;
    public static final int fenvaro_photo_collage = 2131886417;
    public static final int fenvaro_photo_collage_v1_desc = 2131886418;
    public static final int fenvaro_photo_collage_v2_desc = 2131886419;
    public static final int fenvaro_photo_collage_v3_desc = 2131886420;
    public static final int fenvaro_photo_collage_v4_desc = 2131886421;
    /**
     * This run has five variants, v1 through v5 at 2131886422 to 2131886426, where the other runs
     * have four or one. It starts right after fenvaro_photo_collage_v4_desc at 2131886421.
     */
    public static final int fenvaro_photo_editor_v1_desc = 2131886422;
    public static final int fenvaro_photo_editor_v2_desc = 2131886423;
    public static final int fenvaro_photo_editor_v3_desc = 2131886424;
    public static final int fenvaro_photo_editor_v4_desc = 2131886425;
    public static final int fenvaro_photo_editor_v5_desc = 2131886426;
    public static final int fenvaro_photo_gallery = 2131886427;
    public static final int fenvaro_photo_gallery_v1_desc = 2131886428;
    public static final int fenvaro_photo_gallery_v2_desc = 2131886429;
    public static final int fenvaro_photo_gallery_v3_desc = 2131886430;
    public static final int fenvaro_photo_gallery_v4_desc = 2131886431;
    public static final int fenvaro_photo_grid = 2131886432;
    public static final int fenvaro_photo_grid_v1_desc = 2131886433;
    public static final int fenvaro_photo_grid_v2_desc = 2131886434;
    public static final int fenvaro_photo_grid_v3_desc = 2131886435;
    public static final int fenvaro_photo_grid_v4_desc = 2131886436;
    public static final int fenvaro_photos_setwallpaper_setas_wallpaper = 2131886437;
    /**
     * Blank final set to 2131886439, which falls between 2131886437 above and 2131886441 below.
     */
    public static final int fenvaro_please_wait;
    public static final int fenvaro_qrcode_barcode_scanner = 2131886441;
    public static final int fenvaro_qrcode_barcode_scanner_v1_desc = 2131886442;
    public static final int fenvaro_rate = 2131886443;
    /**
     * Blank final set to 2131886444, filling the slot between fenvaro_rate at 2131886443 and
     * fenvaro_rate_later at 2131886445.
     */
    public static final int fenvaro_rate_feedback_message;
    public static final int fenvaro_rate_later = 2131886445;
    public static final int fenvaro_rate_review_message = 2131886446;
    public static final int fenvaro_remove_all_ads = 2131886451;
    public static final int fenvaro_ringtone_cutter = 2131886456;
    public static final int fenvaro_ringtone_cutter_v1_desc = 2131886457;
    public static final int fenvaro_screen_recorder = 2131886463;
    public static final int fenvaro_screen_recorder_v1_desc = 2131886464;
    public static final int fenvaro_select = 2131886468;
    public static final int fenvaro_selfie_camera = 2131886471;
    public static final int fenvaro_selfie_camera_v1_desc = 2131886472;
    public static final int fenvaro_selfie_camera_v2_desc = 2131886473;
    public static final int fenvaro_selfie_camera_v3_desc = 2131886474;
    public static final int fenvaro_selfie_camera_v4_desc = 2131886475;
    /**
     * This field and the next are blank finals, set to 2131886476 and 2131886481. They sit after
     * fenvaro_selfie_camera_v4_desc at 2131886475 and before fenvaro_sound_meter at 2131886486.
     */
    public static final int fenvaro_send_feedback;
    public static final int fenvaro_setting_privacypolicy_title;
    public static final int fenvaro_sound_meter = 2131886486;
    public static final int fenvaro_sound_meter_v1_desc = 2131886487;
    public static final int fenvaro_sound_recorder = 2131886488;
    public static final int fenvaro_sound_recorder_v1_desc = 2131886489;
    public static final int fenvaro_start = 2131886490;
    public static final int fenvaro_sticker_camera = 2131886492;
    public static final int fenvaro_sticker_camera_v1_desc = 2131886493;
    public static final int fenvaro_sticker_camera_v2_desc = 2131886494;
    public static final int fenvaro_sticker_camera_v3_desc = 2131886495;
    public static final int fenvaro_sticker_camera_v4_desc = 2131886496;
    public static final int fenvaro_submit = 2131886497;
    public static final int fenvaro_title_activity_filter_show = 2131886501;
    public static final int fenvaro_unlock_label = 2131886504;
    public static final int fenvaro_video_editor_v1_desc = 2131886515;
    public static final int fenvaro_video_editor_v2_desc = 2131886516;
    public static final int fenvaro_video_editor_v3_desc = 2131886517;
    public static final int fenvaro_video_editor_v4_desc = 2131886518;
    public static final int fenvaro_video_maker = 2131886523;
    public static final int fenvaro_video_maker_v1_desc = 2131886524;
    public static final int fenvaro_video_maker_v2_desc = 2131886525;
    public static final int fenvaro_video_maker_v3_desc = 2131886526;
    public static final int fenvaro_video_maker_v4_desc = 2131886527;
    public static final int fenvaro_video_player = 2131886537;
    public static final int fenvaro_video_player_v1_desc = 2131886538;
    public static final int fenvaro_video_player_v2_desc = 2131886539;
    public static final int fenvaro_video_player_v3_desc = 2131886540;
    public static final int fenvaro_video_player_v4_desc = 2131886541;
    public static final int fenvaro_video_share = 2131886549;
    public static final int fenvaro_volume_boost = 2131886555;
    public static final int fenvaro_volume_boost_v1_desc = 2131886556;
    public static final int fenvaro_volume_boost_v2_desc = 2131886557;
    public static final int fenvaro_volume_boost_v3_desc = 2131886558;
    public static final int fenvaro_volume_boost_v4_desc = 2131886559;
    public static final int fenvaro_wallpaper_v1_desc = 2131886561;
    public static final int fenvaro_warning = 2131886562;
    public static final int fenvaro_weather = 2131886563;
    public static final int fenvaro_weather_forecast = 2131886564;
    public static final int fenvaro_weather_forecast_v1_desc = 2131886565;
    public static final int fenvaro_weather_forecast_v2_desc = 2131886566;
    public static final int fenvaro_weather_forecast_v3_desc = 2131886567;
    public static final int fenvaro_weather_forecast_v4_desc = 2131886568;
    public static final int fenvaro_weather_radar = 2131886569;
    public static final int fenvaro_weather_radar_v1_desc = 2131886570;
    public static final int fenvaro_weather_radar_v2_desc = 2131886571;
    public static final int fenvaro_weather_radar_v3_desc = 2131886572;
    public static final int fenvaro_weather_radar_v4_desc = 2131886573;
    public static final int fenvaro_weather_v1_desc = 2131886574;
    public static final int fenvaro_weather_v2_desc = 2131886575;
    public static final int fenvaro_weather_v3_desc = 2131886576;
    public static final int fenvaro_weather_v4_desc = 2131886577;
    /**
     * Blank final set to 2131886583, the highest value of the fenvaro_ group.
     */
    public static final int fenvaro_your_feedback_useful;
    /**
     * From here the names leave the fenvaro_ prefix and restart earlier in the alphabet, yet the
     * values keep rising: 2131886583 above, 2131886671 here. The list is ordered by value, not by
     * name, so a new field keeps that order only if it goes where its value fits.
     */
    public static final int dialog_fivestar_sub;
    public static final int edit_recommended = 2131886699;
    /**
     * Blank final set to 2131886763, between edit_recommended at 2131886699 and get_coins at
     * 2131886801.
     */
    public static final int feedback_failed;
    public static final int get_coins = 2131886801;
    public static final int get_coins_success = 2131886802;
    public static final int gift_name = 2131886803;
    public static final int gift_title = 2131886804;
    public static final int hot_app = 2131886845;
    public static final int install_now = 2131886857;
    /**
     * The jump from install_now's 2131886857 to 2131887327 here is 470, the largest gap between
     * neighbours in the list.
     */
    public static final int my_coins = 2131887327;
    /**
     * Blank final set to 2131887464, below promotion_game_game_center's 2131887470.
     */
    public static final int popular_apps;
    public static final int promotion_game_game_center = 2131887470;
    public static final int promotion_game_game_desc = 2131887471;
    public static final int promotion_game_online_game_center = 2131887472;
    public static final int promotion_rate_dialog_recommend = 2131887473;
    /**
     * This field, the next one and promotion_tips are blank finals holding 2131887474, 2131887475
     * and 2131887476. They continue directly from promotion_rate_dialog_recommend at 2131887473.
     */
    public static final int promotion_term_of_service_permission;
    public static final int promotion_term_of_service_privacy_policy;
    public static final int promotion_tips;
    public static final int quick_action_feedback = 2131887481;
    public static final int rate_and_exit = 2131887486;
    public static final int rate_for_us = 2131887487;
    public static final int rate_hint = 2131887488;
    public static final int rate_install = 2131887489;
    /**
     * Blank final set to 2131887490, one above rate_install's 2131887489 on the line before.
     */
    public static final int rate_submitted;
    public static final int remove_action = 2131887506;
    public static final int remove_ads_success = 2131887508;
    public static final int remove_ads_tip1 = 2131887510;
    public static final int remove_ads_tip2 = 2131887511;
    public static final int remove_ads_tip3 = 2131887512;
    /**
     * Blank final set to 2131887542, between remove_ads_tip3 at 2131887512 and search_menu_title
     * at 2131887601.
     */
    public static final int restart;
    public static final int search_menu_title = 2131887601;
    public static final int status_bar_notification_info_overflow = 2131887743;
    public static final int suggestion = 2131887756;
    public static final int sure_exit = 2131887757;
    public static final int terms_of_service_link = 2131887771;
    public static final int unlock_success = 2131887854;
    public static final int unlock_tip1 = 2131887855;
    public static final int unlock_tip2 = 2131887856;
    /**
     * Blank final set to 2131887860, between unlock_tip2 at 2131887856 and update_tip at
     * 2131887864.
     */
    public static final int up_to_date;
    public static final int update_tip = 2131887864;
    /**
     * The last and largest value, 2131887921, still fits an int, whose maximum is 2147483647, with
     * about 15.6 million to spare.
     */
    public static final int video_is_loading = 2131887921;

    static {
        // Runs once, when the class is first initialized. It assigns the twenty-one blank finals,
        // one per line, in the order they are declared above. Java requires each blank final to be
        // definitely assigned exactly once here, so dropping or repeating a line fails to compile.
        // A read from any other class first triggers this block, so callers outside this class
        // never see the default zero.
        content_tips = 2131886293;
        // The value 2131886327 keeps fenvaro_category_app one value after the four fenvaro_camera
        // variants end at 2131886323... no: fenvaro_camera_v4_desc ends at 2131886323, and this
        // value leaves a gap of four before it.
        fenvaro_category_app = 2131886327;
        fenvaro_exit = 2131886358;
        fenvaro_feedback_and_suggestion_hint = 2131886363;
        fenvaro_leave_this_page = 2131886385;
        fenvaro_leave_this_page_message = 2131886386;
        fenvaro_no_network = 2131886407;
        fenvaro_please_wait = 2131886439;
        fenvaro_rate_feedback_message = 2131886444;
        // 2131886476 is the only blank-final value that continues a run directly, following
        // fenvaro_selfie_camera_v4_desc at 2131886475.
        fenvaro_send_feedback = 2131886476;
        fenvaro_setting_privacypolicy_title = 2131886481;
        fenvaro_your_feedback_useful = 2131886583;
        // The first value past the fenvaro_ group, 2131886671, sits 88 above
        // fenvaro_your_feedback_useful's 2131886583 assigned just before.
        dialog_fivestar_sub = 2131886671;
        feedback_failed = 2131886763;
        // popular_apps and the four assignments after it are the only blank finals above
        // 2131887000 apart from restart and up_to_date.
        popular_apps = 2131887464;
        promotion_term_of_service_permission = 2131887474;
        promotion_term_of_service_privacy_policy = 2131887475;
        promotion_tips = 2131887476;
        rate_submitted = 2131887490;
        restart = 2131887542;
        // The last assignment in this block. up_to_date takes 2131887860, which keeps the whole
        // table strictly ascending.
        up_to_date = 2131887860;
    }
}
