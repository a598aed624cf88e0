/*
 * Shows the terms of use by reading the raw used resource as UTF-8 text into tvTxt. The title is
 * left as the layout sets it.
 */
package com.dalrorex.gaea.activity.my.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.io.InputStream;

import org.apache.commons.wsclient.util.FileUtil;

public class UsedActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.txt);
		TextView tvTxt = findView(R.id.tvTxt);
		InputStream is = getResources().openRawResource(R.raw.used);
		String text;
		try {
			// If reading throws, the exception is dropped and tvTxt is not set.
			text = FileUtil.get().readFile(is, "UTF-8", 1, true);
			tvTxt.setText(text);
		} catch (Exception e) {
		}
	}

}
