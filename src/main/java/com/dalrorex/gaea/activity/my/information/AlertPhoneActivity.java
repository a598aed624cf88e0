/*
 * Binds a new mobile number to the logged-in member in two steps. getCode validates the number,
 * starts a 30-second countdown on the code button and requests an SMS code, keeping the returned
 * sign. codeVerify then posts the number, the code and that sign. On success it stores the number
 * on Member.loginer, writes the member to memberInfo.app and closes. Both buttons reach these
 * methods through onClick, by view id.
 */
package com.dalrorex.gaea.activity.my.information;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.ClearEditText;
import com.dalrorex.gaea.view.TimeTextView;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;

public class AlertPhoneActivity extends AbstractActivity {

	private ClearEditText edtMobile;
	private TextView tvMobileError;
	private ClearEditText edtCode;
	private TimeTextView tvGetCode;
	private TextView tvCodeError;
	private TextView tvVerify;
	
	/**
	 * Token from the result key of a successful send-code response, sent back with the
	 * verification; it stays null until getCode succeeds.
	 */
	private String sign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_phone);
		
		edtMobile=findView(R.id.edtMobile);
		tvMobileError=findView(R.id.tvMobileError);
		edtCode=findView(R.id.edtCode);
		tvGetCode=findView(R.id.tvGetCode);
		tvCodeError=findView(R.id.tvCodeError);
		tvVerify=findView(R.id.tvVerify);
		
		// The activity itself is the click listener, and onClick dispatches on the view id.
		tvGetCode.setOnClickListener(this);
		tvVerify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvGetCode:	//获取验证码
			getCode();
			break;
		case R.id.tvVerify:		//验证手机
			codeVerify();
			break;
		}
	}
	
	/**
	 * 验证手机（提交验证码）
	 */
	private void codeVerify(){
		tvMobileError.setVisibility(View.GONE);
		tvCodeError.setVisibility(View.GONE);
		// Final so the success callback stores exactly the number that was submitted.
		final String phone=edtMobile.getText().toString();
		if(toolUtil.isBlank(phone)){
			tvMobileError.setText(getString(R.string.phone_blank));
			tvMobileError.setVisibility(View.VISIBLE);
			return;
		}
		// The format is checked only after the blank check, so an empty field gets the blank
		// message rather than the format message.
		if(!isMobile(phone,true,false,edtMobile)){
			tvMobileError.setText(getString(R.string.phone_error));
			tvMobileError.setVisibility(View.VISIBLE);
			return;
		}
		
		String code=edtCode.getText().toString();
		if(toolUtil.isBlank(code)){
			tvCodeError.setText(getString(R.string.code_blank));
			tvCodeError.setVisibility(View.VISIBLE);
		}else{
			// sign is whatever the last successful code request returned, or null if none has
			// succeeded.
			String param=web.getParams(new String[]{"mobile","code","sign"},new Object[]{phone,code,sign});
			
			requestTck(getString(R.string.member_mobilePhone_url),param,"正在提交数据....",new ResponseListener(){
	
				@Override
				public void onSuccess(Json resultJson) {
					try {
						if(resultJson.getSuccess()){	
							// The in-memory member and its serialized copy are both updated before
							// finish, so either source shows the new number.
							Member.loginer.setMobilePhone(phone);		//绑定成功后请重新赋值
							FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);	//序列化用户信息
							finish();
						}else{
							tvCodeError.setVisibility(View.VISIBLE);
							// A failed verification shows the local code_error string, not the
							// server's message.
							tvCodeError.setText(R.string.code_error);
						}
					} catch (Exception e) {
						DensityUtil.e("getCode");
					}
				}
		        
			},false,false,0);
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getCode(){
		// Errors for this step appear under the code field, even when they concern the phone
		// number.
		tvCodeError.setVisibility(View.GONE);
		String phone=edtMobile.getText().toString();
		if(toolUtil.isBlank(phone)){
			tvCodeError.setText(getString(R.string.phone_blank));
			tvCodeError.setVisibility(View.VISIBLE);
		}else if(!isMobile(phone,true,false,edtMobile)){
			tvCodeError.setText(getString(R.string.phone_error));
			tvCodeError.setVisibility(View.VISIBLE);
		}else{
			// The countdown starts before the request goes out, and only a failed response stops
			// it here.
			tvGetCode.setSecond(30L," S");
			String param=web.getParams(new String[]{"mobile","checkType"},new Object[]{phone,0});
			
			requestTck(getString(R.string.login_sendCode_url),param,null,new ResponseListener(){

				@Override
				public void onSuccess(Json resultJson) {
					try {
						if(resultJson.getSuccess()){
							sign=(String)resultJson.getKeyData("result");
						}else{
							tvGetCode.stopSecond();
							tvCodeError.setVisibility(View.VISIBLE);
							tvCodeError.setText(resultJson.getMessage());
						}
					} catch (Exception e) {
						DensityUtil.e("getCode");
					}
				}
		        
			},false,false,0);
		}
	}
	
}
