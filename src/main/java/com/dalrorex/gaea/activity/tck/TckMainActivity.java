/*
 * Main screen with four bottom tabs backed by fragments created on first use, plus app-wide setup.
 * It publishes the screen size to shared holders, fills the message-title statics, gets the push
 * agent, starts TckMsgService and registers a receiver, then shows tab 0 and checks the version;
 * onDestroy undoes the receiver and the service. Selecting the account tab also opens the account
 * page or login. When that page broadcasts its return action, the receiver reselects the last
 * non-account tab saved in bottomIndex, and the service's broadcasts update the static unread
 * counters.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.fragment.tck.TckHomeFragment;
import com.dalrorex.gaea.fragment.tck.TckMoreFragment;
import com.dalrorex.gaea.fragment.tck.TckMsgFragment;
import com.dalrorex.gaea.fragment.tck.TckMyFragment;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.TckMsgService;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.CustomDialog;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;

/**
 * 主页：底部四个栏目（首页、账户、我的、更多）
 */
public class TckMainActivity extends AbstractActivity {

	/** 推送 */
	public static PushAgent mPushAgent;
	/** 是否正在从账户栏目进入我的账户 */
	public static boolean isTckChangeMyAccount = false;
	/** 未读的系统消息、优惠券消息数 */
	public static int m_SystemMsgCount = 0, m_CouponMsgCount = 0;
	/** 消息标题 */
	public static String m_SystemMsgTitle, m_CouponMsgTitle;
	/** 没有消息时的说明 */
	public static String m_strSystemMsgTitleDes, m_strCouponMsgTitleDes;
	/** 当前选中的底部栏目 */
	public static int bottomIndex = 0;
	/** 启动时的版本检查是否正在进行 */
	public static boolean is_checkUpdateStart = false;

	private Fragment[] fragments = new Fragment[4];
	private TextView[] tabs = new TextView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_main);
		ComplexRes.context.validate = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels, width then height, e.g. {1080, 1920} on a 1080×1920 display.
		// TckUtil.size holds the same pair as BigDecimal values.
		ComplexRes.context.win_size = new int[] { dm.widthPixels, dm.heightPixels };
		TckUtil.size = new BigDecimal[] { new BigDecimal(dm.widthPixels), new BigDecimal(dm.heightPixels) };
		// 列表默认图（纯色）按屏幕宽度生成
		CouponService.get().setBitmaps();
		m_SystemMsgTitle = "系统消息";
		m_CouponMsgTitle = "优惠券消息";
		m_strSystemMsgTitleDes = "暂无系统消息";
		m_strCouponMsgTitleDes = "暂无优惠券消息";
		mPushAgent = PushAgent.getInstance(this);

		int[] ids = { R.id.tvHome, R.id.tvAccount, R.id.tvMine, R.id.tvMore };
		for (int i = 0; i < ids.length; i++) {
			tabs[i] = findView(ids[i]);
			tabs[i].setOnClickListener(this);
		}
		// One receiver handles two actions, the account page's return action and the service's
		// new-message action; onReceive tells them apart.
		IntentFilter filter = new IntentFilter("tck.myaccount.goto.main");
		filter.addAction(ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN);
		registerReceiver(mainReceiver, filter);
		// The message service runs only while this activity exists; onDestroy stops it.
		startService(new Intent(this, TckMsgService.class));
		select(0);
		checkVersion();
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver registration and the service start made in onCreate.
		unregisterReceiver(mainReceiver);
		stopService(new Intent(this, TckMsgService.class));
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				select(i);
			}
		}
	}

	/**
	 * 切换底部栏目；账户栏目同时打开我的账户（未登录时先登录）
	 */
	void select(int index) {
		// Index 1 is the account tab, and it sets isTckChangeMyAccount. With no logged-in member
		// it opens login; with a member and a non-blank account URL from TckHomeFragment it opens
		// that URL in the in-app browser; with a blank URL nothing extra opens. In every case the
		// tab's fragment is still shown below.
		if (index == 1) {
			isTckChangeMyAccount = true;
			if (Member.loginer == null) {
				jump(TckLoginActivity.class, null, null, null, null);
			} else if (!ToolUtil.get().isBlank(TckHomeFragment.s_strMyAccountUrl)) {
				showBrowser(TckHomeFragment.s_strMyAccountUrl, false);
			}
		}
		boolean created = fragments[index] == null;
		if (created) {
			fragments[index] = index == 0 ? new TckHomeFragment() : index == 1 ? new TckMsgFragment()
					: index == 2 ? new TckMyFragment() : new TckMoreFragment();
		}
		showTab(fragments, tabs, index, created);
		// bottomIndex only ever holds 0, 2 or 3, so returning from the account page reselects the
		// tab the user came from. For example, home → account → back selects 0 again.
		if (index != 1) {
			bottomIndex = index;
		}
	}

	/**
	 * 我的账户关闭后回到原来的栏目；收到新消息时更新未读数
	 */
	BroadcastReceiver mainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to 0, so a broadcast without counts resets both unread
			// numbers.
			if (ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN.equals(intent.getAction())) {
				m_SystemMsgCount = intent.getIntExtra("msgCount", 0);
				m_CouponMsgCount = intent.getIntExtra("couponCount", 0);
			} else {
				// Any other action reaching here is the account-return action registered in
				// onCreate.
				select(bottomIndex);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only scanner results with RESULT_OK and non-null data are handled. An exception from
		// TckUtil.scannerResult is logged, not rethrown.
		if (requestCode == Constant.REQUEST_CODE_SCANNER && resultCode == RESULT_OK && data != null) {
			try {
				TckUtil.scannerResult(data, this);
			} catch (Exception e) {
				DensityUtil.e("scanner result", e);
			}
		}
	}

	/**
	 * 扫到登录链接时打开登录页（url_method.txt）
	 */
	public void showLogin() {
		// Opens the same page as the not-logged-in branch of select, for callers outside this
		// class.
		jump(TckLoginActivity.class, null, null, null, null);
	}

	/**
	 * 启动时检查版本更新
	 */
	void checkVersion() {
		// 无网络时不检查，也不挡住“更多”里的检查
		if (!WebUtil.get().isNet()) {
			return;
		}
		// Only onSuccess in this class clears the flag again.
		is_checkUpdateStart = true;
		// Sends the current app version, the saved "selectCity" setting and an empty client code.
		String param = WebUtil.get().getParams(new String[] { "version", "cityId", "clientCode" },
				new Object[] { ComplexRes.context.version, JdbcUtil.get().getSetting("selectCity"), "" });
		requestTck(getString(R.string.login_version_url), param, null, new ResponseListener() {
			@Override
			public void onSuccess(Json json) {
				is_checkUpdateStart = false;
				// "version" 为 false 时有新版本
				if (json.getSuccess() && !(Boolean) json.getKeyData("version")) {
					// Passing true makes the dialog cancelable. "立即更新" opens the APK URL in the
					// default browser and then dismisses; "以后再说" only dismisses.
					new CustomDialog.Builder(TckMainActivity.this, true).setTitle("检查更新")
							.setMessage((String) json.getKeyData("updateContent"))
							.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									showDefaultBrowser(getString(R.string.apk_url));
									dialog.dismiss();
								}
							}).setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create(R.layout.custom_dialog_layout).show();
				}
			}
		}, false, false, 0L);
	}
}
