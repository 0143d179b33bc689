package com.quareza;

/**
 * Holds one int id per drawable resource. Each id packs three fields as 0xPPTTEEEE: package 0x7f,
 * type 0x02 for every drawable here, and a 16-bit entry index. The fields are static final
 * constants, so the compiler copies their values into every class that reads them. After resources
 * change, all of those classes must be rebuilt together with this one, or they keep the old
 * numbers.
 */
public final class R$drawable {
    /**
     * Entry indices start at 0 and rise by one per name in alphabetical order. Adding, removing or
     * renaming one drawable therefore shifts the id of every name that sorts after it. Refer to
     * ids by field name only. A raw number kept across builds, such as one written to saved state
     * or preferences, can point to a different drawable after an update.
     */
    public static final int add_comment = 0x7f020000;
    public static final int add_comment_details = 0x7f020001;
    public static final int add_comment_entertext = 0x7f020002;
    public static final int addthis_icon = 0x7f020003;
    public static final int addthisbutton = 0x7f020004;
    public static final int allbtn = 0x7f020005;
    public static final int allbtn_i = 0x7f020006;
    public static final int allbtn_selected = 0x7f020007;
    public static final int allbtn_selected_i = 0x7f020008;
    public static final int app_audioborder = 0x7f020009;
    /**
     * Worked example: 0x7f02000a splits into package 0x7f, type 0x02 and entry 0x0a. That is entry
     * 10, the eleventh drawable counting from add_comment at 0.
     */
    public static final int app_button = 0x7f02000a;
    public static final int app_button_audiocomplete = 0x7f02000b;
    public static final int app_button_audiostop = 0x7f02000c;
    public static final int app_button_register = 0x7f02000d;
    public static final int app_button_roundcorner = 0x7f02000e;
    public static final int app_button_sign_in = 0x7f02000f;
    public static final int app_button_webview = 0x7f020010;
    public static final int app_com_camera_background = 0x7f020011;
    public static final int app_com_camera_btn = 0x7f020012;
    public static final int app_com_camerabackground = 0x7f020013;
    public static final int app_com_customvideo_background = 0x7f020014;
    public static final int app_com_customvideo_btn = 0x7f020015;
    public static final int app_com_switch_background = 0x7f020016;
    public static final int app_communication_method_button = 0x7f020017;
    public static final int app_communication_method_button_selected = 0x7f020018;
    public static final int app_edittext_roundcorner = 0x7f020019;
    public static final int app_edittext_roundcorner_style2 = 0x7f02001a;
    public static final int app_filters_leftbutton = 0x7f02001b;
    public static final int app_filters_rightbutton = 0x7f02001c;
    public static final int app_filters_singlebutton = 0x7f02001d;
    public static final int app_headlist_background = 0x7f02001e;
    public static final int app_jobdetails = 0x7f02001f;
    public static final int app_linear_whitebgblackborder = 0x7f020020;
    public static final int app_mainactivity_mainframe_searchicon = 0x7f020021;
    public static final int app_passport_addanother = 0x7f020022;
    public static final int app_passport_undelete = 0x7f020023;
    /**
     * These names differ only by suffix, and their order follows the full name, not any visual
     * left-to-right order. Look each one up by name rather than computing it from a neighbour's
     * id.
     */
    public static final int app_radio_button_center = 0x7f020024;
    public static final int app_radio_button_center_last = 0x7f020025;
    public static final int app_radio_button_center_last_selected = 0x7f020026;
    public static final int app_radio_button_center_last_unselected = 0x7f020027;
    public static final int app_radio_button_center_selected = 0x7f020028;
    public static final int app_radio_button_center_unselected = 0x7f020029;
    public static final int app_radio_button_left = 0x7f02002a;
    public static final int app_radio_button_left_selected = 0x7f02002b;
    public static final int app_radio_button_left_unselected = 0x7f02002c;
    public static final int app_radio_button_right = 0x7f02002d;
    public static final int app_radio_button_right_selected = 0x7f02002e;
    public static final int app_radio_button_right_unselected = 0x7f02002f;
    public static final int app_radio_button_single = 0x7f020030;
    public static final int app_radio_button_single_selected = 0x7f020031;
    public static final int app_radio_button_single_unselected = 0x7f020032;
    public static final int app_radio_group = 0x7f020033;
    /**
     * Resource id for the background of a slider.
     */
    public static final int app_slider_background = 0x7f020034;
    /**
     * Resource id for the progress indicator of a slider.
     */
    public static final int app_slider_progress = 0x7f020035;
    public static final int app_slider_progress_fill = 0x7f020036;
    public static final int app_slider_thumb = 0x7f020037;
    public static final int applybtn = 0x7f020038;
    public static final int atbackbtnstate = 0x7f020039;
    public static final int atbrowserbtnstate = 0x7f02003a;
    public static final int atdismissbtnstate = 0x7f02003b;
    public static final int ateditbtnstate = 0x7f02003c;
    public static final int atlogoutbtnstate = 0x7f02003d;
    public static final int atmorebtnstate = 0x7f02003e;
    public static final int back2 = 0x7f02003f;
    public static final int back_button = 0x7f020040;
    public static final int backbtn = 0x7f020041;
    public static final int bg_quareza_listab = 0x7f020042;
    public static final int bills_i2 = 0x7f020043;
    public static final int bills_selected_i2 = 0x7f020044;
    public static final int btn_clear = 0x7f020045;
    public static final int bubble_mask = 0x7f020046;
    public static final int bubble_shadow = 0x7f020047;
    public static final int button_cancel = 0x7f020048;
    public static final int button_done = 0x7f020049;
    public static final int button_gray_shape = 0x7f02004a;
    public static final int button_shape = 0x7f02004b;
    public static final int camera_switch = 0x7f02004c;
    public static final int close = 0x7f02004d;
    public static final int close_ag_reg = 0x7f02004e;
    public static final int closedialogbtn2 = 0x7f02004f;
    /**
     * Facebook-branded button backgrounds
     */
    public static final int com_facebook_button_background = 0x7f020050;
    /**
     * The com_facebook_ entries are library resources merged into this app's table. They share
     * package id 0x7f and sit in the same alphabetical run as the app's own drawables. A library
     * upgrade that adds or drops a drawable also moves the ids of every later name here.
     */
    public static final int com_facebook_button_icon = 0x7f020051;
    public static final int com_facebook_button_like_background = 0x7f020052;
    public static final int com_facebook_button_like_icon_selected = 0x7f020053;
    public static final int com_facebook_button_login_silver_background = 0x7f020054;
    public static final int com_facebook_button_send_background = 0x7f020055;
    public static final int com_facebook_button_send_icon = 0x7f020056;
    public static final int com_facebook_close = 0x7f020057;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f020058;
    public static final int com_facebook_profile_picture_blank_square = 0x7f020059;
    public static final int com_facebook_tooltip_black_background = 0x7f02005a;
    public static final int com_facebook_tooltip_black_bottomnub = 0x7f02005b;
    public static final int com_facebook_tooltip_black_topnub = 0x7f02005c;
    public static final int com_facebook_tooltip_black_xout = 0x7f02005d;
    public static final int com_facebook_tooltip_blue_background = 0x7f02005e;
    public static final int com_facebook_tooltip_blue_bottomnub = 0x7f02005f;
    public static final int com_facebook_tooltip_blue_topnub = 0x7f020060;
    public static final int com_facebook_tooltip_blue_xout = 0x7f020061;
    /**
     * The common_ and ic_plusone_ entries are Google Play services resources, merged the same way
     * as the Facebook ones. They are subject to the same shifting when that library changes.
     */
    public static final int common_full_open_on_phone = 0x7f020062;
    public static final int common_ic_googleplayservices = 0x7f020063;
    public static final int common_signin_btn_icon_dark = 0x7f020064;
    public static final int common_signin_btn_icon_disabled_dark = 0x7f020065;
    public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020066;
    public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020067;
    public static final int common_signin_btn_icon_disabled_light = 0x7f020068;
    public static final int common_signin_btn_icon_focus_dark = 0x7f020069;
    public static final int common_signin_btn_icon_focus_light = 0x7f02006a;
    public static final int common_signin_btn_icon_light = 0x7f02006b;
    public static final int common_signin_btn_icon_normal_dark = 0x7f02006c;
    public static final int common_signin_btn_icon_normal_light = 0x7f02006d;
    public static final int common_signin_btn_icon_pressed_dark = 0x7f02006e;
    public static final int common_signin_btn_icon_pressed_light = 0x7f02006f;
    public static final int common_signin_btn_text_dark = 0x7f020070;
    public static final int common_signin_btn_text_disabled_dark = 0x7f020071;
    public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020072;
    public static final int common_signin_btn_text_disabled_focus_light = 0x7f020073;
    public static final int common_signin_btn_text_disabled_light = 0x7f020074;
    public static final int common_signin_btn_text_focus_dark = 0x7f020075;
    public static final int common_signin_btn_text_focus_light = 0x7f020076;
    public static final int common_signin_btn_text_light = 0x7f020077;
    public static final int common_signin_btn_text_normal_dark = 0x7f020078;
    public static final int common_signin_btn_text_normal_light = 0x7f020079;
    public static final int common_signin_btn_text_pressed_dark = 0x7f02007a;
    public static final int common_signin_btn_text_pressed_light = 0x7f02007b;
    public static final int delete_button = 0x7f02007c;
    public static final int detail_follow = 0x7f02007d;
    public static final int detail_save = 0x7f02007e;
    public static final int detail_share = 0x7f02007f;
    public static final int detail_tick = 0x7f020080;
    public static final int detail_view = 0x7f020081;
    public static final int dialog_radius = 0x7f020082;
    public static final int dismiss = 0x7f020083;
    public static final int dismissfocussed = 0x7f020084;
    public static final int down_button = 0x7f020085;
    public static final int down_button2 = 0x7f020086;
    public static final int downloadbackground = 0x7f020087;
    public static final int edit = 0x7f020088;
    public static final int externalfile = 0x7f020089;
    public static final int eyeactive = 0x7f02008a;
    public static final int eyeinactive = 0x7f02008b;
    public static final int facebook_icon = 0x7f02008c;
    public static final int fb = 0x7f02008d;
    public static final int filterbar_radiobutton_left = 0x7f02008e;
    public static final int filterbar_radiobutton_left_selected = 0x7f02008f;
    public static final int filterbar_radiobutton_left_unselected = 0x7f020090;
    public static final int findjobsbtn = 0x7f020091;
    public static final int findjobsbtn_selected = 0x7f020092;
    public static final int followedbtn = 0x7f020093;
    public static final int followedbtn_i = 0x7f020094;
    public static final int followedbtn_select = 0x7f020095;
    public static final int followedbtn_selected_i = 0x7f020096;
    public static final int forgotpasswordbtn2 = 0x7f020097;
    public static final int headlist_backgroup = 0x7f020098;
    public static final int ic_launcher = 0x7f020099;
    public static final int ic_plusone_medium_off_client = 0x7f02009a;
    public static final int ic_plusone_small_off_client = 0x7f02009b;
    public static final int ic_plusone_standard_off_client = 0x7f02009c;
    public static final int ic_plusone_tall_off_client = 0x7f02009d;
    public static final int icon_camera = 0x7f02009e;
    public static final int icon_exe = 0x7f02009f;
    public static final int icon_folder = 0x7f0200a0;
    public static final int icon_jpg = 0x7f0200a1;
    public static final int icon_mp3 = 0x7f0200a2;
    public static final int icon_pdf = 0x7f0200a3;
    public static final int icon_png = 0x7f0200a4;
    public static final int icon_zip = 0x7f0200a5;
    public static final int industry_customer_service = 0x7f0200a6;
    public static final int industry_healthcare = 0x7f0200a7;
    public static final int industry_hospitality = 0x7f0200a8;
    public static final int industry_other = 0x7f0200a9;
    public static final int industry_restaurant_bar = 0x7f0200aa;
    public static final int industry_restaurant_hospitality = 0x7f0200ab;
    public static final int industry_retail = 0x7f0200ac;
    public static final int job_aggregated = 0x7f0200ad;
    /**
     * The four job_icon ids are consecutive today: job_icon0 + 3 == job_icon3, because 0xae + 3 ==
     * 0xb1. That holds only while no other name sorts between them. A name like job_icon10 would
     * land between job_icon1 and job_icon2 and break any arithmetic over this range.
     */
    public static final int job_icon0 = 0x7f0200ae;
    public static final int job_icon1 = 0x7f0200af;
    public static final int job_icon2 = 0x7f0200b0;
    public static final int job_icon3 = 0x7f0200b1;
    public static final int job_preferred = 0x7f0200b2;
    public static final int jobitem_border = 0x7f0200b3;
    public static final int leftmenu_border = 0x7f0200b4;
    public static final int listing_mode = 0x7f0200b5;
    public static final int listviewbtn = 0x7f0200b6;
    public static final int location = 0x7f0200b7;
    public static final int login_prompt_border = 0x7f0200b8;
    public static final int login_prompt_login_button = 0x7f0200b9;
    public static final int login_prompt_register_button = 0x7f0200ba;
    public static final int logout = 0x7f0200bb;
    public static final int main_menu_item_selector = 0x7f0200bc;
    public static final int map_mode = 0x7f0200bd;
    public static final int mapviewbtn = 0x7f0200be;
    /**
     * Messenger
     */
    public static final int messenger_bubble_large_blue = 0x7f0200bf;
    public static final int messenger_bubble_large_white = 0x7f0200c0;
    public static final int messenger_bubble_small_blue = 0x7f0200c1;
    public static final int messenger_bubble_small_white = 0x7f0200c2;
    public static final int messenger_button_blue_bg_round = 0x7f0200c3;
    public static final int messenger_button_blue_bg_selector = 0x7f0200c4;
    public static final int messenger_button_send_round_shadow = 0x7f0200c5;
    public static final int messenger_button_white_bg_round = 0x7f0200c6;
    public static final int messenger_button_white_bg_selector = 0x7f0200c7;
    public static final int more = 0x7f0200c8;
    public static final int my_edittext = 0x7f0200c9;
    public static final int myjobsbtn = 0x7f0200ca;
    public static final int myjobsbtn_selected = 0x7f0200cb;
    public static final int news_i2 = 0x7f0200cc;
    public static final int news_selected_i2 = 0x7f0200cd;
    public static final int newsbtn = 0x7f0200ce;
    public static final int newsbtn_selected = 0x7f0200cf;
    public static final int notification_bottom = 0x7f0200d0;
    public static final int notification_center = 0x7f0200d1;
    public static final int notification_top = 0x7f0200d2;
    public static final int off = 0x7f0200d3;
    public static final int on = 0x7f0200d4;
    public static final int openinbrowser = 0x7f0200d5;
    public static final int passport_bg = 0x7f0200d6;
    public static final int passport_content_bg = 0x7f0200d7;
    public static final int passport_repeat_bg = 0x7f0200d8;
    public static final int passportbtn = 0x7f0200d9;
    public static final int passportbtn_selected = 0x7f0200da;
    public static final int pause = 0x7f0200db;
    public static final int people_i2 = 0x7f0200dc;
    public static final int people_selected_i2 = 0x7f0200dd;
    public static final int person_profile_basic_info_image = 0x7f0200de;
    public static final int person_profile_education_image = 0x7f0200df;
    public static final int person_profile_portfolio_image = 0x7f0200e0;
    public static final int person_profile_work_experience_image = 0x7f0200e1;
    public static final int play = 0x7f0200e2;
    public static final int powered_by_google_dark = 0x7f0200e3;
    public static final int powered_by_google_light = 0x7f0200e4;
    public static final int question = 0x7f0200e5;
    public static final int recommendedbtn = 0x7f0200e6;
    public static final int recommendedbtn_i = 0x7f0200e7;
    public static final int recommendedbtn_selected = 0x7f0200e8;
    public static final int recommendedbtn_selected_i = 0x7f0200e9;
    public static final int repeat = 0x7f0200ea;
    public static final int returntofavorite = 0x7f0200eb;
    public static final int savedbtn = 0x7f0200ec;
    public static final int savedbtn_i = 0x7f0200ed;
    public static final int savedbtn_selected = 0x7f0200ee;
    public static final int savedbtn_selected_i = 0x7f0200ef;
    public static final int search = 0x7f0200f0;
    public static final int sidebar_left = 0x7f0200f1;
    /**
     * A layout also has a field named splash. Names may repeat across resource types because the
     * type byte keeps the ids apart: 0x7f0200f2 here versus 0x7f03005b in R$layout.
     */
    public static final int splash = 0x7f0200f2;
    public static final int submittedbtn = 0x7f0200f3;
    public static final int submittedbtn_i = 0x7f0200f4;
    public static final int submittedbtn_selected = 0x7f0200f5;
    public static final int submittedbtn_selected_i = 0x7f0200f6;
    public static final int tab_news_i2 = 0x7f0200f7;
    public static final int tab_news_selected_i2 = 0x7f0200f8;
    public static final int tabbar_bottom_bg = 0x7f0200f9;
    public static final int tabbar_bottombar_itembg_selector = 0x7f0200fa;
    public static final int tabbar_findjobs_selector = 0x7f0200fb;
    public static final int tabbar_itembg_on = 0x7f0200fc;
    public static final int tabbar_myjobs_selector = 0x7f0200fd;
    public static final int tabbar_news_selector = 0x7f0200fe;
    public static final int tabbar_passport_selector = 0x7f0200ff;
    public static final int toolbarlogo = 0x7f020100;
    public static final int toolbarlogo2 = 0x7f020101;
    public static final int unfinishedbtn = 0x7f020102;
    public static final int unfinishedbtn_i = 0x7f020103;
    public static final int unfinishedbtn_selected = 0x7f020104;
    public static final int unfinishedbtn_selected_i = 0x7f020105;
    public static final int up_button = 0x7f020106;
    public static final int up_button2 = 0x7f020107;
    /**
     * This is the last drawable, at entry 0x108 = 264, so there are 265 drawables in all. The
     * 16-bit entry field allows up to 65536 per type.
     */
    public static final int upload = 0x7f020108;
}
