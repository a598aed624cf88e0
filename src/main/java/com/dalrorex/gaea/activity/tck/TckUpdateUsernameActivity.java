/*
 * Edits the logged-in member's email or name, chosen by the "changeType" extra. Only the exact
 * value "name" selects name editing; any other value, including a missing extra, selects email.
 * Each branch fills the field from Member.loginer, validates on commit and posts the new value to
 * its own URL. On a successful response the value is written into Member.loginer, the whole object
 * is serialized to "memberInfo.app" under the file root, and the screen closes. A failed response
 * shows the server message instead.
 */
package com.dalrorex.gaea.activity.tck;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.ClearEditText;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/**
 * 用户名修改
 */
public class TckUpdateUsernameActivity extends AbstractActivity {
	private ClearEditText edtUpdateUN;
	private TextView mtvName;
	private Button commitBtn;
	private TextView tvError;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_update_username);

		String cname = getIntent().getStringExtra("changeType");
		// The blank check runs first, so cname.equals is reached only with a non-blank value.
		if (ToolUtil.get().isBlank(cname) || !cname.equals("name")) {


			setTopTitle(getString(R.string.mine_useremail), false, null);
			mtvName = findView(R.id.tvName);
			// The label is set in code only in the email branch; the name branch keeps whatever
			// the layout supplies.
			mtvName.setText("邮箱");


			commitBtn = findView(R.id.commitBtn);
			edtUpdateUN = findView(R.id.edtUpdateUN);
			tvError = findView(R.id.tvError);

			String email = Member.loginer.getEmail();
			edtUpdateUN.setText(email);

			commitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String name = getText(edtUpdateUN);

					// isEmail also receives tvError, but on failure the text is overwritten here
					// with the expected-format hint.
					if (!isEmail(name,true,false,tvError)) {// 判断是否为邮箱格式
						tvError.setVisibility(View.VISIBLE);
						tvError.setText("正确的邮箱格式:***@**.***");
					} else {
						String params = web.getParams(new String[] { "email" },
								new Object[] { name });
						requestTck(getString(R.string.member_email_url),
								params, "正在提交数据....", new ResponseListener() {
									@Override
									public void onSuccess(Json reponseJson) {
										try {
											if (reponseJson.getSuccess()) {
												// The in-memory member changes only after the server
												// accepts. It is then saved to the same path the
												// name branch uses, so both edits persist the same
												// object.
												Member.loginer.setEmail(name);
												FileUtil
														.get()
														.serialize(
																FileUtil.get()
																		.getContextRoot()
																		+ "memberInfo.app",
																Member.loginer);
												finish();
											} else {
												tvError.setVisibility(View.VISIBLE);
												tvError.setText(reponseJson
														.getMessage());
											}
										} catch (Exception e) {
											// Any exception while handling the response, including
											// one from serialization, is logged with this tag and
											// leaves the screen open.
											DensityUtil.e("commitBtn");
										}
									}
								}, false, false, 0);
					}
				}
			});
		} else {

			setTopTitle(getString(R.string.mine_username), false, null);
			commitBtn = findView(R.id.commitBtn);
			edtUpdateUN = findView(R.id.edtUpdateUN);
			tvError = findView(R.id.tvError);

			String name = Member.loginer.getName();
			edtUpdateUN.setText(name);
			// getName() must return non-null here, because its length is used to place the cursor.
			edtUpdateUN.setSelection(name.length());// 将光标置于输入框的末尾

			commitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String name = getText(edtUpdateUN);
					// Rules run in order (length, Chinese characters, then special characters), so
					// only the first rule that fails shows its message; for example, a measured
					// length of 3 stops here.
					if (toolUtil.getStrLen(name) < 4) {
						tvError.setVisibility(View.VISIBLE);
						tvError.setText(getString(R.string.user_length));
					} else if (TckUtil.isCN(name)) {// 判断是否包含中文
						tvError.setVisibility(View.VISIBLE);
						tvError.setText("用户名不支持中文字符!");
					} else if (TckUtil.hasSpecialCharacter(name)) {// 判断是否包含特殊字符
						tvError.setVisibility(View.VISIBLE);
						tvError.setText("用户名不支持特殊字符!");
					} else {
						String params = web.getParams(new String[] { "name" },
								new Object[] { name });
						// name is final so the listener can store exactly the submitted value once
						// the server confirms it.
						requestTck(getString(R.string.member_name_url), params,
								"正在提交数据....", new ResponseListener() {
									@Override
									public void onSuccess(Json reponseJson) {
										try {
											if (reponseJson.getSuccess()) {
												Member.loginer.setName(name);
												FileUtil
														.get()
														.serialize(
																FileUtil.get()
																		.getContextRoot()
																		+ "memberInfo.app",
																Member.loginer);
												finish();
											} else {
												tvError.setVisibility(View.VISIBLE);
												tvError.setText(reponseJson
														.getMessage());
											}
										} catch (Exception e) {
											DensityUtil.e("commitBtn");
										}
									}
								}, false, false, 0);
					}
				}
			});
		}
	}
}
