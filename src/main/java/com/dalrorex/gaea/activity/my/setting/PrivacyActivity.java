/*
 * Shows the privacy policy under a fixed title by reading the raw privacy resource as UTF-8 text
 * into tvTxt.
 */
package com.dalrorex.gaea.activity.my.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.io.InputStream;

import org.apache.commons.wsclient.util.FileUtil;

public class PrivacyActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.txt);
		TextView tvTxt = findView(R.id.tvTxt);
		TextView tvTitle = findView(R.id.tvTitle);
		tvTitle.setText(" 隐私政策");
		InputStream is = getResources().openRawResource(R.raw.privacy);
		String text;
		try {
			// If reading throws, the exception is dropped and tvTxt is not set.
			text = FileUtil.get().readFile(is, "UTF-8", 1, true);
			tvTxt.setText(text);
		} catch (Exception e) {
		}
	}

}
