/*
 * Displays the bundled raw privacy text in a single text view under the privacy title.
 */
package com.dalrorex.gaea.activity.tck;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.io.InputStream;

import org.apache.commons.wsclient.util.FileUtil;

public class TckPrivacyActivity extends AbstractActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_txt);
		setTopTitle(getString(R.string.privacy), false, null);

		TextView tvTxt = findView(R.id.tvTxt);
		InputStream inputStream = getResources().openRawResource(R.raw.privacy);
		try {
			// Reads the whole raw resource as UTF-8 text. If reading throws, the text view keeps
			// whatever the layout defines.
			String text = FileUtil.get().readFile(inputStream, "UTF-8", 1, true);
			tvTxt.setText(text);
		} catch (Exception e) {
		}
	}
}
