/*
 * Asks for the current password before the phone number can be changed. The next button posts the
 * URL-encoded password to the check-password URL. When the response's result flag is true, it
 * opens AlertPhoneActivity and closes itself; otherwise it shows password_error.
 */
package com.dalrorex.gaea.activity.my.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.ClearEditText;

import java.net.URLEncoder;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 更改手机号码时，验证密码
 */
public class ConfirmPassActivity extends AbstractActivity {

	private TextView tvNext;
	private ClearEditText edtPass;
	private TextView tvPassError;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_pass);
		tvNext=findView(R.id.tvNext);
		edtPass=findView(R.id.edtPass);
		tvPassError=findView(R.id.tvPassError);
		tvNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pass=edtPass.getText().toString();
				// A blank field shows password_blank and sends nothing.
				if(toolUtil.isBlank(pass)){
					tvPassError.setVisibility(View.VISIBLE);
					tvPassError.setText(getString(R.string.password_blank));
				}else{
					// The one-argument URLEncoder.encode uses the platform's default charset.
					String param=web.getParams(new String[]{"pwd"},new Object[]{URLEncoder.encode(pass)});
					requestTck(getString(R.string.member_checkPwd_url),param,"正在提交数据....",new ResponseListener(){

						@Override
						public void onSuccess(Json resultJson) {
							try {
								// result is cast to Boolean and unboxed, so a missing or
								// non-boolean value throws, and the catch below only logs it.
								boolean matched=(Boolean)resultJson.getKeyData("result");
								if(matched){
									startActivity(new Intent(ConfirmPassActivity.this,AlertPhoneActivity.class));
									// Finishing here means going back from the phone screen skips
									// this password step.
									finish();
								}else{
									tvPassError.setVisibility(View.VISIBLE);
									tvPassError.setText(R.string.password_error);
								}
							} catch (Exception e) {
								DensityUtil.e("getCode");
							}
						}
				        
					},false,false,0);
				}
			}
		});
		
	}
	
}
