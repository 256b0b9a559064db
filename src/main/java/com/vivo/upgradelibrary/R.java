package com.vivo.upgradelibrary;

public final class R {
	public final static class xml {
		public final static int upgrade_file_paths = 2131886080;
	}

	public final static class string {
		public final static int vivo_upgrade_app_down_complete = 2131689799;
		public final static int vivo_upgrade_apk_deleted_before_install = 2131689798;
		public final static int vivo_upgrade_app_local_new_version = 2131689800;
		public final static int vivo_upgrade_app_new_version = 2131689801;
		public final static int vivo_upgrade_cancel = 2131689802;
		public final static int vivo_upgrade_cancel_download = 2131689803;
		public final static int vivo_upgrade_click_install = 2131689804;
		public final static int vivo_upgrade_download_background = 2131689805;
		public final static int vivo_upgrade_download_file_check_error = 2131689806;
		public final static int vivo_upgrade_download_file_error_disk_not_enough = 2131689807;
		public final static int vivo_upgrade_download_file_error_impossible = 2131689808;
		public final static int vivo_upgrade_download_notification_check_failed_text = 2131689809;
		public final static int vivo_upgrade_download_notification_download_failed_text = 2131689810;
		public final static int vivo_upgrade_download_notification_sdcard_failed_text = 2131689811;
		public final static int vivo_upgrade_exit_app = 2131689812;
		public final static int vivo_upgrade_install_app = 2131689813;
		public final static int vivo_upgrade_is_updating = 2131689814;
		public final static int vivo_upgrade_msg_latest_version = 2131689815;
		public final static int vivo_upgrade_network_unconnected = 2131689816;
		public final static int vivo_upgrade_next_time = 2131689817;
		public final static int vivo_upgrade_no_notice_in_seven = 2131689818;
		public final static int vivo_upgrade_notification_channel_category = 2131689819;
		public final static int vivo_upgrade_notification_channel_name = 2131689820;
		public final static int vivo_upgrade_ok = 2131689821;
		public final static int vivo_upgrade_package_force_update = 2131689822;
		public final static int vivo_upgrade_package_update = 2131689823;
		public final static int vivo_upgrade_query_failed = 2131689824;
		public final static int vivo_upgrade_query_protected = 2131689825;
		public final static int vivo_upgrade_redownload = 2131689826;
		public final static int vivo_upgrade_retry_download = 2131689827;
		public final static int vivo_upgrade_system_cancel = 2131689828;
		public final static int vivo_upgrade_system_install = 2131689829;
		public final static int vivo_upgrade_system_new_version = 2131689830;
		public final static int vivo_upgrade_update_dialog_version_size = 2131689831;
		public final static int vivo_upgrade_update_dialog_version_text = 2131689832;
		public final static int vivo_upgrade_update_ignore = 2131689833;
		public final static int vivo_upgrade_update_now = 2131689834;
		public final static int vivo_upgrade_v_fun_card_url = 2131689835;
		public final static int vivo_upgrade_v_fun_download = 2131689836;
	}

	public final static class style {
		public final static int vivo_upgrade_dialog = 2131755427;
	}

	public final static class raw {
		public final static int security_data = 2131623937;
	}

	public final static class mipmap {
		public final static int ic_launcher = 2131558400;
	}

	public final static class layout {
		public final static int vivo_upgrade_browser_night_dialog_message = 2131427555;
		public final static int vivo_upgrade_browser_night_dialog_message_rom_4_0 = 2131427556;
		public final static int vivo_upgrade_dialog_message = 2131427557;
		public final static int vivo_upgrade_dialog_message_rom_4_0 = 2131427558;
	}

	public final static class id {
		public final static int vivo_upgrade_cancel = 2131296918;
		public final static int vivo_upgrade_cancelBtnLayout = 2131296919;
		public final static int vivo_upgrade_download_progress_text = 2131296920;
		public final static int vivo_upgrade_install_message = 2131296921;
		public final static int vivo_upgrade_message = 2131296922;
		public final static int vivo_upgrade_no_more_warning = 2131296923;
		public final static int vivo_upgrade_ok = 2131296924;
		public final static int vivo_upgrade_okBtnLayout = 2131296925;
		public final static int vivo_upgrade_singleBtnLayout = 2131296926;
		public final static int vivo_upgrade_singlebtn = 2131296927;
		public final static int vivo_upgrade_title = 2131296928;
		public final static int vivo_upgrade_update_dialog_download_progress = 2131296929;
		public final static int vivo_upgrade_update_dialog_download_progress_bar = 2131296930;
		public final static int vivo_upgrade_update_dialog_download_tip_text = 2131296931;
		public final static int vivo_upgrade_v_fun_guide = 2131296932;
		public final static int vivo_upgrade_version = 2131296933;
		public final static int vivo_upgrade_version_size = 2131296934;
	}

	public final static class drawable {
		public final static int jar_stat2_sys_download_rom3 = 2131230861;
		public final static int jar_stat3_sys_download_anim_b_rom3 = 2131230862;
		public final static int jar_stat3_sys_download_anim_w_rom3 = 2131230863;
		public final static int vivo_noti_download_anim_color_0_rom3 = 2131231106;
		public final static int vivo_noti_download_anim_color_1_rom3 = 2131231107;
		public final static int vivo_noti_download_anim_color_2_rom3 = 2131231108;
		public final static int vivo_noti_download_anim_color_3_rom3 = 2131231109;
		public final static int vivo_noti_download_anim_color_4_rom3 = 2131231110;
		public final static int vivo_noti_download_anim_white_0_rom3 = 2131231111;
		public final static int vivo_noti_download_anim_white_1_rom3 = 2131231112;
		public final static int vivo_noti_download_anim_white_2_rom3 = 2131231113;
		public final static int vivo_noti_download_anim_white_3_rom3 = 2131231114;
		public final static int vivo_noti_download_anim_white_4_rom3 = 2131231115;
		public final static int vivo_upgrade_checkbox_bg = 2131231117;
		public final static int vivo_upgrade_checkbox_normal = 2131231118;
		public final static int vivo_upgrade_checkbox_press = 2131231119;
		public final static int vivo_upgrade_dialog_bg = 2131231120;
		public final static int vivo_upgrade_dialog_cancel_bg = 2131231121;
		public final static int vivo_upgrade_dialog_cancel_normal = 2131231122;
		public final static int vivo_upgrade_dialog_cancel_press = 2131231123;
		public final static int vivo_upgrade_dialog_ok_bg = 2131231124;
		public final static int vivo_upgrade_dialog_ok_normal = 2131231125;
		public final static int vivo_upgrade_dialog_ok_press = 2131231126;
		public final static int vivo_upgrade_download_notification_icon = 2131231127;
		public final static int vivo_upgrade_download_notification_icon_android8 = 2131231128;
		public final static int vivo_upgrade_download_notification_icon_black = 2131231129;
		public final static int vivo_upgrade_download_notification_icon_image = 2131231130;
		public final static int vivo_upgrade_download_notification_icon_rom3 = 2131231131;
		public final static int vivo_upgrade_download_notification_icon_white = 2131231132;
		public final static int vivo_upgrade_noti_download_anim_color_0_rom4 = 2131231133;
		public final static int vivo_upgrade_noti_download_anim_color_1_rom4 = 2131231134;
		public final static int vivo_upgrade_noti_download_anim_color_2_rom4 = 2131231135;
		public final static int vivo_upgrade_noti_download_anim_color_3_rom4 = 2131231136;
		public final static int vivo_upgrade_noti_download_anim_color_4_rom4 = 2131231137;
		public final static int vivo_upgrade_progress_horizontal = 2131231138;
		public final static int vivo_upgrade_progress_indeterminate_horizontal = 2131231139;
		public final static int vivo_upgrade_progressbar_indeterminate1 = 2131231140;
		public final static int vivo_upgrade_progressbar_indeterminate2 = 2131231141;
		public final static int vivo_upgrade_progressbar_indeterminate3 = 2131231142;
		public final static int vivo_upgrade_stat_sys_download_android8 = 2131231143;
	}

	public final static class dimen {
		public final static int vivo_upgrade_common_dialog_message_marginHorizontal = 2131165741;
		public final static int vivo_upgrade_dialog_message_paddingBottom = 2131165742;
		public final static int vivo_upgrade_dialog_message_paddingLeft = 2131165743;
		public final static int vivo_upgrade_dialog_message_paddingRight = 2131165744;
		public final static int vivo_upgrade_dialog_message_paddingTop = 2131165745;
		public final static int vivo_upgrade_manage_item_title_textSize = 2131165746;
		public final static int vivo_upgrade_manage_item_title_textsize = 2131165747;
		public final static int vivo_upgrade_mobliedown_dialog_nevernotice_marginLeft = 2131165748;
		public final static int vivo_upgrade_mobliedown_dialog_nevernotice_textsize = 2131165749;
		public final static int vivo_upgrade_selfupdate_dialog_singleBtn_layoutWidth = 2131165750;
		public final static int vivo_upgrade_selfupdate_dialog_text_marginBottom = 2131165751;
		public final static int vivo_upgrade_selfupdate_dialog_text_marginTop = 2131165752;
		public final static int vivo_upgrade_selfupdate_dialog_title_marginTop = 2131165753;
		public final static int vivo_upgrade_selfupdate_dialog_version_marginTop = 2131165754;
		public final static int vivo_upgrade_update_dialog_buton_height = 2131165755;
		public final static int vivo_upgrade_update_dialog_buton_textsize = 2131165756;
		public final static int vivo_upgrade_update_dialog_buton_width = 2131165757;
		public final static int vivo_upgrade_update_dialog_download_progress_bar_height = 2131165758;
		public final static int vivo_upgrade_update_dialog_download_progress_bar_margin_right = 2131165759;
		public final static int vivo_upgrade_update_dialog_download_progress_bar_margin_top = 2131165760;
		public final static int vivo_upgrade_update_dialog_download_progress_text_size = 2131165761;
		public final static int vivo_upgrade_update_dialog_marginHorizontal = 2131165762;
		public final static int vivo_upgrade_update_dialog_message_marginHorizontal = 2131165763;
		public final static int vivo_upgrade_update_dialog_message_marginVertical = 2131165764;
		public final static int vivo_upgrade_update_dialog_message_text_lineExtra = 2131165765;
		public final static int vivo_upgrade_update_dialog_message_textsize = 2131165766;
		public final static int vivo_upgrade_update_dialog_msg_height = 2131165767;
		public final static int vivo_upgrade_update_dialog_title_textsize = 2131165768;
	}

	public final static class color {
		public final static int vivo_upgrade_activity_titlebar_color = 2131099870;
		public final static int vivo_upgrade_blue = 2131099871;
		public final static int vivo_upgrade_hot_app_title_color = 2131099872;
		public final static int vivo_upgrade_hot_apps_size_text_color = 2131099873;
		public final static int vivo_upgrade_manage_update_line_color = 2131099874;
		public final static int vivo_upgrade_update_dialog_progress_text_color = 2131099875;
		public final static int vivo_upgrade_white = 2131099876;
	}
}
