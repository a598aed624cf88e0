/*
 * Inflates the message tab's layout, sets the top bar title to '账户' (account) and hides the back
 * button. initView and onClick have empty bodies, so the page shows only the inflated layout and
 * reacts to no clicks.
 */
package com.dalrorex.gaea.fragment.tck;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.adapter.JMsgListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.adapter.AbstractFragment;

public class TckMsgFragment extends AbstractFragment {

	/**
	 * Public string constants that other classes can refer to by name.
	 */
	public static final String MSG_LOGIN_INIT_JPUSH_DEFINE_MSG = "com.dalrorex.gaea.login.init.jpush.msg";
	public static final String MSG_RECEIVER_JPUSH_DEFINE_MSG = "com.dalrorex.gaea.jpush.receiver.msg";
	public View m_vwCur;
	public View m_vwCouponRed, m_vwSystemRed;
	private RelativeLayout m_rlMyAccount;
	private TextView m_tvSystemMsg, m_tvLastCoupon,m_tvClear;
	private View m_vwNewCouponShow ;
	private ImageView m_tvFirstSmallRed,m_tvSmallRed;
	private LinearLayout m_llCur;
	private ViewPager viewPager;
	private AbstractFragment couponMsgFragment, systemMsgFragment;
	private List<? extends AbstractFragment> fragmenList;
	private FragmentManager manager;
	private FragmentTransaction ft;
	private JMsgListViewAdapter mMsgAdapter;
	private boolean isOnClick = false;
	private ListView mlvMsg;
	private ArrayList<Map<String,Object>> listItem = new ArrayList<Map<String,Object>>();
	/**
	 * Public static fields, so every instance shares their values and they outlive any single
	 * fragment within the process.
	 */
	public static boolean isForeground = false;
	public static String m_strCurMsgDate;
	/**
	 * Private statics likewise keep their values across fragment instances in the same process.
	 */
	private static int lineWidth=0;
	private static int offset = 0;
	private static int curIndex = 0;
	private static int proIndex = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tck_fragment_msg, container, false);
		// Both views are looked up in the newly inflated layout, which must contain txtTopTitle
		// and btnTopBack, or the calls fail on a null reference.
		TextView tv = (TextView) view.findViewById(R.id.txtTopTitle);
		tv.setText("账户");
		View btn = view.findViewById(R.id.btnTopBack);
		btn.setVisibility(View.GONE);
		initView();
		return view;
	}

	void initView() {
	}

	@Override
	public void onClick(View v) {
	}

}
