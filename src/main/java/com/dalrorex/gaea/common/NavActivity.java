/*
 * Shows a map search for an address passed in the launching intent. onCreate builds the views and
 * the BrowserUtil first, then reads and URL-encodes the "address" extra and loads a Baidu map
 * mobile search for it in the WebView. If the address is null or blank, the activity closes
 * instead. The "other" view opens a dialog whose Baidu map row tries to open the Baidu Map app
 * with the same encoded address.
 */
package com.dalrorex.gaea.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dalrorex.gaea.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DensityUtil;

public class NavActivity extends AbstractActivity {

	private String address;
	private WebView webview;
	private BrowserUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav);
		// initView must run first, because initData loads the page through util, which is created
		// there.
		initView();
		initData();
	}

	private void initData() {
		try {
			address = getIntent().getStringExtra("address");
			if (address != null) {
				// Encoding happens before the blank check, so spaces become plus signs (for
				// example "a b" gives "a+b"). The same encoded text is reused later by goBaidu.
				address = URLEncoder.encode(address, "UTF-8");
			}
			if (toolUtil.isBlank(address)) {
				finish();
			} else {
				// 在webview中加载百度地图
				util.loadUrl("http://map.baidu.com/mobile/#place/list/qt=s&wd=" + address + "&vt=map/vt=map&i=0");
			}
		} catch (UnsupportedEncodingException e) {
			// The failure is only logged; the activity stays open and nothing is loaded.
			DensityUtil.e("initData UnsupportedEncodingException");
		}
	}

	private void initView() {
		findViewById(R.id.tvOther).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.wbNav);
		util = new BrowserUtil(webview, null, false, null, this);
		
		((Button) findView(R.id.btnBack)).setText(getIntent().getStringExtra("from"));
	}

	@Override
	public void onClick(View v) {
		// This activity listens both to tvOther and to the llBaiduMap row inside the dialog built
		// by showOther.
		switch (v.getId()) {
		case R.id.tvOther:
			showOther();
			break;
		case R.id.llBaiduMap:
			goBaidu();
			break;
		}
	}

	private void goBaidu() {
		try {
			// Intent.getIntent throws on an unparsable URI and startActivity throws when no app
			// handles it; either case ends in the error prompt.
			Intent intent = Intent.getIntent("intent://map/place/search?query=" + address + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			prompt(getString(R.string.baidu_map_error));
		}
	}

	private void showOther() {
		View layout = View.inflate(this, R.layout.dialog_other_map, null);
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(layout);
		dialog.show();
		// The listener is attached after the dialog is shown, and nothing here dismisses the
		// dialog.
		layout.findViewById(R.id.llBaiduMap).setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
