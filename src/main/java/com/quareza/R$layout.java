package com.quareza;

/**
 * Layout ids use type 0x03. Every id in these R classes is a plain int, so the compiler cannot
 * catch a drawable or menu id passed where a layout id is expected. Such a mix-up only fails when
 * the layout is inflated at run time. The same inlining rule as R$drawable applies: classes that
 * read these constants must be rebuilt when layouts change.
 */
public final class R$layout {
    /**
     * Entries are numbered from 0 in alphabetical order, so this first layout is 0x7f030000.
     * Adding a layout file renumbers every later name. Type bytes are assigned per build too, so
     * no code should hard-code 0x03 or any full id.
     */
    public static final int app_addcommentfragment = 0x7f030000;
    public static final int app_aggregatedjob_register = 0x7f030001;
    public static final int app_applyactivity = 0x7f030002;
    public static final int app_applyfragment = 0x7f030003;
    public static final int app_applyfragment_title = 0x7f030004;
    public static final int app_applyreviewitem = 0x7f030005;
    public static final int app_audioanswerbuilder = 0x7f030006;
    public static final int app_audioquesionbuilder = 0x7f030007;
    public static final int app_baseinfopassportitembuilder = 0x7f030008;
    public static final int app_basepassport_undeletebtn = 0x7f030009;
    public static final int app_basepassportfragment = 0x7f03000a;
    public static final int app_basepassportitem = 0x7f03000b;
    public static final int app_basicinfofragment = 0x7f03000c;
    public static final int app_basicinfofragment_title = 0x7f03000d;
    public static final int app_clientlock = 0x7f03000e;
    public static final int app_com_aggregatedjob = 0x7f03000f;
    public static final int app_com_camera = 0x7f030010;
    public static final int app_com_choosepicture = 0x7f030011;
    public static final int app_com_customvideo = 0x7f030012;
    public static final int app_com_jobdetailfragment = 0x7f030013;
    public static final int app_com_joblistitemview = 0x7f030014;
    public static final int app_com_jobposition = 0x7f030015;
    public static final int app_com_morejobs = 0x7f030016;
    public static final int app_com_sharejob = 0x7f030017;
    public static final int app_com_webviewfragment = 0x7f030018;
    public static final int app_communicationmethodfragment = 0x7f030019;
    public static final int app_educationhistoryfragment = 0x7f03001a;
    public static final int app_educationhistoryfragment_title = 0x7f03001b;
    public static final int app_educationhistoryitembuilder = 0x7f03001c;
    public static final int app_find_searchfragment = 0x7f03001d;
    public static final int app_help_helpframe = 0x7f03001e;
    public static final int app_mainactivity = 0x7f03001f;
    public static final int app_mainactivity_leftmenu = 0x7f030020;
    public static final int app_mainactivity_mainframe = 0x7f030021;
    public static final int app_my_myjobsfragment = 0x7f030022;
    public static final int app_myjob_empty_prompt = 0x7f030023;
    public static final int app_news_newsfragment = 0x7f030024;
    public static final int app_passport_tofilelist = 0x7f030025;
    public static final int app_passport_webviewfragment = 0x7f030026;
    public static final int app_passportactivity = 0x7f030027;
    public static final int app_passportcompleteview = 0x7f030028;
    public static final int app_portfoliofragment = 0x7f030029;
    public static final int app_portfoliofragment_title = 0x7f03002a;
    public static final int app_portfolioitembuilder = 0x7f03002b;
    public static final int app_reviewfragment = 0x7f03002c;
    public static final int app_seekbar = 0x7f03002d;
    public static final int app_signatureanswerbuilder = 0x7f03002e;
    public static final int app_toast = 0x7f03002f;
    public static final int app_tofilelist_item = 0x7f030030;
    public static final int app_user_changepasswordactivity = 0x7f030031;
    public static final int app_user_changepasswordbyquestion = 0x7f030032;
    public static final int app_user_changepwdbyemail = 0x7f030033;
    public static final int app_user_dialog_questionlist = 0x7f030034;
    public static final int app_user_findpasswordbyquestion = 0x7f030035;
    public static final int app_user_forgotpasswordactivity = 0x7f030036;
    public static final int app_user_loginactivity = 0x7f030037;
    public static final int app_user_notificationactivity = 0x7f030038;
    public static final int app_user_registeractivity = 0x7f030039;
    public static final int app_user_signin_dialog = 0x7f03003a;
    public static final int app_user_termsactivity = 0x7f03003b;
    public static final int app_videoanswerbuilder = 0x7f03003c;
    public static final int app_videoquestionbuilder = 0x7f03003d;
    public static final int app_workexperiencefragment = 0x7f03003e;
    public static final int app_workexperiencefragment_title = 0x7f03003f;
    public static final int app_workexperienceitembuilder = 0x7f030040;
    public static final int atactionbar = 0x7f030041;
    public static final int atlistitem_image_text = 0x7f030042;
    public static final int atoexchangewebview = 0x7f030043;
    public static final int atservicelistview = 0x7f030044;
    public static final int atshareactivity = 0x7f030045;
    public static final int atshareview = 0x7f030046;
    public static final int bc_com_listview = 0x7f030047;
    public static final int bc_com_storelistfragment = 0x7f030048;
    public static final int bc_com_storelistfragment_footer = 0x7f030049;
    public static final int com_empty_result_prompt = 0x7f03004a;
    /**
     * Facebook SDK layouts are merged into the same numbered run as the app's own. An SDK change
     * that adds or drops a layout moves the ids of the names after it.
     */
    public static final int com_facebook_activity_layout = 0x7f03004b;
    public static final int com_facebook_login_fragment = 0x7f03004c;
    public static final int com_facebook_tooltip_bubble = 0x7f03004d;
    public static final int com_followed_list_header = 0x7f03004e;
    public static final int com_login_prompt = 0x7f03004f;
    public static final int find_findjobsfragment = 0x7f030050;
    public static final int find_joblistfragment = 0x7f030051;
    public static final int find_map = 0x7f030052;
    public static final int find_map_joblist = 0x7f030053;
    public static final int global_tracker = 0x7f030054;
    /**
     * Messenger
     */
    public static final int messenger_button_send_blue_large = 0x7f030055;
    public static final int messenger_button_send_blue_round = 0x7f030056;
    public static final int messenger_button_send_blue_small = 0x7f030057;
    public static final int messenger_button_send_white_large = 0x7f030058;
    public static final int messenger_button_send_white_round = 0x7f030059;
    public static final int messenger_button_send_white_small = 0x7f03005a;
    /**
     * Shares the name splash with a drawable but has its own id, because the type byte differs.
     */
    public static final int splash = 0x7f03005b;
    public static final int text_bubble = 0x7f03005c;
    /**
     * This is the last layout, at entry 0x5d = 93, so there are 94 layouts in all.
     */
    public static final int user_welcomefragment = 0x7f03005d;
}
