package com.ixleria.learn.math;

/**
 * 资源记录
 */
public final class R {

    public static final class style {
        public static final int AppBaseTheme = 0x7f060003;
        public static final int AppTheme = 0x7f060004;
        public static final int LToolsAnimationX = 0x7f060013;
        public static final int LToolsBottomDlg = 0x7f060007;
        public static final int LToolsButtonStyle = 0x7f06000f;
        public static final int LToolsCheckBoxStyle = 0x7f060011;
        public static final int LToolsDimBgDlg = 0x7f060005;
        public static final int LToolsFullScreenDlg = 0x7f060008;
        public static final int LToolsGrayDlg = 0x7f060009;
        public static final int LToolsImageViewStyle = 0x7f06000e;
        public static final int LToolsLightNoTitle = 0x7f060014;
        public static final int LToolsLightNoTitleNoAnim = 0x7f060015;
        public static final int LToolsNoAnimation = 0x7f060012;
        public static final int LToolsNormalDlg = 0x7f060006;
        public static final int LToolsProgressBarStyle1 = 0x7f06000a;
        public static final int LToolsRadioButtonStyle = 0x7f06000b;
        public static final int LToolsSeekBarStyle = 0x7f06000c;
        public static final int LToolsStartPage = 0x7f060016;
        public static final int LToolsTextEditStyle = 0x7f060010;
        public static final int LToolsTextViewStyle = 0x7f06000d;

        /**
         * Theme for the update confirm dialog
         */
        public static final int bdp_update_dialog_style = 0x7f060000;

        /**
         * Theme for the update confirm dialog at fullscreen
         */
        public static final int bdp_update_dialog_style_fullscreen = 0x7f060001;

        /**
         * Style of the download progress
         */
        public static final int bdp_update_progress_download = 0x7f060002;
    }

    public static final class string {
        public static final int app_name = 0x7f050038;
        public static final int bdp_update_action_download = 0x7f050007;
        public static final int bdp_update_action_install = 0x7f050008;
        public static final int bdp_update_as_action_cancel = 0x7f050012;
        public static final int bdp_update_as_action_install = 0x7f050011;
        public static final int bdp_update_as_download_complete = 0x7f05000f;
        public static final int bdp_update_as_install_tip = 0x7f050010;
        public static final int bdp_update_as_notify_tip = 0x7f05000e;
        public static final int bdp_update_as_notify_title = 0x7f05000d;
        public static final int bdp_update_download_complete = 0x7f05000c;
        public static final int bdp_update_download_main_tip = 0x7f050004;
        public static final int bdp_update_ignore = 0x7f05000a;
        public static final int bdp_update_install_main_tip = 0x7f050005;
        public static final int bdp_update_minor_tip = 0x7f050006;
        public static final int bdp_update_new_download = 0x7f05000b;
        public static final int bdp_update_not_now = 0x7f050009;
        public static final int bdp_update_request_net_error = 0x7f050000;
        public static final int bdp_update_title_as = 0x7f050003;
        public static final int bdp_update_title_download = 0x7f050001;
        public static final int bdp_update_title_install = 0x7f050002;
        public static final int clear_or_not = 0x7f05003d;
        public static final int do_and_sticker = 0x7f05003f;
        public static final int dlg_cancel = 0x7f05003c;
        public static final int dlg_ok = 0x7f05003b;
        public static final int itools_net_download = 0x7f050034;
        public static final int itools_net_update_connect = 0x7f050033;
        public static final int itools_net_update_desc = 0x7f05002e;
        public static final int itools_net_update_download = 0x7f05002f;
        public static final int itools_net_update_failed = 0x7f050030;
        public static final int itools_net_update_new = 0x7f05002c;
        public static final int itools_net_update_none = 0x7f050032;
        public static final int itools_net_update_outdate = 0x7f05002b;
        public static final int itools_net_update_update = 0x7f050031;
        public static final int itools_net_update_version = 0x7f05002d;
        public static final int llearn_correcting = 0x7f050042;
        public static final int llearn_first_page = 0x7f050040;
        public static final int llearn_last_page = 0x7f050041;
        public static final int llearn_reset = 0x7f050039;
        public static final int llearn_setting = 0x7f050043;
        public static final int llearn_sticker = 0x7f05003a;
        public static final int lm_date = 0x7f050044;
        public static final int lm_draft = 0x7f05004d;
        public static final int lm_draft_cleaned = 0x7f05004f;
        public static final int lm_duration = 0x7f05004a;
        public static final int lm_exit_or_not = 0x7f050051;
        public static final int lm_finished = 0x7f050046;
        public static final int lm_input_answer = 0x7f05004e;
        public static final int lm_item = 0x7f050047;
        public static final int lm_right = 0x7f05004b;
        public static final int lm_right_percent = 0x7f050045;
        public static final int lm_score = 0x7f050050;
        public static final int lm_sec = 0x7f050049;
        public static final int lm_set_count = 0x7f050054;
        public static final int lm_set_range = 0x7f050052;
        public static final int lm_set_range_2 = 0x7f050053;
        public static final int lm_setting_failed = 0x7f050048;
        public static final int lm_wrong = 0x7f05004c;
        public static final int ltools_app_name = 0x7f050013;
        public static final int ltools_camera = 0x7f050028;
        public static final int ltools_cancel = 0x7f050024;
        public static final int ltools_crash_memory = 0x7f05001d;
        public static final int ltools_crash_unknown = 0x7f05001c;
        public static final int ltools_delete = 0x7f05002a;
        public static final int ltools_desc_not_prompt = 0x7f05001b;
        public static final int ltools_desc_null = 0x7f050021;
        public static final int ltools_edit = 0x7f050029;
        public static final int ltools_for_test = 0x7f05001f;
        public static final int ltools_info = 0x7f050014;
        public static final int ltools_install = 0x7f05001a;
        public static final int ltools_load = 0x7f050027;
        public static final int ltools_net_connect_failed = 0x7f050035;
        public static final int ltools_no_prompt = 0x7f050016;
        public static final int ltools_not_longer_show = 0x7f050019;
        public static final int ltools_null = 0x7f050020;
        public static final int ltools_reset = 0x7f050025;
        public static final int ltools_return = 0x7f050022;
        public static final int ltools_save = 0x7f050026;
        public static final int ltools_save_image = 0x7f050023;
        public static final int ltools_tips = 0x7f050015;
        public static final int ltools_without_browser = 0x7f05001e;
        public static final int ltools_without_market = 0x7f050018;
        public static final int ltools_without_sdcard = 0x7f050017;

        public static final int main_more_app = 0x7f050037;
        public static final int main_recommend = 0x7f050036;
        public static final int take_a_sticker = 0x7f05003e;
    }

    public static final class layout {
        public static final int activity_splash = 0x7f030000;

        /**
         * The activity ui of the update confirm dialog
         */
        public static final int bdp_update_activity_confirm_dialog = 0x7f030001;
        public static final int dlg_recommend = 0x7f030002;
        public static final int learn_activity_calendar = 0x7f030003;
        public static final int learn_activity_math = 0x7f030004;
        public static final int learn_activity_math_result = 0x7f030005;
        public static final int learn_activity_sticker = 0x7f030006;
        public static final int learn_dlg_frame = 0x7f030007;
        public static final int learn_dlg_level = 0x7f030008;
        public static final int learn_dlg_math_level = 0x7f030009;
        public static final int learn_dlg_math_setting = 0x7f03000a;
        public static final int learn_item_math = 0x7f03000b;
        public static final int learn_item_math_count = 0x7f03000c;
        public static final int ltools_activity_img_edit = 0x7f03000d;
        public static final int ltools_dlg_check = 0x7f03000e;
        public static final int ltools_dlg_frame = 0x7f03000f;
        public static final int ltools_dlg_frame_black = 0x7f030010;
        public static final int ltools_dlg_update_progress = 0x7f030011;
        public static final int ltools_item_goto = 0x7f030012;
        public static final int ltools_item_goto_black = 0x7f030013;
        public static final int ltools_item_icon_h = 0x7f030014;
        public static final int ltools_item_icon_h_black = 0x7f030015;
        public static final int ltools_item_icon_v = 0x7f030016;
        public static final int ltools_item_icon_v_black = 0x7f030017;
        public static final int ltools_item_simple = 0x7f030018;
        public static final int ltools_item_simple_black = 0x7f030019;
        public static final int ltools_item_single_choice = 0x7f03001a;
        public static final int ltools_item_single_choice_black = 0x7f03001b;
        public static final int ltools_layout_help_bar = 0x7f03001c;
        public static final int ltools_layout_progress_mask = 0x7f03001d;

    }

    public static final class id {
        public static final int ads_layout = 0x7f09000d;
        public static final int btnResizeCancel = 0x7f090041;
        public static final int btnResizeOk = 0x7f090040;
        public static final int btnResizeRemove = 0x7f090042;
        public static final int btnResizeResize = 0x7f09003f;
        public static final int btn_0 = 0x7f090019;
        public static final int btn_1 = 0x7f09000f;
        public static final int btn_2 = 0x7f090010;
        public static final int btn_3 = 0x7f090011;
        public static final int btn_4 = 0x7f090012;
        public static final int btn_5 = 0x7f090013;
        public static final int btn_6 = 0x7f090015;
        public static final int btn_7 = 0x7f090016;
        public static final int btn_8 = 0x7f090017;
        public static final int btn_9 = 0x7f090018;
        public static final int btn_action_1 = 0x7f090004;
        public static final int btn_back = 0x7f090020;
        public static final int btn_cancel = 0x7f09002e;
        public static final int btn_del = 0x7f09001a;
        public static final int btn_history = 0x7f09001b;
        public static final int btn_more = 0x7f09001e;
        public static final int btn_negative = 0x7f090048;
        public static final int btn_neutral = 0x7f090049;
        public static final int btn_none = 0x7f090021;
        public static final int btn_ok = 0x7f090014;
        public static final int btn_positive = 0x7f09004a;
        public static final int btn_setting = 0x7f09001c;
        public static final int btn_sticker = 0x7f09001d;
        public static final int check_hide = 0x7f090043;
        public static final int draft_view = 0x7f09001f;
        public static final int edit_count = 0x7f090039;
        public static final int edit_limit = 0x7f090036;
        public static final int grid = 0x7f090044;
        public static final int help_bar_layout = 0x7f09004d;
        public static final int help_close_btn = 0x7f09004f;
        public static final int help_close_txt = 0x7f09004e;
        public static final int imgScale270 = 0x7f09003d;
        public static final int imgScale90 = 0x7f09003e;
        public static final int img_add = 0x7f090031;
        public static final int img_back = 0x7f090027;
        public static final int img_div = 0x7f090034;
        public static final int img_icon = 0x7f090008;
        public static final int img_info = 0x7f09003b;
        public static final int img_level = 0x7f09002f;
        public static final int img_mul = 0x7f090033;
        public static final int img_ok = 0x7f090028;
        public static final int img_right = 0x7f09002b;
        public static final int img_setting = 0x7f090029;
        public static final int img_sub = 0x7f090032;
        public static final int img_title = 0x7f09002a;
        public static final int layout_btn = 0x7f090047;
        public static final int layout_content = 0x7f09002c;
        public static final int layout_line = 0x7f090046;
        public static final int layout_mask = 0x7f090050;
        public static final int lin_other_btns = 0x7f090005;
        public static final int list = 0x7f090045;
        public static final int listview = 0x7f090025;
        public static final int progress = 0x7f090024;
        public static final int progress_bar = 0x7f09004b;
        public static final int progress_info = 0x7f09004c;
        public static final int progress_running = 0x7f090051;
        public static final int splash_liner = 0x7f090000;
        public static final int stickerview = 0x7f090026;
        public static final int text_1 = 0x7f090035;
        public static final int text_2 = 0x7f090037;
        public static final int text_3 = 0x7f090038;
        public static final int text_4 = 0x7f09003a;
        public static final int trim_view = 0x7f09003c;
        public static final int txt_action_2 = 0x7f090006;
        public static final int txt_action_3 = 0x7f090007;
        public static final int txt_desc = 0x7f09000a;
        public static final int txt_duration = 0x7f090022;
        public static final int txt_info = 0x7f090030;
        public static final int txt_main_tip = 0x7f090002;
        public static final int txt_minor_tip = 0x7f090003;
        public static final int txt_msg = 0x7f09002d;
        public static final int txt_name = 0x7f090009;
        public static final int txt_result = 0x7f090023;
        public static final int txt_time = 0x7f09000c;
        public static final int txt_title = 0x7f090001;

        public static final int monthDateView = 0x7f09000b;
        public static final int txt_q = 0x7f09000e;
    }

    public static final class dimen {
        public static final int ltools_btn_height = 0x7f080001;
        public static final int ltools_btn_width = 0x7f080000;
        public static final int ltools_dlg_max_width = 0x7f080007;
        public static final int ltools_dlg_min_width = 0x7f080006;

        public static final int icon_size = 0x7f080011;
        public static final int ltools_dlg_icon_size = 0x7f08000f;
        public static final int ltools_dlg_padding_bottom = 0x7f080003;
        public static final int ltools_dlg_padding_left = 0x7f080004;
        public static final int ltools_dlg_padding_right = 0x7f080005;
        public static final int ltools_dlg_padding_top = 0x7f080002;
        public static final int ltools_dlg_text_small_size = 0x7f080010;
        public static final int ltools_margin_large = 0x7f080009;
        public static final int ltools_margin_min = 0x7f08000d;
        public static final int ltools_margin_normal = 0x7f08000a;
        public static final int ltools_margin_small = 0x7f08000b;
        public static final int ltools_margin_xlarge = 0x7f080008;
        public static final int ltools_margin_xsmall = 0x7f08000c;
        public static final int ltools_seekbar_min_width = 0x7f08000e;
        public static final int title_height = 0x7f080012;
    }

    public static final class drawable {
        public static final int add_normal = 0x7f020000;
        public static final int add_pressed = 0x7f020001;

        /**
         * The background for the confirm dialog
         */
        public static final int bdp_update_bg_dialog_btn = 0x7f020002;

        /**
         * The background for the confirm dialog
         */
        public static final int bdp_update_bg_dialog_content = 0x7f020003;

        /**
         * The background for the confirm dialog
         */
        public static final int bdp_update_bg_dialog_title = 0x7f020004;

        /**
         * The drawable file of the APP logo
         */
        public static final int bdp_update_logo = 0x7f020005;

        /**
         * The progress bar drawable of the progress ui
         */
        public static final int bdp_update_progress_download = 0x7f020006;
        public static final int btn_1 = 0x7f020007;
        public static final int btn_2 = 0x7f020008;
        public static final int btn_clear = 0x7f020009;
        public static final int btn_history = 0x7f02000a;
        public static final int btn_more = 0x7f02000b;
        public static final int btn_return = 0x7f02000c;
        public static final int btn_return_normal = 0x7f02000d;
        public static final int btn_return_pressed = 0x7f02000e;
        public static final int btn_setting = 0x7f02000f;
        public static final int btn_sticker = 0x7f020010;
        public static final int calendar_bg = 0x7f020011;
        public static final int calendar_left = 0x7f020012;
        public static final int calendar_right = 0x7f020013;
        public static final int dialog_bg = 0x7f020014;
        public static final int dialog_close = 0x7f020015;
        public static final int dialog_content = 0x7f020016;
        public static final int div_normal = 0x7f020017;
        public static final int div_pressed = 0x7f020018;
        public static final int draft_clean = 0x7f020019;
        public static final int ic_launcher = 0x7f02001a;
        public static final int info_title_en = 0x7f02001b;
        public static final int info_title_zh = 0x7f02001c;
        public static final int learn_back = 0x7f02001d;
        public static final int learn_backspace = 0x7f02001e;
        public static final int learn_blue_arrow_left_normal = 0x7f02001f;
        public static final int learn_blue_arrow_right_normal = 0x7f020020;
        public static final int learn_clear = 0x7f020021;
        public static final int learn_count = 0x7f020022;
        public static final int learn_dict = 0x7f020023;
        public static final int learn_enter = 0x7f020024;
        public static final int learn_history = 0x7f020025;
        public static final int learn_math_bb_bg = 0x7f020026;
        public static final int learn_math_bg = 0x7f020027;
        public static final int learn_math_btn_bg = 0x7f020028;
        public static final int learn_math_draft_bg = 0x7f020029;
        public static final int learn_math_icon = 0x7f02002a;
        public static final int learn_maybe = 0x7f02002b;
        public static final int learn_no = 0x7f02002c;
        public static final int learn_ok = 0x7f02002d;
        public static final int learn_right = 0x7f02002e;
        public static final int learn_setting = 0x7f02002f;
        public static final int learn_sound = 0x7f020030;
        public static final int learn_star_empty = 0x7f020031;
        public static final int learn_star_full = 0x7f020032;
        public static final int learn_sticker_bg = 0x7f020033;
        public static final int learn_sticker_clear = 0x7f020034;
        public static final int learn_sticker_icon = 0x7f020035;
        public static final int learn_wrong = 0x7f020036;
        public static final int learn_yes = 0x7f020037;
        public static final int level_title_en = 0x7f020038;
        public static final int level_title_zh = 0x7f020039;
        public static final int lmath_textedit = 0x7f02003a;
        public static final int ltools_add = 0x7f02003b;
        public static final int ltools_arrow_right = 0x7f02003c;
        public static final int ltools_arrow_right_focused = 0x7f02003d;
        public static final int ltools_arrow_right_normal = 0x7f02003e;
        public static final int ltools_arrow_right_pressed = 0x7f02003f;
        public static final int ltools_btn_brown = 0x7f020040;
        public static final int ltools_btn_brown_focused = 0x7f020041;
        public static final int ltools_btn_brown_normal = 0x7f020042;
        public static final int ltools_btn_brown_pressed = 0x7f020043;
        public static final int ltools_btn_gray = 0x7f020044;
        public static final int ltools_btn_gray_focused = 0x7f020045;
        public static final int ltools_btn_gray_normal = 0x7f020046;
        public static final int ltools_btn_gray_pressed = 0x7f020047;
        public static final int ltools_btn_more = 0x7f020048;
        public static final int ltools_btn_more_normal = 0x7f020049;
        public static final int ltools_btn_more_pressed = 0x7f02004a;
        public static final int ltools_checkbox = 0x7f02004b;
        public static final int ltools_checkbox_checked = 0x7f02004c;
        public static final int ltools_checkbox_focused = 0x7f02004d;
        public static final int ltools_checkbox_normal = 0x7f02004e;
        public static final int ltools_checkbox_pressed = 0x7f02004f;
        public static final int ltools_dlg_bg = 0x7f020050;
        public static final int ltools_dlg_bg_black = 0x7f020051;
        public static final int ltools_help_close = 0x7f020052;
        public static final int ltools_help_close_disabled = 0x7f020053;
        public static final int ltools_help_close_normal = 0x7f020054;
        public static final int ltools_help_close_pressed = 0x7f020055;
        public static final int ltools_icon = 0x7f020056;
        public static final int ltools_list_item_bg = 0x7f020057;
        public static final int ltools_none = 0x7f020058;
        public static final int ltools_radio = 0x7f020059;
        public static final int ltools_radio_focused = 0x7f02005a;
        public static final int ltools_radio_normal = 0x7f02005b;
        public static final int ltools_radio_pressed = 0x7f02005c;
        public static final int ltools_rotate270 = 0x7f02005d;
        public static final int ltools_rotate90 = 0x7f02005e;
        public static final int ltools_seekbar_bg = 0x7f02005f;
        public static final int ltools_seekbar_fg = 0x7f020060;
        public static final int ltools_seekbar_style = 0x7f020061;
        public static final int ltools_seekbar_thumb = 0x7f020062;
        public static final int ltools_seekbar_thumb_normal = 0x7f020063;
        public static final int ltools_seekbar_thumb_pressed = 0x7f020064;
        public static final int ltools_tab_bg = 0x7f020065;
        public static final int ltools_tab_bg_focused = 0x7f020066;
        public static final int ltools_tab_bg_normal = 0x7f020067;
        public static final int ltools_tab_bg_pressed = 0x7f020068;
        public static final int ltools_textedit = 0x7f020069;
        public static final int ltools_textedit_focused = 0x7f02006a;
        public static final int ltools_textedit_normal = 0x7f02006b;
        public static final int ltools_textedit_pressed = 0x7f02006c;
        public static final int ltools_view_bg = 0x7f02006d;
        public static final int ltools_view_bg_focus = 0x7f02006e;
        public static final int math_icon = 0x7f02006f;
        public static final int mul_normal = 0x7f020070;
        public static final int mul_pressed = 0x7f020071;
        public static final int setting_title_en = 0x7f020072;
        public static final int setting_title_zh = 0x7f020073;
        public static final int sub_normal = 0x7f020074;
        public static final int sub_pressed = 0x7f020075;
        public static final int type_bg = 0x7f020076;

    }

    public static final class color {
        public static final int dlg_text = 0x7f070010;
        public static final int green_normal = 0x7f070012;
        public static final int green_light = 0x7f070011;
        public static final int header_bg = 0x7f07000f;
        public static final int header_text = 0x7f07000e;
        public static final int ltools_black = 0x7f07000c;
        public static final int ltools_dlg_text = 0x7f070007;
        public static final int ltools_dlg_text_black = 0x7f070008;
        public static final int ltools_dlg_text_light = 0x7f070004;
        public static final int ltools_help_mask = 0x7f070005;
        public static final int ltools_help_text = 0x7f070006;
        public static final int ltools_item_focused = 0x7f070002;
        public static final int ltools_item_normal = 0x7f070003;
        public static final int ltools_item_pressed = 0x7f070000;
        public static final int ltools_item_pressed_black = 0x7f070001;
        public static final int ltools_light_gray = 0x7f07000d;
        public static final int ltools_progress_circle = 0x7f070009;
        public static final int ltools_transparent_background = 0x7f07000a;
        public static final int ltools_white = 0x7f07000b;
        public static final int setting_text = 0x7f070013;
        public static final int title_text = 0x7f070014;
    }

    public static final class attr {}

    public static final class anim {
        public static final int ltools_loading = 0x7f040000;
    }

}
