/*
 * Static helpers for the app's activities: routing scanned QR text and URLs to in-app methods,
 * screens or the browser; converting Chinese text to pinyin; starting activities with string
 * extras; writing session cookies for web views; checking connectivity; building a device id; and
 * small file, text and toast helpers. scannerResult is the main path, trying each known code shape
 * in turn and passing URLs to getMethodUrl and openUrl. Shared state lives outside the class, in
 * the logged-in Member, the global ComplexRes context and the cached id in ConstantNew.
 */
package com.dalrorex.gaea.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myscan.TckWifiCamManualAddActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.pay.alipay.Base64;
import com.dalrorex.gaea.service.FreeService;
import com.dalrorex.gaea.service.CouponService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.apache.commons.wsclient.view.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class TckUtil {

	/** app链接 **/
	public static final String DOWNLOAD_APP_URL = "http://m.app.shop.example?";
	/**
	 * Marker searched for anywhere in scanned text; everything after it is read as a JSON object
	 * carrying an SN field.
	 */
	public static final String LECHANGE_CODE_EXT = "www.lechange.cn?p=";
	public static BigDecimal[] size;

	/**
	 * 打开网页
	 */
	public static void openUrl(String url, AbstractActivity activity) {
		// Blank input is ignored. Otherwise app-method links run in-app first, reachable web
		// addresses open in the built-in browser, and anything else gets an alert that names the
		// text.
		if (!ToolUtil.get().isBlank(url)) {
			BrowserUtil browser = new BrowserUtil(activity);
			if (browser.isAppUrl(url)) {// app方法
				browser.webRunAndroid(url);
			} else if (WebUtil.get().isUrl(url)) {// 可访问的网址
				activity.showBrowser(url, false);
			} else {// 无法识别的数据格式
				activity.alert(null, "很抱歉，无法打开[" + url + "]", null);
			}
		}
	}

	/**
	 * 扫一扫数据解析
	 * 
	 * @throws Exception
	 */
	public static void scannerResult(final Intent data, final AbstractActivity activity) throws Exception {
		// Checks run in a fixed order and the first match returns: the bare app link, the marker,
		// the app-link prefix, a mapped method URL, a JSON code, and finally any text containing
		// http. Text that matches none of these is dropped silently.
		String result = data.getExtras().getString("result");
		if (result.equals("http://m.app.shop.example")) {
			return;
		}
		if (result.indexOf(LECHANGE_CODE_EXT) != -1) {// 摄像头
			if (Member.loginer == null) {
				activity.prompt("必须登录才能添加摄像头");
				return;
			}
			// Everything after the marker is parsed as JSON; a missing SN key makes json.get throw
			// out to the caller.
			JSONObject json = new JSONObject(result.substring(result.indexOf(LECHANGE_CODE_EXT) + LECHANGE_CODE_EXT.length(), result.length()));
			// 跳转到手动添加摄像头页面
			activity.jump(TckWifiCamManualAddActivity.class, null, new String[] { "device" },
					new Object[] { json.get("SN") }, null);
			return;
		}
		if (result.indexOf(DOWNLOAD_APP_URL) != -1) {
			// The query is taken by cutting the prefix's length from the start, so the text is
			// treated as beginning with the prefix. Each key=value pair goes into the map, and the
			// whole query is forwarded unchanged as the request parameters.
			String paramStr = result.substring(DOWNLOAD_APP_URL.length(), result.length());
			String[] params = paramStr.split("&");
			if (params != null) {
				final Map<String, String> paramsMap = new HashMap<String, String>();
				for (int i = 0; i < params.length; i++) {
					String[] tempArr = params[i].split("=");
					paramsMap.put(tempArr[0], tempArr[1]);
				}
				if ("shareMonitor".equals(paramsMap.get("codeType"))) {// 分享看家频道
					if (Member.loginer == null) {
						activity.prompt("必须登录才能分享摄像头");
						return;
					}
					activity.requestTck("/bossMonitorMember/share.htm", paramStr, "正在提交数据....",
							new ResponseListener() {
								@Override
								public void onSuccess(Json json) {
									// The device list refreshes only when the scan came from it
									// and it is still alive when the reply arrives.
									if (activity instanceof TckDeviceListActivity && !activity.isFinishing()) {
										((TckDeviceListActivity) activity).onUpdate();
									}
									activity.prompt("操作成功，请进入看家频道查看");
								}
							}, false, true, 0);
				}
			}
			// Any text containing the app-link prefix ends here, even when codeType is absent or
			// unknown.
			return;
		}
		String method = getMethodUrl(result);
		if (!ToolUtil.get().isBlank(method)) {// 匹配app方法
			openUrl(method, activity);
			return;
		}
		// Text that is not JSON leaves params null and falls through to the URL check.
		JSONObject params = null;
		try {
			params = new JSONObject(result);
		} catch (JSONException e) {
		}
		if (params != null) {
			if ("verificationCoupon".equals(params.optString("codeType"))) {// 核销现金券
				CouponService.get().checkVerification(params.getLong("cmid"), activity);
				return;
			}
			if ("awardDailyFree".equals(params.optString("codeType"))) {// 免单领奖码: 商家核销
				FreeService.get().checkVerification(params.getLong("joinId"), activity);
				return;
			}
			// SN defaults to empty, so a JSON code without it skips the camera branch instead of
			// throwing.
			String SN = "";
			try {
				SN = params.getString("SN");
			} catch (Exception e) {
			}
			if (!ToolUtil.get().isBlank(SN)) {// 摄像头
				if (Member.loginer == null) {
					activity.prompt("必须登录才能添加摄像头");
					return;
				}
				// 跳转到手动添加摄像头页面
				activity.jump(TckWifiCamManualAddActivity.class, null,
						new String[] { "device" }, new Object[] { SN }, null);
				return;
			}
		}
		if (!ToolUtil.get().isBlank(result) && result.indexOf("http") != -1) {// 网址
			// The browser opens on the main activity taken from the global context, not on the
			// scanning activity.
			getMain().showBrowser(result, false);
			return;
		}
	}

	/**
	 * 链接与app方法的匹配
	 * 
	 * @param url
	 *            链接
	 * @return app方法链接
	 */
	public static String getMethodUrl(String url) {
		String method = "";
		// Returns empty unless the text is a URL and a rule from the url_method.txt asset array
		// matches it by substring; the first matching rule wins. For a URL whose query is id=5&t=1
		// and a rule with method m and param true, the result is app:m(5), using the text between
		// the first = and the next &. With param false it is app:m(), and any read or parse
		// failure also yields empty.
		boolean isUrl = WebUtil.get().isUrl(url);
		try {
			if (isUrl) {
				InputStream is = ComplexRes.context.application.getResources().getAssets().open("url_method.txt");
				JSONArray array = new JSONArray(FileUtil.get().readFile(is, "UTF-8", 1, false));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					if (url.indexOf(item.getString("url")) != -1) {
						method = "app:";
						method += item.getString("method") + "(";
						if (item.getBoolean("param")) {
							method += url.split("=")[1].split("&")[0];
						}
						method += ")";
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return method;
	}

	/**
	 * 获取各汉字的拼音首字母，只保留小写字母和数字
	 * 
	 * @param pinyin
	 *            汉字字符
	 */
	public static String getFirstPinyin(String pinyin) {
		// getPy keeps non-Chinese characters, so the filter removes them afterwards, e.g. "北京 A"
		// gives "bj A" and then "bj".
		return getPy(pinyin, true).replaceAll("[^a-z0-9]+", "");
	}

	/**
	 * 获取汉字拼音信息
	 * 
	 * @param py
	 *            汉字字符
	 * @param isFirst
	 *            只获取每个汉字的首字母或完整拼音
	 */
	public static String getPy(String py, boolean isFirst) {
		// Only characters U+4E00 to U+9FA5 are converted: lowercase, without tones, v for ü, using
		// the first reading of each. Other characters are copied, so "北京2" gives "bj2" or
		// "beijing2". Blank input gives an empty string, and a format error returns what was built
		// so far.
		if (!ToolUtil.get().isBlank(py)) {
			char[] ch = py.toCharArray();
			String[] tempPinyin = new String[ch.length];
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_V);
			String pinyinStr = "";
			try {
				for (char c : ch) {
					if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
						tempPinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
						if (isFirst) {
							pinyinStr += tempPinyin[0].substring(0, 1);
						} else {
							pinyinStr += tempPinyin[0];
						}
					} else {
						pinyinStr += Character.toString(c);
					}
				}
				return pinyinStr;
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				DensityUtil.e("getFirstPy", e);
				return pinyinStr;
			}
		}
		return "";
	}

	public static TckMainActivity getMain() {
		// The cast throws if the globally registered screen is any class other than the main
		// activity.
		return (TckMainActivity) ComplexRes.context.validate;
	}

	/**
	 * activity跳转
	 */
	public static void jump(Class<?> clazz, String from, String[] keys, Object[] params, Integer requestCode,
			Validate validate) {
		// When from is blank it becomes the current page title, or the back label if the title is
		// blank too.
		String oldFrom = validate.getText((TextView) validate.findView(R.id.txtTopTitle));
		if (ToolUtil.get().isBlank(from)) {// 跳转来源
			if (!ToolUtil.get().isBlank(oldFrom)) {// 当前页面标题
				from = oldFrom;
			} else {
				from = validate.getString(R.string.back);
			}
		}
		Intent itn = new Intent(validate, clazz);
		itn.putExtra("from", from);
		// Extras are added only when both arrays exist and match in length. Each value is stored
		// as its toString, with null stored as an empty string.
		if (keys != null && params != null && keys.length == params.length) {
			for (int i = 0; i < keys.length; i++) {
				itn.putExtra(keys[i], params[i] != null ? params[i].toString() : "");
			}
		}
		// A null requestCode starts the screen without expecting a result.
		if (requestCode == null) {
			validate.startActivity(itn);
		} else {
			validate.startActivityForResult(itn, requestCode);
		}
	}

	/**
	 * Writes session cookies for the web domain: memberId is 0 and androidKey is empty when nobody
	 * is logged in, and the city comes straight from the saved setting. Any failure is logged, not
	 * thrown.
	 */
	public static void setCookie(AbstractActivity activity) {
		try {

			CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "memberId="
					+ (Member.loginer != null ? Member.loginer.getId().longValue() : 0));
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "androidKey="
					+ (Member.loginer != null ? Member.loginer.getAndroidKey() : ""));
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "cityId=" + JdbcUtil.get().getSetting("selectCity"));
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "version=" + ComplexRes.context.version);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			DensityUtil.e(TckUtil.class.getName() + ".setCookie", e);
		}
	}

	public static void setCookie(Validate activity) {
		try {

			CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			// Unlike the overload above, a blank saved city is replaced by the fixed default 383
			// before writing.
			String cityId = JdbcUtil.get().getSetting("selectCity");
			if (ToolUtil.get().isBlank(cityId)) {
				cityId = "383";
			}
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "memberId="
					+ (Member.loginer != null ? Member.loginer.getId().longValue() : 0));
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "androidKey="
					+ (Member.loginer != null ? Member.loginer.getAndroidKey() : ""));
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "cityId=" + cityId);
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "version=" + ComplexRes.context.version);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			DensityUtil.e(TckUtil.class.getName() + ".setCookie", e);
		}
	}

	/**
	 * 设置城市的cookie
	 * 
	 * @param cityid
	 *            传过去的城市cityid
	 */
	public static void setCookie(AbstractActivity activity, long cityid) {
		try {
			CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			// Writes only the kjCityId cookie and leaves the login cookies as they were.
			cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "kjCityId=" + cityid);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			DensityUtil.e(TckUtil.class.getName() + ".setCookie", e);
		}
	}

	/**
	 * 检测网络状态
	 */
	public static boolean isCheckNetwork(Context context) {
		boolean bRet = true;
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi state is read outside the try, while a failure reading the mobile state only
		// leaves it false, so a device without mobile data still passes on Wi-Fi.
		boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		boolean internet = false;
		try {
			internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		} catch (Exception e) {
		}
		// Returns false and shows a long toast only when neither link is connected or connecting.
		if (!(wifi | internet)) {
			Toast.makeText(context, "亲，网络连了么？", Toast.LENGTH_LONG).show();
			bRet = false;
		}

		return bRet;
	}

	/**
	 * 检测网络状态
	 */
	public static boolean isCheckNetwork(Context context, boolean isShow) {
		boolean bRet = true;
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		boolean internet = false;
		try {
			internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		} catch (Exception e) {
		}
		if (!(wifi | internet)) {
			// Same check as above, but the toast appears only when isShow is true.
			if (isShow) {
				Toast.makeText(context, "亲，网络连了么？", Toast.LENGTH_LONG).show();
			}
			bRet = false;
		}

		return bRet;
	}

	/**
	 * 检测wifi网络状态
	 */
	public static boolean isCheckWIFINetwork(Context context) {
		boolean bRet = true;
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		// Mobile data does not count here; only Wi-Fi that is connected or connecting passes.
		if (!wifi) {
			Toast.makeText(context, "亲，wifi网络连了么？", Toast.LENGTH_LONG).show();
			bRet = false;
		}

		return bRet;
	}

	/**
	 * 获取设备Imei
	 */
	public static String getTckImei(Context context) {
		// The id is cached in ConstantNew.tckImei. A blank or null result from the phone service
		// leaves the cache blank, so the next call asks again.
		if (ToolUtil.get().isBlank(ConstantNew.tckImei)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			ConstantNew.tckImei = tm.getDeviceId();
			return ConstantNew.tckImei;
		} else {
			return ConstantNew.tckImei;
		}
	}

	/**
	 * 获取UUID
	 */
	public static String getTckUUID(Context context) {
		String imei = getTckImei(context);
		// Joins the id (empty if null), a channel tag, the current millis and a random int, then
		// Base64-encodes the bytes. URL-encoding then escapes Base64's +, / and = so the value
		// fits in a query, and repeat calls differ because of the time and random parts.
		StringBuffer uuidBuffer = new StringBuffer(imei != null ? imei : "");
		uuidBuffer.append("android");// 渠道标识
		uuidBuffer.append(System.currentTimeMillis());// 当前时间戳
		// 创建一个随机对象
		Random rand = new Random();
		uuidBuffer.append(rand.nextInt());
		String strBase = Base64.encode(uuidBuffer.toString().getBytes());
		String strUrlEncode = null;

		try {
			strUrlEncode = URLEncoder.encode(strBase, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strUrlEncode;
	}

	/**
	 * 写图片到文件
	 * 
	 * @throws IOException
	 */
	public static void saveMyBitmap(String filePath, Bitmap mBitmap) throws IOException {
		File f = new File(filePath);
		// createNewFile leaves an existing file in place, and the stream then overwrites it.
		f.createNewFile();
		// A file that can't be opened for writing throws its FileNotFoundException to the caller.
		FileOutputStream fOut = new FileOutputStream(f);
		// PNG is lossless, so the quality value has no effect; flush and close errors are only
		// logged.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断是否有中文字符
	 */
	public static boolean isCN(String str) {
		boolean flag = false;
		// 判断是否有中文字符
		try {
			// True whenever the UTF-8 byte count exceeds the character count, which happens for
			// any non-ASCII character, e.g. "a中" has 2 chars and 4 bytes.
			byte b[] = str.getBytes("UTF-8");
			if (b.length != str.length())
				flag = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 判断是否有特殊字符
	 */
	public static boolean hasSpecialCharacter(String str) {
		// find reports any single listed ASCII or full-width punctuation mark anywhere in str;
		// letters, digits, spaces, underscores and hyphens are not listed.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionName(Context context) throws Exception {

		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * toast提示框
	 */
	public static void tckToast(Context context, String showStr, int width, int length) {
		// Centres a short toast and swaps in the inflated layout, whose text view shows showStr.
		Toast toast = Toast.makeText(context, showStr, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View m_vwWaiting = LayoutInflater.from(context).inflate(R.layout.tck_register_toast_bk, null);
		TextView showText = (TextView) m_vwWaiting.findViewById(R.id.tvShowStr);
		showText.setText(showStr);
		toast.setView(m_vwWaiting);
		toast.show();
	}
}
