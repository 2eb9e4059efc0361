/*
 * Holds named int view ids as public static final fields of an abstract class that declares no
 * methods, so the type serves only as a table read by field name. Most fields take their value in
 * the declaration and so are compile-time constants. The rest are blank finals that the static
 * initializer at the end fills in. That split is the one order the code imposes: a blank final
 * holds its value only after class initialization has run the static block, and the first read of
 * any such field triggers that. No field changes afterwards, so there is no mutable state.
 */
package app.resources3;

/**
 * View Id。
 */
public abstract class ViewIds {
    /**
     * Fields with an inline value, like this one, are constant variables. javac copies the number
     * into every class that reads them, and reading them does not initialize ViewIds. A changed
     * value here therefore reaches only callers that are recompiled, while class files built
     * earlier keep the old number. Upper-case names such as this one carry no special meaning.
     * Java names are case-sensitive, so a reference must match the spelling exactly.
     */
    public static final int NO_DEBUG = 0x7f090014;
    public static final int SHOW_ALL = 0x7f090018;
    public static final int SHOW_PATH = 0x7f090019;
    public static final int SHOW_PROGRESS = 0x7f09001a;
    public static final int above = 0x7f090022;
    /**
     * The thirty-two accessibility_custom_action fields, numbered 0 to 31, are declared in string
     * order of their names rather than numeric order, and their values rise by one in that same
     * order. For example, _1 is 0x7f090030 and _10 is the next value, 0x7f090031, while _2 is
     * 0x7f09003b, eleven above _1, because the ten names _10 to _19 sort between them. Adding an
     * index to _0 does not give the matching field: _0 plus 2 is 0x7f090031, which is _10, not _2.
     */
    public static final int accessibility_custom_action_0 = 0x7f09002f;
    public static final int accessibility_custom_action_1 = 0x7f090030;
    public static final int accessibility_custom_action_10 = 0x7f090031;
    public static final int accessibility_custom_action_11 = 0x7f090032;
    public static final int accessibility_custom_action_12 = 0x7f090033;
    public static final int accessibility_custom_action_13 = 0x7f090034;
    public static final int accessibility_custom_action_14 = 0x7f090035;
    public static final int accessibility_custom_action_15 = 0x7f090036;
    public static final int accessibility_custom_action_16 = 0x7f090037;
    public static final int accessibility_custom_action_17 = 0x7f090038;
    public static final int accessibility_custom_action_18 = 0x7f090039;
    public static final int accessibility_custom_action_19 = 0x7f09003a;
    public static final int accessibility_custom_action_2 = 0x7f09003b;
    public static final int accessibility_custom_action_20 = 0x7f09003c;
    public static final int accessibility_custom_action_21 = 0x7f09003d;
    public static final int accessibility_custom_action_22 = 0x7f09003e;
    public static final int accessibility_custom_action_23 = 0x7f09003f;
    public static final int accessibility_custom_action_24 = 0x7f090040;
    public static final int accessibility_custom_action_25 = 0x7f090041;
    public static final int accessibility_custom_action_26 = 0x7f090042;
    public static final int accessibility_custom_action_27 = 0x7f090043;
    public static final int accessibility_custom_action_28 = 0x7f090044;
    public static final int accessibility_custom_action_29 = 0x7f090045;
    public static final int accessibility_custom_action_3 = 0x7f090046;
    public static final int accessibility_custom_action_30 = 0x7f090047;
    public static final int accessibility_custom_action_31 = 0x7f090048;
    public static final int accessibility_custom_action_4 = 0x7f090049;
    public static final int accessibility_custom_action_5 = 0x7f09004a;
    public static final int accessibility_custom_action_6 = 0x7f09004b;
    public static final int accessibility_custom_action_7 = 0x7f09004c;
    public static final int accessibility_custom_action_8 = 0x7f09004d;
    public static final int accessibility_custom_action_9 = 0x7f09004e;
    /**
     * Declaration order has no effect on values. This field and accelerate are listed after the
     * numbered series, although their values, 0x7f09002e and 0x7f09002d, are lower than the
     * series' first one. Anything that needs these ids in order must sort them by value rather
     * than rely on their order in the source.
     */
    public static final int accessibility_action_clickable_span = 0x7f09002e;
    public static final int accelerate = 0x7f09002d;
    public static final int action_bar = 0x7f090053;
    public static final int action_bar_activity_content = 0x7f090054;
    public static final int action_bar_container = 0x7f090055;
    public static final int action_bar_root = 0x7f090056;
    public static final int action_bar_spinner = 0x7f090057;
    public static final int action_bar_subtitle = 0x7f090058;
    public static final int action_bar_title = 0x7f090059;
    public static final int action_context_bar = 0x7f09005c;
    public static final int action_container = 0x7f09005b;
    public static final int action_divider = 0x7f09005f;
    public static final int action_image = 0x7f090064;
    public static final int action_menu_divider = 0x7f090067;
    public static final int action_menu_presenter = 0x7f090068;
    public static final int action_mode_bar = 0x7f090069;
    public static final int action_mode_bar_stub = 0x7f09006a;
    public static final int action_mode_close_button = 0x7f09006b;
    public static final int action_text = 0x7f090074;
    /**
     * actionDown, actionDownUp and actionUp are separate fields from the action_ names around
     * them, each with its own value, so a reference must use the exact spelling and style.
     */
    public static final int actionDown = 0x7f090050;
    public static final int actionDownUp = 0x7f090051;
    public static final int actionUp = 0x7f090052;
    public static final int actions = 0x7f09007a;
    public static final int activity_chooser_view_content = 0x7f09007b;
    public static final int add = 0x7f090088;
    public static final int alertTitle = 0x7f0900ab;
    public static final int aligned = 0x7f0900ac;
    public static final int allStates = 0x7f0900ae;
    public static final int animateToEnd = 0x7f0900b7;
    public static final int animateToStart = 0x7f0900b8;
    public static final int antiClockwise = 0x7f0900ba;
    public static final int anticipate = 0x7f0900bb;
    /**
     * A blank final: it has no value here, so the static initializer must assign it exactly once
     * or the class does not compile. Because it is not a constant expression, it cannot serve as a
     * case label in a switch. Code comparing against it has to use if statements and equality
     * checks instead.
     */
    public static final int applayout;
    public static final int arc = 0x7f0900bf;
    public static final int asConfigured = 0x7f0900c6;
    public static final int async = 0x7f0900c7;
    public static final int auto = 0x7f0900c9;
    public static final int autoComplete = 0x7f0900ca;
    public static final int autoCompleteToEnd = 0x7f0900cb;
    public static final int autoCompleteToStart = 0x7f0900cc;
    public static final int axisRelative = 0x7f0900d2;
    /**
     * Also a blank final set in the static block. Reading back causes ViewIds to be initialized
     * first, so the read sees the value the static block assigns. The static block only stores
     * literals and touches no other class, so that initialization cannot loop back into ViewIds
     * part-way through.
     */
    public static final int back;
    public static final int baseline = 0x7f0900f9;
    public static final int below = 0x7f0900fe;
    public static final int bestChoice = 0x7f0900ff;
    public static final int blocking = 0x7f090106;
    public static final int bottom = 0x7f090109;
    /**
     * BOTTOM_END, BOTTOM_START, TOP_END and TOP_START are upper-case but otherwise like their
     * lower-case neighbours. bottom and top are distinct fields with different values, so the two
     * spellings cannot be swapped for one another.
     */
    public static final int BOTTOM_END = 0x7f090001;
    public static final int BOTTOM_START = 0x7f090002;
    public static final int bounce = 0x7f090116;
    public static final int buttonPanel = 0x7f09015e;
    public static final int callMeasure = 0x7f090163;
    public static final int cancel_button = 0x7f090166;
    public static final int carryVelocity = 0x7f09016e;
    public static final int center = 0x7f090174;
    public static final int centerCrop = 0x7f090175;
    public static final int centerInside = 0x7f090176;
    public static final int checkbox = 0x7f09018a;
    public static final int checked = 0x7f09018b;
    public static final int chain = 0x7f090186;
    public static final int chain2 = 0x7f090187;
    public static final int chronometer = 0x7f090198;
    public static final int circle_center = 0x7f09019a;
    public static final int clear_text = 0x7f0901b1;
    public static final int clockwise = 0x7f0901b7;
    public static final int closest = 0x7f0901bd;
    public static final int compress = 0x7f0901c7;
    public static final int confirm_button = 0x7f0901ca;
    public static final int constraint = 0x7f0901d3;
    public static final int container = 0x7f0901d6;
    public static final int content = 0x7f0901d8;
    public static final int contentPanel = 0x7f0901db;
    public static final int contiguous = 0x7f0901e0;
    public static final int continuousVelocity = 0x7f0901e1;
    public static final int coordinator = 0x7f0901e2;
    public static final int cos = 0x7f0901e3;
    public static final int counterclockwise = 0x7f0901e5;
    public static final int cradle = 0x7f0901e8;
    public static final int currentState = 0x7f0901ef;
    public static final int custom = 0x7f0901f0;
    public static final int customPanel = 0x7f0901f1;
    public static final int cut = 0x7f0901f3;
    public static final int date_picker_actions = 0x7f0901f9;
    public static final int decelerate = 0x7f0901fb;
    public static final int decelerateAndComplete = 0x7f0901fc;
    public static final int decor_content_parent = 0x7f0901fd;
    public static final int default_activity_button = 0x7f0901ff;
    public static final int deltaRelative = 0x7f090205;
    /**
     * design_bottom_sheet sits among inline design_ fields yet is a blank final. Within one name
     * prefix, some ids are therefore compile-time constants and some are not. A switch over the
     * design_ ids could use the others as case labels, but not this one.
     */
    public static final int design_bottom_sheet;
    public static final int design_menu_item_action_area = 0x7f090208;
    public static final int design_menu_item_action_area_stub = 0x7f090209;
    public static final int design_menu_item_text = 0x7f09020a;
    public static final int design_navigation_view = 0x7f09020b;
    /**
     * The six detail_ fields are all blank finals, so none of them is copied into callers. A
     * caller reads the field itself, so a change to one of their assignments in the static block
     * takes effect without recompiling those callers.
     */
    public static final int detail_icon;
    public static final int detail_icon_black_card;
    public static final int detail_icon_black_card_root;
    public static final int detail_icon_card;
    public static final int detail_sub_title;
    public static final int detail_title;
    public static final int dialog_button = 0x7f09021a;
    public static final int disjoint = 0x7f090227;
    public static final int dragAnticlockwise = 0x7f090230;
    public static final int dragClockwise = 0x7f090231;
    public static final int dragDown = 0x7f090232;
    public static final int dragEnd = 0x7f090233;
    public static final int dragLeft = 0x7f090234;
    public static final int dragRight = 0x7f090235;
    public static final int dragStart = 0x7f090236;
    public static final int dragUp = 0x7f090237;
    public static final int dropdown_menu = 0x7f09023b;
    public static final int easeIn = 0x7f090240;
    public static final int easeInOut = 0x7f090241;
    public static final int easeOut = 0x7f090242;
    public static final int east = 0x7f090243;
    public static final int edge = 0x7f090248;
    public static final int edit_query = 0x7f09024d;
    public static final int edit_text_id = 0x7f09024e;
    /**
     * effectView is the first blank final after several inline ones. Reading it, unlike reading
     * elastic or embed next to it, is what triggers the static initializer if nothing has done so
     * yet.
     */
    public static final int effectView;
    public static final int elastic = 0x7f090254;
    public static final int embed = 0x7f090255;
    public static final int end = 0x7f09025a;
    public static final int endToStart = 0x7f09025b;
    public static final int escape = 0x7f090267;
    /**
     * et_search is a blank final, while edit_query and search_src_text are inline constants.
     * Whether a field is inlined depends only on whether its declaration has an initializer, not
     * on its name.
     */
    public static final int et_search;
    public static final int expand_activities_button = 0x7f090278;
    public static final int expanded_menu = 0x7f090279;
    public static final int fade = 0x7f09027b;
    public static final int fill = 0x7f09027d;
    public static final int fill_nav;
    public static final int filled = 0x7f090282;
    public static final int fitCenter = 0x7f09028c;
    public static final int fitEnd = 0x7f09028d;
    public static final int fitStart = 0x7f09028e;
    public static final int fitXY = 0x7f090290;
    public static final int fixed = 0x7f090292;
    public static final int flip = 0x7f090297;
    public static final int floating = 0x7f090298;
    public static final int forever = 0x7f0902ad;
    /**
     * fragment and fragment_container_view_tag are unrelated fields despite the shared prefix. The
     * first is a blank final set to 0x7f0902b3 in the static block, and the second is an inline
     * constant, 0x7f0902b5.
     */
    public static final int fragment;
    public static final int fragment_container_view_tag = 0x7f0902b5;
    public static final int frost = 0x7f0902b8;
    public static final int fullscreen_header = 0x7f0902ba;
    public static final int ghost_view = 0x7f0902bc;
    public static final int ghost_view_holder = 0x7f0902bd;
    public static final int glide_custom_view_target_tag = 0x7f0902c8;
    public static final int gone = 0x7f0902c9;
    public static final int group_divider = 0x7f0902ce;
    public static final int header_title = 0x7f0902d9;
    public static final int hide_ime_id = 0x7f0902dd;
    public static final int home = 0x7f0902e1;
    public static final int honorRequest = 0x7f0902e3;
    public static final int horizontal = 0x7f0902e4;
    public static final int horizontal_only = 0x7f0902e5;
    /**
     * Like the other blank finals, ic_author holds the default 0 only until the static block
     * assigns it. Another thread that reads it meanwhile waits for initialization to finish, so
     * readers outside the class see only the assigned value.
     */
    public static final int ic_author;
    public static final int icon = 0x7f0902fc;
    public static final int icon_group = 0x7f0902fd;
    public static final int ignore = 0x7f090300;
    public static final int ignoreRequest = 0x7f090301;
    public static final int image = 0x7f090302;
    public static final int immediateStop = 0x7f090320;
    public static final int included = 0x7f090321;
    public static final int indeterminate = 0x7f090322;
    public static final int info = 0x7f090323;
    public static final int inward = 0x7f09032f;
    public static final int invisible = 0x7f09032e;
    public static final int italic = 0x7f090332;
    public static final int item_option;
    public static final int item_touch_helper_previous_elevation = 0x7f090344;
    /**
     * The nine iv_ fields are all blank finals with values assigned in the static block. A new iv_
     * field without an initializer also needs a matching assignment there. A new one with an
     * inline value would be a compile-time constant, unlike its neighbours.
     */
    public static final int iv_art;
    public static final int iv_bg;
    public static final int iv_icon;
    public static final int iv_index;
    public static final int iv_more;
    public static final int iv_no_network;
    public static final int iv_play_background;
    public static final int iv_play_background_cover;
    public static final int iv_play_icon;
    public static final int jumpToEnd = 0x7f0903f8;
    public static final int jumpToStart = 0x7f0903f9;
    public static final int labeled = 0x7f0903fa;
    public static final int layout = 0x7f0903fb;
    public static final int left = 0x7f09041b;
    public static final int leftToRight = 0x7f09041c;
    public static final int legacy = 0x7f09041d;
    public static final int line = 0x7f090420;
    public static final int line1 = 0x7f090426;
    public static final int line3 = 0x7f090428;
    public static final int linear = 0x7f09042c;
    public static final int listMode = 0x7f09042e;
    public static final int list_item = 0x7f090430;
    public static final int ll_artist_info;
    public static final int loading;
    public static final int loading_bg;
    public static final int loading_view;
    public static final int m3_side_sheet = 0x7f09047e;
    public static final int marquee = 0x7f090483;
    public static final int masked = 0x7f09048e;
    public static final int match_constraint = 0x7f09048f;
    public static final int match_parent = 0x7f090490;
    public static final int material_clock_display = 0x7f090491;
    public static final int material_clock_display_and_toggle = 0x7f090492;
    public static final int material_clock_face = 0x7f090493;
    public static final int material_clock_hand = 0x7f090494;
    public static final int material_clock_level = 0x7f090495;
    public static final int material_clock_period_am_button = 0x7f090496;
    public static final int material_clock_period_pm_button = 0x7f090497;
    public static final int material_clock_period_toggle = 0x7f090498;
    public static final int material_hour_text_input = 0x7f090499;
    public static final int material_hour_tv = 0x7f09049a;
    public static final int material_label = 0x7f09049b;
    public static final int material_minute_text_input = 0x7f09049c;
    public static final int material_minute_tv = 0x7f09049d;
    public static final int material_textinput_timepicker = 0x7f09049e;
    public static final int material_timepicker_cancel_button = 0x7f09049f;
    public static final int material_timepicker_container = 0x7f0904a0;
    public static final int material_timepicker_mode_button = 0x7f0904a1;
    public static final int material_timepicker_ok_button = 0x7f0904a2;
    public static final int material_timepicker_view = 0x7f0904a3;
    public static final int material_value_index = 0x7f0904a4;
    public static final int matrix = 0x7f0904a5;
    public static final int message = 0x7f0904e3;
    public static final int middle = 0x7f0904e4;
    public static final int mini = 0x7f0904e5;
    public static final int month_grid = 0x7f0904e8;
    public static final int month_navigation_bar = 0x7f0904e9;
    public static final int month_navigation_fragment_toggle = 0x7f0904ea;
    public static final int month_navigation_next = 0x7f0904eb;
    public static final int month_navigation_previous = 0x7f0904ec;
    public static final int month_title = 0x7f0904ed;
    public static final int motion_base = 0x7f0904f1;
    public static final int mtrl_anchor_parent = 0x7f0904f2;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0904f3;
    public static final int mtrl_calendar_days_of_week = 0x7f0904f4;
    public static final int mtrl_calendar_frame = 0x7f0904f5;
    public static final int mtrl_calendar_main_pane = 0x7f0904f6;
    public static final int mtrl_calendar_months = 0x7f0904f7;
    public static final int mtrl_calendar_selection_frame = 0x7f0904f8;
    public static final int mtrl_calendar_text_input_frame = 0x7f0904f9;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0904fa;
    public static final int mtrl_card_checked_layer_id = 0x7f0904fb;
    public static final int mtrl_child_content_container = 0x7f0904fc;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0904fd;
    public static final int mtrl_motion_snapshot_view = 0x7f0904fe;
    public static final int mtrl_picker_fullscreen = 0x7f0904ff;
    public static final int mtrl_picker_header = 0x7f090500;
    public static final int mtrl_picker_header_selection_text = 0x7f090501;
    public static final int mtrl_picker_header_title_and_selection = 0x7f090502;
    public static final int mtrl_picker_header_toggle = 0x7f090503;
    public static final int mtrl_picker_text_input_date = 0x7f090504;
    public static final int mtrl_picker_text_input_range_end = 0x7f090505;
    public static final int mtrl_picker_text_input_range_start = 0x7f090506;
    public static final int mtrl_picker_title_text = 0x7f090507;
    public static final int mtrl_view_tag_bottom_padding = 0x7f090508;
    public static final int multiply = 0x7f090509;
    /**
     * The static block gives music_bar1 to music_bar3 the consecutive values 0x7f09050c to
     * 0x7f09050e, so these three are ordered by suffix. That holds only because their assignments
     * are written that way, not from any rule in the class.
     */
    public static final int music_bar1;
    public static final int music_bar2;
    public static final int music_bar3;
    public static final int navigation_bar_item_active_indicator_view = 0x7f090522;
    public static final int navigation_bar_item_icon_container = 0x7f090523;
    public static final int navigation_bar_item_icon_view = 0x7f090524;
    public static final int navigation_bar_item_labels_group = 0x7f090525;
    public static final int navigation_bar_item_large_label_view = 0x7f090526;
    public static final int navigation_bar_item_small_label_view = 0x7f090527;
    public static final int navigation_header_container = 0x7f090528;
    public static final int neverCompleteToEnd = 0x7f09052b;
    public static final int neverCompleteToStart = 0x7f09052c;
    public static final int noState = 0x7f090536;
    public static final int none = 0x7f090537;
    public static final int normal = 0x7f090538;
    public static final int north = 0x7f090539;
    public static final int notification_background = 0x7f090549;
    public static final int notification_main_column = 0x7f09054a;
    public static final int notification_main_column_container = 0x7f09054b;
    public static final int off = 0x7f09054f;
    public static final int on = 0x7f090554;
    public static final int open_search_bar_text_view = 0x7f09055c;
    public static final int open_search_view_background = 0x7f09055d;
    public static final int open_search_view_clear_button = 0x7f09055e;
    public static final int open_search_view_content_container = 0x7f09055f;
    public static final int open_search_view_divider = 0x7f090560;
    public static final int open_search_view_dummy_toolbar = 0x7f090561;
    public static final int open_search_view_edit_text = 0x7f090562;
    public static final int open_search_view_header_container = 0x7f090563;
    public static final int open_search_view_root = 0x7f090564;
    public static final int open_search_view_scrim = 0x7f090565;
    public static final int open_search_view_search_prefix = 0x7f090566;
    public static final int open_search_view_status_bar_spacer = 0x7f090567;
    public static final int open_search_view_toolbar = 0x7f090568;
    public static final int open_search_view_toolbar_container = 0x7f090569;
    /**
     * option_icon, option_sub_title, option_text and option_title are assigned 0x7f09056a,
     * 0x7f09056c, 0x7f09056d and 0x7f09056f. Their values are not consecutive, so code cannot step
     * from one to the next by adding one.
     */
    public static final int option_icon;
    public static final int option_sub_title;
    public static final int option_text;
    public static final int option_title;
    public static final int outline = 0x7f090572;
    public static final int outward = 0x7f090573;
    public static final int overshoot = 0x7f090574;
    public static final int packed = 0x7f090575;
    public static final int parallax = 0x7f090576;
    public static final int parent = 0x7f090577;
    public static final int parentPanel = 0x7f090578;
    public static final int parentRelative = 0x7f090579;
    public static final int parent_matrix = 0x7f09057a;
    public static final int password_toggle = 0x7f09057b;
    public static final int path = 0x7f09057c;
    public static final int pathRelative = 0x7f09057d;
    public static final int percent = 0x7f090582;
    public static final int pin = 0x7f090590;
    public static final int playListLayout = 0x7f090594;
    /**
     * playlist_artist_icon and playlist_icon_card are blank finals, while playListLayout just
     * above is an inline constant. The names also differ in case, so each must be written exactly
     * as declared.
     */
    public static final int playlist_artist_icon;
    public static final int playlist_icon_card;
    public static final int position = 0x7f0905af;
    public static final int postLayout = 0x7f0905b1;
    public static final int pressed = 0x7f0905b6;
    /**
     * progress is a blank final, while progress_circular and progress_horizontal below carry
     * inline values. A switch can list those two as cases but must test progress separately.
     */
    public static final int progress;
    public static final int progress_circular = 0x7f0905c0;
    public static final int progress_horizontal = 0x7f0905c1;
    public static final int radio = 0x7f0905e2;
    public static final int ranking_item = 0x7f0905e4;
    /**
     * ranking_item is an inline constant, but ranking_list_1 to ranking_list_3 are blank finals,
     * assigned 0x7f0905e5 to 0x7f0905e7 in the static block.
     */
    public static final int ranking_list_1;
    public static final int ranking_list_2;
    public static final int ranking_list_3;
    /**
     * recyclerView and recyclerview differ only in letter case, yet they are two fields with
     * different values. A reference written in the wrong case still compiles, but it silently
     * yields the other id.
     */
    public static final int recyclerHorizontal;
    public static final int recyclerView;
    public static final int recyclerview;
    public static final int rectangles = 0x7f09062c;
    public static final int report_drawn = 0x7f09063b;
    /**
     * retry_view and view_retry are different fields, with the values 0x7f09063f and 0x7f0908f4.
     * Only the word order in the name decides which one a reference gets.
     */
    public static final int retry_view;
    public static final int reverseSawtooth = 0x7f090642;
    public static final int right = 0x7f09064c;
    public static final int right_icon = 0x7f09064e;
    public static final int right_side = 0x7f09064f;
    public static final int rightToLeft = 0x7f09064d;
    public static final int rl_artist;
    public static final int rl_nomal;
    public static final int rl_play_btn;
    public static final int rounded = 0x7f0906b0;
    public static final int row_index_key = 0x7f0906b1;
    public static final int save_non_transition_alpha = 0x7f0906c7;
    public static final int save_overlay_view = 0x7f0906c8;
    public static final int sawtooth = 0x7f0906c9;
    public static final int scale = 0x7f0906dc;
    public static final int screen = 0x7f0906e3;
    public static final int scrollIndicatorDown = 0x7f0906e5;
    public static final int scrollIndicatorUp = 0x7f0906e6;
    public static final int scrollView = 0x7f0906e7;
    public static final int scrollable = 0x7f0906e9;
    public static final int search_badge = 0x7f0906ed;
    public static final int search_bar = 0x7f0906ee;
    public static final int search_button = 0x7f0906f0;
    public static final int search_close_btn = 0x7f0906f2;
    public static final int search_edit_frame = 0x7f0906f3;
    public static final int search_go_btn = 0x7f0906f6;
    public static final int search_mag_icon = 0x7f0906f9;
    public static final int search_plate = 0x7f0906fa;
    public static final int search_src_text = 0x7f0906fd;
    public static final int search_voice_btn = 0x7f090700;
    public static final int select_dialog_listview = 0x7f090709;
    public static final int selected = 0x7f09070b;
    public static final int selection_type = 0x7f09070c;
    public static final int sharedValueSet = 0x7f09071f;
    public static final int sharedValueUnset = 0x7f090720;
    public static final int shortcut = 0x7f090721;
    public static final int sin = 0x7f09072b;
    public static final int skipped = 0x7f09072d;
    public static final int slide = 0x7f09072e;
    public static final int snackbar_action = 0x7f090730;
    public static final int snackbar_text = 0x7f090731;
    /**
     * sort is a blank final placed between the inline snackbar_text and south. Its value,
     * 0x7f09073e, is set in the static block.
     */
    public static final int sort;
    public static final int south = 0x7f09074b;
    public static final int spacer = 0x7f09074c;
    public static final int special_effects_controller_view_tag = 0x7f09074d;
    public static final int spline = 0x7f090752;
    public static final int split_action_bar = 0x7f090753;
    public static final int spread = 0x7f090754;
    public static final int spread_inside = 0x7f090755;
    public static final int spring = 0x7f090756;
    public static final int square = 0x7f090757;
    public static final int src_atop = 0x7f090758;
    public static final int src_in = 0x7f090759;
    public static final int src_over = 0x7f09075a;
    public static final int standard = 0x7f09075b;
    public static final int start = 0x7f09075e;
    public static final int startHorizontal = 0x7f09075f;
    public static final int startToEnd = 0x7f090761;
    public static final int startVertical = 0x7f090762;
    public static final int staticLayout = 0x7f090767;
    public static final int staticPostLayout = 0x7f090768;
    public static final int stop = 0x7f09076d;
    public static final int stretch = 0x7f090770;
    public static final int submenuarrow = 0x7f090771;
    public static final int submit_area = 0x7f090772;
    public static final int tabMode = 0x7f09078a;
    public static final int tag_accessibility_actions = 0x7f09078e;
    public static final int tag_accessibility_clickable_spans = 0x7f09078f;
    public static final int tag_accessibility_heading = 0x7f090790;
    public static final int tag_accessibility_pane_title = 0x7f090791;
    public static final int tag_compat_insets_dispatch = 0x7f090792;
    public static final int tag_on_apply_window_listener = 0x7f090793;
    public static final int tag_on_receive_content_listener = 0x7f090794;
    public static final int tag_on_receive_content_mime_types = 0x7f090795;
    public static final int tag_screen_reader_focusable = 0x7f090796;
    public static final int tag_state_description = 0x7f090797;
    public static final int tag_system_bar_state_monitor = 0x7f090798;
    public static final int tag_transition_group = 0x7f090799;
    public static final int tag_unhandled_key_event_manager = 0x7f09079a;
    public static final int tag_unhandled_key_listeners = 0x7f09079b;
    public static final int tag_window_insets_animation_callback = 0x7f09079c;
    public static final int text = 0x7f0907aa;
    public static final int text2 = 0x7f0907ab;
    public static final int textinput_counter = 0x7f0907b9;
    public static final int textinput_error = 0x7f0907ba;
    public static final int textinput_helper_text = 0x7f0907bb;
    public static final int textinput_placeholder = 0x7f0907bc;
    public static final int textinput_prefix_text = 0x7f0907bd;
    public static final int textinput_suffix_text = 0x7f0907be;
    public static final int text_input_end_icon = 0x7f0907b3;
    public static final int text_input_error_icon = 0x7f0907b4;
    public static final int text_input_start_icon = 0x7f0907b5;
    public static final int textSpacerNoButtons = 0x7f0907ad;
    public static final int textSpacerNoTitle = 0x7f0907ae;
    public static final int time = 0x7f0907cd;
    public static final int title = 0x7f0907d2;
    /**
     * TOP_END and TOP_START are listed after title, although their values are far lower than
     * title's 0x7f0907d2. As with the other upper-case names, placement in the source is unrelated
     * to value.
     */
    public static final int TOP_END = 0x7f09001f;
    public static final int TOP_START = 0x7f090020;
    public static final int titleDividerNoCustom = 0x7f0907d3;
    public static final int title_bar = 0x7f0907da;
    public static final int title_status_view;
    public static final int title_template = 0x7f0907e3;
    /**
     * toolbar and the three top_ fields below are blank finals, whereas title_bar, top and
     * topPanel are inline constants. A switch over these ids could name only the inline ones as
     * case labels.
     */
    public static final int toolbar;
    public static final int top = 0x7f0907f1;
    public static final int top_bar;
    public static final int top_bar_bg;
    public static final int top_bg;
    public static final int topPanel = 0x7f0907f2;
    public static final int touch_outside = 0x7f0907f9;
    public static final int transition_clip = 0x7f0907ff;
    public static final int transition_current_scene = 0x7f090800;
    public static final int transition_image_transform = 0x7f090801;
    public static final int transition_layout_save = 0x7f090802;
    public static final int transition_pause_alpha = 0x7f090803;
    public static final int transition_position = 0x7f090804;
    public static final int transition_scene_layoutid_cache = 0x7f090805;
    public static final int transition_transform = 0x7f090806;
    public static final int triangle = 0x7f090808;
    /**
     * tvTitle and tv_title are separate blank finals, with the values 0x7f09080d and 0x7f0908b7.
     * The two names are not interchangeable, even though both end in title.
     */
    public static final int tvTitle;
    public static final int tv_artist_title;
    public static final int tv_clean;
    public static final int tv_error;
    public static final int tv_play_all;
    public static final int tv_playlist_des;
    public static final int tv_playlist_title;
    public static final int tv_reload;
    public static final int tv_sub_title;
    public static final int tv_title;
    public static final int uniform = 0x7f0908d9;
    public static final int unchecked = 0x7f0908d7;
    public static final int unlabeled = 0x7f0908da;
    public static final int up = 0x7f0908dc;
    public static final int vertical = 0x7f0908e0;
    public static final int vertical_only = 0x7f0908e1;
    /**
     * view_fill and view_retry are blank finals among the inline view_ and view_tree_ fields.
     * Their values come from the static block below.
     */
    public static final int view_fill;
    public static final int view_offset_helper = 0x7f0908ef;
    public static final int view_retry;
    public static final int view_transition = 0x7f0908f7;
    public static final int view_tree_disjoint_parent = 0x7f0908f8;
    public static final int view_tree_lifecycle_owner = 0x7f0908f9;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0908fa;
    public static final int view_tree_saved_state_registry_owner = 0x7f0908fb;
    public static final int view_tree_view_model_store_owner = 0x7f0908fc;
    public static final int visible = 0x7f0908fe;
    public static final int visible_removing_fragment_view_tag = 0x7f0908ff;
    public static final int west = 0x7f090917;
    public static final int with_icon = 0x7f090934;
    public static final int withinBounds = 0x7f090935;
    public static final int wrap = 0x7f090936;
    public static final int wrap_content = 0x7f090937;
    public static final int wrap_content_constrained = 0x7f090938;
    public static final int x_left = 0x7f09093c;
    /**
     * x_right is the last inline constant. Every field declared without a value above gets its
     * value from the static block that follows.
     */
    public static final int x_right = 0x7f09093d;

    // Assigned here rather than inline, so these ids are not compile-time constants.
    static {
        // Each assignment targets a static final declared without an initializer. Java requires
        // every such field to be definitely assigned exactly once here: deleting a line leaves
        // that field unassigned and fails compilation, and repeating one fails as well. The block
        // only stores literals and calls nothing, so it cannot throw during class initialization.
        applayout = 0x7f0900be;
        back = 0x7f0900d3;
        design_bottom_sheet = 0x7f090207;
        detail_icon = 0x7f09020f;
        detail_icon_black_card = 0x7f090210;
        detail_icon_black_card_root = 0x7f090211;
        detail_icon_card = 0x7f090212;
        detail_sub_title = 0x7f090213;
        detail_title = 0x7f090214;
        effectView = 0x7f090250;
        et_search = 0x7f09026d;
        fill_nav = 0x7f090280;
        fragment = 0x7f0902b3;
        ic_author = 0x7f0902e8;
        item_option = 0x7f09033a;
        iv_art = 0x7f090360;
        iv_bg = 0x7f090363;
        iv_icon = 0x7f090385;
        iv_index = 0x7f09038a;
        iv_more = 0x7f09039e;
        iv_no_network = 0x7f0903a6;
        iv_play_background = 0x7f0903af;
        iv_play_background_cover = 0x7f0903b0;
        iv_play_icon = 0x7f0903b1;
        ll_artist_info = 0x7f09043a;
        // loading, loading_bg and loading_view take 0x7f09046a, 0x7f09046b and 0x7f09046f, leaving
        // a gap before the third. Each value is written out on its own line, so any pattern among
        // them holds only as long as these lines keep it.
        loading = 0x7f09046a;
        loading_bg = 0x7f09046b;
        loading_view = 0x7f09046f;
        music_bar1 = 0x7f09050c;
        music_bar2 = 0x7f09050d;
        music_bar3 = 0x7f09050e;
        option_icon = 0x7f09056a;
        option_sub_title = 0x7f09056c;
        option_text = 0x7f09056d;
        option_title = 0x7f09056f;
        playlist_artist_icon = 0x7f09059b;
        playlist_icon_card = 0x7f09059f;
        progress = 0x7f0905ba;
        ranking_list_1 = 0x7f0905e5;
        ranking_list_2 = 0x7f0905e6;
        ranking_list_3 = 0x7f0905e7;
        // recyclerHorizontal, recyclerView and recyclerview receive 0x7f09062d, 0x7f09062e and
        // 0x7f090630. This is why a letter-case slip between the last two yields a nearby but
        // different id rather than a compile error.
        recyclerHorizontal = 0x7f09062d;
        recyclerView = 0x7f09062e;
        recyclerview = 0x7f090630;
        retry_view = 0x7f09063f;
        rl_artist = 0x7f090658;
        rl_nomal = 0x7f09067e;
        rl_play_btn = 0x7f090683;
        sort = 0x7f09073e;
        title_status_view = 0x7f0907e2;
        toolbar = 0x7f0907ea;
        top_bar = 0x7f0907f4;
        top_bar_bg = 0x7f0907f5;
        top_bg = 0x7f0907f6;
        tvTitle = 0x7f09080d;
        tv_artist_title = 0x7f09081c;
        tv_clean = 0x7f090824;
        tv_error = 0x7f090849;
        tv_play_all = 0x7f090879;
        tv_playlist_des = 0x7f090880;
        tv_playlist_title = 0x7f090881;
        tv_reload = 0x7f090893;
        tv_sub_title = 0x7f0908a9;
        tv_title = 0x7f0908b7;
        view_fill = 0x7f0908ec;
        // view_retry is the last assignment. Once the block finishes, class initialization is
        // complete and every field in ViewIds holds its final value for the rest of the run.
        view_retry = 0x7f0908f4;
    }
}
