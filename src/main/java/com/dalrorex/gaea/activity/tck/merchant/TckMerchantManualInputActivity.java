/*
 * Lets the user type a shop code by hand and opens that shop's purchase page in the in-app
 * browser. The text watcher adds a space after every fourth character as the user types, and
 * removes a trailing space on backspace. It also changes the OK button's background. On OK, the
 * spaces are stripped and the code is placed into a page address built from
 * ConstantNew.COOKIEDOMAIN, which is passed to TckUtil.getMain().showBrowser.
 */
package com.dalrorex.gaea.activity.tck.merchant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.util.TckUtil;

import org.apache.commons.wsclient.util.ToolUtil;

public class TckMerchantManualInputActivity extends AbstractActivity implements View.OnClickListener {

	private EditText m_etShopId;
	private TextView m_tvOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_merchant_manual);
		this.initView();
	}

	void initView() {
		this.setTopTitle("扫码下单", false, null);

		m_etShopId = findView(R.id.edtWifiPwd);
		m_tvOk = findView(R.id.tvShopOk);

		m_etShopId.addTextChangedListener(mShopTextWatcher);
		m_tvOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvShopOk:
			// Removing every space undoes the grouping added by the watcher, so "1234 5678" is
			// sent as "12345678".
			String shopid = m_etShopId.getText().toString().replaceAll(" ", "");
			if (ToolUtil.get().isBlank(shopid)) {
				prompt("输入内容为空!");
				break;
			}
			// Only a non-blank code reaches this point, because the blank case prompts and leaves
			// the switch.
			shopid = "http://card" + ConstantNew.COOKIEDOMAIN + "/buy/" + shopid + ".htm";
			TckUtil.getMain().showBrowser(shopid, false);
			break;
		}
		// The base class also receives every click, including the OK button.
		super.onClick(view);
	}

	private TextWatcher mShopTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count is 1 when a single character was typed and 0 on a deletion. The watcher's own
			// setText calls re-enter here with count equal to the whole new length, so neither
			// branch runs again.
			if (count == 1) {
				// The text s is already updated. After the fourth character "1234" has length 4,
				// and (4+1)%5==0, so a space is appended and the cursor moves to 5; the same
				// happens at lengths 9, 14 and so on.
				if ((s.length() + 1) % 5 == 0) {
					m_etShopId.setText(s + " "); // 输入字母或数字后跳一个空格
					m_etShopId.setSelection(s.length() + 1);
				}
			} else if (count == 0) {
				// Trace of a deletion: deleting "5" from "1234 5" leaves "1234 ", of length 5 and
				// ending in a space, so the space is dropped and the cursor is set to 4.
				if (s.length() > 0 && s.length() % 5 == 0 && s.charAt(s.length() - 1) == ' ') { // 退格后跳！
					m_etShopId.setText(s.subSequence(0, s.length() - 1));
					m_etShopId.setSelection(s.length() - 1);
				}
			}
			// The background depends only on where the edit started: an edit at position 0
			// (including any setText) picks the plain shape, and any other position picks the red
			// one.
			if (start == 0) {
				m_tvOk.setBackgroundResource(R.drawable.shop_qrcode_shape);
			} else {
				m_tvOk.setBackgroundResource(R.drawable.shop_qrcode_red_shape);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
