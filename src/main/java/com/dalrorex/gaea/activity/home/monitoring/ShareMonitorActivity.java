/*
 * Shows another user's name, phone and avatar, fetched using the "user" extra. When the share
 * button is pressed it posts the static monitorId and that user to the share endpoint. On success
 * it resets monitorId to 0 and closes. monitorId must therefore be set before this screen starts,
 * or 0 is sent.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.DatabaseService;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.json.JSONObject;

/**
 * 
 * <p>
 * <strong>分享摄像头Activity</strong>
 * </p>
 */
public class ShareMonitorActivity extends AbstractActivity {
	/**
	 * Static so another screen can set it before launching this one; it is reset to 0 only after a
	 * successful share.
	 */
	public static long monitorId = 0;
	private String user = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_monitor);
		setTopTitle("分享摄像头", false, null);
		((Button)findView(R.id.btnShare)).setText("确定分享给他");
		findView(R.id.btnShare).setOnClickListener(this);
		// The user value is passed through Uri.encode in both the lookup and the share requests.
		user = getIntent().getStringExtra("user");
		//获取用户信息
		requestTck("/member/find.htm", "user=" + Uri.encode(user), "正在加载数据....",
				new ResponseListener() {
					@Override
					public void onSuccess(Json resultJson) {
						try {
							// Any exception from initData, such as a missing field, is swallowed,
							// so the content text is left unset.
							initData(resultJson);
						} catch (Exception e) {
						}
					}
				}, false, true, 0);
	}
	
	
	private void initData(Json resultJson) throws Exception{
		JSONObject entity = (JSONObject) resultJson.getKeyData("result");
		String content = "用户："+entity.getString("name")+"\n手机："+entity.getString("mobilePhone");
		((TextView) findView(R.id.lblContent)).setText(content);
		// The photo view is shown only for a non-blank avatar, loaded as a rounded image at 1.5
		// times PHOTO_SIZE.
		if (!toolUtil.isBlank(entity.getString("avatar"))) {
			findView(R.id.imgPhoto).setVisibility(View.VISIBLE);
			String url = DatabaseService.get().getImgRoundedUrl(entity.getString("avatar"),
					(int) (Constant.PHOTO_SIZE * 1.5));
			loadImage(url, (ImageView) findView(R.id.imgPhoto), null);
		}
	}
	
	

	@Override
	public void onClick(View v) {
		// Only btnShare is registered with this listener, so every click here is a share request.
		String params = web.getParams(new String[] { "monitorId", "user" }, new Object[] {
				monitorId, Uri.encode(user) });
		requestTck("/bossMonitorMember/share.htm", params, "正在提交数据....",
				new ResponseListener() {
					@Override
					public void onSuccess(Json resultJson) {
						monitorId = 0;
						prompt("分享成功");
						finish();
					}
				}, false, true, 0);
	}
	
	
	
}
