/*
 * Edits the member's display name. The field starts with the current name and the cursor at its
 * end. The submit button posts the new name if it passes a length check. On success it stores the
 * name on Member.loginer, writes memberInfo.app and closes; a server refusal shows the server's
 * message.
 */
package com.dalrorex.gaea.activity.my.information;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.ClearEditText;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;

/**
 * 修改用户名
 */
public class UpdateUsernameActivity extends AbstractActivity {

	private ClearEditText edtUpdateUN;	//更改用户名
	private Button commitBtn;			//提交按钮
	private TextView tvError;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_username);
		commitBtn=findView(R.id.commitBtn);
		edtUpdateUN=findView(R.id.edtUpdateUN);
		tvError=findView(R.id.tvError);
		
		String name=Member.loginer.getName();
		edtUpdateUN.setText(name);
		// Places the cursor after the last character of the prefilled name.
		edtUpdateUN.setSelection(name.length());

		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String username=getText(edtUpdateUN);
				// toolUtil.getStrLen decides the length, and values below 4 show user_length
				// without sending anything.
				if(toolUtil.getStrLen(username)<4){
					tvError.setVisibility(View.VISIBLE);
					tvError.setText(getString(R.string.user_length));
				}else{
					String param=web.getParams(new String[]{"name"},new Object[]{username});
					requestTck(getString(R.string.member_name_url),param,"正在提交数据....",new ResponseListener(){

						@Override
						public void onSuccess(Json json) {
							try {
								if(json.getSuccess()){
									// The name changes locally only after the server confirms, so
									// a refused name leaves both the member and the file as they
									// were.
									Member.loginer.setName(username);					//修改成功后重新赋值
									FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);	//序列化用户信息
									finish();
								}else{
									tvError.setVisibility(View.VISIBLE);
									tvError.setText(json.getMessage());
								}
							} catch (Exception e) {
								// If serializing throws, the in-memory name has already changed,
								// finish is skipped and the error is only logged.
								DensityUtil.e("commitBtn");
							}
						}
							
		 			},false,false,0);
				}
			}
		});
	}

}
