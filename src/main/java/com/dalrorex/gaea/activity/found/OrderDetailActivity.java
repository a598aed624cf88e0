/*
 * Shows a web page in a WebView whose title-bar buttons call JavaScript functions in that page.
 * onCreate binds the views and reads the launch intent. A "webParam" JSON object gives the URL,
 * share button and menu; otherwise the separate "url", "isNewWindow" and "extOption" extras are
 * used. BrowserUtil then loads the URL. Clicks, results from launched activities and image uploads
 * reach the page as javascript: calls. Leaving this screen while the shared page marker is 3
 * reopens PosterGiftActivity.
 */
package com.dalrorex.gaea.activity.found;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.WebViewImpl;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.view.RightMenu;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(11)
public class OrderDetailActivity extends WebViewImpl {
	protected WebView webview;
	protected TextView tvBrowserTitle, txtTopRight;
	protected ImageView ivBrowserMenu, imgShare;
	protected BrowserUtil browserUtil;
	protected RightMenu rightMenu;
	protected String url = "";
	private String extOption = null;
	private boolean isboolFit = false;
	private boolean isboolEarn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ComplexRes.layout.browser);
		// Views must be bound before isNewWindow runs, since it shows or hides them.
		initView();
		runMethod();
		// url is assigned inside isNewWindow, which runs as this constructor argument and
		// therefore before loadUrl.
		browserUtil = new BrowserUtil(webview, tvBrowserTitle, isNewWindow(),
				null, this);
		browserUtil.loadUrl(url);
	}

	private void initView() {
		webview = findView(ComplexRes.id.wbBrowser);
		tvBrowserTitle = findView(ComplexRes.id.tvBrowserTitle);
		ivBrowserMenu = findView(ComplexRes.id.ivBrowserMenu);
		ivBrowserMenu.setOnClickListener(this);
		imgShare = findView(R.id.imgShare);
		imgShare.setOnClickListener(this);
		txtTopRight = findView(R.id.txtTopRight);
		txtTopRight.setOnClickListener(this);
	}

	/**
	 * Yields true when webParam parses with a url, else the isNewWindow extra as a boolean, which
	 * is false if blank or absent. Any failure reading webParam, such as a missing extra or url
	 * key, switches to the fallback extras.
	 */
	private boolean isNewWindow() {
		boolean b = false;
		JSONObject json;
		try {
			json = new JSONObject(getIntent().getStringExtra("webParam"));
			url = json.getString("url");
		} catch (Exception e) {
			url = getIntent().getStringExtra("url");
			String isNewWindow = getIntent().getStringExtra("isNewWindow");
			extOption = getIntent().getStringExtra("extOption");
			// "fit" and "earn" fix the icon and the page function the menu button triggers.
			// Another non-blank value only makes the button visible with its default image.
			if (!ToolUtil.get().isBlank(extOption)) {
				ivBrowserMenu.setVisibility(View.VISIBLE);
				if (extOption.equals("fit")) {
					isboolFit = true;
					ivBrowserMenu
							.setImageResource(R.drawable.wificamrea_video_search);
				} else if (extOption.equals("earn")) {
					isboolEarn = true;
					ivBrowserMenu.setImageResource(R.drawable.share_normal);
				}
			}
			if (!toolUtil.isBlank(isNewWindow))
				b = Boolean.parseBoolean(isNewWindow);
			return b;
		}
		// Both keys are optional, and a failure in either leaves the layout defaults as they are.
		try {
			imgShare.setVisibility(json.getBoolean("showShare") ? View.VISIBLE
					: View.GONE);
		} catch (Exception e1) {
		}
		try {
			initMenu(json.getJSONArray("menu"));
		} catch (Exception e2) {

		}
		return true;
	}

	private void runMethod() {
		JSONObject json;
		try {
			json = new JSONObject(getIntent().getStringExtra("runMethod"));
			Class<?> clazz = Class.forName(json.getString("class"));
			String param = json.getString("param");
			if (toolUtil.isBlank(param)) {
				clazz.getMethod(json.getString("method")).invoke(null);
			} else {
				clazz.getMethod(json.getString("method"), String.class).invoke(
						null, param);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The length decides the control. With zero entries nothing changes. With one entry,
	 * txtTopRight shows its name and keeps its click script as the tag. With more, a dropdown
	 * lists the names, and picking position i runs the click script of entry i.
	 */
	protected void initMenu(final JSONArray array) throws Exception {
		if (array.length() == 0)
			return;
		if (array.length() != 1) {
			ivBrowserMenu.setVisibility(View.VISIBLE);
			String[] menuItem = new String[array.length()];
			for (int i = 0; i < array.length(); i++)
				menuItem[i] = array.getJSONObject(i).getString("name");
			rightMenu = new RightMenu(this, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (rightMenu != null && rightMenu.isShowing())
						rightMenu.dismiss();
					try {
						webview.loadUrl("javascript:"
								+ array.getJSONObject(position).getString(
										"click"));
					} catch (Exception e) {
					}
				}
			}, menuItem);
		} else {
			txtTopRight.setVisibility(View.VISIBLE);
			txtTopRight.setText(array.getJSONObject(0).getString("name"));
			txtTopRight.setTag(array.getJSONObject(0).getString("click"));
		}
	}

	public void toBack(View v) {
		// When the marker equals 3, it is reset and PosterGiftActivity is started with
		// FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing instance of it
		// in the task. This screen finishes in both cases.
		if (m_testCurPage == 3){
			m_testCurPage = 0;
			Intent intent = new Intent();
			intent.setClass(OrderDetailActivity.this, PosterGiftActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	public void onClick(View v) {
		// The menu button checks fit first, then earn, then the dropdown. If none applies, nothing
		// happens.
		if (v.getId() == R.id.ivBrowserMenu) {
			if (isboolFit) {
				webview.loadUrl("javascript:showPanel()");
			} else if(isboolEarn){
				webview.loadUrl("javascript:showShare()");
			} else if (rightMenu != null) {
				rightMenu.showAsDropDown(ivBrowserMenu);
			}
		} else if (v.getId() == R.id.imgShare) {
			webview.loadUrl("javascript:showShare()");
		} else if (v.getId() == R.id.txtTopRight) {
			// The tag is the script stored by initMenu for a single menu entry.
			webview.loadUrl("javascript:" + v.getTag());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result with data triggers a page call; anything else is passed to the
		// superclass.
		if (Constant.REQUEST_CODE_WEB == requestCode
				&& resultCode == RESULT_OK && data != null) {
			webview.loadUrl("javascript:backRefresh()");
		} else if (LOGIN_REQUEST_CODE == requestCode && resultCode == RESULT_OK && data != null) {
			webview.loadUrl("javascript:loginAfter()");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void uploadImageAfter(Object key) {
		// escape the value so it stays inside the JS string literal
		String safeKey = String.valueOf(key).replace("\\", "\\\\")
				.replace("'", "\\'");
		webview.loadUrl("javascript:uploadImageAfter('" + safeKey + "')");
	}
}
