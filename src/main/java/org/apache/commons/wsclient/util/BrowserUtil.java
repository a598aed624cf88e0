/*
 * Wires an Android WebView to a Validate activity. The constructors set scripting, storage, cache
 * and zoom options, then attach a page client, a chrome client, a Back-key listener and a download
 * listener, all held as fields of one instance. The page client sends links three ways: URLs
 * accepted by WebUtil.isUrl load in this WebView or open a new browser through the activity,
 * "app:" links become reflective calls on the activity, and anything else goes to the system as a
 * view intent. Downloads run on DownloadThread and report back through a Handler, which shows the
 * result or offers to install an APK.
 */
package org.apache.commons.wsclient.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.listener.BrowserOverListener;
import org.apache.commons.wsclient.listener.BrowserShareListener;
import org.apache.commons.wsclient.view.Validate;

/**
 * 浏览器
 * @ClassName: BrowserUtil 
 */
@SuppressLint({"SetJavaScriptEnabled","NewApi","HandlerLeak"})
public final class BrowserUtil {
	public static final String MIME_TYPE_HTML = "text/html";
	public static final String MIME_TYPE_XML = "text/xml";
	public static final String MIME_TYPE_PLAIN = "text/plain";
	// Only inserted into the download-complete message built in webviewDownload2.
	public static final String DOWNLOAD_FOLDER = "/download/tck/";//下载目录
	private BrowserOverListener overListener;//网络加载响应关闭监听
	private WebView webView;//页面webview
	private TextView tvBrowserTitle;//网页标题
	private Validate validate;
	public static BrowserShareListener shareListener = null;//网页调用客户端分享监听
	private List<String> urls;//url地址集合
	private Map<String,Object> requestMap = null;
	// Set by the download handler before the install dialog opens, so the dialog's listener and
	// webviewDownload2 read the same path.
	private String requestResult = null;//文件下载返回的文件路径
	private View m_llWebWait = null;
	// Static, so the debounce of app: links is shared by every BrowserUtil instance. It holds the
	// last app: URL run and the time in milliseconds when it ran.
	public static String s_tckLoadUrl = null;
	public static long s_tckVirstCurTime = 0l;
	// When true, link clicks open a new browser through validate.showBrowser instead of loading in
	// this WebView.
	private boolean isNewWindow = false;
	public static final String WEB_RUN_ANDROID = "app:";//转发android 方法 前缀 
	// Set on the first onPageFinished, so overListener fires once per instance and not on later
	// page loads.
	private boolean isRunOver = false;//加载完成后，在关闭WEBVIEW后执行
	
	/**
	 * 构造方法 
	 * @Title: BrowserUtil 
	 * @param webview
	 * @param llWebWait 等待加载图片
	 * @param tvBrowserTitle 浏览器标题
	 * @param isNewWindow true 新打开一个窗口，even 原先窗口 false 覆盖原窗口
	 * @param overListener 页面加载完成监听
	 * @param validate
	 */
	public BrowserUtil(WebView webview,View llWebWait,TextView tvBrowserTitle,boolean isNewWindow,BrowserOverListener overListener,Validate validate){
		// A null WebView fails at once with a RuntimeException, before any field is set.
		if(webview == null) throw new RuntimeException("加载浏览器出错");
		this.overListener = overListener;
		this.webView = webview;
        this.tvBrowserTitle = tvBrowserTitle;
		this.isNewWindow = isNewWindow;
		this.validate = validate;
		m_llWebWait = llWebWait;
		this.urls = new ArrayList<String>();
		// ADJUST_RESIZE shrinks the window for the soft keyboard so page inputs stay visible.
		// STATE_HIDDEN keeps the keyboard closed when the page opens.
		validate.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
		setting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// The app's agent suffix is appended only when it is missing, so building a second
		// BrowserUtil on the same WebView does not add it twice.
		if(setting.getUserAgentString().indexOf(ComplexRes.context.userAgent) == -1){
		    setting.setUserAgentString(setting.getUserAgentString() + ComplexRes.context.userAgent);
		}
		setting.setDatabaseEnabled(true);
		setting.setGeolocationEnabled(true);
		// getDir creates the private folder if needed. The same path serves both the web database
		// and the geolocation database, and clearCache deletes this folder.
		String dir = validate.getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(dir);
		setting.setGeolocationDatabasePath(dir);
		setting.setAppCacheEnabled(true);
		String cacheDir = validate.getDir("cache", Context.MODE_PRIVATE).getPath();
		setting.setAppCachePath(cacheDir); //设置 Application Caches 缓存目录
        // This constructor keeps the default cache mode whatever the connectivity, unlike the one
        // without a wait view.
        setting.setCacheMode(setting.LOAD_DEFAULT);
		// The cap is 10 MB: 1024*1024*10 = 10485760 bytes.
		setting.setAppCacheMaxSize(1024*1024*10);
		setting.setAllowFileAccess(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		setting.setJavaScriptCanOpenWindowsAutomatically(true);//支持多窗口
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);
		// The clients are declared further down but are ready here, because instance field
		// initializers run before the constructor body.
		webview.setWebViewClient(client);
		webview.setOnKeyListener(keyListener);
		webview.setWebChromeClient(chromeClient);
		webview.setDownloadListener(downloadListener); 
	}
	/**
	 * 构造方法 
	 * @Title: BrowserUtil 
	 * @param webview
	 * @param tvBrowserTitle 浏览器标题
	 * @param isNewWindow true 新打开一个窗口，even 原先窗口 false 覆盖原窗口
	 * @param overListener 页面加载完成监听
	 * @param validate
	 */
	public BrowserUtil(WebView webview,TextView tvBrowserTitle,boolean isNewWindow,BrowserOverListener overListener,Validate validate){
		if(webview == null) throw new RuntimeException("加载浏览器出错");
		this.overListener = overListener;
		this.webView = webview;
        this.tvBrowserTitle = tvBrowserTitle;
		this.isNewWindow = isNewWindow;
		this.validate = validate;
		this.urls = new ArrayList<String>();
		validate.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);//support js
		setting.setDomStorageEnabled(true);//开启 DOM storage 功能
		setting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
		setting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		if(setting.getUserAgentString().indexOf(ComplexRes.context.userAgent) == -1){
		    setting.setUserAgentString(setting.getUserAgentString() + ComplexRes.context.userAgent);
		}
		setting.setDatabaseEnabled(true);
		setting.setGeolocationEnabled(true);
		String dir = validate.getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(dir);
		setting.setGeolocationDatabasePath(dir);
		setting.setAppCacheEnabled(true);
		String cacheDir = validate.getDir("cache", Context.MODE_PRIVATE).getPath();
		setting.setAppCachePath(cacheDir); //设置 Application Caches 缓存目录
		// Offline, pages come from the cache when present and only otherwise from the network;
		// online, the normal cache rules apply.
		if(this.validate.isNetWorkConnect()){
			setting.setCacheMode(setting.LOAD_DEFAULT);
		} else {
			setting.setCacheMode(setting.LOAD_CACHE_ELSE_NETWORK);
		}
		setting.setAppCacheMaxSize(1024*1024*10);
		setting.setAllowFileAccess(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		setting.setJavaScriptCanOpenWindowsAutomatically(true);//支持多窗口
		setting.setBuiltInZoomControls(true);//设置WebView能够执行缩放操作
		setting.setDisplayZoomControls(false);
		webview.setWebViewClient(client);
		webview.setOnKeyListener(keyListener);
		webview.setWebChromeClient(chromeClient);
		webview.setDownloadListener(downloadListener); 
	}
	/**
	 * 空构造方法
	 * @Title: BrowserUtil 
	 * @param validate
	 */
	public BrowserUtil(Validate validate){
		// Only the activity is stored; the WebView, the listener and the URL list stay null. This
		// form suits methods that use validate alone, such as setupApp and clearCache.
		this.validate = validate;
	}
	/**
	 * 加载网页
	 * new BrowserUtil(...).loadUrl();
	 * @param url 网址
	 */
	public void loadUrl(final String url){
		// A blank URL or no network loads about:blank and hides the WebView instead of trying the
		// address.
		if(ToolUtil.get().isBlank(url) || !WebUtil.get().isNet()){
			webView.loadUrl(ABOUT_BLANK);
			webView.setVisibility(View.INVISIBLE);
			return;
		}
		this.url = url.indexOf("://") == -1 ? "http://" + url : url;
		webView.loadUrl(this.url);
	}
	/**
	 * 处理转发Android 方法
	 * app:prompt(all)
	 * app:prompt
	 * @Title: webRunAndroid 
	 * @param targetUrl
	 */
	public void webRunAndroid(String targetUrl){
		try {
			// Trace for "app:prompt(all)": stripping the 4-character prefix leaves "prompt(all)".
			// The name is "prompt", and the text between the first "(" and the last ")" is "all",
			// so prompt(String) is called with "all". "app:prompt()" calls prompt() with no
			// arguments.
			targetUrl = targetUrl.substring(WEB_RUN_ANDROID.length(),targetUrl.length());//去掉前缀定标符
			String methodName = targetUrl.substring(0, targetUrl.indexOf("("));//获取转发方法名称
			String param = targetUrl.substring(methodName.length()+1, targetUrl.lastIndexOf(")"));//获取方法转发参数
			if(ToolUtil.get().isBlank(param)){
				Method method = pageMethod(methodName, new Class[]{});//创建转发方法
				method.invoke(validate, new Object[]{});//执行不带参数方法
			}else {
				Method method = pageMethod(methodName, new Class[]{String.class});//创建转发方法
				method.invoke(validate, new Object[]{param});//执行带参数方法
			}
		}catch (Exception e) {
			// Any failure ends in this alert: a target with no "(", an unknown or refused method,
			// or an exception thrown by the invoked method.
			validate.alert(null, "无效的url："+targetUrl, null);
		}
	}
	/**
	 * 网页可转发的方法：只限本应用页面 (Validate 及其子类) 声明的公开方法，Activity 等系统类的方法不转发
	 */
	private Method pageMethod(String methodName, Class<?>[] types) throws NoSuchMethodException {
		// getMethod sees only public methods, inherited ones included. A method is accepted only
		// when the class that declares it is Validate or one of its subclasses.
		Method method = validate.getClass().getMethod(methodName, types);
		if(!Validate.class.isAssignableFrom(method.getDeclaringClass())){
			throw new NoSuchMethodException(methodName);
		}
		return method;
	}
	public boolean isAppUrl(String targetUrl){
		// True only for text longer than "app:" that starts with it, so "app:" alone is false.
		return targetUrl.length()>WEB_RUN_ANDROID.length() && WEB_RUN_ANDROID.equals(targetUrl.substring(0, WEB_RUN_ANDROID.length()));
	}
	// Decides whether Back should close the activity. It is true when the WebView has no URL or
	// its URL contains the listed address; otherwise it is true only when there is no history to
	// go back to.
	public boolean isFinish(WebView view){
		if(view.getUrl() != null) {
			String[] failUrl = new String[]{
				"http://map.baidu.com/mobile/webapp/place/list"
			};
			for(String url : failUrl) {
				if(view.getUrl().indexOf(url) != -1) {
					return true;
				}
			}
			return !view.canGoBack();
		}
		return true;
	}
	private String url = "";
	public static final String ABOUT_BLANK = "about:blank";
	// shouldOverrideUrlLoading returns true for every URL, so the WebView never navigates on its
	// own; each branch loads, forwards or hands off the URL itself.
	private WebViewClient client = new WebViewClient() {
		// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
			if(WebUtil.get().isUrl(targetUrl)) {
				// Consecutive duplicates are skipped, so clicks on A, A, B record [A, B].
				if(urls.size() == 0 || (urls.size() > 0 && !urls.get(urls.size()-1).equals(targetUrl))) {
					urls.add(targetUrl);
				}
				if(!isNewWindow) {
					view.loadUrl(targetUrl);
				} else {
					validate.showBrowser(targetUrl, isNewWindow);
				}
			}
			//处理转发Android方法
			else if(isAppUrl(targetUrl)){
				//如果是第一次访问该URL，或者与上次访问的URL不同
				if(ToolUtil.get().isBlank(s_tckLoadUrl) || !targetUrl.equals(s_tckLoadUrl)){
					s_tckLoadUrl = targetUrl;
					s_tckVirstCurTime = System.currentTimeMillis();
					webRunAndroid(targetUrl);
				}
				//与上次点击链接相同时，仅在距上次执行超过300毫秒时执行
				else if(targetUrl.equals(s_tckLoadUrl)){
					if((System.currentTimeMillis() - s_tckVirstCurTime) > 300){
						s_tckLoadUrl = targetUrl;
						s_tckVirstCurTime = System.currentTimeMillis();
						webRunAndroid(targetUrl);
					}
				}
			}
			else {
				try {
					// When no app handles ACTION_VIEW for this URI, startActivity throws and the
					// alert below is shown instead.
					validate.startActivity(new Intent(Intent.ACTION_VIEW ,Uri.parse(targetUrl)));
				} catch (Exception e) {
					validate.alert(null, "很抱歉，无法打开["+targetUrl+"]", null);
				}
			}
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A blank URL leaves the wait view as it is.
			if(ToolUtil.get().isBlank(url))return;
			if(m_llWebWait != null)m_llWebWait.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			if(m_llWebWait != null)m_llWebWait.setVisibility(View.GONE);
			// The map passed holds one entry, "lastUrl", which is the URL that just finished.
			if(overListener != null && !isRunOver){
				isRunOver = true;
				overListener.onOver(ToolUtil.get().createMap(new String[]{"lastUrl"}, new Object[]{url}));
			}
		}
	};
	public WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,final GeolocationPermissions.Callback callback) {
			//由用户决定是否让该网站获取位置
			validate.confirm(origin + " 请求获取您的位置，是否允许？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The third argument, false, means the choice is not remembered, so the site
					// asks again next time.
					callback.invoke(origin, true, false);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			});
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		public void onProgressChanged(WebView view, int newProgress) {
			// Window progress runs from 0 to 10000, so the WebView's 0–100 value is scaled by 100;
			// for example, 45 becomes 4500.
			validate.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,newProgress*100);
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * 加载网页过程中，执行标题拦截获取 
		 */
		public void onReceivedTitle(WebView view, String title){
			// Titles are shortened by ToolUtil.cutStrEl with a limit of 23 before display.
			if(tvBrowserTitle != null)tvBrowserTitle.setText(ToolUtil.get().cutStrEl(title, 23));
			return;
		}
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			validate.confirm(message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			// Returning true tells the WebView the app shows the dialog itself; the page waits
			// until one of the buttons confirms or cancels the result.
			return true;
		}
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			validate.alert(null, message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			// The page resumes only when the alert's button confirms the result.
			return true;
		}
		/**
		 * Callback for JavaScript messages. Any exceptions thrown during
		 * execution of this method will be caught by Web Core and logged.
		 */
		public void onConsoleMessage(String message, int lineNumber,String sourceID) {
		}
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Returning true marks every console message as handled, so the WebView does not log
			// it.
			return true;
		}
		/* 
		 * 数据库超过配额处理方法
		 */
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, 
				long currentQuota, long estimatedSize,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants double the estimated size; for example, an estimate of 5 MB raises the quota
			// to 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
		/* 
		 * 应用缓存超过上限处理方法
		 */
		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage,
				long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice what the cache needs; for example, 12 MB required gives a 24 MB quota.
			quotaUpdater.updateQuota(requiredStorage * 2);
		}
		/**
		 * 自定义视频全屏显示
		 */
		private View myView = null;   
		// myView and myCallback hold the full-screen video view while it stands in for the WebView
		// in the layout.
		private CustomViewCallback myCallback = null;   
		@Override   
		public void onShowCustomView(View view, CustomViewCallback callback) {   
			//如果一个视图已经存在，那么立刻终止   
			if (myCallback != null) {   
				// A request that arrives while a custom view is shown calls the stored callback's
				// onCustomViewHidden, clears it and returns without adding the new view.
				myCallback.onCustomViewHidden();   
				myCallback = null;   
				return;   
			}   

			// The WebView is taken out of its parent and the video view is added to that same
			// parent; onHideCustomView reverses the swap.
			ViewGroup parent = (ViewGroup) webView.getParent();   
			parent.removeView(webView);   
			parent.addView(view);   
			myView = view;   
			myCallback = callback;   
			chromeClient = this;   
		}   

		/**  
		 * 通知主程序 视频 view已经关闭  
		 */
		@Override   
		public void onHideCustomView() {   
			if (myView != null) {   
				if (myCallback != null) {   
					myCallback.onCustomViewHidden();   
					myCallback = null;   
				}   

				// Puts the WebView back into the parent that held the video view.
				ViewGroup parent = (ViewGroup) myView.getParent();   
				parent.removeView(myView);   
				parent.addView(webView);   
				myView = null;   
			}
		}
	};
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {//实现返回上一个页面
			if(v != null && v instanceof WebView) {
				// Only the key-down of Back is handled, so the matching key-up does not act a
				// second time; returning true consumes the event.
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){ 
					// When there is nowhere to go back to, the page is cleared to about:blank
					// before the activity finishes.
					if(isFinish((WebView)v)){
						((WebView)v).loadUrl(ABOUT_BLANK);
						validate.finish();
					} else {
						((WebView)v).goBack();
					}
					return true;
				}
			}
			return false;
		}
	};
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
		String contentDisposition, String mimetype, long contentLength) {
			String sendUrl = url;
			if(sendUrl.indexOf("?") != -1) sendUrl = sendUrl.substring(0, sendUrl.indexOf("?"));
			String fileName = sendUrl.substring(sendUrl.lastIndexOf("/")+1);
			if(fileName.indexOf(".") == -1) fileName = fileName + ".apk";
			// Size in MB, truncated to two decimals: 1600000 bytes / 1048576 = 1.5258…, which
			// gives 1.52.
			float contentFileSize = BigDecimal.valueOf(contentLength).divide(BigDecimal.valueOf((1024*1024)), 2, BigDecimal.ROUND_DOWN).floatValue();
			// The file name and size fill the confirm_download string, and that message goes to
			// webviewDownload with the URL and name.
			String message = validate.getString(ComplexRes.string.confirm_download,fileName,String.valueOf(contentFileSize));
			webviewDownload(url,fileName,message);
		}
	};
	/**
	 * 网络加载
	 * @ClassName: BrowserUtil.java 
	 */
	public class DownloadThread extends Thread {
		/**
		 * param must hold "url" and "fileName" strings for FileUtil.download.
		 */
		private Map<String,Object> param;
		public DownloadThread(Map<String,Object> param) {
			this.param = param;
		}
		@Override
		public void run() {
			// The finally block posts a result whether or not the download threw. On failure,
			// filePath stays empty and message carries the exception text.
			boolean success = false;
			String filePath = "";
			String message = "";
			try {
				filePath = FileUtil.get().download((String)param.get("url"), (String)param.get("fileName"));
				success = true;
			} catch (Exception e) {
				message = e.getMessage();
			} finally {
				Bundle bundle = new Bundle();
				bundle.putBoolean("success", success);
				bundle.putString("filePath",filePath);
				bundle.putString("message", message);
				Message msg = new Message();
				msg.setData(bundle);
				// webviewDownloadHandler was created with the looper of the thread that built this
				// BrowserUtil, so the dialogs run on that thread, not on the download thread.
				webviewDownloadHandler.sendMessage(msg);
			}
		}
	}
	private Handler webviewDownloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// If the activity that started the download is finishing, the shared
			// ComplexRes.context.validate is used for the dialogs instead.
			validate = validate.isFinishing() ? ComplexRes.context.validate : validate;
			if(msg.getData().getBoolean("success")){
				String filePath = msg.getData().getString("filePath");
				// The suffix keeps its dot: "/sdcard/x/b.apk" gives fileName "b.apk" and suffix
				// ".apk", which triggers the install offer.
				String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				// Stored in a field so the dialog's listener and webviewDownload2 can read it
				// after this method returns.
				requestResult = filePath;
				if(".apk".equals(fileSuffix)){
					validate.confirm(validate.getString(ComplexRes.string.download_over_setup,fileName), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setupApp(requestResult);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining the install still shows the download-complete message.
							webviewDownload2();
						}
					});
				}else {
					webviewDownload2();
				}
			}else {
				String alertMsg = validate.getString(ComplexRes.string.download_err,msg.getData().getString("message"));
				validate.prompt(alertMsg);
			}
		}
	};
	
	public void webviewDownload(String url,String fileName,String message){
	}
	private void webviewDownload2(){
		// The name argument keeps its leading slash, so "/sdcard/download/tck/b.zip" passes
		// "/b.zip" along with DOWNLOAD_FOLDER.
		String s = validate.getString(ComplexRes.string.download_over, requestResult.substring(requestResult.lastIndexOf("/")),DOWNLOAD_FOLDER);
		validate.prompt(s);
	}
	/**
	 * 安装应用
	 * @Title: setupApp 
	 * @param fileName
	 */
	public void setupApp(String fileName){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新任务中启动安装界面
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		validate.startActivity(intent);
	}
	
	
	/**
	 * 清除应用缓存
	 */
	public void clearCache(){
		// Deletes the same two private folders the constructors gave to the web database, the
		// geolocation data and the app cache.
		String dir = validate.getDir("database", Context.MODE_PRIVATE).getPath();
		FileUtil.get().deleteFolder(dir);
		String cacheDir = validate.getDir("cache", Context.MODE_PRIVATE).getPath();
		FileUtil.get().deleteFolder(cacheDir);
	}
	
	public List<String> getUrls() {
		// Returns the list object itself, so callers see links recorded later, and any change they
		// make affects this instance.
		return urls;
	}
	
}
