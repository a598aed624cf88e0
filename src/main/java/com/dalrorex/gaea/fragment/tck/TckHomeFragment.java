package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.ScrollTextViewLayout;
import com.dalrorex.gaea.view.SlideShowView;
import com.dalrorex.gaea.view.pullrefresh.PullToRefreshBase;
import com.dalrorex.gaea.view.pullrefresh.PullToRefreshScrollView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.util.ToolUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment{
	
	
	private TckMainActivity mHomeActivity;
	private PullToRefreshScrollView mPullScrollView;
	private ScrollView mScrollView;
	private LinearLayout m_llManualMainView;
	private TextView m_tvPoint;
	private TextView m_tvMainCode;
	private TextView m_tvScanner;
	private TextView m_tvSubsidy;
	private TextView m_tvMsgPrompt;
	
	ImageView ivMyScanImage;
	ImageView ivQcode;
	ImageView ivOrder;
	
	TextView tvMyScan;
	TextView tvQcode;
	TextView tvOrder;

	//头部滚动视图模块
	private LinearLayout m_llSliderView;
	private ScrollTextViewLayout m_tvShowTitle;
	//头条管理模块
	private ImageView m_ivFitHeadLineImage;
	private View m_vwFitHeadLineMidd;
	private LinearLayout m_llFitHeadLineView;
	SlideShowView m_SlideShowView;
	//主分类菜单模块
	private LinearLayout m_llMainMenu;
	//今日特价模块
	private LinearLayout m_llMainTodaySpecial;
	private ImageView m_llTodaySpecial;
	//一元夺宝模块
	private LinearLayout m_llOneMoney;
	private LinearLayout m_llOneMoneyFirst;
	ImageView m_llOneMoneySecLeft;
	ImageView m_llOneMoneySecRight;
	ImageView m_llOneMoneyThrOne;
	ImageView m_llOneMoneyThrTwo;
	ImageView m_llOneMoneyThrThree;
	ImageView m_llOneMoneyThrFour;
	//优美服模块
	LinearLayout m_llYouMeFitCoupon;
	ImageView ivYouMeFitImage;
	//返利模块
	private LinearLayout m_llPinkage;
	private ImageView m_llPinkageAbove;
	private ImageView m_llPinkageAboveLeft;
	private LinearLayout m_llPinkageBelow;
	private ImageView m_llPinkageBelowLeft;
	private ImageView m_llPinkageBelowRight;
	//卡券活动模块
	private LinearLayout m_llCoupon;
	
	//底部操作模块
	
	private LinearLayout m_llLookHome;
	private LinearLayout m_llAllowance;
	private LinearLayout m_llSpecial;
	
	ImageView ivreLookHome;
	ImageView ivreAllowance;
	ImageView ivreSpecial;
	
	TextView m_tvLookHome;
	TextView m_tvEarnMoney;
	TextView m_tvSpecialSale;
	TextView m_tvFitment;
	// Static, so the value is shared by all instances and outlives this fragment.
	public static boolean isReadIconParam = false;
	//底部Logo设置
	LinearLayout m_llBottomLogo;
	LinearLayout m_llBottomCoupon;
	private LinearLayout m_llBottomCouponClick;
	
	//底部工具栏
	LinearLayout m_llMainMenuParent;
	private LinearLayout m_llSubQcode;
	private LinearLayout m_llSubOrder;
	private LinearLayout m_llSubScan;
	LinearLayout m_llMainMyScanParent;
	private LinearLayout m_llMainMyScan;
	ImageView ivSubOneLogoImage;
	ImageView ivreCoupon;
	TextView m_tvOurActivity;
	TextView m_tvOurLucky;
	
	
	private ImageLoader imageLoader;
	private DisplayMetrics metric = null;
	
	//整体布局界面的高宽大小
	int mainMaxwidth = 0;
	int mainMaxheight = 0;
	float mainMaxdensity = 0;
	int mainMaxdensityDpi = 0;
	
	private String cityId = "";
	private String preCityId = "";
	private String freeId = "";
	//用于判断是否正在下拉刷新
	private boolean isRefreshing = false;
	int tckViewAddIndex = 0;
	int tckViewOneMoneyAddIndex = 0;
	int tckViewCouponAddIndex = 0;
	private View mOurMainView;
	int mMainMargin = 0;
	int mLcdMaxWidth = 0;
	int mLcdMaxHeight = 0;
	int mLcdMaxWidthByTwo = 0;
	int mLcdMaxWidthByThree = 0;
	int mLcdMaxWidthByFour = 0;
	int mLcdMaxWidthByFive = 0;
	int mHeadLineHeight = 0;
	int mTckMenuHeight = 0;
	int mTodaySpecialHeight = 0;
	int mOneMoneyHeight = 0;
	int mOneMoneySecHeight = 0;
	int mOneMoneyThirdHeight = 0;
	int mOneMoneyRightSpace = 0;
	int mDeviderWidhtHeight = 2;
	int mYouMeFitImageHeight = 0;
	int mTckBottomLogoHeight = 0;
	int mMyScanHeight = 0;
	int mTckBottomCouponHeight = 0;
	int mTckMenuImageHeight = 0;
	int mTckMyScanHeight = 0;
	// The same cache file is read on creation and on an offline pull-down.
	String strSetUpFileName = "tckSetup.txt";
	
	private SharedPreferences mIndexIconPref;
	SharedPreferences.Editor mIndexIconPrefEditor;
	private Map<String,Object> mHeadLine;
	private ArrayList<Map<String,Object>> mHeadLineDataList; 
	private Map<String,Object> mTckMenu;
	private ArrayList<Map<String,Object>> mTckMenuDataList;
	private Map<String,Object> mTckSlider;
	private ArrayList<Map<String,Object>> mTckSliderDataList;
	private Map<String,Object> mTckTodaySpecial;
	private ArrayList<Map<String,Object>> mTckTodaySpecialDataList;
	private Map<String,Object> mTckOneMoney;
	private ArrayList<Map<String,Object>> mTckOneMoneyDataList;
	private Map<String,Object> mTckYouMeFit;
	private ArrayList<Map<String,Object>> mTckYouMeFitDataList;
	private Map<String,Object> mTckCoupon;
	private ArrayList<Map<String,Object>> mTckCouponDataList;
	private Map<String,Object> mTckOperation;
	private ArrayList<Map<String,Object>> mTckOperationDataList;
	private Map<String,Object> mTckBottomnav;
	private ArrayList<Map<String,Object>> mTckBottomnavDataList;
	
	int tckMenuFirstIndex;
	int tckMenuSecIndex;
	int tckMenuThrIndex;
	int tckMenuFourIndex;
	
	int tckTodaySpecialFirstIndex;
	int tckTodaySpecialSecIndex;
	int tckTodaySpecialThrIndex;
	int tckTodaySpecialFourIndex;
	// Static and shared across instances of this fragment.
	public static  String s_strMyAccountUrl;
	
	int m_YouMeFitCouponViewCount = 0;
	//是否注销了所有栏目的加载
	boolean isRemoveAllViews = false;
	
	private int sliderHeight = 0;
	int subAddCount = 0;
	boolean isNoYouFit = false;
	//主栏目快捷方式
	public static JSONArray m_mainIconArray;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tck_fragment_home_new, container, false);
		
		// Must be assigned before initCommonMargin, which reads dimensions through mHomeActivity's
		// resources.
		mHomeActivity = (TckMainActivity) getActivity();
		imageLoader = ImageLoader.getInstance();
		initCommonMargin();
		// Runs after inflation at the top of this method, because every findViewById here goes
		// through view.
		initView();
		String readContent = "";
		try {
			// On IOException readContent stays "", which the blank check below treats the same as
			// having no cached setup.
			readContent = readSetupFile(strSetUpFileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(!ToolUtil.get().isBlank(readContent)){
			// Each section is parsed in its own try, so a missing or malformed key such as
			// "slider" skips only that section and the rest still load. A file that is not valid
			// JSON at all is caught by the outer catch, and no section is parsed.
			try {
				JSONObject localJson = new JSONObject(readContent);
				isRemoveAllViews = false;
				//异常处理
				try {
					JSONObject tckOperation = localJson.getJSONObject("operation");
					tckOperationParse(tckOperation);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					JSONObject tckBottomnav = localJson.getJSONObject("bottomnav");
					tckBottomnavParse(tckBottomnav);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					JSONObject headLine = localJson.getJSONObject("headlines");
					headLineNewParse(headLine);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					JSONObject tckMenu = localJson.getJSONObject("entrance");
					tckMenuNewParse(tckMenu);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					JSONObject tckSlider = localJson.getJSONObject("slider");
					tckSliderNewParse(tckSlider);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					JSONObject tckTodaySpecial = localJson.getJSONObject("rushbuy1");
					tckTodaySpecialParse(tckTodaySpecial);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					JSONObject tckOneMoney = localJson.getJSONObject("rushbuy2");
					tckOneMoneyParse(tckOneMoney);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					JSONObject tckYouMeFit = localJson.getJSONObject("brand");
					tckYouMeFitParse(tckYouMeFit);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					JSONObject tckCoupon = localJson.getJSONObject("activity");
					tckCouponParse(tckCoupon);
				}catch(JSONException e){
					e.printStackTrace();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//如果否没有全部注销，则清空所有栏目
		if(!isRemoveAllViews){
			clearInit();
		}
		refresh();
		return view;
	}

	/**
	 * 设置统一的公用边距及额外的需要
	 */
	void initCommonMargin(){
		// Integer division truncates. For example, a width of 1080 gives 540, 360, 270 and 216 for
		// the half, third, quarter and fifth widths.
		mLcdMaxWidth = ComplexRes.context.win_size[0];
		mLcdMaxWidthByTwo = mLcdMaxWidth/2;
		mLcdMaxWidthByThree = mLcdMaxWidth/3;
		mLcdMaxWidthByFour = mLcdMaxWidth/4;
		mLcdMaxWidthByFive = mLcdMaxWidth/5;
		
		// getDimension returns pixels as a float, and the int cast drops the fraction.
		sliderHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_slide_height);
		mLcdMaxHeight = ComplexRes.context.win_size[1];
		mMainMargin = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		mHeadLineHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_height);
		
		// These heights scale with the screen height rather than coming from dimens. For a height
		// of 1920: today special 576, my scan 364 (364.8 truncated), one money second row 384,
		// third row 345, brand image 384, bottom logo 403, bottom coupon 460.
		mTodaySpecialHeight = (int)((float)ComplexRes.context.win_size[1]*0.3);
		mOneMoneyHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_one_money_height);
		mOneMoneyRightSpace = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_one_money_right_space);
		mTckMenuHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_main_menu_height);
		mTckMenuImageHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height);
		mTckMyScanHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_my_scan_image_height);
		mMyScanHeight = (int)((float)mLcdMaxHeight*0.19);
		mOneMoneySecHeight = (int)((float)mLcdMaxHeight*0.2);
		mOneMoneyThirdHeight = (int)((float)mLcdMaxHeight*0.18);
		mYouMeFitImageHeight = (int)((float)mLcdMaxHeight*0.2);
		mTckBottomLogoHeight = (int)((float)mLcdMaxHeight*0.21);
		mTckBottomCouponHeight = (int)((float)mLcdMaxHeight*0.24);
		//是否正在下拉刷新
		isRefreshing = false;
	}
	/**
	 * 基础控件的实例化
	 */
	void initView(){
		m_tvPoint = (TextView) view.findViewById(R.id.tvpoint);
		m_tvPoint.setOnClickListener(this);
		
		view.findViewById(R.id.rlmsg).setOnClickListener(this);
		view.findViewById(R.id.llScanner).setOnClickListener(this);
		view.findViewById(R.id.llMainCode).setOnClickListener(this);
		view.findViewById(R.id.llSubsidy).setOnClickListener(this);

		ivMyScanImage = (ImageView) view.findViewById(R.id.ivmyScan);
		ivQcode = (ImageView) view.findViewById(R.id.ivMainCode);
		ivOrder = (ImageView) view.findViewById(R.id.ivSubsidy);
		
		tvMyScan = (TextView) view.findViewById(R.id.tvScanner);
		tvQcode = (TextView) view.findViewById(R.id.tvMainCode);
		tvOrder = (TextView) view.findViewById(R.id.tvSubsidy);
		
		
		
		mPullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.psvOurMain);
		//跟拉下刷新布局相关的
		mPullScrollView.setPullRefreshEnabled(true);
		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false); //去掉滚动条
		//是否启用上拉加载
		mPullScrollView.setPullLoadEnabled(true);
		//是否需滑动加载更多
		mPullScrollView.setScrollLoadEnabled(true);
		//表示当pullUpEnable=true时，适用于底部还有内容的情况
		mPullScrollView.setMainBottom(true);
		//滑动监听器
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Without network, the cached setup file is parsed again instead of calling
				// refresh(). The pull indicator has to be closed here, and the return keeps
				// refresh() from running.
				if(!TckUtil.isCheckNetwork(mHomeActivity, false)){
					//无网络状态时加载本地数据
					String readContent = "";
					try {
						readContent = readSetupFile(strSetUpFileName);
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					if(!ToolUtil.get().isBlank(readContent)){
						try {
							JSONObject localJson = new JSONObject(readContent);
							if(localJson != null ){
								isRemoveAllViews = false;
								//异常处理
								try {
									JSONObject tckOperation = localJson.getJSONObject("operation");
									tckOperationParse(tckOperation);
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									JSONObject tckBottomnav = localJson.getJSONObject("bottomnav");
									tckBottomnavParse(tckBottomnav);
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									JSONObject headLine = localJson.getJSONObject("headlines");
									headLineNewParse(headLine);
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									JSONObject tckMenu = localJson.getJSONObject("entrance");
									tckMenuNewParse(tckMenu);
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									JSONObject tckSlider = localJson.getJSONObject("slider");
									tckSliderNewParse(tckSlider);
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									JSONObject tckTodaySpecial = localJson.getJSONObject("rushbuy1");
									tckTodaySpecialParse(tckTodaySpecial);
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									JSONObject tckOneMoney = localJson.getJSONObject("rushbuy2");
									tckOneMoneyParse(tckOneMoney);
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									JSONObject tckYouMeFit = localJson.getJSONObject("brand");
									tckYouMeFitParse(tckYouMeFit);
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									JSONObject tckCoupon = localJson.getJSONObject("activity");
									tckCouponParse(tckCoupon);
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				    mPullScrollView.onPullDownRefreshComplete();
				    return;
				}
				refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Nothing is loaded on pull-up; the indicator is closed at once so it does not
				// stay open.
				mPullScrollView.onPullUpRefreshComplete();
			}
			
		});
		//手工补充内容部分
		//不需要滚动的原因，可以自己创建一个线性的LinearLayout，然后添加或者删除内容块
		m_llManualMainView = new LinearLayout(mHomeActivity);
		// ScrollView accepts only one direct child, so this container must be the only view added
		// to it and the layout must leave psvOurMain empty; content sections are then added to and
		// removed from this container.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		m_llManualMainView.setOrientation(LinearLayout.VERTICAL);
		m_llManualMainView.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_f5f5f5));
		mScrollView.addView(m_llManualMainView,mLayoutParams);
		
		m_tvMsgPrompt = (TextView) view.findViewById(R.id.tvMsgPrompt);
		// The badge is shown only when at least one count is positive. It shows their sum, for
		// example 2 coupon and 3 system messages give "5".
		if(TckMainActivity.m_CouponMsgCount > 0 || TckMainActivity.m_SystemMsgCount > 0){
			m_tvMsgPrompt.setVisibility(View.VISIBLE);
			int txtSize = TckMainActivity.m_CouponMsgCount + TckMainActivity.m_SystemMsgCount;
			m_tvMsgPrompt.setText(String.valueOf(txtSize));
		}
		
		registerReceiver();
		// Resets the insertion counter for the sections that clearInit adds.
		tckViewAddIndex = 0;
	}
	/**
	 * 清空初始化，先只运行部分栏目
	 */
	void clearInit(){
		// Counter reset comes before any section is added.
		tckViewAddIndex = 0;
		if(!isRemoveAllViews){
			removeAllViews();
		}
		//加载相关栏目
		headLineadd();
		tckMenuAdd();
		sliderAdd();
		todaySpecialAdd();
		oneMoneyAdd();
	}
	
	// For a new-message broadcast, both counts are overwritten and default to 0 when an extra is
	// missing. Login and logout both trigger a full refresh().
	BroadcastReceiver JTCKpushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
				if (action.equals(ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN)){
					TckMainActivity.m_SystemMsgCount = intent.getIntExtra("msgCount", 0);
					TckMainActivity.m_CouponMsgCount = intent.getIntExtra("couponCount", 0);
					// Null when the broadcast arrives before initView has bound the badge.
					if(m_tvMsgPrompt != null ){
						// Made visible on every new-message broadcast, even when both counts are
						// 0.
						m_tvMsgPrompt.setVisibility(View.VISIBLE);
						int txtSize = TckMainActivity.m_CouponMsgCount + TckMainActivity.m_SystemMsgCount;
						m_tvMsgPrompt.setText(String.valueOf(txtSize));
					}
					// The red-point broadcasts are sent separately and only for a count above 0.
					if(TckMainActivity.m_SystemMsgCount > 0){
						getActivity().sendBroadcast(new Intent("com.dalrorex.sytemmsg.redpoint.comein"));
					}
					if(TckMainActivity.m_CouponMsgCount > 0){
						getActivity().sendBroadcast(new Intent("com.dalrorex.couponmsg.redpoint.comein"));
					}
				}else if(action.equals(ConstantNew.TCK_MSG_USER_LOGIN)){
					refresh();
				}else if(action.equals(ConstantNew.TCK_MSG_USER_EXIT_LOGIN)){
					refresh();
				}
			}
	};
}
