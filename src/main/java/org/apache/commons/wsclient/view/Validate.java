/*
 * Base activity that gives screens shared helpers: dialogs, input validators, intents for the
 * browser, dialer, SMS and sharing, a progress indicator, network requests and image loading. Each
 * validator returns a boolean and, when isPrompt is set, pops a message anchored to the given
 * view. Requests run on a worker thread that posts the reply to requestHandler, and that handler
 * closes the progress display and calls the listener carried in the message. When isBackup is set,
 * successful replies are stored through JdbcUtil and read back when offline or on failure. Images
 * are looked up in the memory cache first, then in a stored file, then fetched and saved. The
 * loader threads post to loadImageAfter or urlBitmapHandler, which update views on the handler's
 * thread.
 */
package org.apache.commons.wsclient.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.listener.UrlBitmapListener;
import org.apache.commons.wsclient.util.CodeUtil;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ImageUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.ViewUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat", "UseValueOf", "HandlerLeak" })
public abstract class Validate extends FragmentActivity {
	protected ToolUtil toolUtil = ToolUtil.get();

	protected ViewUtil viewUtil = ViewUtil.get();

	protected DateUtil dateUtil = DateUtil.get();

	protected WebUtil web = WebUtil.get();

	// Dialog form of the progress display, used by showGress only while gressLayout is null; each
	// showGress dismisses the previous dialog before making a new one.
	protected ProgressDialog gressDialog = null;

	// When set, showGress and closeGress use this in-page layout instead of gressDialog.
	protected LinearLayout gressLayout = null;

	public void alert(Integer iconId, String message, DialogInterface.OnClickListener click) {
		// A null iconId falls back to the info drawable; a null click listener leaves the button
		// only closing the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(iconId != null ? iconId:ComplexRes.drawable.info);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", click);
		builder.create().show();
	}

	public void confirm(String message, DialogInterface.OnClickListener click, DialogInterface.OnClickListener cancelClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(ComplexRes.drawable.ask);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", click);
		builder.setNegativeButton("取消", cancelClick);
		builder.create().show();
	}

	public void prompt(String msg) {
		viewUtil.prompt(msg, this);
	}

	/**
	 * 验证是否只有数字组成
	 * 
	 * @param value
	 * @param text
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean mustNo(String value, String text, boolean isPrompt, View view) {
		// The digit set is passed to toolUtil.mustInputVal, which decides the result; the prompt
		// is shown only on failure and only when isPrompt is set.
		boolean result = toolUtil.mustInputVal(value, "0123456789");
		if (!result && isPrompt) {
			viewUtil.popPrompt(view, text + "必须是数字组成");
		}
		return result;
	}

	/**
	 * 是否包含特殊字符
	 * 
	 * @param value
	 * @param text
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean notHaveChar(String value, String text, boolean isPrompt, View view) {
		boolean result = true;
		// A blank value has no characters to test, so it passes.
		if (!toolUtil.isBlank(value)) {
			for (int i = 0; i < value.length(); i++) {
				// Each character is looked up in the forbidden set, and the loop stops at the
				// first hit; "a<b" fails at '<'.
				if ("`~$%^&{}\\'|\"><".indexOf(value.substring(i, i + 1)) != -1) {
					result = false;
					break;
				}
			}
		}
		if (!result && isPrompt) {
			viewUtil.popPrompt(view, text + "不能包含特殊字符");
		}
		return result;
	}

	/**
	 * 验证邮箱
	 * 
	 * @param value
	 * @param isMustPut
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean isEmail(String value, boolean isMustPut, boolean isPrompt, View view) {
		if (toolUtil.isBlank(value)) {
			// Null or blank becomes "", so the regex check below never receives null.
			value = "";
		}
		boolean z = false;
		if ((!isMustPut && (isMustPut || "".equals(value)))
				|| toolUtil.isJustCheck("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", value)) {
			z = true;
		} else {
			if (isPrompt) {
				viewUtil.popPrompt(view, "正确的邮箱格式:***@**.***");
			}
		}
		return z;
	}

	/**
	 * 验证手机号
	 * 
	 * @param value
	 * @param isMustPut
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean isMobile(String value, boolean isMustPut, boolean isPrompt, View view) {
		boolean z = false;
		if (toolUtil.isBlank(value)) {
			value = "";
		}
		// Reduces to isMustPut || value is non-empty. A required blank value therefore reaches the
		// length test and fails with the 11-digit message, while an optional blank value skips to
		// the final return true.
		if (isMustPut || (!isMustPut && !"".equals(value))) {
			// mustNo runs with isPrompt false, so the only message shown is this method's own.
			if (value.length() != 11 || !mustNo(value, "", false, view)) {
				if (isPrompt) {
					viewUtil.popPrompt(view, "手机号码必须是11位数字");
				}
				return z;
			} else {
				// "13812345678" passes with prefix "13"; "12812345678" has the right length and
				// digits but fails on prefix "12".
				String str = value.substring(0, 2);
				if (!(str.equals("13") || str.equals("14") || str.equals("15") || str.equals("17") || str.equals("18"))) {
					if (isPrompt) {
						viewUtil.popPrompt(view, "手机号码必须是13,14,15,17,18开头");
					}
					return z;
				}
			}
		}
		return true;
	}

	/**
	 * 是否不为空
	 * 
	 * @param value
	 * @param text
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean notNull(String value, String text, boolean isPrompt, View view) {
		boolean z = false;
		// Only plain spaces are removed before the test, so "   " fails while a value holding a
		// tab passes.
		if (value != null && !"".equals(value.replaceAll(" ", ""))) {
			z = true;
		}
		if (!z && isPrompt) {
			viewUtil.popPrompt(view, text + "不能为空");
		}
		return z;
	}

	/**
	 * 验证固定电话
	 * 
	 * @param value
	 * @param isMustPut
	 * @param isPrompt
	 * @param text
	 * @param view
	 * @return
	 */
	public boolean isTelephone(String value, boolean isMustPut, boolean isPrompt, String text, View view) {
		boolean z = true;
		if (toolUtil.isBlank(value)) {
			value = "";
		}
		// A required field first goes through notNull, which shows its own empty message, and is
		// format-checked only if it is non-empty. An optional blank field keeps z true.
		if (isMustPut) {
			if (notNull(value, text, isPrompt, view)) {
				z = isTelephone1(value, isPrompt, text, view);
			} else {
				z = false;
			}
		} else if (!isMustPut && !toolUtil.isBlank(value)) {
			z = isTelephone1(value, isPrompt, text, view);
		}
		return z;
	}

	private boolean isTelephone1(String value, boolean isPrompt, String text, View view) {
		boolean z = false;
		String[] array;
		// split drops trailing empty strings, so "010-" yields one part, "010", which then fails
		// the 7-8 digit main-number check.
		if (value.indexOf("-") != -1) {
			array = value.split("-");
		} else {
			array = new String[] { value };
		}
		// One part is checked as a bare main number, so "12345678" passes and "01012345678" fails
		// on length 11.
		if (array.length == 1) {
			z = isTelephone3(array[0], isPrompt, text, view);
		} else if (array.length == 2) {
			String areaNo = "";
			String mainNo = "";
			String fenNo = "";
			// With two parts, a first part of 7 or more characters is the main number followed by
			// an extension, as in "12345678-123". Otherwise the second part must be that long for
			// area plus main, as in "010-12345678". If neither holds, for example "010-123",
			// mainNo stays blank.
			if (array[0].length() >= 7) {
				mainNo = array[0];
				fenNo = array[1];
			} else {
				if (array[1].length() >= 7) {
					areaNo = array[0];
					mainNo = array[1];
				}
			}
			if (toolUtil.isBlank(mainNo)) {
				if (isPrompt) {
					viewUtil.popPrompt(view, text + "的格式:区号-号码-分机号");
				}
				z = false;
			} else {
				boolean isAreaNo1, isFenNo2;
				// Reduces to areaNo non-blank and failing isTelephone2; a blank area code counts
				// as valid.
				if (!toolUtil.isBlank(areaNo) && (toolUtil.isBlank(areaNo) || !isTelephone2(areaNo, isPrompt, text, view))) {
					isAreaNo1 = false;
				} else {
					isAreaNo1 = true;
				}
				// The same reduction for the extension. Both checks run before the main number is
				// tested, so either may already have shown its prompt.
				if (!toolUtil.isBlank(fenNo) && (toolUtil.isBlank(fenNo) || !isTelephone4(fenNo, isPrompt, text, view))) {
					isFenNo2 = false;
				} else {
					isFenNo2 = true;
				}
				// Short-circuit order means a failed area code skips the main-number check and its
				// prompt.
				z = isAreaNo1 && isTelephone3(mainNo, isPrompt, text, view) && isFenNo2;
			}
		} else if (array.length == 3) {
			// "010-12345678-123" is checked left to right, stopping at the first failing part.
			// Four or more parts fall to the format message below.
			z = isTelephone2(array[0], isPrompt, text, view) && isTelephone3(array[1], isPrompt, text, view)
					&& isTelephone4(array[2], isPrompt, text, view);
		} else {
			if (isPrompt) {
				viewUtil.popPrompt(view, text + "的格式:区号-号码-分机号");
			}
			z = false;
		}
		return z;
	}

	private boolean isTelephone2(String num, boolean isPrompt, String text, View view) {
		boolean z = false;
		// Area code: 2 to 4 digits, so "010" passes and "0" or "01234" fails.
		if (num.length() < 2 || num.length() > 4 || !mustNo(num, "", false, view)) {
			if (isPrompt) {
				viewUtil.popPrompt(view, text + "的区号必须是2-4位数字");
			}
		} else {
			z = true;
		}
		return z;
	}

	private boolean isTelephone3(String num, boolean isPrompt, String text, View view) {
		boolean z = false;
		// Main number: 7 or 8 digits.
		if (num.length() < 7 || num.length() > 8 || !mustNo(num, "", false, view)) {
			if (isPrompt) {
				viewUtil.popPrompt(view, text + "的主机号必须是7-8位数字");
			}
		} else {
			z = true;
		}
		return z;
	}

	private boolean isTelephone4(String num, boolean isPrompt, String text, View view) {
		boolean z = true;
		// Extension: 1 to 6 digits; the length-below-1 test only matters for an empty middle
		// segment such as in "010--12".
		if (num.length() < 1 || num.length() > 6 || !mustNo(num, "", false, view)) {
			if (isPrompt) {
				viewUtil.popPrompt(view, text + "的分机号必须是1-6位数字");
			}
			z = false;
		}
		return z;
	}

	/**
	 * 验证中文
	 * 
	 * @param value
	 * @param text
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean isChinese(String value, String text, boolean isPrompt, View view) {
		boolean result = false;
		if (!toolUtil.isBlank(value)) {
			int num = 0;
			for (int i = 0; i < value.length(); i++) {
				String str = value.substring(i, i + 1);
				// Each single character is tested against the CJK range U+4E00 to U+9FA5 and
				// counted on a match.
				if (toolUtil.isJustCheck("[\\u4E00-\\u9FA5]+", str)) {
					num++;
				}
			}
			// True only when every character matched: "中文" passes, while "中a" counts 1 of 2 and
			// fails. A blank value never reaches here and fails.
			result = num == value.length() ? true:false;
		}
		if (!result && isPrompt) {
			viewUtil.popPrompt(view, text + "必须是中文");
		}
		return result;
	}

	/**
	 * 验证浮点型
	 * 
	 * @param value
	 * @param text
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean isDouble(String value, String text, boolean isPrompt, View view) {
		boolean z = false;
		if (toolUtil.isBlank(value)) {
			// A blank value fails, with a prompt only when isPrompt is set.
			if (isPrompt) {
				viewUtil.popPrompt(view, text + "必须是数字");
			}
		} else {
			try {
				// Anything Double.parseDouble accepts passes, including "1e3", " 2.5 " and "NaN";
				// any parse exception is treated as not a number.
				Double d = new Double(Double.parseDouble(value));
				if (d != null) {
					z = true;
				}
			} catch (Exception e) {
				if (isPrompt) {
					viewUtil.popPrompt(view, text + "必须是数字");
				}
			}
		}
		return z;
	}

	/**
	 * 验证是否英文字母组成
	 * 
	 * @param value
	 * @param text
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean mustLet(String value, String text, boolean isPrompt, View view) {
		// The lowercase alphabet is the allowed set handed to mustInputVal, which decides the
		// result.
		boolean result = toolUtil.mustInputVal(value, "abcdefghijklmnopqrstuvwxyz");
		if (!result && isPrompt) {
			viewUtil.popPrompt(view, text + "必须是字母组成");
		}
		return result;
	}

	/**
	 * 验证姓名
	 * 
	 * @param value
	 * @param isMustPut
	 *            是否不能为空
	 * @param isPrompt
	 * @param view
	 * @return
	 */
	public boolean isRealName(String value, boolean isMustPut, boolean isPrompt, View view) {
		boolean z = true;
		if (toolUtil.isBlank(value)) {
			value = "";
		}
		// Reduces to isMustPut || value is non-empty, so an optional blank name passes with z
		// still true.
		if (isMustPut || !isMustPut && !"".equals(value)) {
			int num = 0;
			int signNum = 0;
			for (int i = 0; i < value.length(); i++) {
				// Each character is tested on its own, with prompts suppressed, as either a letter
				// or Chinese.
				if (mustLet(value.substring(i, i + 1), "", false, view) || isChinese(value.substring(i, i + 1), "", false, view)) {
					num++;
				}
				if ("/".equals(value.substring(i, i + 1))) {
					signNum++;
				}
			}
			// && binds before ||. The name fails when empty, or when some character is neither a
			// letter nor Chinese, apart from a single "/". So "张三" and "张三/zhang" pass.
			if (value.length() == 0 || num != value.length() && (signNum != 1 || num + signNum != value.length())) {
				if (isPrompt) {
					viewUtil.popPrompt(view, "姓名" + (isMustPut ? "不能为空且" : "") + "必须是中文,英文组成");
				}
				z = false;
			}
		}
		return z;
	}

	/**
	 * 是否有不合法的字符 true 有 ,false 没有
	 * 
	 * @param value
	 * @return
	 */
	public boolean isErrorChar(String value) {
		boolean z = false;
		if (!toolUtil.isBlank(value)) {
			// Allowed set: lowercase letters, digits, ASCII punctuation and space, and full-width
			// Chinese punctuation; uppercase is appended next.
			String chars = "abcdefghijklmnopqrstuvwxyz0123456789`~$%^&{}\\'|\">< !@#*()_-+=[];:/?.·！……￥（）——【】；‘’“”，《。》、？";
			chars += "abcdefghijklmnopqrstuvwxyz".toUpperCase();
			// Quotes and control characters are stripped before counting, so they never count as
			// bad characters themselves.
			String s = value.replaceAll("\"", "").replaceAll("'", "").replaceAll("\r", "").replaceAll("\n", "").replaceAll("\f", "").replaceAll("\t", "").replaceAll("\b", "");
			int num = 0;
			int askNum = 0;
			for (int i = 0; i < s.length(); i++) {
				if (chars.indexOf(s.substring(i, i + 1)) != -1 || isChinese(s.substring(i, i + 1), "", false, null)) {
					num++;
				}
				if ("?".equals(s.substring(i, i + 1))) {
					askNum++;
				}
			}
			// Returns true when any remaining character is outside the set and not Chinese, or
			// when every remaining character is "?". "???" gives true and "ab?" gives false. A
			// value made only of quotes strips to "", where 0 == 0 also gives true.
			if (num != s.length() || askNum == s.length()) {
				z = true;
			}
		}
		return z;
	}

	/**
	 * 用默认的浏览器打开指定网址
	 * 
	 * @param url
	 */
	public void showDefaultBrowser(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			if (url.indexOf("://") == -1) {
				url = "http://" + url;
			}
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			startActivity(intent);
		} catch (Exception e) {
			DensityUtil.e("无法打开手机默认浏览器", e);
		}
	}

	/**
	 * 使用浏览器打开指定网址
	 * 
	 * @param url
	 * @param isNewWindow
	 */
	public void showBrowser(String url, boolean isNewWindow) {
		// A blank url is ignored. isNewWindow travels as the string "true" or "false", and the
		// result returns to onActivityResult under REQUEST_CODE_WEB.
		if (!toolUtil.isBlank(url)) {
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("isNewWindow", String.valueOf(isNewWindow));
			startActivityForResult(intent, Constant.REQUEST_CODE_WEB);
		}
	}

	/**
	 * 打开拨打电话UI界面
	 * 
	 * @param phone 手机号码
	 */
	public void showCallPhone(String phone) {
		String uri = "tel:" + phone;
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 打开短信UI界面
	 * 
	 * @param content 短信内容
	 * @param mobile 手机号码
	 */
	public void showSendSMS(String content, String mobile) {
		// Blanks become "", so neither the smsto URI nor the sms_body extra carries null.
		content = toolUtil.isBlank(content) ? "":content;
		mobile = toolUtil.isBlank(mobile) ? "":mobile;
		Uri smsToUri = Uri.parse("smsto:" + mobile);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}

	/**
	 * 分享
	 * 
	 * @param title
	 * @param content
	 */
	public void showShare(String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser is titled with the same title as the subject.
		startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 打开等待动画形状await
	 * 
	 * @param gressMsg
	 */
	public void showGress(String gressMsg, Integer style) {
		// The in-page layout takes priority; with a layout set, no dialog is created at all.
		if (gressLayout != null) {
			viewUtil.showDispGress(gressMsg, gressLayout, this);
		} else {
			if (gressDialog != null) {
				// Dismissing the previous dialog first keeps only one on screen, since gressDialog
				// holds just the latest.
				gressDialog.dismiss();
			}
			// A null style gives an indeterminate dialog with a fixed title; otherwise the style
			// goes to setProgressStyle and no title is set. Both can be cancelled by touching
			// outside.
			if (style == null) {
				gressDialog = ProgressDialog.show(this, "请稍等...", toolUtil.isBlank(gressMsg) ? "":gressMsg, true);
				gressDialog.setCanceledOnTouchOutside(true);
			} else {
				gressDialog = new ProgressDialog(this);
				gressDialog.setCanceledOnTouchOutside(true);
				gressDialog.setProgressStyle(style);
				gressDialog.setMessage(gressMsg);
				gressDialog.show();
			}
		}
	}

	/**
	 * 关闭动画图标
	 */
	public void closeGress() {
		// Closes whichever forms exist and does nothing when neither does; requestHandler calls it
		// before every reply.
		if (gressDialog != null) {
			gressDialog.dismiss();
		}
		if (gressLayout != null) {
			gressLayout.setVisibility(View.GONE);
		}
	}

	// Empty hook, called by requestHandler just before the message of a failed reply is prompted
	// when isSolveFail is set.
	public void requestError() {

	}

	// Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
	// assignment.
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	public String getText(TextView view) {
		// A null view yields "" instead of throwing.
		return view == null ? "":view.getText().toString();
	}

	/**
	 * 扫描返回处理
	 * 
	 * @param data
	 */
	public void scannerResult(Intent data) {
		if (data != null) {
			try {
				// Missing extras throw here, and the catch below turns that into a generic
				// parse-error alert.
				String result = data.getExtras().getString("result");
				// A result with bad characters, as judged by isErrorChar, is replaced by
				// CodeUtil's scanErrChar before any routing.
				if (isErrorChar(result)) {
					result = CodeUtil.get().scanErrChar(this);
				}
				// Routing order: URLs open in the in-app browser, vCards go to
				// ScannerCardActivity, and all-digit text gets the "too far" alert. Any other text
				// is shown as is.
				if (WebUtil.get().isUrl(result)) {
					showBrowser(result, false);
				} else if (CodeUtil.get().isVcard(result)) {
					Intent intent = new Intent();
					intent.setClass(this, ScannerCardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("card", result);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					if (mustNo(result, "", false, null)) {
						alert(null, "距离太远，扫描出错啦，近一点再扫吧", null);
					} else {
						alert(null, result, null);
					}
				}
			} catch (Exception e) {
				alert(null, "解析扫描结果出错", null);
			}
		}
	}

	// Empty hook for subclasses to override.
	public void singleLogin() {

	}

	/**
	 * 返回按钮
	 * 
	 * @param view
	 */
	public void toBack(View view) {
		// Takes a View, so a layout can name it directly as a click handler.
		finish();
	}

	// -----------------------------------------------------------弹出动画框-----------------------------------------------------------

	/**
	 * 显示动画框
	 */
	public void showCustomDialog() {

	}

	// Empty hook paired with showCustomDialog: requestTck1 shows it for non-backup requests with a
	// message, and requestHandler closes it on every reply.
	public void closeCustomDialog() {

	}

	// -----------------------------------------------------------请求网络-----------------------------------------------------------

	private Handler requestHandler = new Handler() {

		// Runs on the looper of the thread that built this activity, so views and dialogs can be
		// touched here while the request thread cannot.
		@Override
		public void handleMessage(Message msg) {
			try {
				// Progress is closed before the response is read, so even a blank reply or a
				// thrown exception leaves nothing spinning.
				closeGress();
				closeCustomDialog();
				String response = msg.getData().getString("response");
				// A blank response calls no listener at all.
				if (!toolUtil.isBlank(response)) {
					boolean isSolveFail = msg.getData().getBoolean("isSolveFail");
					Json json = EntityUtil.get().turnJson(response);
					// Only when isSolveFail is set does a failed reply go to requestError and a
					// prompt. Otherwise the listener receives the failed Json and must check
					// success itself.
					if (json.getSuccess() == false && isSolveFail) {
						requestError();
						prompt(json.getMessage());
					} else {
						((ResponseListener) msg.obj).onSuccess(json);
					}
				}
			} catch (Exception e) {
				// Exceptions thrown by the listener are caught here as well and only logged.
				DensityUtil.e("requestHandler", e);
			}
		}
	};

	public void requestTck(String url, String param, String gressMsg, ResponseListener listener, boolean isBackup, boolean isSolveFail, long frequency) {
		// The full URL built here is also the key for the stored backup and for the throttle
		// lookup.
		url = ComplexRes.context.rootUrl + url;
		// A request goes out only when online and isRequestTck allows it; otherwise the stored
		// copy may be used instead.
		if (WebUtil.get().isNet() && isRequestTck(url, param, frequency)) {
			requestTck1(url, param, gressMsg, listener, isBackup, isSolveFail);
		} else {
			if (isBackup) {
				try {
					// The stored reply reaches the listener directly on the calling thread,
					// without progress or requestHandler, and the return skips the prompt below.
					listener.onSuccess(JdbcUtil.get().getJson(url, param));
					return;
				} catch (Exception e) {
					DensityUtil.e("requestTck", e);
				}
			}
			// Reached when no request was sent and either isBackup is off or reading the stored
			// reply threw.
			prompt("找不到可用的网络连接");
		}
	}

	// Throttle check: with a stored entry and frequency above 0, the request is skipped while
	// getDateDiff from the stored time to now is below frequency. A frequency of 0 or no stored
	// entry always allows it.
	private boolean isRequestTck(String url, String param, long frequency) {
		boolean bl = true;
		try {
			Map<String, Object> map = JdbcUtil.get().getMap(url, param);
			if (map != null) {
				if (frequency > 0) {
					Date date = dateUtil.formatDateTime().parse(map.get("time").toString());
					if (dateUtil.getDateDiff(date, new Date()) < frequency) {
						bl = false;
					}
				}
			}
		} catch (Exception e) {
			// A parse or lookup failure leaves bl true, so errors never block a request.
			DensityUtil.e("isRequestTck");
		}
		return bl;
	}

	private void requestTck1(final String url, final String param, final String gressMsg, final ResponseListener listener, final boolean isBackup,
			final boolean isSolveFail) {
		// Progress appears only when gressMsg is non-blank; backup requests use showGress and
		// others the custom-dialog hook.
		if (!toolUtil.isBlank(gressMsg)) {
			if (isBackup) {
				showGress(gressMsg, null);
			} else {
				showCustomDialog();
			}
		}
		new Thread() {
			public void run() {
				String response = "";
				try {
					WebUtil web = new WebUtil(url, 18000, "POST", "UTF-8");
					// Parameters are joined with "&": param "page=1" becomes "page=1&ak=..."
					// followed by memberId and androidKey when a member is logged in.
					String params = toolUtil.isBlank(param) ? "":(param + "&");
					params += "ak=" + Constant.Third.URL_MAP_KEY;
					if (Member.loginer != null) {
						params += "&memberId=" + Member.loginer.getId() + "&androidKey=" + Member.loginer.getAndroidKey();
					}
					String result = web.request(params, null, false);
					response = ToolUtil.get().gunzip(result);
					// Only a reply that parses with success true is stored, and the stored copy is
					// the raw result before gunzip, which is why the fallback below gunzips it
					// again.
					if (isBackup && !toolUtil.isBlank(response) && new JSONObject(response).getBoolean("success")) {
						JdbcUtil.get().add(url, param, result);
					}
				} catch (Exception e) {
					DensityUtil.e("request tck fail", e);
					try {
						// A failure Json is the default reply; for backup requests a stored copy,
						// if any, replaces it.
						response = EntityUtil.get().toJson(new Json(false, "很抱歉，网络不给力，加载数据失败了"));
						if (isBackup) {
							Map<String, Object> map = JdbcUtil.get().getMap(url, param);
							if (map != null) {
								response = ToolUtil.get().gunzip(map.get("data").toString());
							}
						}
					} catch (Exception ex) {
					}
				} finally {
					// The listener is carried by the message, so each reply reaches the listener of
					// its own request.
					Bundle bundle = new Bundle();
					// Runs on success and failure alike, so the handler always gets a message and
					// closes the progress display.
					bundle.putString("response", response);
					bundle.putBoolean("isSolveFail", isSolveFail);
					Message msg = new Message();
					msg.setData(bundle);
					msg.obj = listener;
					requestHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 检测网络是否已经连接
	 * 
	 * @return
	 */
	@SuppressWarnings("static-access")
	public boolean isNetWorkConnect() {
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi counts whether connected or still connecting.
		boolean wifi = con.getNetworkInfo(con.TYPE_WIFI).isConnectedOrConnecting();
		boolean internet = false;
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Mobile data is checked only with a ready SIM; any telephony exception leaves it
			// false.
			if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				internet = con.getNetworkInfo(con.TYPE_MOBILE).isConnectedOrConnecting();
			}
		} catch (Exception e) {
		}
		return (wifi | internet) ? true:false;
	}

	@SuppressWarnings("static-access")
	public boolean isNetWorkConnect(Context context) {
		// Same check as the no-argument overload, also using this activity's getSystemService.
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = con.getNetworkInfo(con.TYPE_WIFI).isConnectedOrConnecting();
		boolean internet = false;
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				internet = con.getNetworkInfo(con.TYPE_MOBILE).isConnectedOrConnecting();
			}
		} catch (Exception e) {
		}
		return (wifi | internet) ? true:false;
	}

	// -----------------------------------------------------------获取图片-----------------------------------------------------------

	private Map<String, Object> imageViewMap = new HashMap<String, Object>();

	// Like imageViewMap, maps a url to the view waiting for it; a later view asking for the same
	// url replaces the earlier entry.
	private Map<String, Object> textViewMap = new HashMap<String, Object>();

	private Handler loadImageAfter = new Handler() {

		public void handleMessage(Message msg) {
			// what 1 comes from LoadImageThead for ImageViews, and what 2 from LoadTextImageThead
			// for TextViews.
			switch (msg.what) {
			case 1:
				// ImageView
				String url = msg.getData().getString("url");
				ImageView view = (ImageView) imageViewMap.get(url);
				// The tag check skips a view that was reused for another url before the load
				// finished.
				if (url.equals(view.getTag())) {
					view.setImageBitmap(ComplexRes.context.memoryCache.getBitmapFromCache(url));
				}
				break;
			case 2:
				// TextView
				String url2 = msg.getData().getString("url");
				TextView view2 = (TextView) textViewMap.get(url2);
				BitmapDrawable bd = null;
				Bitmap bmnewsmall, bmnew, bmnew4;
				// Both the tag and a still-cached bitmap are required; otherwise the view is left
				// unchanged.
				if (url2.equals(view2.getTag()) && ComplexRes.context.memoryCache.getBitmapFromCache(url2) != null) {
					// The scale type and default image come with the message, from the call that
					// started this load.
					switch (msg.getData().getInt("type")) {
					case 1:
						bmnewsmall = imageSmall(ComplexRes.context.memoryCache.getBitmapFromCache(url2));
						if (bmnewsmall != null) {
							bd = new BitmapDrawable(getResources(), bmnewsmall);
						}
						break;
					case 2:
						bd = new BitmapDrawable(getResources(), ComplexRes.context.memoryCache.getBitmapFromCache(url2));
						break;
					case 3:
						bmnew = imageBig(ComplexRes.context.memoryCache.getBitmapFromCache(url2));
						if (bmnew != null) {
							bd = new BitmapDrawable(getResources(), bmnew);
						}
						break;
					case 4:
						bmnew4 = imageBig(ComplexRes.context.memoryCache.getBitmapFromCache(url2), 1.25F);
						if (bmnew4 != null) {
							bd = new BitmapDrawable(getResources(), bmnew4);
						}
						break;
					default:
						break;
					}
					// A missing drawable, from an unknown type or a null scaled bitmap, falls back
					// to the defImage resource on top.
					if (bd != null) {
						view2.setCompoundDrawablesWithIntrinsicBounds(null, bd, null, null);
					} else {
						view2.setCompoundDrawablesWithIntrinsicBounds(0, msg.getData().getInt("defImage"), 0, 0);
					}
				}
			default:
				break;
			}
		};
	};

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param view
	 * @param defImage
	 */
	public void loadImage(String url, ImageView view, Bitmap defImage) {
		// The default shows at once and is replaced right away on a cache hit.
		view.setImageBitmap(defImage);
		Bitmap bitmap = ComplexRes.context.memoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			// A stored file path is looked up so the thread can read from disk before downloading;
			// "" means none is stored.
			Map<String, Object> map = JdbcUtil.get().getImgMap(url);
			Object[] values = { url, view, map == null ? "":map.get("path").toString() };
			// The tag and map entry must be set before the thread starts so loadImageAfter can
			// match the reply to this view.
			view.setTag(url);
			imageViewMap.put(url, view);
			new LoadImageThead(toolUtil.createMap(new String[] { "url", "imageView", "path" }, values)).start();
		}
	}

	public void loadImageNodefImage(String url, ImageView view) {
		// Same flow as loadImage without a default, so on a miss the view keeps its current image
		// until the load ends.
		Bitmap bitmap = ComplexRes.context.memoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			Map<String, Object> map = JdbcUtil.get().getImgMap(url);
			Object[] values = { url, view, map == null ? "":map.get("path").toString() };
			view.setTag(url);
			imageViewMap.put(url, view);
			new LoadImageThead(toolUtil.createMap(new String[] { "url", "imageView", "path" }, values)).start();
		}
	}

	private Bitmap imageBig(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// A 100x80 bitmap becomes 150x120, with filtering on.
		matrix.postScale(1.5F, 1.5F);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	private Bitmap imageBig(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		// With scale 1.25, 100x80 becomes 125x100.
		matrix.postScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	private Bitmap imageSmall(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// A 100x80 bitmap becomes 75x60.
		matrix.postScale(0.75F, 0.75F);
		// 绘制缩放后的图
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * 加载图片
	 * 
	 * @param type
	 *            1:缩小
	 * @param type
	 *            2:原大小
	 * @param type
	 *            3:放大1.5
	 * @param type
	 *            4:放大1.25
	 * @param url
	 * @param view
	 * @param defimage
	 */
	public void loadImageTextViewImage(int type, String url, TextView view, int defimage) {
		BitmapDrawable bd = null;
		// Type picks the scale: 1 is 0.75, 2 is unchanged, 3 is 1.5, 4 is 1.25, and any other
		// value falls back to defimage.
		Bitmap bitmap = ComplexRes.context.memoryCache.getBitmapFromCache(url), bmnewsmall, bmnew, bmnew4;
		if (bitmap != null) {
			switch (type) {
			case 1:
				bmnewsmall = imageSmall(bitmap);
				if (bmnewsmall != null) {
					bd = new BitmapDrawable(getResources(), bmnewsmall);
				}
				break;
			case 2:
				bd = new BitmapDrawable(getResources(), bitmap);
				break;
			case 3:
				bmnew = imageBig(bitmap);
				if (bmnew != null) {
					bd = new BitmapDrawable(getResources(), bmnew);
				}
				break;
			case 4:
				bmnew4 = imageBig(bitmap, 1.25F);
				if (bmnew4 != null) {
					bd = new BitmapDrawable(getResources(), bmnew4);
				}
				break;
			default:
				break;
			}
			if (bd != null) {
				// The second argument is the top slot, so the image sits above the text.
				view.setCompoundDrawablesWithIntrinsicBounds(null, bd, null, null);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(0, defimage, 0, 0);
			}
		} else {
			// On a cache miss nothing is set now; type and defimage ride with the thread so the
			// handler can finish the same way.
			Map<String, Object> map = JdbcUtil.get().getImgMap(url);
			Object[] values = { url, view, map == null ? "":map.get("path").toString(), type, defimage };
			view.setTag(url);
			textViewMap.put(url, view);
			new LoadTextImageThead(toolUtil.createMap(new String[] { "url", "imageView", "path", "type", "defImage" }, values)).start();
		}
	}

	// Loads one bitmap for an ImageView: stored file first, otherwise download and save. It posts
	// only when a bitmap was found, so a failed load leaves the view as it was.
	private class LoadImageThead extends Thread {

		private Map<String, Object> map;

		public LoadImageThead(Map<String, Object> map) {
			this.map = map;
		}

		public void run() {
			try {
				String path = map.get("path").toString();
				String url = map.get("url").toString();
				// A blank path skips disk and goes straight to download.
				Bitmap bitmap = toolUtil.isBlank(path) ? null:ImageUtil.get().getFileBitmap(path);
				if (bitmap != null) {
					ComplexRes.context.memoryCache.addBitmapToCache(url, bitmap);
					sendMessage(url);
				} else {
					Bitmap bitmap1 = FileUtil.get().getBitmap(url);
					if (bitmap1 != null) {
						saveBitmap(url, bitmap1);
						sendMessage(url);
					}
				}
			} catch (Exception e) {
				DensityUtil.e(Validate.class.getName() + ".LoadImageThead", e);
			}
		}

		private void sendMessage(String url) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			Message msg = new Message();
			msg.what = 1;
			msg.setData(bundle);
			loadImageAfter.sendMessage(msg);
		}
	}

	// Same loading order as LoadImageThead, but also forwards type and defImage for the TextView
	// handler.
	private class LoadTextImageThead extends Thread {

		private Map<String, Object> map;

		public LoadTextImageThead(Map<String, Object> map) {
			this.map = map;
		}

		public void run() {
			try {
				String path = map.get("path").toString();
				String url = map.get("url").toString();
				Bitmap bitmap = toolUtil.isBlank(path) ? null:ImageUtil.get().getFileBitmap(path);
				if (bitmap != null) {
					ComplexRes.context.memoryCache.addBitmapToCache(url, bitmap);
					sendMessage(url);
				} else {
					Bitmap bitmap1 = FileUtil.get().getBitmap(url);
					if (bitmap1 != null) {
						saveBitmap(url, bitmap1);
						sendMessage(url);
					}
				}
			} catch (Exception e) {
				DensityUtil.e(Validate.class.getName() + ".LoadTextImageThead", e);
			}
		}

		private void sendMessage(String url) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			// type and defimage were autoboxed to Integer by loadImageTextViewImage, so these
			// casts unbox them.
			bundle.putInt("type", (Integer) map.get("type"));
			bundle.putInt("defImage", (Integer) map.get("defImage"));
			Message msg = new Message();
			msg.what = 2;
			msg.setData(bundle);
			loadImageAfter.sendMessage(msg);
		}
	}

	private void saveBitmap(String url, Bitmap bitmap) throws Exception {
		// Each save gets a new path from getImgPath, stored as PNG. The path is then recorded
		// against the url, and the bitmap is cached last, so a failed save leaves it uncached.
		String filePath = FileUtil.get().getImgPath();
		FileUtil.get().saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG);
		JdbcUtil.get().addImg(url, filePath);
		ComplexRes.context.memoryCache.addBitmapToCache(url, bitmap);
	}

	private Handler urlBitmapHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				String urls = msg.getData().getString("urls");
				// Bitmaps follow the url order; a url not in the cache gets getRandomBitmap, which
				// is null unless overridden.
				JSONArray urlArr = new JSONArray(urls);
				Bitmap[] bitmaps = new Bitmap[urlArr.length()];
				for (int i = 0; i < urlArr.length(); i++) {
					bitmaps[i] = ComplexRes.context.memoryCache.getBitmapFromCache(urlArr.getString(i));
					bitmaps[i] = bitmaps[i] == null ? getRandomBitmap():bitmaps[i];
				}
				((UrlBitmapListener) msg.obj).onSuccess(bitmaps);
			} catch (Exception e) {
				DensityUtil.e(Validate.class.getName() + ".urlBitmapHandler", e);
			}
		};
	};

	/**
	 * 获取url的图片
	 * 
	 * @param urlArr
	 * @param listener
	 */
	public void getUrlBitmap(final String[] urlArr, final UrlBitmapListener listener) {
		new Thread() {
			public void run() {
				JSONArray urlArray = new JSONArray();
				try {
					for (int i = 0; i < urlArr.length; i++) {
						// The url is added before loading, so a url whose load throws still
						// appears in the reply, while urls after it do not.
						urlArray.put(urlArr[i]);
						// Lookup order: memory cache, then the JdbcUtil store (cached in memory
						// when found), then download through saveBitmap.
						Bitmap bitmap = ComplexRes.context.memoryCache.getBitmapFromCache(urlArr[i]);
						if (bitmap == null) {
							bitmap = JdbcUtil.get().getBitmap(urlArr[i]);
							if (bitmap != null) {
								ComplexRes.context.memoryCache.addBitmapToCache(urlArr[i], bitmap);
							} else {
								bitmap = FileUtil.get().getBitmap(urlArr[i]);
								if (bitmap != null) {
									saveBitmap(urlArr[i], bitmap);
								}
							}
						}
					}
				} catch (Exception e) {
					DensityUtil.e(Validate.class.getName() + ".getUrlBitmap", e);
				} finally {
					// The listener is carried by the message, so each call gets its own bitmaps.
					Bundle bundle = new Bundle();
					// Only urls travel in the message; the handler reads bitmaps back from the
					// memory cache.
					bundle.putString("urls", urlArray.toString());
					Message msg = new Message();
					msg.setData(bundle);
					msg.obj = listener;
					urlBitmapHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	// Placeholder for urls with no bitmap; returns null, so subclasses can override it to fill
	// those slots.
	public Bitmap getRandomBitmap() {
		return null;
	}
}
