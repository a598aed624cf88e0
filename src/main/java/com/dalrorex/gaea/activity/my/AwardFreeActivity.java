/*
 * Shows one won daily-free entry and lets the user confirm its verification. The entry arrives as
 * a JSON string in the "result" extra. onCreate parses it once, fills the picture and text fields,
 * and keeps the entry id in jionId. confirmVerifi later sends that id to the server after a
 * confirm dialog. If a field is missing or a date fails to parse, the catch skips the remaining
 * fields and jionId stays 0.
 */
package com.dalrorex.gaea.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.util.DialogUtil;

import java.util.Date;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONObject;

public class AwardFreeActivity extends AbstractActivity {

	private ImageView ivPic;
	private TextView tvSnCode;// 领奖码
	private TextView tvAwardCode;// 抽奖码
	private TextView tvJionTime;// 参加时间
	private TextView tvTitle;// 标题
	private TextView tvShopPrice;// 商品价格
	private TextView tvResultTime;// 开奖时间
	private JSONObject result;
	/**
	 * Entry id sent as joinId on verification; it remains 0 until onCreate reads "id"
	 * successfully.
	 */
	private long jionId = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_free);
		ivPic = findView(R.id.ivPic);
		tvSnCode = findView(R.id.tvSnCode);
		tvAwardCode = findView(R.id.tvAwardCode);
		tvJionTime = findView(R.id.tvJionTime);
		tvTitle = findView(R.id.tvTitle);
		tvShopPrice = findView(R.id.tvShopPrice);
		tvResultTime = findView(R.id.tvResultTime);
		try {
			result = new JSONObject(getIntent().getStringExtra("result")); // 每日一免 对象
																			// 转为
																			// json
			int wdh = DensityUtil.dip2px(this, 320.0F);
			String url = getString(R.string.img_url) + result.getString("pic") + "@" + wdh + "w";
			loadImage(url, ivPic, CouponService.get().getRandomBitmap());
			tvSnCode.setText(getString(R.string.sncode,result.getString("snCode")));
			tvAwardCode.setText(getString(R.string.award_Code,result.getString("code")));
			// joinTime and resultTime are parsed with dateUtil.formatDateTime() and formatted
			// again for display; a value that format rejects throws, and no later field is filled.
			Date jn = dateUtil.formatDateTime().parse(result.getString("joinTime"));
			tvJionTime.setText(getString(R.string.jion_time,dateUtil.formatDateTimeJieStr(jn)));
			tvTitle.setText(getString(R.string.free_title,result.getString("title")));
			tvShopPrice.setText(getString(R.string.shop_price,result.getString("shopPrice")));
			Date rs = dateUtil.formatDateTime().parse(result.getString("resultTime"));
			tvResultTime.setText(getString(R.string.result_time,dateUtil.formatDateTimeJieStr(rs)));
			jionId = result.getLong("id"); // 参加每日一免id
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".onCreate");
		}
	}

	/**
	 * 确认核销
	 * 
	 * @param view
	 */
	public void confirmVerifi(View view) {
		confirm("您确认要核销该免单吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String param = web.getParams(new String[] { "joinId" }, new Object[] { jionId });
				String url = getString(R.string.freeJoin_verification_url);
				requestTck(url, param, "正在提交数据....", new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						// Disabled before the delayed finish so the button cannot be pressed again
						// while the success message stays up for 3000 ms.
						findView(R.id.btnConfirm).setEnabled(false);// 暂时让按钮失效，防止多次提交
						DialogUtil.showSuccess(json.getMessage(), AwardFreeActivity.this);
						// The Thread is only used as a Runnable: postDelayed calls run() after
						// 3000 ms on the thread that created the Handler and never starts it as a
						// thread.
						new Handler().postDelayed(new Thread() {
							@Override
							public void run() {
								finish();
							}
						}, 3000);
					}
				}, false, true, 0);
			}
		}, null);
	}
}
