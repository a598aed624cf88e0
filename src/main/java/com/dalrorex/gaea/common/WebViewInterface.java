/*
 * Lists the actions web pages can ask of the hosting activity. Most take one string that
 * WebViewImpl URL-decodes, usually as JSON; doCloseWeb instead compares its string with "1".
 */
package com.dalrorex.gaea.common;

public interface WebViewInterface {

	public abstract void lookHomeCityName(String param);

	public abstract void showGallery(String param);

	public abstract void showLogin();

	public abstract void mobileAliPay(String param);

	public abstract void doCloseWeb(String param);

	public abstract void webShowBrowser(String param);

	public abstract void webShowShare(String param);

	public abstract void webShowOrderScanner();

	public abstract void doWebLogin(String param);

	public abstract void showUploadImg(String param);

}
