/*
 * Settings menu. Each row sends clicks to onClick, which runs a version check or a cache clear, or
 * opens a sub-screen. The version check posts the current version, the selected city and the
 * device code. The reply's version flag then chooses between a download prompt and a "latest"
 * message, shown through the overridden alert. initView must run before setListenner, because the
 * listeners are set on the fields it fills.
 */
package com.dalrorex.gaea.activity.my.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.AppMessageService;
import com.dalrorex.gaea.service.BroadcastService;
import com.dalrorex.gaea.util.volley.image.ImageCacheManager;

import java.util.List;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.WebUtil;

public class SettingActivity extends AbstractActivity {

	/**
	 * Clickable menu rows. Each one is routed by id in onClick.
	 */
	private RelativeLayout rlCheckUp;
	private RelativeLayout rlClearUp;
	private RelativeLayout rlAbout;
	private RelativeLayout rlUse;
	private RelativeLayout rlPrivacy;
	private RelativeLayout rlAdvice;
	private RelativeLayout rlReceive;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		// 初始化控件
		initView();
		// 给控件添加点击事件
		setListenner();
	}

	private void initView() {

		rlCheckUp = findView(R.id.rlCheckUp);
		rlClearUp = findView(R.id.rlClearUp);
		rlAbout = findView(R.id.rlAbout);
		rlUse = findView(R.id.rlUse);
		rlPrivacy = findView(R.id.rlPrivacy);
		rlAdvice = findView(R.id.rlAdvice);
		rlReceive = findView(R.id.rlReceive);
		tvVersion = findView(R.id.tvVersion);
	}

	private void setListenner() {
		// Passing this sends every row's clicks to onClick below.
		rlCheckUp.setOnClickListener(this);
		rlClearUp.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlUse.setOnClickListener(this);
		rlPrivacy.setOnClickListener(this);
		rlAdvice.setOnClickListener(this);
		rlReceive.setOnClickListener(this);
	}

	/**
	 * Dialogs raised here carry the "版本更新" title. A null icon falls back to
	 * ComplexRes.drawable.info, and with a null listener the OK button only closes the dialog.
	 */
	@Override
	public void alert(Integer icon, String message, DialogInterface.OnClickListener listenner) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(icon != null ? icon.intValue() : ComplexRes.drawable.info);
		builder.setTitle("版本更新");
		builder.setMessage(message);
		builder.setPositiveButton("确定", listenner);
		builder.create().show();
	}

	/**
	 * 检查版本
	 */
	public void checkVersion() {
		String cityId = JdbcUtil.get().getSetting("selectCity");
		String code = "";
		try {
			// If reading the device code throws, code stays "" and the request is still sent.
			code = FileUtil.get().getMobileCode();
		} catch (Exception e) {
		}
		String params = WebUtil.get().getParams(new String[] { "version", "cityId", "clientCode" },
				new Object[] { ComplexRes.context.version, cityId, code });
		requestTck(getString(R.string.login_version_url), params, "正在提交数据....", new ResponseListener() {

			@Override
			public void onSuccess(Json map) {
				// false means the installed version is out of date, which opens a download prompt
				// for apk_url saved as app_name plus ".apk". true updates the row label and shows
				// a notice.
				boolean version = (Boolean) map.getKeyData("version");
				if (!version) {
					new BrowserUtil(SettingActivity.this).webviewDownload(getString(R.string.apk_url), getString(R.string.app_name)
							+ ".apk", "您的应用程序不是最新版本\n是否下载最新版本？");
				} else {
					tvVersion.setText("版本更新(已经是最新版本)");
					alert(null, "您已经是最新版本啦！", null);
				}
			}
		},false,true,0);
	}

	@Override
	public void onClick(View view) {
		// The parent handler runs first, then the view id picks the action. Ids not listed fall
		// through to default.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rlCheckUp:// 版本更新
			checkVersion();
			break;
		case R.id.rlClearUp:// 清除缓存
			// The clearing runs only after the user confirms the dialog.
			confirm(this.getString(R.string.clear_cache), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Message and broadcast records go first, then the browser cache, then the
					// stored backup and image data.
					AppMessageService.get().delBefore();
					BroadcastService.get().delBefore();
					new BrowserUtil(SettingActivity.this).clearCache();
					try {
						JdbcUtil.get().manage("delete from backup", null);
						// Image paths are read from the image table before its rows are deleted.
						// Deleting the rows first would leave no way to find the folders.
						List<String> pathList = JdbcUtil.get().getTeam("select path from image", null);
						for (int i = 0; i < pathList.size(); i++) {
							FileUtil.get().deleteFolder(pathList.get(i));
						}
						JdbcUtil.get().manage("delete from image", null);
						ImageCacheManager.getInstance().clearCache();
					} catch (Exception e) {
					}
					prompt(getString(R.string.clear_cache_ok));
				}
			}, null);
			break;
		case R.id.rlAbout:// 关于我们
			// This case and the ones below only open their sub-screen.
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.rlUse:// 使用条款
			startActivity(new Intent(this, UsedActivity.class));
			break;
		case R.id.rlPrivacy:// 隐私政策
			startActivity(new Intent(this, PrivacyActivity.class));
			break;
		case R.id.rlAdvice:// 建议反馈
			startActivity(new Intent(this, AdviceFeedbackActivity.class));
			break;
		case R.id.rlReceive:// 收取消息
			startActivity(new Intent(this, ReceviceMessageActivity.class));
			break;
		default:
			break;
		}
	}
}
