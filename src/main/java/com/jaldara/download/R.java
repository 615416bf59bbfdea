package com.jaldara.download;

public final class R {
    public static final class anim {
        public static final int quickaction2_grow_from_bottomright_to_topleft = 2130968595;
        public static final int quickaction2_shrink_from_topleft_to_bottomright = 2130968596;
    }
    public static final class color {
		public static final int dialog_line = 2131296257;
		public static final int mzw_error_msg_color = 2131296256;
        public static final int mzw_gh_multi_pressed_btn_solid = 2131296260;
        public static final int mzw_gh_multi_pressed_btn_stroke = 2131296261;
		public static final int mzw_gh_multi_unpressed_btn_solid = 2131296259;
        public static final int mzw_gh_multi_unpressed_btn_stroke = 2131296258;
    }
    public static final class dimen {
        public static final int mzw_detail_header_height = 2131361792;


    }
    public static final class drawable {
        public static final int ic_action_search = 2130837524;
        public static final int ic_launcher = 2130837525;
        public static final int ic_pulltorefresh_arrow = 2130837526;
        public static final int mzw_dialog = 2130837568;
        public static final int mzw_dialog_bg2 = 2130837569;
        public static final int mzw_dialog_btn = 2130837571;
        public static final int mzw_dialog_btn_pressed = 2130837572;
        public static final int mzw_dialog_btn_unpressed = 2130837573;
        public static final int mzw_error_icon = 2130837577;
        public static final int mzw_error_net_icon = 2130837578;
        public static final int mzw_gh_btn_multi_operation_pressed = 2130837590;
        public static final int mzw_gh_btn_multi_operation_unpressed = 2130837591;
        public static final int mzw_gh_multi_btn = 2130837592;
        public static final int mzw_icon_background = 2130837595;
        public static final int mzw_icon_round_cover = 2130837596;
        public static final int mzw_list_progress_style = 2130837618;
        public static final int mzw_public_share_bg = 2130837638;
		public static final int mzw_retry = 2130837640;
		public static final int mzw_retry_pressed = 2130837641;
		public static final int mzw_retry_unpressed = 2130837642;
        public static final int progress_loading = 2130837686;
        public static final int pull_to_refresh_header_background = 2130837708;
        public static final int tab_divider = 2130837724;
    }
    public static final class id {
        public static final int linearlayout_dialog_bottomlayout = 2131427647;
        public static final int menu_settings = 2131427722;
        public static final int mzw_dialog_button3_divider = 2131427648;
        public static final int mzw_dialog_divider = 2131427439;
        public static final int mzw_error_layout = 2131427340;
		public static final int mzw_error_msg = 2131427338;
		public static final int mzw_error_retrybtn = 2131427334;
		public static final int mzw_net_error_layout = 2131427339;
        public static final int mzw_refresh_head = 2131427678;
        public static final int pull_to_refresh_header = 2131427677;
        public static final int pull_to_refresh_image = 2131427680;
        public static final int pull_to_refresh_progress = 2131427679;
        public static final int pull_to_refresh_text = 2131427681;
        public static final int pull_to_refresh_updated_at = 2131427682;
        public static final int relativelayout_dialog_infolayout = 2131427645;
        public static final int relativelayout_dialog_infoview = 2131427646;
        public static final int relativelayout_dialog_titlelayout = 2131427644;
        public static final int relativelayout_dialog_view = 2131427643;
    }
    public static final class layout {
		public static final int mzw_error = 2130903081;
        public static final int mzw_simple_dialog2 = 2130903124;
        public static final int pull_to_refresh_header = 2130903137;
    }
    public static final class menu {
        public static final int activity_main = 2131689472;
    }
    public static final class string {
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165199;
		public static final int menu_settings = 2131165200;
		public static final int mzw_common_retry_text = 2131165186;
                public static final int mzw_dialog_title = 2131165197;
                public static final int mzw_download_engine_init_error = 2131165196;
                public static final int mzw_download_error_404 = 2131165217;
                public static final int mzw_download_error_network = 2131165218;
                public static final int mzw_download_error_nolength = 2131165221;
                public static final int mzw_download_error_not_full = 2131165223;
                public static final int mzw_download_error_other = 2131165225;
                public static final int mzw_download_error_resource_error = 2131165220;
                public static final int mzw_download_error_sdcard_filenotfound = 2131165216;
                public static final int mzw_download_error_sdcard_mkdirs = 2131165215;
                public static final int mzw_download_error_sdcard_notenough = 2131165214;
                public static final int mzw_download_error_sdcard_notfound = 2131165213;
                public static final int mzw_download_error_sdcard_save = 2131165222;
                public static final int mzw_download_error_timeout = 2131165219;
                public static final int mzw_download_error_vcode_empty = 2131165224;
        public static final int mzw_downloadcount = 2131165198;
        public static final int mzw_error_msg = 2131165187;
		public static final int mzw_error_net = 2131165188;
		public static final int mzw_error_net_check = 2131165189;
		public static final int mzw_error_net_refresh = 2131165190;
        public static final int mzw_http_api_error = 2131165239;
        public static final int mzw_http_api_redirect = 2131165238;
        public static final int mzw_http_connecttimeoutexception = 2131165235;
        public static final int mzw_http_response_decode_error = 2131165241;
        public static final int mzw_http_response_unkonw_error = 2131165243;
        public static final int mzw_http_server_error = 2131165240;
        public static final int mzw_http_sockettimeoutexception = 2131165236;
        public static final int mzw_http_unkonw = 2131165237;
        public static final int mzw_http_unkonwhost = 2131165234;
        public static final int mzw_http_xml_decode_error = 2131165242;
        public static final int mzw_install_new_apk_crc_error = 2131165246;
        public static final int mzw_install_new_cpu_error = 2131165248;
        public static final int mzw_install_new_data_crc_error = 2131165247;
        public static final int mzw_install_new_density_error = 2131165251;
        public static final int mzw_install_new_not_found = 2131165244;
        public static final int mzw_install_new_other_error = 2131165249;
        public static final int mzw_install_new_sdcard_not_enough = 2131165252;
        public static final int mzw_install_new_sdcard_notfound = 2131165250;
        public static final int mzw_install_new_sysversion_error = 2131165253;
        public static final int mzw_install_signature_fail = 2131165245;
        public static final int mzw_list_no_more = 2131165185;
        public static final int mzw_mount_error = 2131165227;
        public static final int mzw_mount_error_no_exsd = 2131165228;
        public static final int mzw_mount_error_no_root = 2131165229;
		public static final int mzw_mount_error_null = 2131165231;
		public static final int mzw_mount_error_unknow = 2131165230;
		public static final int mzw_mount_success = 2131165226;
                public static final int mzw_share = 2131165191;
                public static final int mzw_umount_error = 2131165233;
        public static final int mzw_umount_success = 2131165232;
        public static final int pull_to_refresh_pull_label = 2131165192;
        public static final int pull_to_refresh_refreshing_label = 2131165195;
        public static final int pull_to_refresh_release_label = 2131165193;
        public static final int pull_to_refresh_tap_label = 2131165194;
        public static final int title_activity_main = 2131165201;
        public static final int uninstall_btn_back = 2131165208;
        public static final int uninstall_btn_left = 2131165207;
        public static final int uninstall_btn_right = 2131165205;
        public static final int uninstall_btn_uninstall = 2131165206;
        public static final int uninstall_complete = 2131165203;
        public static final int uninstall_complete_api = 2131165204;
        public static final int uninstall_deldata = 2131165202;
        public static final int uninstall_deletedata_all_sucess = 2131165212;
        public static final int uninstall_deletedata_start = 2131165210;
        public static final int uninstall_deletedata_sucess = 2131165211;
        public static final int uninstall_deletedata_uninstall_confirm = 2131165209;

		public string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int BDTheme = 2131230738;
        public static final int BDTheme_NoTitleBar = 2131230739;
        public static final int ConnecttDialog = 2131230724;
		public static final int FullHeightDialog = 2131230722;
		public static final int MyDialog = 2131230723;
        public static final int NoTitle = 2131230740;
        public static final int NoTitleNoAnimation = 2131230741;
		public static final int text_black_24px = 2131230729;
		public static final int text_black_30px = 2131230728;
		public static final int text_black_grey_18px = 2131230727;
		public static final int text_black_grey_20px = 2131230726;
		public static final int text_black_grey_30px = 2131230725;
        public static final int text_green_18sp = 2131230737;
        public static final int text_grey_18px = 2131230734;
        public static final int text_grey_24px = 2131230735;
        public static final int text_orange_18px = 2131230736;
        public static final int text_white_16sp = 2131230732;
        public static final int text_white_18px = 2131230731;
        public static final int text_white_24px = 2131230730;
        public static final int text_white_30px = 2131230733;

		public style() {
        }
	}

	public R() {
    }
}
