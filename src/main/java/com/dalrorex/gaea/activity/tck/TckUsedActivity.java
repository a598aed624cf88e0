/*
 * Shows the help text from the raw resource "used" in one TextView, read as UTF-8 through
 * FileUtil.readFile. If reading throws, the exception is ignored and the view keeps its layout
 * content.
 */
package com.dalrorex.gaea.activity.tck;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.io.InputStream;

import org.apache.commons.wsclient.util.FileUtil;

/**
 * 使用帮助
 */
public class TckUsedActivity extends AbstractActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_txt);
		setTopTitle(getString(R.string.use), false, null);

		TextView tvTxt = findView(R.id.tvTxt);
		InputStream inputStream = getResources().openRawResource(R.raw.used);
		try {
			String content = FileUtil.get().readFile(inputStream, "UTF-8", 1,
					true);
			tvTxt.setText(content);
		} catch (Exception e) {
		}
	}
}
