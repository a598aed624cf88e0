/*
 * Hosts a web page screen built on Validate. onCreate binds the layout's views, builds a four-item
 * right menu, reads the url, runMethod and isNewWindow intent extras, and may invoke a static
 * method named in runMethod. It then gives the WebView and title view to a BrowserUtil, which
 * loads the url, with isNewWindow true only when that extra parses as true. The menu actions and
 * the back button act on the same WebView and url fields, and a matching activity result reloads
 * the current page.
 */
package org.apache.commons.wsclient.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONObject;

/**
 * 内嵌的浏览器
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BrowserActivity extends Validate{
	
	/**WebView*/
	protected  WebView webview;
	/**顶部标签*/
	protected TextView tvBrowserTitle;
	/**公用的用于浏览器操作的对象*/
	protected BrowserUtil browserUtil;
	/**页面传入的浏览链接*/
	protected String url="";
	/**右边菜单按钮*/
	protected ImageView ivBrowserMenu;
	/**右边菜单*/
	protected RightMenu rightMenu;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ComplexRes.layout.browser);
		//获取WebView对象
		webview=findView(ComplexRes.id.wbBrowser);
		tvBrowserTitle=findView(ComplexRes.id.tvBrowserTitle);
		ivBrowserMenu=findView(ComplexRes.id.ivBrowserMenu);
		// 布局里菜单按钮默认隐藏（应用的网页按需显示），框架浏览器总有菜单
		ivBrowserMenu.setVisibility(View.VISIBLE);
		//初始化右边菜单
		initMenu();
		//获取传进来的链接
		url=getIntent().getStringExtra("url");
		//执行传入的静态方法
		try{
			// runMethod is JSON with class, method and an optional param. The named public static
			// method is invoked with no arguments when param is blank, and otherwise with param as
			// its single String argument. Any exception is only logged, so the page still loads.
			JSONObject jo=new JSONObject(getIntent().getStringExtra("runMethod"));
			Class<?> clazz=Class.forName(jo.getString("class"));
			String param=jo.optString("param");
			if(toolUtil.isBlank(param))
				clazz.getMethod(jo.getString("method")).invoke(null);
			else
				clazz.getMethod(jo.getString("method"),String.class).invoke(null,param);
			DensityUtil.e("BrowserActivity runMethod："+jo.toString());
		}catch(Exception e){
			DensityUtil.e("BrowserActivity runMethod："+e);
		}
		//初始化浏览器工具
		browserUtil=new BrowserUtil(webview,tvBrowserTitle,toolUtil.isBlank(getIntent().getStringExtra("isNewWindow"))?false:Boolean.parseBoolean(getIntent().getStringExtra("isNewWindow")),null,this);
		//加载URL
		browserUtil.loadUrl(url);
	}

	@Override
	public Resources getResources() { 
		// Each call resets the configuration to defaults, for example a font scale of 1.0, so
		// system settings such as font size do not change this screen; the returned Resources
		// object is updated in place.
		Resources res = super.getResources();    
		Configuration config=new Configuration(); 
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics());
		return res; 
	}

	/**
	 * 初始化右边菜单
	 */
	protected void initMenu(){
		rightMenu=new RightMenu(this, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(rightMenu!=null&&rightMenu.isShowing())
					rightMenu.dismiss();
				// Positions follow the label array passed below: 0 shares, 1 opens in the system
				// browser, 2 copies the link and 3 refreshes.
				switch(position){
					case 0: //分享
						// A share handler registered statically on BrowserUtil is used first;
						// otherwise the inherited showShare runs.
						if(BrowserUtil.shareListener!=null){
							BrowserUtil.shareListener.showShare(getText(tvBrowserTitle), url, webview, BrowserActivity.this);
						}else{
							showShare(getText(tvBrowserTitle), url);
						}
						break;
					case 1:	//用浏览器打开
						// Sharing, opening and copying use the url passed in the intent, not the
						// page the WebView may have moved to since.
						showDefaultBrowser(url);
						break;
					case 2:	//复制链接
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				        cmb.setText(url);
				        prompt("已经复制到剪切板");
						break;
					case 3:	//刷新
						// Refresh, by contrast, reloads the WebView's current URL.
						webview.loadUrl(webview.getUrl());
						prompt("刷新成功");
						break;
				}
			}
		}, new String[]{"分享","用浏览器打开","复制链接","刷新"});
	}
	/**
	 * 返回上一页
	 * @param view
	 */
	@Override
	public void toBack(View view){
		// Loading a blank page first replaces the current page, so its content stops before the
		// activity finishes.
		webview.loadUrl("about:blank");
		this.finish();
	}

	/**
	 * 右边的更多
	 */
	public void menu(View v){
		rightMenu.showAsDropDown(ivBrowserMenu);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result for REQUEST_CODE_WEB that carries data reloads the current page; other
		// results are ignored.
		if(Constant.REQUEST_CODE_WEB==requestCode&&data!=null){
			webview.loadUrl(webview.getUrl());
		}
	}
	
}
