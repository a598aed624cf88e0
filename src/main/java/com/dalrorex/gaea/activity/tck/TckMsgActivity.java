package com.dalrorex.gaea.activity.tck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.adapter.JMsgListViewAdapter;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.fragment.tck.TckCouponMsgFragment;
import com.dalrorex.gaea.fragment.tck.TckSystemMsgFragment;
import com.dalrorex.gaea.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.adapter.ViewPagerAdapter;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/*
 *消息提醒列表页面包装
 */
public class TckMsgActivity extends AbstractActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Set to today's date in initView. The pattern ends with a space, so anything compared to this
	 * value must include it.
	 */
	public static String m_strCurMsgDate; // 当前消息日期
	private ListView mlvMsg;
	private JMsgListViewAdapter mMsgAdapter;
	private TextView m_tvClear;
	// 系统消息标签的小红点
	private ImageView m_tvFirstSmallRed;
	// 优惠券消息标签的小红点
	private ImageView m_tvSmallRed;
	public static final String MSG_LOGIN_INIT_JPUSH_DEFINE_MSG = "com.dalrorex.gaea.login.init.jpush.msg";
	public static final String MSG_RECEIVER_JPUSH_DEFINE_MSG = "com.dalrorex.gaea.jpush.receiver.msg";
	private TextView m_tvSystemMsg; // 系统消息标题
	private TextView m_tvLastCoupon; // 最新优惠券标题
	private View m_vwNewCouponShow; // 最新优惠券
	
	private LinearLayout m_llCur;
	public View m_vwCur;
	public View m_vwSystemRed;
	public View m_vwCouponRed;
	/**
	 * True only between onResume and onPause. Static so other classes can check whether this
	 * screen is visible.
	 */
	public static boolean isForeground = false;
	private ViewPager viewPager;// 页卡内容
	private List<? extends AbstractFragment> fragmenList;// Fragment数组界面
	private AbstractFragment systemMsgFragment;// 系统消息界面
	private AbstractFragment couponMsgFragment;// 优惠券消息界面
	private FragmentManager manager;// Fragment管理器
	private FragmentTransaction ft;// 界面事务

	private static int lineWidth = 0;
	private static int offset = 0;

	/**
	 * Tab index: 0 is system messages, 1 is coupons, matching the order of fragmenList. These are
	 * static, so every instance of this screen shares them.
	 */
	private static int curIndex = 0; // 当前页
	private static int proIndex = 0; // 上一页
	private ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>(); // 当前列表
	private boolean isOnClick = false; // 标示由点击切换页面，onPageSelected不再重复处理

	/**
	 * Bounds of the cursor line, captured on its first move after layout. Empty until then.
	 */
	Rect normal = new Rect();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tck_fragment_msg);
		// 设置上面标题文字
		((TextView) findViewById(R.id.txtTopTitle)).setText(getString(R.string.message)); 
		initView();

	}

	void initView() {
		m_tvClear = (TextView) findViewById(R.id.txtTopRight);
		m_tvClear.setText("清空"); 
		m_tvClear.setVisibility(View.VISIBLE);
		m_tvClear.setOnClickListener(this);
		m_tvFirstSmallRed = (ImageView) findViewById(R.id.tvFirstSmallRed);
		m_tvSmallRed = (ImageView) findViewById(R.id.tvSmallRed);
		// On entry only the coupon dot is restored from the shared count. The system dot is shown
		// only when a new-message broadcast arrives.
		if (TckMainActivity.m_CouponMsgCount > 0) {
			m_tvSmallRed.setVisibility(View.VISIBLE);
		}

		m_tvSystemMsg = (TextView) findViewById(R.id.tvSystemMsg);
		if (!ToolUtil.get().isBlank(TckMainActivity.m_SystemMsgTitle)) {
			m_tvSystemMsg.setText(TckMainActivity.m_SystemMsgTitle);
		}

		// 标签点击监听
		findViewById(R.id.llSystemMsg).setOnClickListener(this);

		m_tvLastCoupon = (TextView) findViewById(R.id.tvLastCoupon);
		if (!ToolUtil.get().isBlank(TckMainActivity.m_CouponMsgTitle)) {
			m_tvLastCoupon.setText(TckMainActivity.m_CouponMsgTitle);
		}
		findViewById(R.id.llLastCoupon).setOnClickListener(this);

		m_vwNewCouponShow = findViewById(R.id.vwcloudVideo); // 最新消息优惠券控件
		initImageView();

		// The trailing space in the pattern is kept in m_strCurMsgDate.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		m_strCurMsgDate = formatter.format(curDate);

		registerReceiver();
	}

	private void initImageView() {
		// 设置页卡下面线
		m_llCur = (LinearLayout) findViewById(R.id.llCursor);
		m_vwCur = new View(this);
		m_vwCur.setBackgroundColor(getResources().getColor(R.color.red_msg));
		int img_h = DensityUtil.dip2px(this, 2);
		// The cursor line is half the screen wide and 2dp tall, e.g. 540 px on a 1080 px screen,
		// so it covers exactly one of the two tabs.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ComplexRes.context.win_size[0] / 2, img_h);
		m_llCur.addView(m_vwCur, mLayoutParams);

		viewPager = (ViewPager) findViewById(R.id.msgViewPager);
		manager = getSupportFragmentManager();
		// List order sets the page index: 0 is system messages, 1 is coupons. The curIndex checks
		// depend on this order.
		fragmenList = Arrays.asList(new AbstractFragment[] { new TckSystemMsgFragment(), new TckCouponMsgFragment() });
		// 给ViewPager设置适配器
		viewPager.setAdapter(new ViewPagerAdapter(manager, (List) fragmenList, manager));
		viewPager.setOnPageChangeListener(this);// 页面变化时的监听器
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/*
	 * 清空消息确认对话框
	 */
	void checkUpdateDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this, false);
		customBuilder.setTitle("清空消息")
				.setMessage("亲，清空后不能还原哦！")
				.setNegativeButton("立即清空", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clearing applies only to the tab currently shown, and is broadcast only
						// if that fragment reports having messages.
						if (curIndex == 0) {
							if (TckSystemMsgFragment.isHaveMsgs) {
								Intent intent = new Intent("com.dalrorex.sytemmsg.clearall");
								sendBroadcast(intent);
							}
						} else {
							if (TckCouponMsgFragment.isHaveCouponMsgs) {
								Intent intent = new Intent("com.dalrorex.couponmsg.clearall");
								sendBroadcast(intent);
							}
						}
					}
				}).setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CustomDialog mdialog = customBuilder.create(R.layout.custom_dialog_layout);
		mdialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.txtTopRight:
			// With no messages on the current tab, the clear button does nothing.
			if (curIndex == 0) {
				if (TckSystemMsgFragment.isHaveMsgs) {
					checkUpdateDialog();
				}
			} else if (curIndex == 1) {
				if (TckCouponMsgFragment.isHaveCouponMsgs) {
					checkUpdateDialog();
				}
			}
			break;
		case R.id.llSystemMsg:
			// Record the previous tab before moving the line, because redLineMobile animates only
			// when coming from the other tab.
			proIndex = curIndex;
			redLineMobile(0);
			if (curIndex == 1) {
				curIndex = 0;
				m_tvSystemMsg.setTextColor(getResources().getColor(R.color.red_msg));
				m_tvLastCoupon.setTextColor(getResources().getColor(R.color.C969696));
				// Set before setCurrentItem so onPageSelected skips updates already made here.
				isOnClick = true;
				viewPager.setCurrentItem(curIndex, false); // 直接跳转到指定的某一页
			}
			// Opening a tab hides its dot. The broadcast lets the fragment refresh its unread
			// state.
			m_tvFirstSmallRed.setVisibility(View.INVISIBLE);
			if (TckMainActivity.m_SystemMsgCount > 0) {
				// 更新系统消息有未读信息
				Intent intent = new Intent("com.dalrorex.sytemmsg.redpoint.comein");
				sendBroadcast(intent);
			}
			break;

		case R.id.llLastCoupon:
			proIndex = curIndex;
			redLineMobile(1);
			if (curIndex == 0) {
				curIndex = 1;
				isOnClick = true;
				m_tvSystemMsg.setTextColor(getResources().getColor(R.color.C969696));
				m_tvLastCoupon.setTextColor(getResources().getColor(R.color.red_msg));
				viewPager.setCurrentItem(curIndex, false); // 直接跳转到指定的某一页
			}
			m_tvSmallRed.setVisibility(View.INVISIBLE);
			if (TckMainActivity.m_CouponMsgCount > 0) {
				// 更新优惠卷消息有未读
				Intent intent = new Intent("com.dalrorex.couponmsg.redpoint.comein");
				sendBroadcast(intent);
			}
			break;
		}
	}

	/*
	 * 红线滑动
	 */
	void redLineMobile(int index) {
		// Animates only when the line moves from the other tab. Selecting the current tab again
		// changes nothing. With a 1080 px screen, the line slides from x=540 to 0 or from 0 to
		// 540.
		if (index == 0) { // 横线移动控制
			if (proIndex == 1) {
				if (normal.isEmpty()) {
					normal.set(m_vwCur.getLeft(), m_vwCur.getTop(), m_vwCur.getRight(), m_vwCur.getBottom());
				}
				TranslateAnimation ta = new TranslateAnimation(ComplexRes.context.win_size[0] / 2, 0, normal.top, normal.top);
				ta.setDuration(200);
				ta.setInterpolator(new LinearInterpolator());
				m_vwCur.startAnimation(ta);
				// For a left move the view is laid out at its final place at once, and the
				// animation starts from 540 px to its right. A right move is laid out in
				// onAnimationEnd instead.
				m_vwCur.layout(0, normal.top, ComplexRes.context.win_size[0] / 2, normal.bottom);
			}

		} else { // 横线移动控制
			if (proIndex == 0) {
				if (normal.isEmpty()) {
					normal.set(m_vwCur.getLeft(), m_vwCur.getTop(), m_vwCur.getRight(), m_vwCur.getBottom());
				}
				TranslateAnimation ta = new TranslateAnimation(0, ComplexRes.context.win_size[0] / 2, normal.top, normal.top);
				ta.setDuration(200);
				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Clear the animation before the layout so the view does not jump back to
						// its old position.
						m_vwCur.clearAnimation();
						m_vwCur.layout(ComplexRes.context.win_size[0] / 2, normal.top, ComplexRes.context.win_size[0], normal.bottom);
					}
				});
				ta.setInterpolator(new LinearInterpolator());
				m_vwCur.startAnimation(ta);
			}
		}
	}

	private void registerReceiver() {
		IntentFilter commonfilter = new IntentFilter();
		commonfilter.addAction(MSG_RECEIVER_JPUSH_DEFINE_MSG);
		commonfilter.addAction(ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN);
		commonfilter.addAction("com.dalrorex.sytemmsg.tab.redpoint.clear");
		commonfilter.addAction("com.dalrorex.couponmsg.tab.redpoint.clear");
		registerReceiver(JTCKpushReceiver, commonfilter);
	}

	BroadcastReceiver JTCKpushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN)) {
				// 有新的推送信息到来 进入软件还没查看的时候
				TckMainActivity.m_SystemMsgCount = intent.getIntExtra("msgCount", 0);
				TckMainActivity.m_CouponMsgCount = intent.getIntExtra("couponCount", 0);

				if (TckMainActivity.m_SystemMsgCount > 0) {
					m_tvFirstSmallRed.setVisibility(View.VISIBLE); // 系统消息有未读信息
					// 更新系统消息有未读信息
					Intent msgIntent = new Intent("com.dalrorex.sytemmsg.redpoint.comein");
					sendBroadcast(msgIntent);
				}
				if (TckMainActivity.m_CouponMsgCount > 0) {
					m_tvSmallRed.setVisibility(View.VISIBLE); // 优惠券消息有未读信息
					// 更新优惠卷消息有未读
					Intent couponIntent = new Intent("com.dalrorex.couponmsg.redpoint.comein");
					sendBroadcast(couponIntent);
				}

			} else if (action.equals("com.dalrorex.couponmsg.tab.redpoint.clear")) {
				// A count is reset only if it is positive, so repeated clear broadcasts have no
				// effect.
				if (TckMainActivity.m_CouponMsgCount > 0) {
					m_tvSmallRed.setVisibility(View.INVISIBLE);
					TckMainActivity.m_CouponMsgCount = 0;
				}
			} else if (action.equals("com.dalrorex.sytemmsg.tab.redpoint.clear")) {
				if (TckMainActivity.m_SystemMsgCount > 0) {
					m_tvFirstSmallRed.setVisibility(View.INVISIBLE);
					TckMainActivity.m_SystemMsgCount = 0;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException. It is
		// caught so onDestroy still reaches super.
		try {
			unregisterReceiver(JTCKpushReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
	}

	/*
	 * 隐藏所有fragment
	 */
	private void hideFragments() {

		if (systemMsgFragment != null)
			ft.hide(systemMsgFragment);
		if (couponMsgFragment != null)
			ft.hide(couponMsgFragment);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// A swipe updates the tab state here. After a tab tap the state is already set, so only
		// the flag is reset.
		if (!isOnClick) {
			if (arg0 == 0) { // 左移动
				proIndex = curIndex;
				curIndex = arg0;
				redLineMobile(curIndex);
				m_tvSystemMsg.setTextColor(getResources().getColor(R.color.red_msg));
				m_tvLastCoupon.setTextColor(getResources().getColor(R.color.C969696));
			} else { // 右移动
				proIndex = curIndex;
				curIndex = arg0;
				redLineMobile(1);
				m_tvSystemMsg.setTextColor(getResources().getColor(R.color.C969696));
				m_tvLastCoupon.setTextColor(getResources().getColor(R.color.red_msg));
			}

		} else {
			isOnClick = false;
		}
	}

}
