/*
 * Hosts a web page in a WebView and links it with the native title bar. onCreate binds the views
 * and reads the intent extras. It registers a receiver for the close-system-dialogs broadcast and
 * hands the views to BrowserUtil, which loads the resolved url. The url and the right-hand
 * controls come from a JSON "webParam" extra, or from plain "url", "isNewWindow" and "extOption"
 * extras when reading that JSON throws. Taps on title-bar controls, successful activity results
 * and uploaded images are passed to the page as javascript: URLs that call page functions.
 */
package com.dalrorex.gaea.activity.found;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.common.WebViewImpl;
import com.dalrorex.gaea.util.TckUtil;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.view.RightMenu;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PosterGiftActivity extends WebViewImpl {

	/**
	 * Starts empty and is filled by isNewWindow, which onCreate runs before handing it to loadUrl.
	 */
	protected String url = "";
	/**内容比较多，提取出来使用*/
	protected BrowserUtil browserUtil;
	protected WebView webview;
	protected ImageView ivBrowserMenu;
	protected ImageView imgShare;
	protected TextView tvBrowserTitle;
	protected RightMenu rightMenu;
	/**
	 * Read only on the fallback path of isNewWindow; "fit" or "earn" decides what a tap on the
	 * menu icon does in onClick.
	 */
	private String extOption = null;
	/**提取新建窗口简单点方便*/
	protected View m_llWebWaiting;/**等待布局*/
	/**
	 * Shown only when the "menu" array has exactly one entry; its tag then holds that entry's
	 * script.
	 */
	protected TextView txtTopRight;
	
	// 是否点击的是适应切换
	private boolean isboolFit = false;
	// 是否点击的是赚赏金
	private boolean isboolEarn = false;
	/**
	 * 收到关闭系统对话框广播时关闭页面
	 */
	BroadcastReceiver tckMyAccountHomeReceiver = new BroadcastReceiver() {
		// Closes the page when the system asks to close its dialogs, for example when Home is
		// pressed. It first resets the page counter and, if the account-switch flag is set, clears
		// it and broadcasts the return-to-main action, the same steps as toBack and onKeyUp.
		public void onReceive(Context context, Intent intent) {
			/* 关闭系统对话框 */
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				WebViewImpl.m_testCurPage = 0;
				if(TckMainActivity.isTckChangeMyAccount){
					TckMainActivity.isTckChangeMyAccount = false;
					Intent intent1 = new Intent("tck.myaccount.goto.main");
					PosterGiftActivity.this.sendBroadcast(intent1);
				}
				PosterGiftActivity.this.finish();
			}
		}
	};
	/**
	 *  功能描述: 注册关闭系统对话框广播
	 */
	private void registerReceiver() {
		// Registered in onCreate and unregistered in onDestroy, so the receiver is active for as
		// long as the activity exists.
		IntentFilter commonfilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(tckMyAccountHomeReceiver, commonfilter);
	}
	@Override
	public Resources getResources() {
		// Overwrites the configuration with defaults on every call, so system settings such as a
		// larger font scale do not change this page's layout.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ComplexRes.layout.browser);
		// initView must run before isNewWindow, which sets the visibility of imgShare,
		// ivBrowserMenu and txtTopRight. isNewWindow must in turn run before loadUrl, because it
		// fills url.
		initView();
		runMethod();
		registerReceiver();
		boolean isNewWindow = isNewWindow();
		browserUtil = new BrowserUtil(webview, m_llWebWaiting,
				tvBrowserTitle, isNewWindow, null, this);
		browserUtil.loadUrl(url);
		
		// Without a network the page still starts loading; only the no-network layout is revealed
		// on top.
		if (!TckUtil.isCheckNetwork(this)) {
			findView(R.id.rlNoNetwork).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(tckMyAccountHomeReceiver);
	}

	/** 功能描述: 初始化页面  */
	private void initView() {
		webview = findView(ComplexRes.id.wbBrowser);
		tvBrowserTitle = findView(ComplexRes.id.tvBrowserTitle);
		ivBrowserMenu = findView(ComplexRes.id.ivBrowserMenu);
		
		ivBrowserMenu.setOnClickListener( this );
		
		/** 分享控件*/
		imgShare = findView(R.id.imgShare);
		imgShare.setOnClickListener( this );
		txtTopRight = findView(R.id.txtTopRight);
		txtTopRight.setOnClickListener( this );
		
		
		/**提取新建窗口简单点方便*/
		m_llWebWaiting = findView(R.id.llWebWaiting);
		
	}

	/** 功能描述: 是否新建页面  */
	private boolean isNewWindow() {
		// Returns true whenever "webParam" parses and has a "url", with or without a menu. The
		// catch runs only when that extra is missing, is not JSON or lacks "url".
		try {
			String webParam = getIntent().getStringExtra("webParam");
			JSONObject jsonObject = new JSONObject(webParam);
			url = jsonObject.getString("url");
			try {
				// showShare is optional; a missing or non-boolean value leaves the share icon as
				// the layout defines it.
				imgShare.setVisibility(jsonObject.getBoolean("showShare")?View.VISIBLE:View.GONE);
			} catch (Exception e) {
				
			}
			// optJSONArray gives null when "menu" is absent or is not an array, and then no menu
			// is built.
			JSONArray marray = jsonObject.optJSONArray("menu");
			if(marray != null){
			try {
				initMenu(marray);
			} catch (Exception e) {
			}return true;
			}
			
		} catch (Exception e) {
			if (ToolUtil.get().isBlank(url)) {
				url = getIntent().getStringExtra("url");
			}
			String isNewWindow = getIntent().getStringExtra("isNewWindow");
			extOption = getIntent().getStringExtra("extOption");
			// A non-blank extOption always shows the menu icon. Only "fit" and "earn" change its
			// image and set the matching flag; other values keep the default image.
			if (!ToolUtil.get().isBlank(extOption)) {
				
				/**设置成有右上角按钮 */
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
			// A missing flag means not a new window. parseBoolean is true only for "true" in any
			// letter case, so "yes" gives false.
			if (toolUtil.isBlank(isNewWindow)) {
				return false;
			}
			return Boolean.parseBoolean(isNewWindow);
		}
		return true;
	}
	/** 功能描述: 执行本地方法  */
	private void runMethod() {
		try {
			String methodPara = getIntent().getStringExtra("runMethod");
			JSONObject jsonObject = new JSONObject(methodPara);
			Class<?> clazz = Class.forName(jsonObject.getString("class"));
			String param = jsonObject.getString("param");
			if (toolUtil.isBlank(param)) {
				clazz.getMethod(jsonObject.getString("method")).invoke(null);
			} else {
				clazz.getMethod(jsonObject.getString("method"), String.class)
						.invoke(null, param);
			}
		} catch (Exception e) {

		}
	}
	
	
	/**
	 * 功能描述:初始化右上角菜单
	 */
	protected void initMenu(final JSONArray array) throws Exception{
		
		// Picks the control by entry count. Zero adds nothing, one becomes the text button
		// txtTopRight, and two or more fill rightMenu behind the menu icon. Each entry needs
		// "name" and "click"; a missing key throws to isNewWindow, which ignores it.
		if(array.length() == 0){
			return;
		}
		if(array.length() == 1){
			txtTopRight.setVisibility( TextView.VISIBLE );
			txtTopRight.setText(array.getJSONObject(0).getString("name") );
			txtTopRight.setTag(array.getJSONObject(0).getString("click") );
			return;
		}
		
		ivBrowserMenu.setVisibility( ImageView.VISIBLE );
		// Item labels keep the array order, so a menu position is also an index into array; for
		// example, three entries give items[0..2].
		final String[] items = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			items[i] = array.getJSONObject(i).getString("name");
		}
		rightMenu = new RightMenu(this,new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rightMenu != null && rightMenu.isShowing()) {
					rightMenu.dismiss();
				}
				try {
					// Dismisses the menu first, then runs the chosen entry's "click" string as
					// page script.
					webview.loadUrl("javascript:"+array.getJSONObject(position).getString("click"));
				} catch (Exception e) {
				}
			}
		}, items);
	}

	/** 功能描述：返回上一层页面 */
	public void toBack(View view) {
		// Performs the same reset and broadcast as the receiver, then closes the page.
		WebViewImpl.m_testCurPage = 0;
		if(TckMainActivity.isTckChangeMyAccount){
			TckMainActivity.isTckChangeMyAccount = false;
			Intent intent = new Intent("tck.myaccount.goto.main");
			PosterGiftActivity.this.sendBroadcast(intent);
		}
		finish();
	}

	/** 功能描述：返回上一层页面  */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A Back key-up closes the page after the same reset and broadcast. The event is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WebViewImpl.m_testCurPage = 0;
			if(TckMainActivity.isTckChangeMyAccount){
				TckMainActivity.isTckChangeMyAccount = false;
				Intent intent = new Intent("tck.myaccount.goto.main");
				PosterGiftActivity.this.sendBroadcast(intent);
			}
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The menu icon follows this order: the fit flag calls showPanel, the earn flag calls
		// showShare, and otherwise the drop-down menu opens if one was built.
		if ( v.getId() == R.id.ivBrowserMenu) {
			if (isboolFit) {
				webview.loadUrl("javascript:showPanel()");
			} else if (isboolEarn) {
				webview.loadUrl("javascript:showShare()");
			} else if (rightMenu != null) {
				rightMenu.showAsDropDown(ivBrowserMenu);
			}
		}else if(v.getId() == R.id.imgShare){
				webview.loadUrl("javascript:showShare()");
		}else if (v.getId() == R.id.txtTopRight) {
			// Runs the script that initMenu stored as this view's tag.
			webview.loadUrl("javascript:"+v.getTag());
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results that carry data reach the page. The web request code calls
		// backRefresh and the login request code calls loginAfter; anything else goes to
		// WebViewImpl.
		if (Constant.REQUEST_CODE_WEB == requestCode && RESULT_OK == resultCode && null != data) {
			webview.loadUrl("javascript:backRefresh()");
		}else if (LOGIN_REQUEST_CODE == requestCode && RESULT_OK == resultCode && null != data) {
			webview.loadUrl("javascript:loginAfter()");
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void uploadImageAfter(Object data) {
		// Passes the upload result to the page's uploadImageAfter as a single-quoted string built
		// from data's text form.
		webview.loadUrl("javascript:uploadImageAfter('"+data+"')");
	}

}
