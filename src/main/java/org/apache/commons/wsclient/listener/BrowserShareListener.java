package org.apache.commons.wsclient.listener;

import android.webkit.WebView;

import org.apache.commons.wsclient.view.Validate;

/** 浏览器菜单的“分享”：由应用提供（BrowserUtil.shareListener） */
public interface BrowserShareListener {
	void showShare(String title, String url, WebView webView, Validate validate);
}
