/*
 * Hosts a WebView that loads the "url" extra through BrowserUtil. When BrowserUtil reports that
 * loading is over, it calls the page's JavaScript loginByApp with the member id, Android key,
 * selected city and webParam. The same call is repeated after a return from the login screen, so
 * the page receives the member data now held. The back key and toBack both blank the WebView
 * before finishing.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.WebViewImpl;

import java.util.Map;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.BrowserOverListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.JdbcUtil;

/**
 * 网页浏览
 */
public class TckWebActivity extends WebViewImpl{
	private String url = "";
	private TextView tvBrowserTitle;
	private WebView webview;
	private BrowserUtil browserUtil;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_tck_web);
		setTopTitle("", false, null);
		webview = findView(R.id.wbBrowser);
		tvBrowserTitle = findView(R.id.txtTopTitle);
		url = getIntent().getStringExtra("url");
		browserUtil = new BrowserUtil (webview,tvBrowserTitle,false,new BrowserOverListener(){
			@Override
			public void onOver(Map<String,Object>map) {
				loginByApp();
			}
		},this);
		browserUtil.loadUrl(url);
	}
	
	private void loginByApp(){
		// With no logged-in member, memberId stays 0 and androidKey stays empty, so every field is
		// still sent.
		long memberId = 0;
		if(Member.loginer != null){
			memberId = Member.loginer.getId();
		}
		String androidKey = "";
		if(Member.loginer != null){
			androidKey = Member.loginer.getAndroidKey();
		}
		String cityId = JdbcUtil.get().getSetting("selectCity");
		
		// Built by string concatenation as a single-quoted object literal; with no member it
		// begins {'memberId':'0','androidKey':''.
		String param = "{'memberId':'"+memberId+"','androidKey':'"+androidKey+"','cityId':'"+cityId+"','webParam':'"+webParam+"'}";
		
		// The literal is wrapped in double quotes, so the page receives it as one string argument.
		webview.loadUrl("javascript:loginByApp(\""+param+"\")");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if ((KeyEvent.KEYCODE_BACK == keyCode)) {
			// about:blank replaces the current page before the activity finishes.
			webview.loadUrl("about:blank");
			TckWebActivity.this.finish();
			result = true;
		} else {
			// Keys other than back are reported as unhandled.
			result = false;
		}
		return result;
	}
	
	@Override
	public void toBack(View view) {
		webview.loadUrl("about:blank");
		TckWebActivity.this.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Acts only on the inherited LOGIN_REQUEST_CODE, and only when a result intent came back.
		if (LOGIN_REQUEST_CODE == requestCode && data != null) {
			// The 10 ms delay posts the call to this thread's message queue to run after result
			// handling returns; the Thread is used only as a Runnable and is never started.
			new Handler().postDelayed(new Thread(){
				@Override
				public void run() {
					loginByApp();
				}}, 10);
		}
	}

}
