/*
 * Lets the member bind or unbind QQ and Sina Weibo logins with two toggles whose starting state
 * comes from Member.loginer. Turning a toggle on starts ShareSDK authorization, and onComplete
 * posts the platform user's id, name and icon to the bind URL. Turning it off posts the toggle's
 * tag to the unbind URL. After a successful server call the matching flag on Member.loginer is
 * updated and the member is written to memberInfo.app. Refusals and cancellations, and errors for
 * Weibo or QQ, set the toggle back.
 */
package com.dalrorex.gaea.activity.my.information;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.HashMap;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;

/**
 * 解除第三方绑定 和 绑定第三方
 */
public class RelieveThirdActivity extends AbstractActivity implements View.OnClickListener, PlatformActionListener{
	
	private ToggleButton sinaTogBtn;
	private ToggleButton qqTogBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before any platform is fetched in qqLogin or sinaLogin.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_relieve_third);
		
		qqTogBtn=findView(R.id.qqTogBtn);
		sinaTogBtn=findView(R.id.sinaTogBtn);
		
		qqTogBtn.setOnClickListener(this);
		sinaTogBtn.setOnClickListener(this);
		
		if(Member.loginer.getIsBindqq()){
			qqTogBtn.setChecked(true);
		}else{
			qqTogBtn.setChecked(false);
		}
		if(Member.loginer.getIsBindwb()){
			sinaTogBtn.setChecked(true);
		}else{
			sinaTogBtn.setChecked(false);
		}
	}
	
	/**
	 * qq登录
	 */
	public void qqLogin() {
		Platform platform = ShareSDK.getPlatform(this, QZone.NAME);
		// This activity receives onComplete, onError or onCancel for the authorization.
		platform.setPlatformActionListener(this); 	// 设置授权事件回调
		platform.authorize();
	}
	
	/**
	 * 新浪微博登录
	 */
	public void sinaLogin() {
	    Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		platform.setPlatformActionListener(this);  	// 设置授权事件回调
		platform.authorize();
	}
	
	/**
	 * 解除第三方绑定
	 */
	private void unBind(final CompoundButton button){
		// The toggle's tag is sent as the type and compared with "QQ" on success; any other tag is
		// treated as Weibo.
		String param=web.getParams(new String[]{"type"},new Object[]{button.getTag()});
		requestTck(getString(R.string.member_unbindLogin_url),param,null,new ResponseListener(){

			@Override
			public void onSuccess(Json resultJson) {
				try {
					if(resultJson.getSuccess()){
						if("QQ".equals(button.getTag().toString())){
							Member.loginer.setIsBindqq(false);
						}else{
							Member.loginer.setIsBindwb(false);
						}
						FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);	//序列化用户信息
						prompt("解绑成功");
					}else{
						prompt(resultJson.getMessage());
						// A refused unbind turns the toggle back on to match the stored flag.
						button.setChecked(true);
					}
				} catch (Exception e) {
					DensityUtil.e("unBind");
				}
			}
	        
		},false,false,0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.qqTogBtn:		//qq
			// isChecked already holds the state after the tap, so checked means bind and unchecked
			// means unbind.
			if(qqTogBtn.isChecked()){
				qqLogin();
			}else{
				unBind(qqTogBtn);
			}
			break;
		case R.id.sinaTogBtn:	//新浪
			if(sinaTogBtn.isChecked()){
				sinaLogin();
			}else{
				unBind(sinaTogBtn);
			}
			break;
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (platform != null) { platform.removeAccount(); }						//移除资料
		((platform != null && SinaWeibo.NAME.equals(platform.getName()))?sinaTogBtn:qqTogBtn).setChecked(false);
		DensityUtil.e(platform.getName()+" onError : " + action + (t.getMessage()==null?String.valueOf(t.getCause()):t.getMessage()));
	}

	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		// QQ is the default type and only Sina Weibo maps to WB; for example, a QZone completion
		// sends type QQ with the QZone user id.
		String type="QQ";			//类型
		if(SinaWeibo.NAME.equals(platform.getName())){ type="WB"; }
		String param=web.getParams(new String[]{"openId","type","name","avatar"},new Object[]{
				platform.getDb().getUserId(),type,platform.getDb().getUserName(),platform.getDb().getUserIcon()});
		// Copied into a final local so the anonymous listener can read it.
		final String type2=type;
		requestTck(getString(R.string.member_otherBind_url),param,null,new ResponseListener(){

			@Override
			public void onSuccess(Json resultJson) {
				try {
					if(resultJson.getSuccess()){
						if("QQ".equals(type2)){
							Member.loginer.setIsBindqq(true);
						}else{
							Member.loginer.setIsBindwb(true);
						}
						FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);	//序列化用户信息
						prompt("绑定成功");
					}else{
						prompt(resultJson.getMessage());
						(("QQ".equals(type2))?qqTogBtn:sinaTogBtn).setChecked(false);
					}
				} catch (Exception e) {
					DensityUtil.e("onComplete");
				}
			}
	        
		},false,false,0);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		String type="QQ";
		if (SinaWeibo.NAME.equals(platform.getName())) { type="WB"; }
		(("QQ".equals(type))?qqTogBtn:sinaTogBtn).setChecked(false);
	}
}
