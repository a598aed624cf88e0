/*
 * Builds a personal menu screen inside TckMainActivity: a header with the member's avatar and
 * name, or a welcome text and login button when nobody is logged in, above a vertical list of menu
 * rows. On each start the fragment chooses one of three sources for the list: a fixed built-in
 * menu (initRawData), a menu rebuilt from the cached static m_menuArray (initData), or a server
 * request (refresh) whose result feeds one of the other two. The static isUpdateMenu and
 * m_menuArray outlive the fragment instance, and onDestroy resets only the flag. onActivityCreated
 * runs initView before onStart touches the views.
 */
package com.dalrorex.gaea.fragment.tck;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckInformationActivity;
import com.dalrorex.gaea.activity.tck.TckLoginActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.util.TckUtil;

import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class TckMyFragment extends AbstractFragment {

	private View view;
	private TckMainActivity mActivity;
	private RelativeLayout rlInformation,m_rlRecAddress;
	private TextView tvUserName,tvWelcome,tvLoginbtn;
	private ImageView ivPhoto;
	private RelativeLayout rlOrder,m_rlCoupon,m_rlAward;
	/**
	 * Static, so it survives fragment recreation; set true once a non-empty server menu is stored
	 * in m_menuArray, which lets onStart redraw from the cache instead of requesting again.
	 */
	public static boolean isUpdateMenu = false;
	private JSONObject json;
	private  LinearLayout mLayoutMenu;
	private ImageView imageView1;
	/**
	 * Server menu entries, each read for groupid, title, icon and action keys; shared by all
	 * instances and written only in refresh.
	 */
	public static JSONArray m_menuArray;
	/**
	 * Inflates the layout into the view field and casts the host to TckMainActivity; the cast
	 * throws ClassCastException under any other host, and both fields are used by every later
	 * step.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		view = inflater.inflate(R.layout.tck_fragment_my_new, container, false);
		mActivity = (TckMainActivity) this.getActivity();
		return view;
	}

	/**
	 * Looks up views and attaches click handlers once the host activity exists, which initView
	 * needs for reading the window metrics.
	 */
	@Nullable
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		setListener();
	}

	/**
	 * Redraws the header and menu on every start, so changes in login state since the last start
	 * are picked up.
	 */
	@Override
	public void onStart(){
		super.onStart();
		if (Member.loginer != null) {
			if (!ToolUtil.get().isBlank(Member.loginer.getAvatar())) {
				String url = DatabaseService.get().getImgRoundedUrl(Member.loginer.getAvatar(), Constant.PHOTO_SIZE);
				TckUtil.getMain().loadImage(url, ivPhoto, null);
			} else {
				ivPhoto.setImageResource(R.drawable.photo);
			}
			tvUserName.setText(Member.loginer.getName());
			showLoginBtn(false);

			// A cached server menu is reused unless is_StartLoginSuccess is set. For example, with
			// isUpdateMenu true, the flag false and three cached entries, those three rows are
			// redrawn without a request. An empty cache leaves the current list untouched.
			if (isUpdateMenu && !ConstantNew.is_StartLoginSuccess) {
				if (m_menuArray != null && m_menuArray.length() > 0) {
					initData();
				}
			}else{
				// Every other logged-in case, including the first start after a login, asks the
				// server for the menu.
				refresh();
			}
		} else {
			// Logged out: the fixed menu is shown, and its rows lead to the login screen.
			initRawData();
			showLoginBtn(true);
		}
	}

	/**
	 * true shows the welcome text and login button and hides the avatar, name and imageView1;
	 * false does the reverse, so only one of the two groups is visible.
	 */
	private void showLoginBtn(boolean isShow) {
		if (isShow) {
			ivPhoto.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
			imageView1.setVisibility(View.GONE);
			tvWelcome.setVisibility(View.VISIBLE);
			tvLoginbtn.setVisibility(View.VISIBLE);
		} else {
			tvWelcome.setVisibility(View.GONE);
			tvLoginbtn.setVisibility(View.GONE);
			ivPhoto.setVisibility(View.VISIBLE);
			tvUserName.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.VISIBLE);
		}
	}

	private void initView(){
		rlInformation = (RelativeLayout) view.findViewById(R.id.rlInformation);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
		rlOrder = (RelativeLayout) view.findViewById(R.id.rlOrder);
		tvWelcome = (TextView) view.findViewById(R.id.tvWelcome);
		tvLoginbtn = (TextView) view.findViewById(R.id.tvLoginbtn);
		mLayoutMenu = (LinearLayout) view.findViewById(R.id.llMyMenu);
		imageView1= (ImageView) view.findViewById(R.id.imageView1);

		// Display metrics are read once per instance and copied into the fields that initData uses
		// to size menu icons.
		if(metric==null){
			metric = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		}
		mainMaxwidth = metric.widthPixels;
		mainMaxheight = metric.heightPixels;
		mainMaxdensity = metric.density;
		mainMaxdensityDpi = metric.densityDpi;
	}
	private DisplayMetrics metric = null;
	int mainMaxwidth = 0;
	int mainMaxheight = 0;
	float mainMaxdensity = 0;
	int mainMaxdensityDpi = 0;

	private void setListener(){
		rlInformation.setOnClickListener(this);
		tvLoginbtn.setOnClickListener(this);
	}

	/**
	 * Acts only while TckMainActivity.bottomIndex is 2; at any other value the header and login
	 * button clicks are ignored. The header opens TckInformationActivity for a logged-in member
	 * and the login screen otherwise.
	 */
	@Override
	public void onClick(View v){
		if (TckMainActivity.bottomIndex == 2) {
		switch (v.getId()) {
		case R.id.rlInformation:
			if (Member.loginer != null) {
				TckUtil.getMain().jump(TckInformationActivity.class, getString(R.string.mine), null,
						null, null);
			} else {
				TckUtil.getMain().jump(TckLoginActivity.class, getString(R.string.mine), null,
						null, 0);
			}
			break;

		case R.id.tvLoginbtn:
				TckUtil.getMain().jump(TckLoginActivity.class, getString(R.string.mine), null,
						null, 0);
			break;

		default:
			break;
		}
		}
	}
	/**
	 * Rebuilds the list from m_menuArray in array order, with one inflated row per entry.
	 */
	private void initData(){
		// prePage starts at 0, so a first entry whose groupid is not 0 also gets a gap above it.
		// For example, groupids 1, 1, 2 give a gap before the first and the third row.
		int prePage = 0;
		mLayoutMenu.removeAllViews();
		for (int i = 0; i < m_menuArray.length(); i++) {
			try {
				json = m_menuArray.getJSONObject(i);
				int curPage=json.getInt("groupid");
				// a new group starts: insert a gap and a divider line
				if(curPage!=prePage){
					View blankView = new View(mActivity);
					RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,DensityUtil.dip2px(mActivity, 10));
					blankView.setBackgroundColor(getResources().getColor(
							R.color.gray_f5f5f5));
					mLayoutMenu.addView(blankView, mLayoutParams);
					View LinkView = new View(mActivity);
					RelativeLayout.LayoutParams mLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,1);
					LinkView.setBackgroundColor(getResources().getColor(
							R.color.Cc6c6c6));
					mLayoutMenu.addView(LinkView, mLayoutParams3);
				}
				prePage=curPage;
				// This local view shadows the fragment's view field inside the loop.
				View view = View.inflate(mActivity, R.layout.tck_fragment_item, null);
				((TextView) view.findViewById(R.id.tvTitle)).setText(json  .getString("title"));
				String m_pic = json.getString("icon");
				String m_picUrl= mActivity.getString(R.string.img_url)+ m_pic;
				ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
				// Icon size in pixels follows the density: 40 for density 2 to 2.5, 30 for 1.5 or
				// less, and 60 otherwise. For example, density 2.0 gives 40, and density 3.0 keeps
				// 60 whatever the screen height.
				int maxWidth=60;
				if(mainMaxheight>900&&mainMaxdensity>=3){
					maxWidth= 60;
				}else if(mainMaxdensity>=2&&mainMaxdensity<=2.5){
					maxWidth= 40;
				}else if(mainMaxdensity<=1.5){
					maxWidth= 30;
				}
				icon.setMinimumWidth(maxWidth);
				icon.setMinimumHeight(maxWidth);
				icon.setMaxWidth(maxWidth);
				icon.setMaxHeight(maxWidth);
				// The bundled drawable is shown until loadImageNodefImage fills in the image from
				// img_url plus the entry's icon.
				icon.setImageResource(R.drawable.receive_address);
				mActivity.loadImageNodefImage(m_picUrl, icon);
				((ImageView) view.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ico_arrow);
				// The action value is kept as the row's tag, and its string form is opened in the
				// in-app browser on click.
				view.setTag(json.get("action"));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = v.getTag().toString();
						TckUtil.getMain().showBrowser(url, false);
					}
				});
				mLayoutMenu.addView(view);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the fixed fallback menu: orders and activities, a gap with a divider, awards and
	 * coupons, another gap with a divider, then the receive address. Each row opens its page in
	 * the browser for a logged-in member and the login screen otherwise. The check runs at click
	 * time, so a login after drawing is honoured. One try block covers everything, so any
	 * exception stops the remaining rows from being added.
	 */
	private void initRawData(){
		try {
			mLayoutMenu.removeAllViews();

			View orderView = View.inflate(mActivity, R.layout.tck_fragment_item, null);
			((ImageView) orderView.findViewById(R.id.ivIcon)).setImageResource(R.drawable.order_form);
			((TextView) orderView.findViewById(R.id.tvTitle)).setText( R.string.order_form);
			((ImageView) orderView.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ico_arrow);
			orderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Member.loginer != null) {
						TckUtil.getMain().showBrowser("http://m.shop.example/tm/member-order.htm",false);
					}else{
						TckUtil.getMain().jump(TckLoginActivity.class, mActivity.getString(R.string.mine), null, null, 0);
					}
				}
			});
			mLayoutMenu.addView(orderView);

			View activityView = View.inflate(mActivity, R.layout.tck_fragment_item, null);
			((ImageView) activityView.findViewById(R.id.ivIcon)).setImageResource(R.drawable.my_activity);
			((TextView) activityView.findViewById(R.id.tvTitle)).setText( "我的活动");
			((ImageView) activityView.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ico_arrow);
			activityView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Member.loginer != null) {
						TckUtil.getMain().showBrowser("http://m.shop.example/activity/member-activity/index.htm",false);
					}else{
						TckUtil.getMain().jump(TckLoginActivity.class, getString(R.string.mine), null, null, 0);
					}
				}
			});
			mLayoutMenu.addView(activityView);

			View blankView2 = new View(mActivity);
			RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,DensityUtil.dip2px(mActivity, 10));
			blankView2.setBackgroundColor(getResources().getColor(R.color.gray_f5f5f5));
			mLayoutMenu.addView(blankView2, mLayoutParams2);

			View LinkView = new View(mActivity);
			RelativeLayout.LayoutParams mLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,1);
			LinkView.setBackgroundColor(getResources().getColor(
					R.color.Cc6c6c6));
			mLayoutMenu.addView(LinkView, mLayoutParams4);

			View award = View.inflate(mActivity, R.layout.tck_fragment_item, null);
			((ImageView) award.findViewById(R.id.ivIcon)).setImageResource(R.drawable.my_award);
			((TextView) award.findViewById(R.id.tvTitle)).setText( "我的奖励");
			((ImageView) award.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ico_arrow);
			award.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Member.loginer != null) {
						TckUtil.getMain().showBrowser("http://m.shop.example/lottery/memberprize/list.htm",false);
					}else{
						TckUtil.getMain().jump(TckLoginActivity.class, getString(R.string.mine), null, null, 0);
					}
				}
			});
			mLayoutMenu.addView(award);

			View coupon = View.inflate(mActivity, R.layout.tck_fragment_item, null);
			((ImageView) coupon.findViewById(R.id.ivIcon)).setImageResource(R.drawable.my_coupon);
			((TextView) coupon.findViewById(R.id.tvTitle)).setText( "我的优惠券");
			((ImageView) coupon.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ico_arrow);
			coupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Member.loginer != null) {
						TckUtil.getMain().showBrowser("http://m.shop.example/coupon/member-list.htm",false);
					}else{
						TckUtil.getMain().jump(TckLoginActivity.class, getString(R.string.mine), null, null, 0);
					}
				}
			});
			mLayoutMenu.addView(coupon);

			View blankView3 = new View(mActivity);
			RelativeLayout.LayoutParams mLayoutParams4_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,DensityUtil.dip2px(mActivity, 10));
			blankView3.setBackgroundColor(getResources().getColor(R.color.gray_f5f5f5));
			mLayoutMenu.addView(blankView3, mLayoutParams4_1);

			View LinkView2 = new View(mActivity);
			RelativeLayout.LayoutParams mLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,1);
			LinkView2.setBackgroundColor(getResources().getColor(
					R.color.Cc6c6c6));
			mLayoutMenu.addView(LinkView2, mLayoutParams5);


			View recaivAddress = View.inflate(mActivity, R.layout.tck_fragment_item, null);
			((ImageView) recaivAddress.findViewById(R.id.ivIcon)).setImageResource(R.drawable.receive_address);
			((TextView) recaivAddress.findViewById(R.id.tvTitle)).setText("收货地址");
			((ImageView) recaivAddress.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ico_arrow);
			recaivAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Member.loginer != null) {
						TckUtil.getMain().showBrowser("http://m.shop.example/tm/receive-address.htm",false);
					}else{
						TckUtil.getMain().jump(TckLoginActivity.class, getString(R.string.mine), null, null, 0);
					}
				}
			});
			mLayoutMenu.addView(recaivAddress);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * Clears isUpdateMenu so the next instance fetches the menu again; m_menuArray keeps its data.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isUpdateMenu = false;
	}
	/**
	 * Requests the APP_MY_MENU menu from the server and draws whichever menu the response calls
	 * for.
	 */
	private void refresh(){
		String url = "/appmenu/getbycode.htm";
		// The loading dialog appears only when the network check passes, but the request is sent
		// either way.
		if (TckUtil.isCheckNetwork(mActivity, false)) {
			DialogUtil.showLoading(mActivity, "请稍候...", TckUtil.size[0], TckUtil.size[1]);
		}
		mActivity.requestTck(url, "code=APP_MY_MENU", null, new ResponseListener() {

			@Override
			public void onSuccess(Json resultJson) {
				if (resultJson != null){
					m_menuArray = (JSONArray) resultJson.getKeyData("result");
					// A missing or empty result falls back to the fixed menu and leaves
					// isUpdateMenu unchanged.
					if( m_menuArray==null||0 >= m_menuArray.length()){
						initRawData();
					}else {
						// Marking the cache valid and clearing the login flag lets the next
						// onStart redraw from m_menuArray without another request.
						isUpdateMenu=true;
						ConstantNew.is_StartLoginSuccess=false;

						initData();
					}
				}else {
					initRawData();
				}
			}
		}, true,true,0);
	}
}
