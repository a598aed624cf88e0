/*
 * Changes the member's password. The verify button checks that both the old and new password
 * fields are filled, URL-encodes them as UTF-8 and posts them to the password URL. On success the
 * screen closes; otherwise the server's message is shown under the new-password field.
 */
package com.dalrorex.gaea.activity.my.information;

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
 * 修改密码
 */
public class AlertPassActivity extends AbstractActivity {
	
	private ClearEditText edtUsedPass;
	private ClearEditText edtNewtPass;
	private TextView tvUsedError;
	private TextView tvNewError;
	private TextView tvVerification;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_password);
		// intView inflates the layout again and binds the fields, and the listener below depends
		// on tvVerification being set by it.
		intView();
		tvVerification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both error labels are cleared on every tap, so only the current failure stays
				// visible.
				tvUsedError.setVisibility(View.GONE);
				tvNewError.setVisibility(View.GONE);
				String usedpass=getText(edtUsedPass);
				String newpass=getText(edtNewtPass);
				// Only the first failing check is reported: a blank old password is reported
				// before a blank new one.
				if(toolUtil.isBlank(usedpass)){
					tvUsedError.setVisibility(View.VISIBLE);
					tvUsedError.setText(getString(R.string.usedpass_blank));
				}else if(toolUtil.isBlank(newpass)){
					tvNewError.setVisibility(View.VISIBLE);
					tvNewError.setText(getString(R.string.newpass_blank));
				}else{
					try {
						// Values are URL-encoded before getParams; for example, a password "a b&c"
						// is sent as "a+b%26c".
						String param=web.getParams(new String[]{"oldPass","newPass"},new Object[]{
								URLEncoder.encode(usedpass,"UTF-8"),URLEncoder.encode(newpass,"UTF-8"),
								});
						requestTck(getString(R.string.member_passwd_url),param,"正在提交数据....",
								new ResponseListener() {

									@Override
									public void onSuccess(Json json) {
										if(json.getSuccess()){
											finish();
										}else{
											tvNewError.setVisibility(View.VISIBLE);
											tvNewError.setText(json.getMessage());
										}
									}
										
					 			},false,false,0);
					} catch (Exception e) {
						// Any exception while building or sending the request is only logged under
						// the class name, and nothing is shown on screen.
						DensityUtil.e("AlertPassActivity");
					}
				}
			}
		});
		
	}
	
	private void intView() {
		setContentView(R.layout.activity_alert_password);
		edtUsedPass = findView(R.id.edtUsedPass);
		edtNewtPass = findView(R.id.edtNewPass);
		tvUsedError = findView(R.id.tvUsedError);
		tvNewError = findView(R.id.tvNewError);
		tvVerification = findView(R.id.tvVerification);
	}
	
}
