/*
 * Shows a set of share targets and sends the title, text, link and optional image from the
 * launching intent through ShareSDK. onCreate binds the click handlers and then reads the intent
 * extras, copying any local image to external storage. Each click fills the one shared ShareParams
 * object with the fields that target uses and passes it to share(), which finishes the activity.
 * Results come back through the PlatformActionListener callbacks, and a touch that no child view
 * consumes also closes the screen.
 */
package com.dalrorex.gaea.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalrorex.gaea.R;

import java.util.HashMap;

import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/**
 * 分享的弹出页面
 * 
 */
@SuppressLint("HandlerLeak")
public class ShareActivity extends AbstractActivity implements
		PlatformActionListener {

	private String title;
	private String content;
	private String url;
	private String imagePath;
	private String strImage = "";
	private String imageUrl = "";
	private boolean isImage = false;
	
	/**
	 * One instance for the activity's lifetime; values set by one click remain for a later click
	 * if share() returned early on a null platform.
	 */
	private Platform.ShareParams sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		initData();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on that thread's
	 * looper whichever thread sends the message.
	 */
	private Handler error = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prompt("分享失败,请检查是否安装客户端");
		}

	};

	private void initData() {
		// Runs in onCreate, so the SDK is initialized before any click can look up a platform.
		ShareSDK.initSDK(this);
		sp = new Platform.ShareParams();
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		url = getIntent().getStringExtra("url");
		strImage = getIntent().getStringExtra("isImage");
		
		// Only the exact string "yes" turns on image mode; a missing or different value leaves
		// isImage false.
		if (!ToolUtil.get().isBlank(strImage)
				&& strImage.equals("yes")) {
			isImage = true;
		} 

		String sorce = getIntent().getStringExtra("imagePath");
		imageUrl = getIntent().getStringExtra("imageUrl");
		// The image is copied to one fixed file on external storage, and each share overwrites it.
		// imagePath is assigned before the copy and cleared again if copyFile throws.
		if (!ToolUtil.get().isBlank(sorce)) {
			FileUtil fileUtil = FileUtil.get();
			try {
				imagePath = Environment.getExternalStorageDirectory()
						+ "/share_temp.png";
				fileUtil.copyFile(sorce, imagePath);
			} catch (Exception e) {
				imagePath = null;
				prompt("内存不足,先清理一下吧!");
			}
		}
	}

	private void initView() {
		findView(R.id.tvWeiXin).setOnClickListener(this);
		findView(R.id.tvWeiXinFriends).setOnClickListener(this);
		findView(R.id.tvSMS).setOnClickListener(this);
		findView(R.id.tvQQ).setOnClickListener(this);
		findView(R.id.tvSina).setOnClickListener(this);
		findView(R.id.tvQzone).setOnClickListener(this);
		findView(R.id.tvQQWeibo).setOnClickListener(this);
		findView(R.id.tvOther).setOnClickListener(this);
	}

	/**
	 * Any touch that the child views do not consume closes the share screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvWeiXin://微信好友
			sp.setTitle(title);
			sp.setUrl(url);
			sp.setText(content);
			
			// A blank image path or url is skipped, so a failed copy or an absent extra sends no
			// image field.
			if(!ToolUtil.get().isBlank(imagePath)){
				sp.setImagePath(imagePath);
			}
			if(!ToolUtil.get().isBlank(imageUrl)){
				sp.setImageUrl(imageUrl);
			}
			// isImage selects which of the two share types is passed to the SDK.
			if(isImage){
				sp.setShareType(2);
			}else{
				sp.setShareType(4);
			}
			share(ShareSDK.getPlatform(this, Wechat.NAME));
			break;
		case R.id.tvWeiXinFriends:
			sp.setTitle(title);
			sp.setUrl(url);
			sp.setText(content);
			
			if(!ToolUtil.get().isBlank(imagePath)){
				sp.setImagePath(imagePath);
			}
			if(!ToolUtil.get().isBlank(imageUrl)){
				sp.setImageUrl(imageUrl);
			}
			if(isImage){
				sp.setShareType(2);
			}else{
				sp.setShareType(4);
			}
			share(ShareSDK.getPlatform(this, WechatMoments.NAME));
			break;
		case R.id.tvSMS:
			sp.setTitle(title);// 信息标题
			sp.setUrl(url);
			sp.setText(content);
			
			if(!ToolUtil.get().isBlank(imagePath)){
				sp.setImagePath(imagePath);
			}
			if(!ToolUtil.get().isBlank(imageUrl)){
				sp.setImageUrl(imageUrl);
			}
			share(ShareSDK.getPlatform(this, ShortMessage.NAME));
			break;
		case R.id.tvQQ:
			sp.setTitle(title);
			// These targets take the link through setTitleUrl rather than setUrl.
			sp.setTitleUrl(url);
			sp.setText(content);
			
			if(!ToolUtil.get().isBlank(imagePath)){
				sp.setImagePath(imagePath);
			}
			if(!ToolUtil.get().isBlank(imageUrl)){
				sp.setImageUrl(imageUrl);
			}
			sp.setShareType(14);
			share(ShareSDK.getPlatform(this, QQ.NAME));
			break;
		case R.id.tvSina:
			// No title is set here; the text carries the message.
			sp.setText(content);
			sp.setTitleUrl(url);
			
			if(!ToolUtil.get().isBlank(imagePath)){
				sp.setImagePath(imagePath);
			}
			if(!ToolUtil.get().isBlank(imageUrl)){
				sp.setImageUrl(imageUrl);
			}
            share(ShareSDK.getPlatform(this, SinaWeibo.NAME));
			break;
		case R.id.tvQzone:
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(content);
			
			if(!ToolUtil.get().isBlank(imagePath)){
				sp.setImagePath(imagePath);
			}
			if(!ToolUtil.get().isBlank(imageUrl)){
				sp.setImageUrl(imageUrl);
			}
			// Site name and address are set only for this target.
			sp.setSite("示例商城");
			sp.setSiteUrl("http://www.shop.example");
			share(ShareSDK.getPlatform(this, QZone.NAME));
			break;
		case R.id.tvQQWeibo:
			sp.setText(content);
			sp.setTitleUrl(url);
			
			if(!ToolUtil.get().isBlank(imagePath)){
				sp.setImagePath(imagePath);
			}
			if(!ToolUtil.get().isBlank(imageUrl)){
				sp.setImageUrl(imageUrl);
			}
			share(ShareSDK.getPlatform(this, TencentWeibo.NAME));
			break;
		case R.id.tvOther:
			// Only title and content go to showShare; the link and image are not passed.
			showShare(title, content);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false when the platform lookup gave null. The listener is registered before share()
	 * is called. The activity finishes right away, so later callbacks run after finish().
	 */
	public boolean share(Platform plat) {
		if (plat == null) {
			return false;
		}
		plat.setPlatformActionListener(this);
		plat.share(sp);
		finish();
		return true;
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		prompt("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Posts an empty message so the failure prompt is shown from the handler on the main
		// looper.
		error.sendEmptyMessage(0);
	}

}
