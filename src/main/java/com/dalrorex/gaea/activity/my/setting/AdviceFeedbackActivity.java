/*
 * Collects feedback text and one contact entry, then sorts the entry into a phone or email field.
 * It posts content, tel and email to the proposal URL and shows the server's message in tvError.
 * The tel and email fields are state shared with the click handler and are reset on every click.
 */
package com.dalrorex.gaea.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;

public class AdviceFeedbackActivity extends AbstractActivity {

	private EditText edtAdvice;
	private EditText edtEmail;
	private TextView tvError;
	private Button sendbtn;
	/**
	 * These hold the sorted contact entry. At most one of them is non-empty after a click.
	 */
	private String tel = "";
	private String email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advice_feedback);

		edtAdvice = findView(R.id.edtAdvice);
		edtEmail = findView(R.id.edtEmail);
		tvError = findView(R.id.tvError);

		sendbtn = findView(R.id.sendbtn);
		sendbtn.setOnClickListener(this);

		// setOnClickListener keeps only the last listener set, so clicks run this handler.
		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edtAdvice.getText().toString();
				String information = edtEmail.getText().toString();
				// Phone is tested first, so text matching both rules goes out as tel. Text
				// matching neither leaves tel and email empty.
				tel = "";
				email = "";
				if (isMobile(information, false, false, null)) {
					tel = information;
				} else if (isEmail(information, false, false, null)) {
					email = information;
				}
				
				// The blank check runs after sorting, so a blank entry never reaches the request
				// and only shows the error text.
				if (toolUtil.isBlank(information)) {
					tvError.setVisibility(View.VISIBLE);
					tvError.setText("您输入的邮箱或电话号码不能为空！");
				} else {
					// Names and values are paired by position. Both contact keys are always sent,
					// and one of them may be empty.
					String params = web.getParams(new String[] { "content", "tel", "email" },
							new Object[] { content, tel, email });
					// The given text is shown as progress while the request runs. The listener
					// handles the reply.
					requestTck(getString(R.string.login_proposal_url), params, "正在提交数据....",
							new ResponseListener() {
								@Override
								public void onSuccess(Json result) {
									// A successful reply closes the screen. The server message is
									// written to tvError in both cases.
									if (result.getSuccess()) {
										finish();
									}
									tvError.setVisibility(View.VISIBLE);
									tvError.setText(result.getMessage());
								}
							}, false, false,0);
				}

			}
		});
	}

}
