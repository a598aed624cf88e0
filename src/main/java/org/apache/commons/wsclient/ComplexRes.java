package org.apache.commons.wsclient;

import android.app.Application;

import org.apache.commons.wsclient.util.ImageMemoryCache;
import org.apache.commons.wsclient.view.Validate;

/**
 * 框架使用的应用资源与运行环境，由应用启动时（TckApp.init）填写。
 */
public final class ComplexRes {

	public static class context {
		public static Application application;
		public static ImageMemoryCache memoryCache;
		/** root_url 是否为线上地址 */
		public static boolean isLine;
		/** 本地数据库文件 tck.db 的路径 */
		public static String db_path;
		public static String version;
		/** 所有请求地址的前缀 */
		public static String rootUrl;
		/** 追加到 WebView UA 之后 */
		public static String userAgent;
		/** 主界面 */
		public static Validate validate;
		/** 地图引擎, 退出时 stop() */
		public static com.baidu.mapapi.BMapManager map_manager;
		/** 屏幕宽、高（px） */
		public static int[] win_size;
	}

	public static class layout {
		public static int browser, right_menu_item, activity_scanner_card, activity_share_scanner;
	}

	public static class id {
		public static int wbBrowser, tvBrowserTitle, ivBrowserMenu, tvItem, lblContent, imgPhoto, selected_view;
		public static int auto_focus, decode, decode_failed, decode_succeeded, launch_product_query, quit, restart_preview,
				return_scan_result, viewfinder_view, preview_view, tvCloseScanner, btnManual, tvShopId;
	}

	public static class raw {
		public static int beep;
	}

	public static class color {
		public static int possible_result_points, result_view, viewfinder_mask;
	}

	public static class style {
		public static int dialog;
	}

	public static class drawable {
		public static int info, ask, pop_prompt, dialog_panel_click, dialog_button_click, ico_check, ico_check_ed;
	}

	public static class string {
		public static int map_key, scan_text, app_name, confirmSaveCard, start_download;
		public static int confirm_download, download_over_setup, download_err, download_over;
		public static int preference_app_id, preference_key_iat_engine, preference_default_iat_engine, preference_key_iat_rate,
				preference_default_iat_rate, preference_key_tts_role, preference_key_tts_speed, preference_key_tts_volume;
	}

	public static class array {
		public static int cardRemarks;
	}

	public static class styleable {
		public static int[] SlidingMenu;
		public static int SlidingMenu_mode, SlidingMenu_viewAbove, SlidingMenu_viewBehind, SlidingMenu_touchModeAbove,
				SlidingMenu_touchModeBehind, SlidingMenu_behindOffset, SlidingMenu_behindWidth, SlidingMenu_behindScrollScale,
				SlidingMenu_shadowDrawable, SlidingMenu_shadowWidth, SlidingMenu_fadeEnabled, SlidingMenu_fadeDegree,
				SlidingMenu_selectorEnabled, SlidingMenu_selectorDrawable;
	}
}
