/*
 * Two toggles mirror stored settings. Each button's view tag is its setting key, and "1" means on.
 * A change is written back as soon as it happens.
 */
package com.dalrorex.gaea.activity.my.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import org.apache.commons.wsclient.util.JdbcUtil;

/**
 * 收取消息
 */
public class ReceviceMessageActivity extends AbstractActivity implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton msgTogBtn;
	private ToggleButton broadcastTogBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recevice_message);

		msgTogBtn = findView(R.id.msgTogBtn);
		broadcastTogBtn = findView(R.id.broadcastTogBtn);
		// Any stored value other than "1", including no value, shows as unchecked.
		msgTogBtn.setChecked("1".equals(JdbcUtil.get().getSetting(msgTogBtn.getTag().toString())));
		broadcastTogBtn.setChecked("1".equals(JdbcUtil.get().getSetting(broadcastTogBtn.getTag().toString())));

		// Listeners are attached only after setChecked, so restoring the saved state does not
		// write it back.
		msgTogBtn.setOnCheckedChangeListener(this);
		broadcastTogBtn.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One handler serves both buttons. The tag picks which key is written.
		JdbcUtil.get().write(buttonView.getTag().toString(), isChecked ? "1" : "0");
	}

}
