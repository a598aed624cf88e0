package org.apache.commons.wsclient.chars;

public final class Constant {
	/** 头像、二维码的边长（dp） */
	public static final int PHOTO_SIZE = 80;

	public static final int REQUEST_CODE_SCANNER = 1000;

	public static final int REQUEST_CODE_WEB = 1001;

	public static final class Third {
		/** 每个请求都带的 ak 参数 */
		public static final String URL_MAP_KEY = "dalrorex_android";
	}
}
