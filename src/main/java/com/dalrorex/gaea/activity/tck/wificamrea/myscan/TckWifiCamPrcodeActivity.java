/*
 * Shows a QR code built from the "data" extra and lets the user share it as an image. onCreate
 * reads the extra, and initView turns the header's imgCollect view into a share button. It then
 * builds a square background, two captions and the code image in code, placing them in the
 * lltShares layout. mBitmapPrcode links the build step to onClick, which saves the bitmap to
 * external storage and opens ShareActivity with that file path. Sharing happens only when a bitmap
 * was created.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myscan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.common.ShareActivity;
import com.dalrorex.gaea.util.TckUtil;

import java.io.IOException;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.CodeUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;

public class TckWifiCamPrcodeActivity extends AbstractActivity {

	String m_prCode;
	RelativeLayout mBkView;
	LinearLayout layout;
	ImageView m_imgShare;
	ImageView m_imgPrCode;
	Bitmap mBitmapPrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_wificam_prcode);
		m_prCode = getIntent().getStringExtra("data");
		initView();
	}

	void initView() {
		setTopTitle("分享二维码", false, null);
		// The same imgCollect view is made visible, given the share icon and routed to this
		// activity's onClick.
		findView(R.id.imgCollect).setVisibility(View.VISIBLE);
		layout = (LinearLayout) findViewById(R.id.lltShares);

		m_imgShare = findView(R.id.imgCollect);
		m_imgShare
				.setImageDrawable(getResources().getDrawable(R.drawable.share_selector));
		m_imgShare.setOnClickListener(this);
		addPrcodeImage();
	}

	// 添加二维码截图相关
	void addPrcodeImage() {
		mBkView = new RelativeLayout(this);
		mBkView.setGravity(Gravity.CENTER);
		mBkView.setBackgroundColor(getResources().getColor(R.color.gray_bk));

		// The side is four fifths of the window width, divided first. For example, 1080 / 5 * 4 =
		// 864 px.
		int bkPrcode = ComplexRes.context.win_size[0] / 5 * 4;
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(bkPrcode, bkPrcode);
		layout.addView(mBkView, mLayoutParams);

		TextView showName = new TextView(this);
		showName.setText("视频监控系统");
		showName.setTextSize(DensityUtil.dip2px(this, 5));
		showName.setGravity(Gravity.CENTER_HORIZONTAL);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and natural height, so the text
		// can be centred horizontally.
		LinearLayout.LayoutParams mshowNameLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		mshowNameLayoutParams.topMargin = DensityUtil.dip2px(this, 20);
		layout.addView(showName, mshowNameLayoutParams);

		TextView showScan = new TextView(this);
		showScan.setText("请通过\"淘材库\"APP进行扫描");
		showScan.setTextColor(getResources().getColor(R.color.gray_757576));
		showScan.setTextSize(DensityUtil.dip2px(this, 4));
		showScan.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams mshowScanLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		mshowScanLayoutParams.topMargin = DensityUtil.dip2px(this, 20);
		layout.addView(showScan, mshowScanLayoutParams);

		m_imgPrCode = new ImageView(this);
		LinearLayout.LayoutParams mshowPrcodeLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		// The image wraps its content inside a background with centred gravity, so the code sits
		// in the middle of the square.
		mBkView.addView(m_imgPrCode, mshowPrcodeLayoutParams);

		// Blank data leaves mBitmapPrcode null, so the share button later does nothing.
		if (!ToolUtil.get().isBlank(m_prCode)) {
			try {
				// The code's side is three quarters of the background. For example, 864 / 4 * 3 =
				// 648 px.
				mBitmapPrcode = CodeUtil.get().createCode(m_prCode, bkPrcode / 4 * 3);
				if (mBitmapPrcode != null)
					m_imgPrCode.setImageBitmap(mBitmapPrcode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgCollect:
			//分享图片 先截图
			StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
			shotfilebuffer.append("/");
			shotfilebuffer.append("dalrorex");
			shotfilebuffer.append(".png");
			String filepath = shotfilebuffer.toString();

			if (mBitmapPrcode != null) {
				try {
					// An IOException is only logged; the jump below still runs with the same path.
					TckUtil.saveMyBitmap(filepath, mBitmapPrcode);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The keys and values are parallel arrays, so the nth key names the nth value.
				jump(ShareActivity.class, null, new String[] { "title", "content", "url", "imagePath", "isImage" }, new Object[] { "图片分享", "", "", filepath, "yes" }, null);
			}
			break;
		}
		// The base class handles every other view id, and it also receives the imgCollect click.
		super.onClick(v);
	}
}
