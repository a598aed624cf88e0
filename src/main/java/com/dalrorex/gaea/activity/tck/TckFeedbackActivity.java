/*
 * Collects a feedback text and a contact, then submits them to login_proposal_url through
 * requestTck. Before validation the contact is classified as a mobile number or an email, and all
 * three parameters are sent, with empty strings for whichever contact kind did not match. On a
 * successful reply an alert confirms receipt, and its button finishes the screen.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;

/**
 * 功能描述：用户意见反馈<br />
 */
public class TckFeedbackActivity extends AbstractActivity {
	private EditText edtAdvice;
	private EditText edtEmail;
	private TextView tvError;
	private Button sendbtn;
	/**
	 * After classification at most one of tel and email is non-empty; both stay empty when the
	 * contact matches neither pattern.
	 */
	private String tel = "";
	private String email = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tck_activity_feedback);
		setTopTitle(getString(R.string.advice_feedback), false, null);
		edtAdvice = findView(R.id.edtAdvice);
		edtEmail = findView(R.id.edtEmail);
		tvError = findView(R.id.tvError);
		sendbtn = findView(R.id.sendbtn);
		sendbtn.setOnClickListener(this);

		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = edtAdvice.getText().toString();
				String information = edtEmail.getText().toString();

				// The contact is tried as a mobile number first, then as an email. tel and email
				// are cleared on each tap, so only the current contact is sent.
				tel = "";
				email = "";
				if (isMobile(information, false, false, null)) {
					tel = information;
				} else if (isEmail(information, false, false, null)) {
					email = information;
				}

				// Only blankness is checked here, so a contact that matches neither pattern is
				// still submitted with empty tel and email.
				if (toolUtil.isBlank(information)) {
					tvError.setVisibility(View.VISIBLE);
					tvError.setText("您输入的邮箱或电话号码不能为空！");
				} else if (toolUtil.isBlank(content)) {
					tvError.setVisibility(View.VISIBLE);
					tvError.setText("您未输入内容！");
				} else {
					// 提交数据
					String paramString = web.getParams(new String[] { "content", "tel", "email" }, new Object[] { content, tel, email });
					String url = getString(R.string.login_proposal_url);
					String loading = "正在提交数据....";
					requestTck(url, paramString, loading, new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							// Only a successful reply is handled; otherwise no message appears and
							// the form stays open.
							if (resultJson.getSuccess()) {
								// Finishing is deferred to the alert's button, so the confirmation
								// is seen before the screen closes.
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										finish();
									}
								};
								alert(null, "您的问题已记录，感谢您的反馈!", listener);
							}
						}
					}, false, false, 0);
				}

			}
		});
	}
}
