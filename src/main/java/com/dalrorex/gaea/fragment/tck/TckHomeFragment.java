/*
 * Builds a home screen made of code-created blocks, stacked in one vertical container inside a
 * pull-to-refresh scroll view hosted by a TckMainActivity. On creation it sizes everything from
 * the window and renders the JSON cached in a private file. If the cache rendered nothing it shows
 * empty default blocks, and then it requests fresh data for the selected city. Each response
 * section is parsed into a header map and a list of item maps, and the section's parser rebuilds
 * its block at the running insert index, so blocks appear in parse order. The shared flag
 * isRemoveAllViews makes the first rebuilding section clear the container once per pass; headlines
 * must be parsed first because that parser always clears it. Successful responses are written back
 * to the cache, a null result or an offline pull-down re-renders the cache, and a broadcast
 * receiver updates the message badge and refreshes on login changes.
 */
package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.city.ChangeCityActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.TckMsgActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.ScrollTextViewLayout;
import com.dalrorex.gaea.view.SlideShowView;
import com.dalrorex.gaea.view.pullrefresh.PullToRefreshBase;
import com.dalrorex.gaea.view.pullrefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.apache.commons.wsclient.view.Validate;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint for view inflation and for newer-API calls such as View.setBackground in
 * tckMenuNewAdd. The class acts as its own click listener for the header views wired in initView,
 * and the inherited view field holds the layout inflated in onCreateView.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment{
	
	
	// Host activity, cast once in onCreateView. Every code-built view uses it as Context, and
	// every size, color and drawable is read through its resources, so it must be set before
	// initCommonMargin and before any block builder runs.
	private TckMainActivity mHomeActivity;
	// Pull-to-refresh wrapper from the layout. A pull-down starts either a network refresh or a
	// cache reload, and onPullDownRefreshComplete must be called on it afterwards, or the spinner
	// keeps running.
	private PullToRefreshScrollView mPullScrollView;
	// The ScrollView inside the pull wrapper. It holds exactly one child, m_llManualMainView,
	// which is attached in initView.
	private ScrollView mScrollView;
	// Vertical container that receives every content block. Blocks are inserted at
	// tckViewAddIndex, so their top-to-bottom order matches the order in which the adders ran
	// since the last removeAllViews.
	private LinearLayout m_llManualMainView;
	// City label in the header. onStart sets it to the selected region name, and tapping it opens
	// the city picker through onClick.
	private TextView m_tvPoint;
	private TextView m_tvMainCode;
	private TextView m_tvScanner;
	private TextView m_tvSubsidy;
	// Unread-message badge. It shows the sum of the coupon and system message counts kept as
	// statics on TckMainActivity, and onClick hides it when the message screen opens.
	private TextView m_tvMsgPrompt;
	
	// Icons of the three operation shortcuts. initView binds them to the header layout, myScanAdd
	// points the first two at newly built views, and tckOperationParse loads operation items 0, 1
	// and 2 into whatever views they point at when it runs.
	ImageView ivMyScanImage;
	ImageView ivQcode;
	ImageView ivOrder;
	
	// Labels paired with the icons above; tckOperationParse sets them to the operation item titles
	// in the same index order as the icons.
	TextView tvMyScan;
	TextView tvQcode;
	TextView tvOrder;

	//头部滚动视图模块
	private LinearLayout m_llSliderView;
	// Rotating headline text. setTextArray receives the item titles in list order, and
	// getPlayIndex reports which title is showing; the headline click handler uses that value
	// directly as a list position.
	private ScrollTextViewLayout m_tvShowTitle;
	//头条管理模块
	private ImageView m_ivFitHeadLineImage;
	private View m_vwFitHeadLineMidd;
	// Horizontal row inside the headline block that holds the logo image, a short vertical
	// separator and the scrolling titles, in that order.
	private LinearLayout m_llFitHeadLineView;
	// Carousel created by tckRemoveAndAddSlider and placed in m_llSliderView; each call makes a
	// new instance, which is then fed the slider item list.
	SlideShowView m_SlideShowView;
	//主分类菜单模块
	private LinearLayout m_llMainMenu;
	//今日特价模块
	private LinearLayout m_llMainTodaySpecial;
	private ImageView m_llTodaySpecial;
	//一元夺宝模块
	private LinearLayout m_llOneMoney;
	// Title row at the top of the one-money block. Its click opens the URL from the section header
	// map mTckOneMoney, not from an item.
	private LinearLayout m_llOneMoneyFirst;
	// Half-width images of the second one-money row; the rebuild fills them with items 0 and 1 of
	// the one-money list.
	ImageView m_llOneMoneySecLeft;
	ImageView m_llOneMoneySecRight;
	// Quarter-width images of the third one-money row, filled with one-money items 2 through 5
	// from left to right.
	ImageView m_llOneMoneyThrOne;
	ImageView m_llOneMoneyThrTwo;
	ImageView m_llOneMoneyThrThree;
	ImageView m_llOneMoneyThrFour;
	//优美服模块
	LinearLayout m_llYouMeFitCoupon;
	// Full-width brand banner shown above the brand logo grid. Its image, link and share flag all
	// come from the brand section header map.
	ImageView ivYouMeFitImage;
	//返利模块
	private LinearLayout m_llPinkage;
	// Upper image of the right-hand today-special panel, 40% of the block height and as wide as
	// the panel.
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
	public static boolean isReadIconParam = false;
	//底部Logo设置
	LinearLayout m_llBottomLogo;
	// Activity block container. veryCouponRemoveAndAdd inserts it straight into the main
	// container, while veryCouponAdd nests it inside m_llYouMeFitCoupon.
	LinearLayout m_llBottomCoupon;
	// Clickable title row of the activity block. It sits at position 0 inside m_llBottomCoupon,
	// and the banner images follow it.
	private LinearLayout m_llBottomCouponClick;
	
	//底部工具栏
	LinearLayout m_llMainMenuParent;
	// Card button of the strip built by myScanAdd; its label and link come from the operation
	// items.
	private LinearLayout m_llSubQcode;
	private LinearLayout m_llSubOrder;
	private LinearLayout m_llSubScan;
	LinearLayout m_llMainMyScanParent;
	// Horizontal strip inside m_llMainMyScanParent that holds the scan, card and order buttons,
	// each with weight 1.
	private LinearLayout m_llMainMyScan;
	// Logo image reference that bottomLogoSubRemoveAdd reassigns on every row, so after a rebuild
	// it refers to the first cell of the last row.
	ImageView ivSubOneLogoImage;
	ImageView ivreCoupon;
	TextView m_tvOurActivity;
	TextView m_tvOurLucky;
	
	
	// Shared Universal Image Loader instance. displayImage loads a URL into an ImageView
	// asynchronously, so images appear some time after the layout is built.
	private ImageLoader imageLoader;
	private DisplayMetrics metric = null;
	
	//整体布局界面的高宽大小
	int mainMaxwidth = 0;
	int mainMaxheight = 0;
	float mainMaxdensity = 0;
	int mainMaxdensityDpi = 0;
	
	// City id sent as the cityId request parameter. It stays empty until onStart or refresh reads
	// the saved selection, and both fall back to a fixed default id when the setting is blank or
	// "0".
	private String cityId = "";
	// City id for which the cookie was last set. onStart compares the current id against it, and
	// an empty value marks the first start, on which no second refresh is issued.
	private String preCityId = "";
	private String freeId = "";
	//用于判断是否正在下拉刷新
	private boolean isRefreshing = false;
	// Next insert position in m_llManualMainView. removeAllViews resets it to 0, and each block
	// adder inserts at it and then increments it; for example headline at 0, menu at 1, slider at
	// 2.
	int tckViewAddIndex = 0;
	// Next insert position inside m_llOneMoney: first row at 0, second row at 1, its divider at 2,
	// third row at 3 and its divider at 4.
	int tckViewOneMoneyAddIndex = 0;
	// Next insert position inside m_llBottomCoupon: the title row at 0, then one banner per
	// activity item in list order.
	int tckViewCouponAddIndex = 0;
	private View mOurMainView;
	// Horizontal margin in pixels, taken from the headline margin dimension and reused for block
	// top margins and text insets.
	int mMainMargin = 0;
	// Screen width in pixels. The ByTwo to ByFive fields hold its integer divisions; for example
	// 1080 gives 540, 360, 270 and 216.
	int mLcdMaxWidth = 0;
	int mLcdMaxHeight = 0;
	int mLcdMaxWidthByTwo = 0;
	int mLcdMaxWidthByThree = 0;
	int mLcdMaxWidthByFour = 0;
	int mLcdMaxWidthByFive = 0;
	// Headline row height in pixels from resources; the headline block adds 2 to it for its bottom
	// divider.
	int mHeadLineHeight = 0;
	int mTckMenuHeight = 0;
	int mTodaySpecialHeight = 0;
	int mOneMoneyHeight = 0;
	int mOneMoneySecHeight = 0;
	int mOneMoneyThirdHeight = 0;
	int mOneMoneyRightSpace = 0;
	// Thickness in pixels of the horizontal dividers inside the one-money block. The block height
	// reserves four of them.
	int mDeviderWidhtHeight = 2;
	int mYouMeFitImageHeight = 0;
	int mTckBottomLogoHeight = 0;
	int mMyScanHeight = 0;
	int mTckBottomCouponHeight = 0;
	int mTckMenuImageHeight = 0;
	int mTckMyScanHeight = 0;
	// Cache file in app private storage that holds the last successful server data as JSON text.
	String strSetUpFileName = "tckSetup.txt";
	
	private SharedPreferences mIndexIconPref;
	SharedPreferences.Editor mIndexIconPrefEditor;
	// Each response section is parsed into a header map (name and type, plus title, url, imgUrl
	// and urlParam for some sections) and a list of item maps with url, title, subTitle, sort,
	// imgUrl and an optional urlParam. Click handlers read these fields when tapped, so they
	// always use the latest parse; onDestroy sets all of them to null.
	private Map<String,Object> mHeadLine;
	private ArrayList<Map<String,Object>> mHeadLineDataList; 
	private Map<String,Object> mTckMenu;
	// Entrance items. The menu builders look them up by their sort value, not by list position.
	private ArrayList<Map<String,Object>> mTckMenuDataList;
	private Map<String,Object> mTckSlider;
	private ArrayList<Map<String,Object>> mTckSliderDataList;
	private Map<String,Object> mTckTodaySpecial;
	// Today-special items, used by list position 0 to 3.
	private ArrayList<Map<String,Object>> mTckTodaySpecialDataList;
	private Map<String,Object> mTckOneMoney;
	// One-money items, used by list position 0 to 5.
	private ArrayList<Map<String,Object>> mTckOneMoneyDataList;
	private Map<String,Object> mTckYouMeFit;
	// Brand items, laid out three per row in list order.
	private ArrayList<Map<String,Object>> mTckYouMeFitDataList;
	private Map<String,Object> mTckCoupon;
	// Activity items, one banner each in list order.
	private ArrayList<Map<String,Object>> mTckCouponDataList;
	private Map<String,Object> mTckOperation;
	// Operation items; positions 0 to 2 drive the three shortcut entries.
	private ArrayList<Map<String,Object>> mTckOperationDataList;
	private Map<String,Object> mTckBottomnav;
	// Bottom-nav items. Of these, only the item with sort 2 is used further, to set
	// s_strMyAccountUrl.
	private ArrayList<Map<String,Object>> mTckBottomnavDataList;
	
	// List positions of the menu items with sort 1 to 4. tckRemoveAndAddMenu sets them, and its
	// click listeners read them later; -1 means no item has that sort.
	int tckMenuFirstIndex;
	int tckMenuSecIndex;
	int tckMenuThrIndex;
	int tckMenuFourIndex;
	
	int tckTodaySpecialFirstIndex;
	int tckTodaySpecialSecIndex;
	int tckTodaySpecialThrIndex;
	int tckTodaySpecialFourIndex;
	// Static link to the account page, taken by tckBottomnavParse from the bottom-nav item whose
	// sort is 2. It stays null until such an item has been parsed.
	public static  String s_strMyAccountUrl;
	
	// Next insert position inside m_llYouMeFitCoupon: the banner at 0, the logo grid at 1, and an
	// activity block after that when veryCouponAdd runs.
	int m_YouMeFitCouponViewCount = 0;
	//是否注销了所有栏目的加载
	boolean isRemoveAllViews = false;
	
	// Slide height in pixels from resources. It is also used as the height of the brand banner.
	private int sliderHeight = 0;
	// Running item index across all cells of the brand logo grid. Each cell uses one value, so
	// cell k of row r shows item r * 3 + k.
	int subAddCount = 0;
	boolean isNoYouFit = false;
	//主栏目快捷方式
	public static JSONArray m_mainIconArray;
	
	// Builds the fragment in this order: inflate, compute sizes, wire views, render the cached
	// JSON, add default blocks if the cache rendered nothing, then request fresh data. The cache
	// gives a filled page right away while the request is in flight.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container. The inherited view field must be set before
		// initView, which looks up every header view through it.
		view = inflater.inflate(R.layout.tck_fragment_home_new, container, false);
		
		// The cast requires the host to be a TckMainActivity. It must come before
		// initCommonMargin, which reads every dimension through this reference.
		mHomeActivity = (TckMainActivity) getActivity();
		imageLoader = ImageLoader.getInstance();
		// Sizes are computed before any block is built because every adder reads them.
		initCommonMargin();
		initView();
		// Stays empty when the cache file is missing or unreadable, because readSetupFile catches
		// those errors and returns an empty string.
		String readContent = "";
		try {
			readContent = readSetupFile(strSetUpFileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// A blank cache skips rendering; default blocks then come from clearInit below.
		if(!ToolUtil.get().isBlank(readContent)){
			try {
				// A malformed cache throws here and lands in the outer handler, which leaves
				// isRemoveAllViews unchanged, so clearInit still runs.
				JSONObject localJson = new JSONObject(readContent);
				// Reset so the first section that rebuilds its block clears the container once;
				// later sections then append instead of wiping the blocks added before them.
				isRemoveAllViews = false;
				//异常处理
				try {
					// Each section has its own try, so a missing key drops only that section.
					// operation and bottomnav fill data and header views only. headlines must come
					// before the other block builders, because headLineNewParse clears the
					// container every time it has items.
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
					// The headline rebuild clears the container and inserts at position 0, so the
					// later sections stack below it.
					JSONObject headLine = localJson.getJSONObject("headlines");
					headLineNewParse(headLine);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					// The entrance grid is appended after the headline at the running index.
					JSONObject tckMenu = localJson.getJSONObject("entrance");
					tckMenuNewParse(tckMenu);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					// The slider adds a new slot and a carousel only when it has items.
					JSONObject tckSlider = localJson.getJSONObject("slider");
					tckSliderNewParse(tckSlider);
				}catch(JSONException e){
					e.printStackTrace();
				}
				try {
					// The rushbuy1, rushbuy2, brand and activity blocks are rebuilt only when
					// their item lists are non-empty; otherwise nothing is added for them.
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
			// Reached when no section rebuilt anything, for example on a first launch with no
			// cache. clearInit then shows empty default blocks until the response arrives.
			clearInit();
		}
		// The network request runs in every case, and its response replaces whatever the cache or
		// the default blocks showed.
		refresh();
		return view;
	}

	/**
	 * 设置统一的公用边距及额外的需要
	 */
	void initCommonMargin(){
		// win_size supplies the window width at index 0 and the height at index 1. All sizes below
		// are pixels, truncated to int.
		mLcdMaxWidth = ComplexRes.context.win_size[0];
		// Integer divisions of the width, used as column widths by the grids and rows below.
		mLcdMaxWidthByTwo = mLcdMaxWidth/2;
		mLcdMaxWidthByThree = mLcdMaxWidth/3;
		mLcdMaxWidthByFour = mLcdMaxWidth/4;
		mLcdMaxWidthByFive = mLcdMaxWidth/5;
		
		// getDimension returns pixels as a float; the int casts drop the fraction.
		sliderHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_slide_height);
		mLcdMaxHeight = ComplexRes.context.win_size[1];
		mMainMargin = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		mHeadLineHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_height);
		
		// Proportional heights derived from the window height. At 1920 px this gives today special
		// 576, my scan 364, one-money second row 384, third row 345, brand image 384, bottom logo
		// 403 and coupon 460.
		mTodaySpecialHeight = (int)((float)ComplexRes.context.win_size[1]*0.3);
		mOneMoneyHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_one_money_height);
		mOneMoneyRightSpace = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_one_money_right_space);
		mTckMenuHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_main_menu_height);
		mTckMenuImageHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height);
		mTckMyScanHeight = (int)mHomeActivity.getResources().getDimension(R.dimen.tck_main_my_scan_image_height);
		// 0.19 of the height, e.g. 1920 * 0.19 = 364.8, truncated to 364.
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
		// Header views from the inflated layout; clicks on them are handled in onClick, which
		// dispatches by view id.
		m_tvPoint = (TextView) view.findViewById(R.id.tvpoint);
		m_tvPoint.setOnClickListener(this);
		
		// The message, scanner, card and subsidy entries also route to onClick.
		view.findViewById(R.id.rlmsg).setOnClickListener(this);
		view.findViewById(R.id.llScanner).setOnClickListener(this);
		view.findViewById(R.id.llMainCode).setOnClickListener(this);
		view.findViewById(R.id.llSubsidy).setOnClickListener(this);

		// Bound here so tckOperationParse can fill the header shortcuts even when myScanAdd never
		// replaces these references.
		ivMyScanImage = (ImageView) view.findViewById(R.id.ivmyScan);
		ivQcode = (ImageView) view.findViewById(R.id.ivMainCode);
		ivOrder = (ImageView) view.findViewById(R.id.ivSubsidy);
		
		tvMyScan = (TextView) view.findViewById(R.id.tvScanner);
		tvQcode = (TextView) view.findViewById(R.id.tvMainCode);
		tvOrder = (TextView) view.findViewById(R.id.tvSubsidy);
		
		
		
		// Pull-down refresh, pull-up load and scroll load are all enabled, but the pull-up handler
		// only ends its own animation.
		mPullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.psvOurMain);
		//跟拉下刷新布局相关的
		mPullScrollView.setPullRefreshEnabled(true);
		// The inner ScrollView; the content container is attached to it further down.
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
			// Offline, the cache is re-rendered and the spinner is stopped right away. Online,
			// refresh() sends the request, and its callback stops the spinner.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Offline branch: re-render the cached data so the page stays filled without a
				// request.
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
								// Same one-time clear as in onCreateView. If no section rebuilds
								// anything here, the current blocks stay as they are, because this
								// path never clears at the end.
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
				    // Must run on the offline path because no request callback will stop the
				    // spinner.
				    mPullScrollView.onPullDownRefreshComplete();
				    return;
				}
				// If a request is already in flight, refresh does nothing, and that request's
				// callback ends the spinner.
				refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mPullScrollView.onPullUpRefreshComplete();
			}
			
		});
		//手工补充内容部分
		//不需要滚动的原因，可以自己创建一个线性的LinearLayout，然后添加或者删除内容块
		m_llManualMainView = new LinearLayout(mHomeActivity);
		// MATCH_PARENT in both directions; the children's own heights decide the real content
		// height inside the ScrollView.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		m_llManualMainView.setOrientation(LinearLayout.VERTICAL);
		m_llManualMainView.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_f5f5f5));
		// A ScrollView accepts a single child, so every block lives inside this one container.
		mScrollView.addView(m_llManualMainView,mLayoutParams);
		
		m_tvMsgPrompt = (TextView) view.findViewById(R.id.tvMsgPrompt);
		// The badge is set from counts received before this view existed. For example, 2 coupon
		// plus 3 system messages shows 5; with both at zero it keeps the visibility from the
		// layout.
		if(TckMainActivity.m_CouponMsgCount > 0 || TckMainActivity.m_SystemMsgCount > 0){
			m_tvMsgPrompt.setVisibility(View.VISIBLE);
			int txtSize = TckMainActivity.m_CouponMsgCount + TckMainActivity.m_SystemMsgCount;
			m_tvMsgPrompt.setText(String.valueOf(txtSize));
		}
		
		// Registered on the activity; onDestroy unregisters it.
		registerReceiver();
		// Nothing has been inserted yet, so the first block goes to position 0.
		tckViewAddIndex = 0;
	}
	/**
	 * 清空初始化，先只运行部分栏目
	 */
	void clearInit(){
		// The default blocks start at position 0 of the main container.
		tckViewAddIndex = 0;
		// Clears only when no builder has cleared in this pass. Clearing raises the flag and
		// resets the index.
		if(!isRemoveAllViews){
			removeAllViews();
		}
		//加载相关栏目
		headLineadd();
		// Default order: headline, menu, slider, today special, one-money. Each adder inserts at
		// the running index, so this call order is the on-screen order.
		tckMenuAdd();
		sliderAdd();
		todaySpecialAdd();
		oneMoneyAdd();
	}
	
	// Receiver for new-message counts and login changes, registered in initView for the three
	// actions listed in registerReceiver.
	BroadcastReceiver JTCKpushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
				// The new-message broadcast carries both counts, and missing extras default to 0.
				// The counts are stored on TckMainActivity, so a later initView shows them too.
				if (action.equals(ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN)){
					TckMainActivity.m_SystemMsgCount = intent.getIntExtra("msgCount", 0);
					TckMainActivity.m_CouponMsgCount = intent.getIntExtra("couponCount", 0);
					if(m_tvMsgPrompt != null ){
						// The badge becomes visible with the summed count; for example, msgCount 1
						// and couponCount 4 shows 5.
						m_tvMsgPrompt.setVisibility(View.VISIBLE);
						int txtSize = TckMainActivity.m_CouponMsgCount + TckMainActivity.m_SystemMsgCount;
						m_tvMsgPrompt.setText(String.valueOf(txtSize));
					}
					// Sends one follow-up broadcast per positive count, separately for system and
					// coupon messages.
					if(TckMainActivity.m_SystemMsgCount > 0){
						getActivity().sendBroadcast(new Intent("com.dalrorex.sytemmsg.redpoint.comein"));
					}
					if(TckMainActivity.m_CouponMsgCount > 0){
						getActivity().sendBroadcast(new Intent("com.dalrorex.couponmsg.redpoint.comein"));
					}
				}else if(action.equals(ConstantNew.TCK_MSG_USER_LOGIN)){
					// Login or logout reloads the page with the new session; refresh ignores the
					// call while a request is in flight.
					refresh();
				}else if(action.equals(ConstantNew.TCK_MSG_USER_EXIT_LOGIN)){
					refresh();
				}
			}
	};

	/**
	 * 首页-我的扫描部分
	 * */
	void myScanAdd() {

		// Builds a dark strip with scan, card and order buttons and inserts it at the running
		// index. It points the icon and label fields for scan and card at these new views; the
		// order views are locals, so ivOrder and tvOrder keep their header targets.
		m_llMainMyScanParent = new LinearLayout(mHomeActivity);
		// The height adds 2 for the divider placed under the button row.
		LinearLayout.LayoutParams mLayoutMainMenuParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mMyScanHeight + 2);
		m_llMainMyScanParent.setOrientation(LinearLayout.VERTICAL);
		mLayoutMainMenuParentParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainMyScanParent.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.black_342d2f));

		// 添加view
		m_llManualMainView.addView(m_llMainMyScanParent, tckViewAddIndex, mLayoutMainMenuParentParams);
		tckViewAddIndex++;

		/***************************** 二级菜单 **********************************************************/
		m_llMainMyScan = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutMainMenuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mMyScanHeight);
		m_llMainMyScan.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutMainMenuParams.gravity = Gravity.CENTER_VERTICAL;

		// The button row goes to position 0; the divider is added at position 1 at the end of the
		// method.
		m_llMainMyScanParent.addView(m_llMainMyScan, 0, mLayoutMainMenuParams);
		/************************************ 扫一扫***************************************************/
		m_llSubScan = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		m_llSubScan.setOrientation(LinearLayout.VERTICAL);
		mLayoutLookHomeParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutLookHomeParams.topMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
		// Weight 1 on each of the three WRAP_CONTENT buttons splits the row into equal thirds.
		mLayoutLookHomeParams.weight = 1;
		// The scan button needs neither login nor data.
		m_llSubScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View sender) {

				// Opened with the scanner request code so the result comes back to the host
				// activity.
				TckUtil.getMain().jump(ScannerActivity.class, null, null, null, Constant.REQUEST_CODE_SCANNER);

				/** 打开扫描界面扫描条形码或二维码 */
			}
		});

		m_llMainMyScan.addView(m_llSubScan, 0,mLayoutLookHomeParams);

		ivMyScanImage = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeImageParams = new LinearLayout.LayoutParams(mTckMyScanHeight, mTckMyScanHeight);
		ivMyScanImage.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutLookHomeImageParams.gravity = Gravity.CENTER;
		ivMyScanImage.setBackgroundResource(R.drawable.nav_button_scan);

		m_llSubScan.addView(ivMyScanImage, 0, mLayoutLookHomeImageParams);
		tvMyScan = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		mLayoutLookHomeTextParams.gravity = Gravity.CENTER;
		mLayoutLookHomeTextParams.topMargin = mMainMargin / 2;

		tvMyScan.setText("扫一扫");
		tvMyScan.setTextColor(mHomeActivity.getResources().getColor(R.color.white_bk));

		// Once operation data exists, the scan label is replaced by the title of operation item 1,
		// so the list must then hold at least two entries.
		if (mTckOperationDataList != null) {

			tvMyScan.setText((String) mTckOperationDataList.get(1).get("title"));

		}

		m_llSubScan.addView(tvMyScan, 1, mLayoutLookHomeTextParams);

		/************************** 我的淘材卡 ****************************************/
		m_llSubQcode = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		m_llSubQcode.setOrientation(LinearLayout.VERTICAL);
		mLayoutSpecialParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutSpecialParams.weight = 1;
		mLayoutSpecialParams.topMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
		m_llSubQcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View sender) {

				// The card button opens operation item 1. It needs parsed data, a true isLogin
				// result and a non-empty list.
				if (mTckOperationDataList != null) {
					int nTckOperationNum = mTckOperationDataList.size();

					if (TckUtil.getMain().isLogin("主页") && nTckOperationNum > 0) {
						JSONObject urlParam = (JSONObject) mTckOperationDataList.get(1).get("urlParam");
						
						boolean bIsNeedShare = false; 
						// urlParam is optional. A missing or non-boolean showShare is caught and
						// keeps the plain browser.
						if (urlParam != null) {
							
							try {
								bIsNeedShare = urlParam.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// showShare true opens the share-capable browser with the "earn" tag;
						// otherwise the plain browser opens without it.
						if (!bIsNeedShare) {
							TckUtil.getMain().showBrowser((String) mTckOperationDataList.get(1).get("url"),false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckOperationDataList.get(1).get("url"),false,"earn");
						}
					}
				}

			}
		});

		m_llMainMyScan.addView(m_llSubQcode, 1, mLayoutSpecialParams);

		ivQcode = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialImageParams = new LinearLayout.LayoutParams(mTckMyScanHeight, mTckMyScanHeight);
		ivQcode.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutSpecialImageParams.gravity = Gravity.CENTER;
		ivQcode.setBackgroundResource(R.drawable.nav_button_nav_button_code);

		m_llSubQcode.addView(ivQcode, 0, mLayoutSpecialImageParams);
		tvQcode = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		mLayoutSpecialTextParams.gravity = Gravity.CENTER;
		mLayoutSpecialTextParams.topMargin = mMainMargin / 2;
		tvQcode.setText("我的淘材卡");
		tvQcode.setTextColor(mHomeActivity.getResources().getColor(R.color.white_bk));

		// The card label comes from operation item 2, so three entries are needed once data is
		// present.
		if (mTckOperationDataList != null) {

			tvQcode.setText((String) mTckOperationDataList.get(2).get("title"));

		}

		m_llSubQcode.addView(tvQcode, 1, mLayoutSpecialTextParams);

		/************************************************ 淘材卡订单 ***********************************/

		m_llSubOrder = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		m_llSubOrder.setOrientation(LinearLayout.VERTICAL);
		mLayoutCouponParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutCouponParams.weight = 1;
		mLayoutCouponParams.topMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
		m_llSubOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View sender) {

				// The order button opens operation item 2, with the same login and share rules as
				// the card button.
				if (mTckOperationDataList != null) {
					int nTckOperationNum = mTckOperationDataList.size();
					if (TckUtil.getMain().isLogin("主页") && nTckOperationNum > 0) {
						JSONObject urlParam = (JSONObject) mTckOperationDataList.get(2).get("urlParam");
						boolean bIsNeedShare = false; 
						if (urlParam != null) {
							try {
								bIsNeedShare = urlParam.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!bIsNeedShare) {
							TckUtil.getMain().showBrowser((String) mTckOperationDataList.get(2).get("url"),false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckOperationDataList.get(2).get("url"),false,"earn");
						}
					}
				}
			}
		});

		m_llMainMyScan.addView(m_llSubOrder, 2, mLayoutCouponParams);

		// A local variable, so the ivOrder field keeps referring to the header view.
		ImageView ivOrder = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponImageParams = new LinearLayout.LayoutParams(mTckMyScanHeight, mTckMyScanHeight);
		ivOrder.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutCouponImageParams.gravity = Gravity.CENTER;
		ivOrder.setBackgroundResource(R.drawable.nav_button_round);

		m_llSubOrder.addView(ivOrder, 0, mLayoutCouponImageParams);

		// Also a local; tvOrder keeps its header target, so tckOperationParse does not update this
		// label.
		TextView tvOrder = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		mLayoutCouponTextParams.gravity = Gravity.CENTER;
		mLayoutCouponTextParams.topMargin = mMainMargin / 2;

		tvOrder.setText("淘材卡订单");
		tvOrder.setTextColor(mHomeActivity.getResources().getColor(R.color.white_bk));

		m_llSubOrder.addView(tvOrder, 1, mLayoutCouponTextParams);

		/************************************ 分割线 **************************************************/
		View m_llMainMenuDevEnd = new View(mHomeActivity);
		// 2 px full-width divider, placed under the button row at index 1.
		LinearLayout.LayoutParams mMainMenuDevEndLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		m_llMainMenuDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llMainMyScanParent.addView(m_llMainMenuDevEnd, 1, mMainMenuDevEndLayoutParams);
	}

	/**
	 * head头
	 * */
	void headLineadd() {

		// 头条
		LinearLayout m_llFitHeadLineParentView = new LinearLayout(mHomeActivity);
		// The parent height is the row height plus 2 for the bottom divider.
		LinearLayout.LayoutParams mFitHeadParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mHeadLineHeight + 2);
		m_llFitHeadLineParentView.setOrientation(LinearLayout.VERTICAL);
		mFitHeadParentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		m_llFitHeadLineParentView.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

		// The whole block is clickable; the item that opens is the one whose title is showing at
		// tap time.
		m_llFitHeadLineParentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View sender) {

				if (mHeadLineDataList != null) {
					int count = mHeadLineDataList.size();

					// Guards against both an empty list and a play index past the end of the list.
					if ((count > 0) && (m_tvShowTitle.getPlayIndex() < count)) {
						
						int index = m_tvShowTitle.getPlayIndex();
						// A play index of -1 is ignored, so the tap does nothing.
						if(index != -1)
						{
							// The event name carries the item index; for example, index 2 logs
							// "headLine2".
							String headLineStr = "headLine"+index;
							
							MobclickAgent.onEvent(getActivity(), headLineStr);
							
							/** 判断URL附带参数是否需要UrlShare分享*/
							JSONObject urlParam = (JSONObject) mHeadLineDataList.get(index).get("urlParam");
							// Share flag from the item's optional urlParam; it defaults to false
							// when absent or unreadable.
							boolean bIsNeedShare = false; 
							if (urlParam != null){
								try {
									bIsNeedShare = urlParam.getBoolean("showShare");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(!bIsNeedShare)
							{
								TckUtil.getMain().showBrowser((String) mHeadLineDataList.get(m_tvShowTitle.getPlayIndex()).get("url"), false);
							}
							else
							{
								TckUtil.getMain().showFitBrowser((String) mHeadLineDataList.get(m_tvShowTitle.getPlayIndex()).get("url"), false,"earn");
							}
						}

					}
				}
			}
		});

		// 添加view
		m_llManualMainView.addView(m_llFitHeadLineParentView, tckViewAddIndex,mFitHeadParentLayoutParams);

		// The headline uses one slot of the main container.
		tckViewAddIndex++;

		/******************************** 二级菜单 ********************************************/
		m_llFitHeadLineView = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mFitHeadLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mHeadLineHeight);
		m_llFitHeadLineView.setOrientation(LinearLayout.HORIZONTAL);
		mFitHeadLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		m_llFitHeadLineView.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

		// The content row goes to position 0; the divider goes to position 1 below it.
		m_llFitHeadLineParentView.addView(m_llFitHeadLineView, 0, mFitHeadLayoutParams);

		/******************************** 头上图片 **********************************************/
		m_ivFitHeadLineImage = new ImageView(mHomeActivity);
		// The logo width is a quarter of the screen minus the margin, e.g. 270 - margin on a 1080
		// screen. The height leaves 2 px above and below within the row.
		LinearLayout.LayoutParams mFitHeadImageLayoutParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4 - mMainMargin,mHeadLineHeight - 4);

		mFitHeadImageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mFitHeadImageLayoutParams.leftMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);

		m_ivFitHeadLineImage.setScaleType(ScaleType.CENTER_INSIDE);
		// Stays empty until headLineNewParse loads the header image URL into it.
		m_llFitHeadLineView.addView(m_ivFitHeadLineImage, 0,mFitHeadImageLayoutParams);

		/************************************ 分割 ***********************************************************/
		m_vwFitHeadLineMidd = new View(mHomeActivity);

		// 2 px wide vertical separator between the logo and the titles; its height comes from its
		// own dimension.
		LinearLayout.LayoutParams mFitHeadMiddLayoutParams = new LinearLayout.LayoutParams(2,(int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_midd_height));
		mFitHeadMiddLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mFitHeadMiddLayoutParams.leftMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		m_vwFitHeadLineMidd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llFitHeadLineView.addView(m_vwFitHeadLineMidd, 1,mFitHeadMiddLayoutParams);

		/****************************** 头条文字 *****************************************************/
		m_tvShowTitle = new ScrollTextViewLayout(mHomeActivity);
		// The titles are supplied later through setTextArray.
		LinearLayout.LayoutParams mFitHeadScrollLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_image_height));

		mFitHeadScrollLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mFitHeadScrollLayoutParams.leftMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		m_llFitHeadLineView.addView(m_tvShowTitle, 2,mFitHeadScrollLayoutParams);

		/************************ 分割线 ********************************************/

		View menuMidd = new View(mHomeActivity);

		// This bottom divider is inset by the margin on both sides, unlike the full-width dividers
		// of the other blocks.
		LinearLayout.LayoutParams mFitHeadMenuDeviderlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		mFitHeadMenuDeviderlLayoutParams.leftMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		mFitHeadMenuDeviderlLayoutParams.rightMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		menuMidd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));

		m_llFitHeadLineParentView.addView(menuMidd, 1, mFitHeadMenuDeviderlLayoutParams);

	}

/**
 * 主页
 * 
 */

	/**
	 * 
	 * 手动生成菜单
	 */
	void tckMenuAdd() {
		// 最大布局
		m_llMainMenuParent = new LinearLayout(mHomeActivity);
		// Fixed default menu with four fixed labels and icons. The first button opens the device
		// list after login, two buttons open fixed pages, and the subsidy button needs login and
		// builds its link from ConstantNew.COOKIEDOMAIN.
		LinearLayout.LayoutParams mLayoutMainMenuParentParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				this.mTckMenuHeight + 2);
		m_llMainMenuParent.setOrientation(LinearLayout.VERTICAL);
		mLayoutMainMenuParentParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainMenuParent.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llManualMainView.addView(m_llMainMenuParent, tckViewAddIndex,
				mLayoutMainMenuParentParams);
		// 自动增长
		tckViewAddIndex++;

		// 横向布局
		m_llMainMenu = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutMainMenuParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				this.mTckMenuHeight);
		m_llMainMenu.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutMainMenuParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainMenu.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.white_bk));
		m_llMainMenuParent.addView(m_llMainMenu, 0, mLayoutMainMenuParams);

		// 左边

		m_llLookHome = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		m_llLookHome.setOrientation(LinearLayout.VERTICAL);
		mLayoutLookHomeParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutLookHomeParams.topMargin = (int) this.mHomeActivity
				.getResources().getDimension(
						R.dimen.tck_main_main_menu_margintop);
		// Each button is WRAP_CONTENT wide with weight 1, so the four share the row equally.
		mLayoutLookHomeParams.weight = 1.00f;
		m_llLookHome.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.white_bk));
		// The first button logs houseKeeping and opens the device list only when isLogin returns
		// true.
		m_llLookHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(
						TckHomeFragment.this.getActivity(), "houseKeeping");
				if (TckUtil.getMain().isLogin("主页")) {
					TckUtil.getMain().jump(TckDeviceListActivity.class, null,
							null, null, null);
				}

			}
		});
		m_llMainMenu.addView(m_llLookHome, 0, mLayoutLookHomeParams);

		ImageView ivLookHome = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeImageParams = new LinearLayout.LayoutParams(
				this.mTckMenuImageHeight, this.mTckMenuImageHeight);
		ivLookHome.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutLookHomeImageParams.gravity = Gravity.CENTER;
		ivLookHome.setBackgroundResource(R.drawable.nav_button_camera);
		m_llLookHome.addView(ivLookHome, 0, mLayoutLookHomeImageParams);

		TextView tvLookHome = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutLookHomeTextParams.gravity = Gravity.CENTER;
		tvLookHome.setText("看家神器");
		m_llLookHome.addView(tvLookHome, 1, mLayoutLookHomeTextParams);

		// 品牌特卖
		m_llSpecial = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		m_llSpecial.setOrientation(LinearLayout.VERTICAL);
		mLayoutSpecialParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutSpecialParams.weight = 1.00f;
		mLayoutSpecialParams.topMargin = (int) this.mHomeActivity
				.getResources().getDimension(
						R.dimen.tck_main_main_menu_margintop);
		m_llSpecial.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.white_bk));
		// The brand button opens a fixed page and needs no login.
		m_llSpecial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(
						TckHomeFragment.this.getActivity(), "houseKeeping");
				TckUtil.getMain().showBrowser(
						"http://m.decor-market.example/tm/brand.htm", false);
			}
		});
		m_llMainMenu.addView(m_llSpecial, 1, mLayoutSpecialParams);
		ImageView ivSpecial = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialImageParams = new LinearLayout.LayoutParams(
				this.mTckMenuImageHeight, this.mTckMenuImageHeight);
		ivSpecial.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutSpecialImageParams.gravity = Gravity.CENTER;
		ivSpecial.setBackgroundResource(R.drawable.nav_button_shopping);
		m_llSpecial.addView(ivSpecial, 0, mLayoutSpecialImageParams);

		TextView tvSpecial = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutSpecialTextParams.gravity = Gravity.CENTER;
		String m_tvSpecialText = "品牌特卖";
		tvSpecial.setText(m_tvSpecialText);
		m_llSpecial.addView(tvSpecial, 1, mLayoutSpecialTextParams);
		// 优惠活动
		m_llCoupon = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		m_llCoupon.setOrientation(LinearLayout.VERTICAL);
		mLayoutCouponParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutCouponParams.weight = 1.00f;
		mLayoutCouponParams.topMargin = (int) this.mHomeActivity
				.getResources().getDimension(
						R.dimen.tck_main_main_menu_margintop);
		m_llCoupon.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.white_bk));
		// The activity button opens a fixed page and logs no analytics event.
		m_llCoupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TckUtil.getMain().showBrowser(
						"http://m.decor-market.example/activity/activity/index.htm",
						false);
			}
		});
		m_llMainMenu.addView(m_llCoupon, 2, mLayoutCouponParams);
		ImageView ivCoupon = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponImageParams = new LinearLayout.LayoutParams(
				this.mTckMenuImageHeight, this.mTckMenuImageHeight);
		ivCoupon.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutCouponImageParams.gravity = Gravity.CENTER;
		ivCoupon.setBackgroundResource(R.drawable.nav_button_activity);
		m_llCoupon.addView(ivCoupon, 0, mLayoutCouponImageParams);
		TextView tvCoupon = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutCouponTextParams.gravity = Gravity.CENTER;
		String m_tvCouponText = "优惠活动";
		tvCoupon.setText(m_tvCouponText);
		m_llCoupon.addView(tvCoupon, 1, mLayoutCouponTextParams);

		m_llAllowance = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutAllowanceParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		m_llAllowance.setOrientation(LinearLayout.VERTICAL);
		mLayoutAllowanceParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutAllowanceParams.weight = 1.00f;
		mLayoutAllowanceParams.topMargin = (int) this.mHomeActivity
				.getResources().getDimension(
						R.dimen.tck_main_main_menu_margintop);
		m_llAllowance.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		// The subsidy button logs houseKeeping, then opens a page whose URL is built from
		// ConstantNew.COOKIEDOMAIN with a fixed prefix and path, but only when isLogin returns
		// true.
		m_llAllowance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(
						TckHomeFragment.this.getActivity(), "houseKeeping");
				if (TckUtil.getMain().isLogin("主页")) {
					TckUtil.getMain().showBrowser(
							"http://card" + ConstantNew.COOKIEDOMAIN
									+ "/brand/main.htm", false);
				}
			}
		});
		m_llMainMenu.addView(m_llAllowance, 3, mLayoutAllowanceParams);
		ImageView ivAllowance = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutAllowanceImageParams = new LinearLayout.LayoutParams(
				this.mTckMenuImageHeight, this.mTckMenuImageHeight);
		ivSpecial.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutAllowanceImageParams.gravity = Gravity.CENTER;
		ivAllowance.setBackgroundResource(R.drawable.nav_button_subsidies);
		m_llAllowance.addView(ivAllowance, 0, mLayoutAllowanceImageParams);

		TextView tvAllowance = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutAllowanceTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutAllowanceTextParams.gravity = Gravity.CENTER;
		tvAllowance.setText("装修补贴");
		m_llAllowance.addView(tvAllowance, 1, mLayoutAllowanceTextParams);

		// 底部分隔线
		View m_llMainMenuDevEnd = new View(mHomeActivity);
		LinearLayout.LayoutParams mMainMenuDevEndLayoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);
		m_llMainMenuDevEnd.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));
		// The divider sits under the row at index 1 of the parent.
		m_llMainMenuParent.addView(m_llMainMenuDevEnd, 1,
				mMainMenuDevEndLayoutParams);

	}

	/**
	 * 检查这个SORT 存在
	 * 
	 * @return 对应菜单的下标，不存在时为 -1
	 */
	int tckMenuSearchSort(int tckMenuSort) {
		// Linear search that returns the list position of the first item whose sort matches, or -1
		// when the list is null, empty or has no match. For example, sorts [3, 1, 2] searched for
		// 1 return 1.
		if (mTckMenuDataList != null) {
			int len = mTckMenuDataList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					// sort was stored from getInt, so the Object unboxes as an Integer. A
					// duplicated sort resolves to its first occurrence.
					if ((int) mTckMenuDataList.get(i).get("sort") == tckMenuSort) {
						return i;
					}
				}
			}
		}
		return -1;
	}

  // Rebuilds the fixed four-slot menu from parsed entrance data in place: the parent keeps its
  // slot in the main container and only its children are replaced. Slot k takes the item whose
  // sort is k, for k from 1 to 4, and the positions are kept in fields for the click listeners.
  void tckRemoveAndAddMenu() {
    
    // Clearing the parent drops the old row and divider; m_llMainMenuParent itself must already
    // exist from an earlier menu build.
    m_llMainMenuParent.removeAllViews();
    
    m_llMainMenu = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutMainMenuParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mTckMenuHeight);
    m_llMainMenu.setOrientation(LinearLayout.HORIZONTAL);
    
    mLayoutMainMenuParams.gravity = Gravity.CENTER_VERTICAL;
    
    m_llMainMenu.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    
    m_llMainMenuParent.addView(m_llMainMenu, 0, mLayoutMainMenuParams);
    
    
    
    /**
     * 看家神器
     */
    tckMenuFirstIndex = tckMenuSearchSort(1);
    
    m_llLookHome = new LinearLayout(mHomeActivity);
    
    // Quarter-width slot with weight 1, so the four slots stay equal even when the width does not
    // divide by 4.
    LinearLayout.LayoutParams mLayoutLookHomeParams = new LinearLayout.LayoutParams(
        mLcdMaxWidth / 4, LayoutParams.MATCH_PARENT);
    m_llLookHome.setOrientation(LinearLayout.VERTICAL);
    
    mLayoutLookHomeParams.gravity = Gravity.CENTER_VERTICAL;
    mLayoutLookHomeParams.topMargin = (int) mHomeActivity.getResources()
        .getDimension(R.dimen.tck_main_main_menu_margintop);
    mLayoutLookHomeParams.weight = 1;
    
    m_llLookHome.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    // Slot 1: an item titled 看家神器 opens the device list after login, any other item opens its URL,
    // and with no sort-1 item the slot falls back to the device list.
    m_llLookHome.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View view) {
        if(tckMenuFirstIndex != -1) {
          if( ((String)mTckMenuDataList.get(tckMenuFirstIndex).get("title")).equals("看家神器")) {
            MobclickAgent.onEvent(getActivity(), "houseKeeping");
            if(TckUtil.getMain().isLogin("主页")) {
              TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
            }
          } else {
            TckUtil.getMain().showBrowser((String)mTckMenuDataList.get(tckMenuFirstIndex).get("url"), false);
          }
        }else {
          MobclickAgent.onEvent(getActivity(), "houseKeeping");
          if(TckUtil.getMain().isLogin("主页")) {
            TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
          }
        }
      
        
      }
    });
    
    
    m_llMainMenu.addView(m_llLookHome, 0, mLayoutLookHomeParams);
    
    ivreLookHome = new ImageView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutLookHomeImageParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources()
            .getDimension(R.dimen.tck_main_headline_menu_button_Image_height));
    ivreLookHome.setScaleType(ScaleType.CENTER_INSIDE);
    
    mLayoutLookHomeImageParams.gravity = Gravity.CENTER;
    // The icon and title stay empty when no item has sort 1.
    if(ivreLookHome != null && mTckMenuDataList != null && tckMenuFirstIndex != -1) {
      imageLoader.displayImage(mTckMenuDataList.get(tckMenuFirstIndex).get("imgUrl") + "",
          ivreLookHome);
    }
    m_llLookHome.addView(ivreLookHome, 0, mLayoutLookHomeImageParams);
    
    
    TextView tvLookHome = new TextView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutLookHomeTextParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    mLayoutLookHomeTextParams.gravity = Gravity.CENTER;
    if(ivreLookHome != null && mTckMenuDataList != null && tckMenuFirstIndex != -1) {
      tvLookHome.setText((String)mTckMenuDataList.get(tckMenuFirstIndex).get("title"));
    }
    
    m_llLookHome.addView(tvLookHome, 1, mLayoutLookHomeTextParams);
   
    /**
     * 品牌特供
     */
    tckMenuSecIndex = tckMenuSearchSort(2);
    m_llSpecial = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutSpecialParams = new LinearLayout.LayoutParams(
        mLcdMaxWidth / 4, LayoutParams.MATCH_PARENT);
    m_llSpecial.setOrientation(LinearLayout.VERTICAL);
    
    mLayoutSpecialParams.gravity = Gravity.CENTER_VERTICAL;
    mLayoutSpecialParams.weight = 1;
    mLayoutSpecialParams.topMargin = (int) mHomeActivity.getResources()
        .getDimension(R.dimen.tck_main_main_menu_margintop);
    m_llSpecial.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    // Slot 2 logs mainSpecial and does nothing more when no item has sort 2; otherwise it opens
    // the item using the usual showShare choice.
    m_llSpecial.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        MobclickAgent.onEvent(getActivity(), "mainSpecial");
        if(tckMenuSecIndex != -1) {
          JSONObject i_JsonObj =  (JSONObject)mTckMenuDataList.get(tckMenuSecIndex).get("urlParam");
          boolean i_ShowShare = false;
          if(i_JsonObj != null){
            try {
              i_ShowShare = i_JsonObj.getBoolean("showShare");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          if(!i_ShowShare) {
            TckUtil.getMain().showBrowser((String)mTckMenuDataList.get(tckMenuSecIndex).get("url"), false);
          }else {
            TckUtil.getMain().showFitBrowser((String)mTckMenuDataList.get(tckMenuSecIndex).get("url"), false,"earn");
          }
        }
      }   
    });
    
    m_llMainMenu.addView(m_llSpecial, 1, mLayoutSpecialParams);
    
    
    ivreSpecial = new ImageView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutSpecialImageParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources()
            .getDimension(R.dimen.tck_main_headline_menu_button_Image_height));
    ivreSpecial.setScaleType(ScaleType.CENTER_INSIDE);
    mLayoutSpecialImageParams.gravity = Gravity.CENTER;
    if(ivreSpecial != null && tckMenuSecIndex != -1) {
      imageLoader.displayImage(mTckMenuDataList.get(tckMenuSecIndex).get("imgUrl") + "",
          ivreSpecial);
    }
    m_llSpecial.addView(ivreSpecial, 0, mLayoutSpecialImageParams);
    
    
    TextView tvSpecial = new TextView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutSpecialTextParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    mLayoutSpecialTextParams.gravity = Gravity.CENTER;
    if(tckMenuSecIndex != -1) {
      tvSpecial.setText((String)mTckMenuDataList.get(tckMenuSecIndex).get("title"));
    }
    
    m_llSpecial.addView(tvSpecial, 1, mLayoutSpecialTextParams);
    
    /**
     * 优惠活动
     */
    tckMenuThrIndex = tckMenuSearchSort(3);
    m_llCoupon = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutCouponParams = new LinearLayout.LayoutParams(
        mLcdMaxWidth / 4, LayoutParams.MATCH_PARENT);
    m_llCoupon.setOrientation(LinearLayout.VERTICAL);
    
    mLayoutCouponParams.gravity = Gravity.CENTER_VERTICAL;
    mLayoutCouponParams.weight = 1;
    mLayoutCouponParams.topMargin = (int) mHomeActivity.getResources()
        .getDimension(R.dimen.tck_main_main_menu_margintop);
    m_llCoupon.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    // Slot 3 logs mainActivity and follows the same lookup and share rules as slot 2.
    m_llCoupon.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View view) {
        MobclickAgent.onEvent(getActivity(), "mainActivity");
        if(tckMenuThrIndex != -1) {
          JSONObject i_JsonObj =  (JSONObject)mTckMenuDataList.get(tckMenuThrIndex).get("urlParam");
          boolean i_ShowShare = false;
          if(i_JsonObj != null){
            try {
              i_ShowShare = i_JsonObj.getBoolean("showShare");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          if(!i_ShowShare) {
            TckUtil.getMain().showBrowser((String)mTckMenuDataList.get(tckMenuThrIndex).get("url"), false);
          }else {
            TckUtil.getMain().showFitBrowser((String)mTckMenuDataList.get(tckMenuThrIndex).get("url"), false,"earn");
          }
        }
        
      }
    });
    
    m_llMainMenu.addView(m_llCoupon, 2, mLayoutCouponParams);
    
    
    ivreCoupon = new ImageView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutCouponImageParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources()
            .getDimension(R.dimen.tck_main_headline_menu_button_Image_height));
    ivreCoupon.setScaleType(ScaleType.CENTER_INSIDE);
    mLayoutCouponImageParams.gravity = Gravity.CENTER;
    if(ivreCoupon != null &&  tckMenuThrIndex != -1) {
      imageLoader.displayImage(mTckMenuDataList.get(tckMenuThrIndex).get("imgUrl") + "",
          ivreCoupon);
    }
    m_llCoupon.addView(ivreCoupon, 0, mLayoutCouponImageParams);
    
    
    TextView tvCoupon = new TextView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutCouponTextParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    mLayoutCouponTextParams.gravity = Gravity.CENTER;
    if(tckMenuThrIndex != -1) {
      tvCoupon.setText((String)mTckMenuDataList.get(tckMenuThrIndex).get("title"));
    }
    
    m_llCoupon.addView(tvCoupon, 1, mLayoutCouponTextParams);
    
    /**
     * 装修补贴
     */
    tckMenuFourIndex = tckMenuSearchSort(4);
    m_llAllowance = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutAllowanceParams = new LinearLayout.LayoutParams(
        mLcdMaxWidth / 4, LayoutParams.MATCH_PARENT);
    m_llAllowance.setOrientation(LinearLayout.VERTICAL);
    
    mLayoutAllowanceParams.gravity = Gravity.CENTER_VERTICAL;
    mLayoutAllowanceParams.weight = 1;
    mLayoutAllowanceParams.topMargin = (int) mHomeActivity.getResources()
        .getDimension(R.dimen.tck_main_main_menu_margintop);
    m_llAllowance.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    
    // Slot 4 logs mainFitment and follows the same lookup and share rules.
    m_llAllowance.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View view) {
        MobclickAgent.onEvent(getActivity(), "mainFitment");
        if(tckMenuFourIndex != -1) {
          JSONObject i_JsonObj =  (JSONObject)mTckMenuDataList.get(tckMenuFourIndex).get("urlParam");
          boolean i_ShowShare = false;
          if(i_JsonObj != null){
            try {
              i_ShowShare = i_JsonObj.getBoolean("showShare");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          if(!i_ShowShare) {
            TckUtil.getMain().showBrowser((String)mTckMenuDataList.get(tckMenuFourIndex).get("url"), false);
          }else {
            TckUtil.getMain().showFitBrowser((String)mTckMenuDataList.get(tckMenuFourIndex).get("url"), false,"earn");
          }
        }
        
      }
    });
    
    m_llMainMenu.addView(m_llAllowance, 3, mLayoutAllowanceParams);
    
    
    ivreAllowance = new ImageView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutAllowanceImageParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources()
            .getDimension(R.dimen.tck_main_headline_menu_button_Image_height));
    ivreAllowance.setScaleType(ScaleType.CENTER_INSIDE);
    mLayoutAllowanceImageParams.gravity = Gravity.CENTER;
    if(ivreAllowance != null && tckMenuFourIndex != -1) {
      imageLoader.displayImage(mTckMenuDataList.get(tckMenuFourIndex).get("imgUrl") + "",
          ivreAllowance);
    }
    m_llAllowance.addView(ivreAllowance, 0, mLayoutAllowanceImageParams);
    
    
    TextView tvAllowance = new TextView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutAllowanceTextParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    mLayoutAllowanceTextParams.gravity = Gravity.CENTER;
    if(mTckMenuDataList != null && tckMenuFourIndex != -1) {
      tvAllowance.setText((String)mTckMenuDataList.get(tckMenuFourIndex).get("title"));
    }
    
    m_llAllowance.addView(tvAllowance, 1, mLayoutAllowanceTextParams);
    
    View m_llMainMenuDevEnd = new View(mHomeActivity);
    LinearLayout.LayoutParams mMainMenuDevEndLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
    m_llMainMenuDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
    // The divider goes after the row, at index 1 of the parent.
    m_llMainMenuParent.addView(m_llMainMenuDevEnd, 1,mMainMenuDevEndLayoutParams);
    
  }

  void tckRemoveAndAddSlider() {
    
      // Needs sliderAdd to have created the slot first; without it nothing is added. Each call
      // puts a new SlideShowView at index 0, so a carousel already in the slot moves down instead
      // of being replaced.
      if(m_llSliderView != null) {
        m_SlideShowView = new SlideShowView(mHomeActivity);
        if(mTckSliderDataList != null) {
          // Without data, the carousel is added empty.
          m_SlideShowView.initSliderData(mTckSliderDataList);
        }
        LinearLayout.LayoutParams mLayoutSlideParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        m_llSliderView.addView(m_SlideShowView, 0, mLayoutSlideParams);
      }
    
  }

  void sliderAdd() {
    
    /**
     * 轮播
     */
    m_llSliderView = new LinearLayout(mHomeActivity);
    
    // Empty slot at the slide height with a top margin; tckRemoveAndAddSlider fills it.
    LinearLayout.LayoutParams mLayoutMainSliderParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, (int) mHomeActivity.getResources().getDimension(
            R.dimen.tck_main_slide_height));
    m_llSliderView.setOrientation(LinearLayout.VERTICAL);
    mLayoutMainSliderParams.topMargin = mMainMargin;
    mLayoutMainSliderParams.gravity = Gravity.CENTER_VERTICAL;
    
    m_llSliderView.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    
    m_llManualMainView.addView(m_llSliderView, tckViewAddIndex, mLayoutMainSliderParams);
    
    tckViewAddIndex++;
    
  }

	// Default today-special block: a left image two fifths of the screen wide, and a right panel
	// with a full-width image over 40% of the height and two half-width images below it. No image
	// or click is attached until the data rebuild.
	void todaySpecialAdd() {
		m_llMainTodaySpecial = new LinearLayout(mHomeActivity);
		// Plus 4 for the 2 px dividers above and below the row.
		LinearLayout.LayoutParams mLayoutMainTodaySpecialParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mTodaySpecialHeight + 4);

		// 1 is LinearLayout.VERTICAL; the 0 used for the inner row is HORIZONTAL.
		m_llMainTodaySpecial.setOrientation(1);
		mLayoutMainTodaySpecialParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainTodaySpecial.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		m_llManualMainView.addView(m_llMainTodaySpecial, tckViewAddIndex, mLayoutMainTodaySpecialParams);
		tckViewAddIndex++;

		View m_llTodaySpecialDevStart = new View(mHomeActivity);
		LinearLayout.LayoutParams mTodaySpecialDevStartLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		m_llTodaySpecialDevStart.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llMainTodaySpecial.addView(m_llTodaySpecialDevStart, 0, mTodaySpecialDevStartLayoutParams);

		LinearLayout m_llMainTodaySpecialH = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutMainTodaySpecialHParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mTodaySpecialHeight);
		m_llMainTodaySpecialH.setOrientation(0);
		mLayoutMainTodaySpecialHParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainTodaySpecialH.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		m_llMainTodaySpecial.addView(m_llMainTodaySpecialH, 1, mLayoutMainTodaySpecialHParams);

		// 与折扣链接

		m_llTodaySpecial = new ImageView(mHomeActivity);
		// Divides before multiplying, e.g. width 1080 gives 216 * 2 = 432.
		LinearLayout.LayoutParams mLayoutTodaySpecialParams = new LinearLayout.LayoutParams(
				(ComplexRes.context.win_size[0] / 5) * 2, mTodaySpecialHeight);
		m_llTodaySpecial.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutTodaySpecialParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainTodaySpecialH.addView(m_llTodaySpecial, 0, mLayoutTodaySpecialParams);

		View SpecialFirstDev = new View(mHomeActivity);
		LinearLayout.LayoutParams mSpecialFirstDevlLayoutParams = new LinearLayout.LayoutParams(2,
				LinearLayout.LayoutParams.MATCH_PARENT);
		SpecialFirstDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llMainTodaySpecialH.addView(SpecialFirstDev, 1, mSpecialFirstDevlLayoutParams);

		// 与折扣主体区域

		m_llPinkage = new LinearLayout(mHomeActivity);
		// The right panel takes the remainder, e.g. 1080 - 432 = 648.
		LinearLayout.LayoutParams mLayoutPinkageParams = new LinearLayout.LayoutParams(
				ComplexRes.context.win_size[0] - (ComplexRes.context.win_size[0] / 5) * 2, mTodaySpecialHeight);

		m_llPinkage.setOrientation(1);
		mLayoutPinkageParams.gravity = Gravity.CENTER_VERTICAL;
		m_llPinkage.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		m_llMainTodaySpecialH.addView(m_llPinkage, 2, mLayoutPinkageParams);

		// The upper image gets 40% of the height, e.g. 576 * 0.4 = 230 after truncation; the lower
		// row gets the rest, 346.
		int tckTodaySpecialAboveHeight = (int) (mTodaySpecialHeight * 0.4);

		// 与折扣上图

		m_llPinkageAbove = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutPinkageAboveParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tckTodaySpecialAboveHeight);
		mLayoutPinkageAboveParams.gravity = Gravity.CENTER_VERTICAL;
		m_llPinkageAbove.setScaleType(ScaleType.CENTER_INSIDE);
		m_llPinkage.addView(m_llPinkageAbove, 0, mLayoutPinkageAboveParams);

		// 与折扣图下分割线

		View pinkageDev = new View(mHomeActivity);
		LinearLayout.LayoutParams mPinkageDevlLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		pinkageDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llPinkage.addView(pinkageDev, 1, mPinkageDevlLayoutParams);

		int tckTodaySpecialBelowHeight = mTodaySpecialHeight - tckTodaySpecialAboveHeight;
		// 与折扣下图

		m_llPinkageBelow = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutPinkageBelowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tckTodaySpecialBelowHeight);

		m_llPinkageBelow.setOrientation(0);
		mLayoutPinkageBelowParams.gravity = Gravity.CENTER_HORIZONTAL;
		m_llPinkageBelow.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		m_llPinkage.addView(m_llPinkageBelow, 2, mLayoutPinkageBelowParams);

		// 与折扣下图左
		m_llPinkageBelowLeft = new ImageView(mHomeActivity);
		// Each lower cell is 3/10 of the screen, e.g. 216 * 3 / 2 = 324, half of the 648 px right
		// panel.
		LinearLayout.LayoutParams mLayoutPinkageBelowLeftParams = new LinearLayout.LayoutParams(
				(mLcdMaxWidthByFive * 3) / 2, tckTodaySpecialBelowHeight);
		m_llPinkageBelowLeft.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutPinkageBelowLeftParams.gravity = Gravity.CENTER_VERTICAL;
		m_llPinkageBelow.addView(m_llPinkageBelowLeft, 0, mLayoutPinkageBelowLeftParams);

		// 与折扣下图中分割线
		View pinkageBelowDev = new View(mHomeActivity);
		LinearLayout.LayoutParams mPinkageBelowDevlLayoutParams = new LinearLayout.LayoutParams(2,
				LinearLayout.LayoutParams.MATCH_PARENT);
		pinkageBelowDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llPinkageBelow.addView(pinkageBelowDev, 1, mPinkageBelowDevlLayoutParams);

		// 与折扣下图右
		m_llPinkageBelowRight = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutPinkageBelowRightParams = new LinearLayout.LayoutParams(
				(mLcdMaxWidthByFive * 3) / 2, tckTodaySpecialBelowHeight);
		mLayoutPinkageBelowRightParams.gravity = Gravity.CENTER_VERTICAL;
		m_llPinkageBelowRight.setScaleType(ScaleType.CENTER_INSIDE);
		m_llPinkageBelow.addView(m_llPinkageBelowRight, 2, mLayoutPinkageBelowRightParams);

		// 分块底部分割线
		View menuMidd3 = new View(mHomeActivity);
		LinearLayout.LayoutParams mFitHeadMenuDeviderlLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		menuMidd3.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llMainTodaySpecial.addView(menuMidd3, 2, mFitHeadMenuDeviderlLayoutParams);

	}

	int tckTodaySpecialSearchSort(int index) {
		// The same sort lookup as tckMenuSearchSort, run over the today-special list. It returns
		// -1 for a null or empty list or when nothing matches.
		if (null != mTckTodaySpecialDataList) {
			int size = mTckTodaySpecialDataList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if ((Integer) mTckTodaySpecialDataList.get(i).get("sort") == index) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	// Rebuild with data. Items are used by list position, not by sort: 0 on the left, 1 at the top
	// right, 2 at the bottom left and 3 at the bottom right, so the list must hold at least four
	// items.
	void tckRemoveAndAddTodaySpecial() {
		// Clears the main container only when no earlier section has cleared it in this pass.
		if (!isRemoveAllViews) {
			removeAllViews();
		}
		m_llMainTodaySpecial = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutMainTodaySpecialParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mTodaySpecialHeight + 4);

		m_llMainTodaySpecial.setOrientation(1);
		mLayoutMainTodaySpecialParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainTodaySpecial.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		// Inserted at the running index, below whatever headline, menu and slider blocks were
		// added in this pass.
		m_llManualMainView.addView(m_llMainTodaySpecial, tckViewAddIndex, mLayoutMainTodaySpecialParams);
		tckViewAddIndex++;
		if (null != m_llMainTodaySpecial) {
			View m_llTodaySpecialDevStart = new View(mHomeActivity);
			LinearLayout.LayoutParams mTodaySpecialDevStartLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			m_llTodaySpecialDevStart.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llMainTodaySpecial.addView(m_llTodaySpecialDevStart, 0, mTodaySpecialDevStartLayoutParams);

			LinearLayout m_llMainTodaySpecialH = new LinearLayout(mHomeActivity);
			LinearLayout.LayoutParams mLayoutMainTodaySpecialHParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTodaySpecialHeight);
			m_llMainTodaySpecialH.setOrientation(0);
			mLayoutMainTodaySpecialHParams.gravity = Gravity.CENTER_VERTICAL;
			m_llMainTodaySpecialH.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
			m_llMainTodaySpecial.addView(m_llMainTodaySpecialH, 1, mLayoutMainTodaySpecialHParams);

			// 与折扣链接

			m_llTodaySpecial = new ImageView(mHomeActivity);
			LinearLayout.LayoutParams mLayoutTodaySpecialParams = new LinearLayout.LayoutParams(
					(ComplexRes.context.win_size[0] / 5) * 2, mTodaySpecialHeight);
			m_llTodaySpecial.setScaleType(ScaleType.CENTER_INSIDE);
			if (null != mTckTodaySpecialDataList) {
				imageLoader.displayImage(mTckTodaySpecialDataList.get(0).get("imgUrl") + "", m_llTodaySpecial);
			}
			// Each image opens its own item using the showShare choice from urlParam, and logs
			// todaySpecial0 to todaySpecial3 by position.
			m_llTodaySpecial.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mTckTodaySpecialDataList) {
						JSONObject shareJson = (JSONObject) mTckTodaySpecialDataList.get(0).get("urlParam");
						boolean isShare = false;
						if (shareJson != null) {
							try {
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String todaySpecialStr = "todaySpecial0";
						MobclickAgent.onEvent(getActivity(), todaySpecialStr);
						if (!isShare) {
							TckUtil.getMain().showBrowser((String) mTckTodaySpecialDataList.get(0).get("url"), false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckTodaySpecialDataList.get(0).get("url"),
									false, "earn");
						}
					}
				}
			});
			mLayoutTodaySpecialParams.gravity = Gravity.CENTER_VERTICAL;
			m_llMainTodaySpecialH.addView(m_llTodaySpecial, 0, mLayoutTodaySpecialParams);

			View SpecialFirstDev = new View(mHomeActivity);
			LinearLayout.LayoutParams mSpecialFirstDevlLayoutParams = new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT);
			SpecialFirstDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llMainTodaySpecialH.addView(SpecialFirstDev, 1, mSpecialFirstDevlLayoutParams);

			// 与折扣主体区域

			m_llPinkage = new LinearLayout(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageParams = new LinearLayout.LayoutParams(
					ComplexRes.context.win_size[0] - (ComplexRes.context.win_size[0] / 5) * 2, mTodaySpecialHeight);

			m_llPinkage.setOrientation(1);
			mLayoutPinkageParams.gravity = Gravity.CENTER_VERTICAL;
			m_llPinkage.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
			m_llMainTodaySpecialH.addView(m_llPinkage, 2, mLayoutPinkageParams);

			int tckTodaySpecialAboveHeight = (int) (mTodaySpecialHeight * 0.4);

			// 与折扣上图

			m_llPinkageAbove = new ImageView(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageAboveParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, tckTodaySpecialAboveHeight);
			mLayoutPinkageAboveParams.gravity = Gravity.CENTER_VERTICAL;
			m_llPinkageAbove.setScaleType(ScaleType.CENTER_INSIDE);
			if (null != mTckTodaySpecialDataList) {
				imageLoader.displayImage(mTckTodaySpecialDataList.get(1).get("imgUrl") + "", m_llPinkageAbove);
			}
			m_llPinkageAbove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mTckTodaySpecialDataList) {
						JSONObject shareJson = (JSONObject) mTckTodaySpecialDataList.get(1).get("urlParam");
						boolean isShare = false;
						if (shareJson != null) {
							try {
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String todaySpecialStr = "todaySpecial1";
						MobclickAgent.onEvent(getActivity(), todaySpecialStr);
						if (!isShare) {
							TckUtil.getMain().showBrowser((String) mTckTodaySpecialDataList.get(1).get("url"), false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckTodaySpecialDataList.get(1).get("url"),
									false, "earn");
						}
					}
				}
			});
			m_llPinkage.addView(m_llPinkageAbove, 0, mLayoutPinkageAboveParams);

			// 与折扣图下分割线

			View pinkageDev = new View(mHomeActivity);
			LinearLayout.LayoutParams mPinkageDevlLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			pinkageDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llPinkage.addView(pinkageDev, 1, mPinkageDevlLayoutParams);

			int tckTodaySpecialBelowHeight = mTodaySpecialHeight - tckTodaySpecialAboveHeight;
			// 与折扣下图

			m_llPinkageBelow = new LinearLayout(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageBelowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, tckTodaySpecialBelowHeight);
			m_llPinkageBelow.setOrientation(0);
			mLayoutPinkageBelowParams.gravity = Gravity.CENTER_HORIZONTAL;
			m_llPinkageBelow.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
			m_llPinkage.addView(m_llPinkageBelow, 2, mLayoutPinkageBelowParams);

			// 与折扣下图左
			m_llPinkageBelowLeft = new ImageView(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageBelowLeftParams = new LinearLayout.LayoutParams(
					(mLcdMaxWidthByFive * 3) / 2, tckTodaySpecialBelowHeight);
			m_llPinkageBelowLeft.setScaleType(ScaleType.CENTER_INSIDE);
			mLayoutPinkageBelowLeftParams.gravity = Gravity.CENTER_VERTICAL;
			if (null != mTckTodaySpecialDataList) {
				imageLoader.displayImage(mTckTodaySpecialDataList.get(2).get("imgUrl") + "", m_llPinkageBelowLeft);
			}
			m_llPinkageBelowLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mTckTodaySpecialDataList) {
						JSONObject shareJson = (JSONObject) mTckTodaySpecialDataList.get(2).get("urlParam");
						boolean isShare = false;
						if (shareJson != null) {
							try {
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String todaySpecialStr = "todaySpecial2";
						MobclickAgent.onEvent(getActivity(), todaySpecialStr);
						if (!isShare) {
							TckUtil.getMain().showBrowser((String) mTckTodaySpecialDataList.get(2).get("url"), false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckTodaySpecialDataList.get(2).get("url"),
									false, "earn");
						}
					}
				}
			});
			m_llPinkageBelow.addView(m_llPinkageBelowLeft, 0, mLayoutPinkageBelowLeftParams);

			// 与折扣下图中分割线
			View pinkageBelowDev = new View(mHomeActivity);
			LinearLayout.LayoutParams mPinkageBelowDevlLayoutParams = new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT);
			pinkageBelowDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llPinkageBelow.addView(pinkageBelowDev, 1, mPinkageBelowDevlLayoutParams);

			// 与折扣下图右
			m_llPinkageBelowRight = new ImageView(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageBelowRightParams = new LinearLayout.LayoutParams(
					(mLcdMaxWidthByFive * 3) / 2, tckTodaySpecialBelowHeight);
			mLayoutPinkageBelowRightParams.gravity = Gravity.CENTER_VERTICAL;
			m_llPinkageBelowRight.setScaleType(ScaleType.CENTER_INSIDE);
			if (null != mTckTodaySpecialDataList) {
				imageLoader.displayImage(mTckTodaySpecialDataList.get(3).get("imgUrl") + "", m_llPinkageBelowRight);
			}
			m_llPinkageBelowRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mTckTodaySpecialDataList) {
						JSONObject shareJson = (JSONObject) mTckTodaySpecialDataList.get(3).get("urlParam");
						boolean isShare = false;
						if (shareJson != null) {
							try {
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String todaySpecialStr = "todaySpecial3";
						MobclickAgent.onEvent(getActivity(), todaySpecialStr);
						if (!isShare) {
							TckUtil.getMain().showBrowser((String) mTckTodaySpecialDataList.get(3).get("url"), false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckTodaySpecialDataList.get(3).get("url"),
									false, "earn");
						}
					}
				}
			});
			m_llPinkageBelow.addView(m_llPinkageBelowRight, 2, mLayoutPinkageBelowRightParams);

			// 分块底部分割线
			View menuMidd3 = new View(mHomeActivity);
			LinearLayout.LayoutParams mFitHeadMenuDeviderlLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			menuMidd3.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llMainTodaySpecial.addView(menuMidd3, 2, mFitHeadMenuDeviderlLayoutParams);
		}
	}

	void tckRemoveAndAddOneMoney() {
		// The rows are built in order because each inserts at tckViewOneMoneyAddIndex, which the
		// first row resets.
		tckRemoveAndAddOneMoneyFirst();
		tckRemoveAndAddOneMoneySecond();
		tckRemoveAndAddOneMoneyThird();

	}

/*
 * Home screen fragment. The methods here build the "one money" block: its container
 * and first row, and the two image cells below it, each with a click handler that
 * opens a browser.
 */

    /**
     * 移除首页显示内容，并添加宝贝一块钱的第一行
     */
    void tckRemoveAndAddOneMoneyFirst() {
        // Clears only when this is the first rebuild in the pass.
        if(!isRemoveAllViews){
            removeAllViews();
        }

        //  宝贝一块钱-显示View
        m_llOneMoney = new LinearLayout(mHomeActivity);
        // The block height sums the three row heights and four 2 px dividers; with rows of h, 384
        // and 345 px this is h + 737.
        int oneMoneyHeight = mOneMoneyHeight + mOneMoneySecHeight + mOneMoneyThirdHeight+ mDeviderWidhtHeight * 4 ;
        LinearLayout.LayoutParams mLayoutOneMoneyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, oneMoneyHeight);
        // The top margin separates the block from the one above it.
        mLayoutOneMoneyParams.topMargin = mMainMargin;
        mLayoutOneMoneyParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoney.setOrientation(LinearLayout.VERTICAL);
        m_llOneMoney.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llManualMainView.addView(m_llOneMoney,tckViewAddIndex ,mLayoutOneMoneyParams);
        tckViewAddIndex++ ;

        //  显示第一行
        if (m_llOneMoney != null) {
            // The inner index restarts because the container is new.
            tckViewOneMoneyAddIndex = 0;
            m_llOneMoney.removeAllViews();

            m_llOneMoneyFirst = new LinearLayout(mHomeActivity);
            LinearLayout.LayoutParams mLayoutOneMoneyFirstParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight);
            mLayoutOneMoneyFirstParams.gravity = Gravity.CENTER_VERTICAL;
            m_llOneMoneyFirst.setOrientation(LinearLayout.VERTICAL);
            m_llOneMoneyFirst.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llOneMoneyFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title row opens the section header URL rather than an item, and logs
                    // penny0.
                    if (mTckOneMoney != null ) {
                        JSONObject shareJson = (JSONObject)mTckOneMoney.get("urlParam");
                        boolean  isShare = false ;
                        if(shareJson != null )
                        {
                            try {
                                isShare = shareJson.getBoolean("showShare");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String pennyStr = "penny" + String.valueOf(0) ;
                        MobclickAgent.onEvent(getActivity(), pennyStr);
                        if(!isShare) {
                            TckUtil.getMain().showBrowser((String) mTckOneMoney.get("url"), false);
                        }
                        else{
                            TckUtil.getMain().showFitBrowser((String) mTckOneMoney.get("url"), false , "earn");
                        }
                    }
                }
            });
            m_llOneMoney.addView(m_llOneMoneyFirst, tckViewOneMoneyAddIndex, mLayoutOneMoneyFirstParams);
            tckViewOneMoneyAddIndex ++ ;

            View oneMoneyDevStart = new View(mHomeActivity);
            LinearLayout.LayoutParams mOneMoneyDevLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            oneMoneyDevStart.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
            m_llOneMoneyFirst.addView(oneMoneyDevStart ,  0 , mOneMoneyDevLayoutParams);

            RelativeLayout m_llOneMoneyClick = new RelativeLayout(mHomeActivity);
            // 4 px shorter than the row, leaving room for the dividers above and below.
            LinearLayout.LayoutParams mLayoutOneMoneyClickParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight - 4 );
            mLayoutOneMoneyClickParams.gravity = Gravity.CENTER_VERTICAL;
            m_llOneMoneyClick
                    .setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llOneMoneyFirst.addView(m_llOneMoneyClick ,1 , mLayoutOneMoneyClickParams);

            TextView tvOneMoneyText = new TextView(mHomeActivity);
            RelativeLayout.LayoutParams mLayoutOneMoneyTextParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            mLayoutOneMoneyTextParams.leftMargin = mMainMargin;
            mLayoutOneMoneyTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

            if(mTckOneMoney != null )
            {
                // Shows the header title; without header data the text stays empty and only the
                // more link is visible.
                tvOneMoneyText.setText( (String)mTckOneMoney.get("title") );
            }

            tvOneMoneyText.setSingleLine(true);
            tvOneMoneyText.setEllipsize(TextUtils.TruncateAt.END);
            tvOneMoneyText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_big_text_size));
            tvOneMoneyText.setTextColor(mHomeActivity.getResources().getColor(R.color.red_ff374d));
            m_llOneMoneyClick.addView(tvOneMoneyText,0,mLayoutOneMoneyTextParams);

            TextView tvFindMoreText = new TextView(mHomeActivity);
            RelativeLayout.LayoutParams  mLayoutFindMoreTextParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            mLayoutFindMoreTextParams.rightMargin = mMainMargin;
            mLayoutFindMoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Anchors the more link to the right edge while the title stays on the left; both are
            // centred vertically.
            mLayoutFindMoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            tvFindMoreText.setText("更多");
            // Arrow drawable after the text, with padding taken from the right-space dimension.
            tvFindMoreText.setCompoundDrawablesWithIntrinsicBounds(0 , 0 ,R.drawable.ico_arrow , 0);
            tvFindMoreText.setCompoundDrawablePadding(mOneMoneyRightSpace);

            tvFindMoreText.setSingleLine(true);
            tvFindMoreText.setEllipsize(TextUtils.TruncateAt.END);
            tvFindMoreText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_midsmall_text_size));
            tvFindMoreText.setTextColor(mHomeActivity.getResources().getColor(R.color.gray_757576));

            m_llOneMoneyClick.addView(tvFindMoreText,1,mLayoutFindMoreTextParams);

            View oneMoneyDevEnd = new View(mHomeActivity);
            LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            oneMoneyDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
            m_llOneMoneyFirst.addView(oneMoneyDevEnd,2,mOneMoneyDevEndLayoutParams);
        }
    }

    // Second row: two half-width images for items 0 and 1 with a 2 px line between them, followed
    // by a full-width divider in the block. The clicks log penny1 and penny2.
    void tckRemoveAndAddOneMoneySecond() {
        LinearLayout m_llOneMoneySec = new LinearLayout(mHomeActivity);
        // The height includes one divider, matching the block height computed for the first row.
        LinearLayout.LayoutParams mLayoutOneMoneySecParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mOneMoneySecHeight + mDeviderWidhtHeight);
        mLayoutOneMoneySecParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneySec.setOrientation(LinearLayout.HORIZONTAL);
        m_llOneMoneySec.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

        m_llOneMoney.addView(m_llOneMoneySec, tckViewOneMoneyAddIndex, mLayoutOneMoneySecParams);
        tckViewOneMoneyAddIndex ++ ;


        m_llOneMoneySecLeft = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                mOneMoneySecHeight);
        mLayoutOneMoneySecLeftParams.gravity = Gravity.CENTER_VERTICAL;
        // A fixed half width overrides WRAP_CONTENT, e.g. 540 on a 1080 screen.
        mLayoutOneMoneySecLeftParams.width = mLcdMaxWidth/2;
        m_llOneMoneySecLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if(mTckOneMoneyDataList != null){
            // Requires at least two items once the list exists.
            imageLoader.displayImage("" + mTckOneMoneyDataList.get(0).get("imgUrl"), m_llOneMoneySecLeft);
        }

        m_llOneMoneySecLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mTckOneMoneyDataList != null && mTckOneMoneyDataList != null)
                {
                    JSONObject shareJson = (JSONObject)mTckOneMoneyDataList.get(0).get("urlParam");
                    boolean  isShare = false ;
                    if(shareJson != null )
                    {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String pennyStr = "penny" + String.valueOf(1) ;
                    MobclickAgent.onEvent(getActivity(), pennyStr);

                    if(!isShare){
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(0).get("url"), false);
                    }
                    else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(0).get("url"), false , "earn");
                    }
                }
            }
        });

        m_llOneMoneySec.addView(m_llOneMoneySecLeft, 0, mLayoutOneMoneySecLeftParams);


        View oneMoneySecDevMid = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevMidLayoutParams = new LinearLayout.LayoutParams(
                2, LinearLayout.LayoutParams.MATCH_PARENT);
        oneMoneySecDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneySec.addView(oneMoneySecDevMid, 1 , mOneMoneyDevMidLayoutParams);

        m_llOneMoneySecRight = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                mOneMoneySecHeight);
        mLayoutOneMoneySecRightParams.gravity = Gravity.CENTER_VERTICAL;
        mLayoutOneMoneySecRightParams.width = mLcdMaxWidth/2;
        m_llOneMoneySecRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if(mTckOneMoneyDataList != null){
            imageLoader.displayImage("" + mTckOneMoneyDataList.get(1).get("imgUrl"), m_llOneMoneySecRight);
        }

        m_llOneMoneySecRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mTckOneMoneyDataList != null)
                {
                    JSONObject shareJson = (JSONObject)mTckOneMoneyDataList.get(1).get("urlParam");
                    boolean  isShare = false ;
                    if(shareJson != null )
                    {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String pennyStr = "penny" + String.valueOf(2) ;
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if(!isShare)
                    {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(1).get("url"), false);
                    }
                    else
                    {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(1).get("url"), false , "earn");
                    }
                }
            }
        });

        m_llOneMoneySec.addView(m_llOneMoneySecRight, 2,mLayoutOneMoneySecRightParams);

        View oneMoneySecDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2);
        oneMoneySecDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        // Divider after the row, at the next inner index.
        m_llOneMoney.addView(oneMoneySecDevEnd, tckViewOneMoneyAddIndex , mOneMoneyDevEndLayoutParams);
        tckViewOneMoneyAddIndex ++ ;
    }

    // Third row: four cells for items 2 to 5 that log penny3 to penny6, so the list needs six
    // items.
    void tckRemoveAndAddOneMoneyThird() {
        // 第三段
        LinearLayout m_llOneMoneyThr = new LinearLayout(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyThrParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mOneMoneyThirdHeight + mDeviderWidhtHeight);
        mLayoutOneMoneyThrParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThr.setOrientation(LinearLayout.HORIZONTAL);
        m_llOneMoneyThr.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llOneMoney.addView(m_llOneMoneyThr, tckViewOneMoneyAddIndex, mLayoutOneMoneyThrParams);
        tckViewOneMoneyAddIndex += 1;

        m_llOneMoneyThrOne = new ImageView(mHomeActivity);
        // Quarter width, e.g. 270 at 1080. The two inner cells are 2 px narrower, 268, to absorb
        // the separators.
        int FourWidth = (mLcdMaxWidth) / 4;
        LinearLayout.LayoutParams mLayoutOneMoneyThrOneParams = new LinearLayout.LayoutParams(FourWidth, mOneMoneyThirdHeight);
        mLayoutOneMoneyThrOneParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThrOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mTckOneMoneyDataList != null) {
            imageLoader.displayImage(mTckOneMoneyDataList.get(2).get("imgUrl") + "", m_llOneMoneyThrOne);
        }
        m_llOneMoneyThrOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTckOneMoneyDataList != null) {
                    JSONObject shareJson = ((JSONObject) mTckOneMoneyDataList.get(2).get("urlParam"));
                    boolean isShare = false;
                    if (shareJson != null) {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String pennyStr = "penny3";
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if (!isShare) {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(2).get("url"), false);
                    } else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(2).get("url"), false, "earn");
                    }
                }
            }
        });
        m_llOneMoneyThr.addView(m_llOneMoneyThrOne, 0, mLayoutOneMoneyThrOneParams);

        View oneMoneyThrOneDevMid = new View(mHomeActivity);
        // This params object is shared by all three separators, each 2 px wide and full height.
        LinearLayout.LayoutParams oneMoneyThrOneDevMidLayoutParams = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
        oneMoneyThrOneDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyThr.addView(oneMoneyThrOneDevMid, 1, oneMoneyThrOneDevMidLayoutParams);

        m_llOneMoneyThrTwo = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyThrTwoParams = new LinearLayout.LayoutParams(FourWidth - 2, mOneMoneyThirdHeight);
        mLayoutOneMoneyThrTwoParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThrTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mTckOneMoneyDataList != null) {
            imageLoader.displayImage(mTckOneMoneyDataList.get(3).get("imgUrl") + "", m_llOneMoneyThrTwo);
        }
        m_llOneMoneyThrTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTckOneMoneyDataList != null) {
                    JSONObject shareJson = ((JSONObject) mTckOneMoneyDataList.get(3).get("urlParam"));
                    boolean isShare = false;
                    if (shareJson != null) {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String pennyStr = "penny4";
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if (!isShare) {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(3).get("url"), false);
                    } else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(3).get("url"), false, "earn");

                    }
                }
            }
        });
        m_llOneMoneyThr.addView(m_llOneMoneyThrTwo, 2, mLayoutOneMoneyThrTwoParams);

        View oneMoneyThrTwoDevMid = new View(mHomeActivity);
        oneMoneyThrTwoDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyThr.addView(oneMoneyThrTwoDevMid, 3, oneMoneyThrOneDevMidLayoutParams);

        m_llOneMoneyThrThree = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyThrThreeParams = new LinearLayout.LayoutParams(FourWidth - 2, mOneMoneyThirdHeight);
        mLayoutOneMoneyThrThreeParams.gravity = Gravity.CENTER_VERTICAL;
        mLayoutOneMoneyThrThreeParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThrThree.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mTckOneMoneyDataList != null) {
            imageLoader.displayImage(mTckOneMoneyDataList.get(4).get("imgUrl") + "", m_llOneMoneyThrThree);
        }
        m_llOneMoneyThrThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTckOneMoneyDataList != null) {
                    JSONObject shareJson = ((JSONObject) mTckOneMoneyDataList.get(4).get("urlParam"));
                    boolean isShare = false;
                    if (shareJson != null) {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String pennyStr = "penny5";
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if (!isShare) {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(4).get("url"), false);
                    } else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(4).get("url"), false, "earn");
                    }
                }
            }
        });
        m_llOneMoneyThr.addView(m_llOneMoneyThrThree, 4, mLayoutOneMoneyThrThreeParams);

        View oneMoneyThrThreeDevMid = new View(mHomeActivity);
        oneMoneyThrThreeDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyThr.addView(oneMoneyThrThreeDevMid, 5, oneMoneyThrOneDevMidLayoutParams);

        m_llOneMoneyThrFour = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyThrFourParams = new LinearLayout.LayoutParams(FourWidth, mOneMoneyThirdHeight);
        mLayoutOneMoneyThrFourParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThrFour.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mTckOneMoneyDataList != null) {
            imageLoader.displayImage(mTckOneMoneyDataList.get(5).get("imgUrl") + "", m_llOneMoneyThrFour);
        }
        m_llOneMoneyThrFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTckOneMoneyDataList != null) {
                    JSONObject shareJson = ((JSONObject) mTckOneMoneyDataList.get(5).get("urlParam"));
                    boolean isShare = false;
                    if (shareJson != null) {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String pennyStr = "penny6";
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if (!isShare) {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(5).get("url"), false);
                    } else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(5).get("url"), false, "earn");
                    }
                }
            }
        });
        m_llOneMoneyThr.addView(m_llOneMoneyThrFour, 6, mLayoutOneMoneyThrFourParams);

        View oneMoneySecDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        oneMoneySecDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        // Closing divider after the third row.
        m_llOneMoney.addView(oneMoneySecDevEnd, tckViewOneMoneyAddIndex, mOneMoneyDevEndLayoutParams);
        tckViewOneMoneyAddIndex += 1;

    }

    void oneMoneyAdd() {
        // Default version of the block, with the same layout as the data rebuild but no text,
        // images or clicks.
        oneMoneyFirstAdd();
        oneMoneySecondAdd();
        oneMoneyThirdAdd();
    }

    void oneMoneyFirstAdd() {
        // Reset before the container is created, so the rows start at index 0.
        tckViewOneMoneyAddIndex = 0;
        m_llOneMoney = new LinearLayout(mHomeActivity);
        // Same height formula as the rebuild, so the block keeps its size when data arrives.
        int oneMoneyHeight = (mOneMoneyHeight + mOneMoneySecHeight + mOneMoneyThirdHeight) + (mDeviderWidhtHeight * 4);
        LinearLayout.LayoutParams mLayoutOneMoneyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, oneMoneyHeight);
        mLayoutOneMoneyParams.topMargin = mMainMargin;
        mLayoutOneMoneyParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoney.setOrientation(LinearLayout.VERTICAL);
        m_llOneMoney.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llManualMainView.addView(m_llOneMoney, tckViewAddIndex, mLayoutOneMoneyParams);
        tckViewAddIndex += 1;

        // 第一段
        m_llOneMoneyFirst = new LinearLayout(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyFirstParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mOneMoneyHeight);
        mLayoutOneMoneyFirstParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyFirst.setOrientation(LinearLayout.VERTICAL);
        m_llOneMoneyFirst.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llOneMoney.addView(m_llOneMoneyFirst, tckViewOneMoneyAddIndex, mLayoutOneMoneyFirstParams);
        tckViewOneMoneyAddIndex += 1;

        View oneMoneyDevStart = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        oneMoneyDevStart.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyFirst.addView(oneMoneyDevStart, 0, mOneMoneyDevLayoutParams);
        RelativeLayout m_llOneMoneyClick = new RelativeLayout(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyClickParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mOneMoneyHeight - 4);
        mLayoutOneMoneyClickParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyClick.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llOneMoneyFirst.addView(m_llOneMoneyClick, 1, mLayoutOneMoneyClickParams);

        TextView tvOneMoneyText = new TextView(mHomeActivity);
        RelativeLayout.LayoutParams mLayoutOneMoneyTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutOneMoneyTextParams.leftMargin = mMainMargin;
        mLayoutOneMoneyTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvOneMoneyText.setSingleLine(true);
        tvOneMoneyText.setEllipsize(TextUtils.TruncateAt.END);
        tvOneMoneyText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_big_text_size));
        tvOneMoneyText.setTextColor(mHomeActivity.getResources().getColor(R.color.red_ff374d));
        m_llOneMoneyClick.addView(tvOneMoneyText, 0, mLayoutOneMoneyTextParams);

        // 右边
        TextView tvFindMoreText = new TextView(mHomeActivity);
        RelativeLayout.LayoutParams mLayoutFindMoreTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutFindMoreTextParams.rightMargin = mMainMargin;
        mLayoutFindMoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLayoutFindMoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        tvFindMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_arrow, 0);
        tvFindMoreText.setCompoundDrawablePadding(mOneMoneyRightSpace);
        tvFindMoreText.setSingleLine(true);
        tvFindMoreText.setEllipsize(TextUtils.TruncateAt.END);
        tvFindMoreText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_midsmall_text_size));
        tvFindMoreText.setTextColor(mHomeActivity.getResources().getColor(R.color.gray_757576));
        m_llOneMoneyClick.addView(tvFindMoreText, 1, mLayoutFindMoreTextParams);

        View oneMoneyDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        oneMoneyDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyFirst.addView(oneMoneyDevEnd, 2, mOneMoneyDevEndLayoutParams);

    }

    void oneMoneySecondAdd() {
        // 第二段
        LinearLayout m_llOneMoneySec = new LinearLayout(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mOneMoneySecHeight + mDeviderWidhtHeight);
        mLayoutOneMoneySecParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneySec.setOrientation(LinearLayout.HORIZONTAL);
        m_llOneMoneySec.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llOneMoney.addView(m_llOneMoneySec, tckViewOneMoneyAddIndex, mLayoutOneMoneySecParams);
        tckViewOneMoneyAddIndex += 1;

        // Local views; the field references keep pointing at the views from the last data rebuild.
        ImageView m_llOneMoneySecLeft = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecLeftParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 2, mOneMoneySecHeight);
        mLayoutOneMoneySecLeftParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneySecLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        m_llOneMoneySec.addView(m_llOneMoneySecLeft, 0, mLayoutOneMoneySecLeftParams);

        View oneMoneySecDevMid = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevMidLayoutParams = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
        oneMoneySecDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneySec.addView(oneMoneySecDevMid, 1, mOneMoneyDevMidLayoutParams);

        ImageView m_llOneMoneySecRight = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecRightParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 2, mOneMoneySecHeight);
        mLayoutOneMoneySecRightParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneySecRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        m_llOneMoneySec.addView(m_llOneMoneySecRight, 2, mLayoutOneMoneySecRightParams);

        View oneMoneySecDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        oneMoneySecDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoney.addView(oneMoneySecDevEnd, tckViewOneMoneyAddIndex, mOneMoneyDevEndLayoutParams);
        tckViewOneMoneyAddIndex += 1;
    }

	// Rebuilds the brand block: a container at the running index that holds the banner at position
	// 0 and the logo grid at position 1.
	void tckRemoveAndAddyouMeFit() {
		
		// Clears the main container only when no earlier section has done so.
		if (!isRemoveAllViews){
			removeAllViews();
		}
		
		m_llYouMeFitCoupon = new LinearLayout(mHomeActivity);

		LayoutParams mLayoutYouMeFitCouponThrParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutYouMeFitCouponThrParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutYouMeFitCouponThrParams.topMargin = mMainMargin;

		m_llYouMeFitCoupon.setOrientation(LinearLayout.VERTICAL);
		m_llYouMeFitCoupon.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_bk));

		m_llManualMainView.addView(m_llYouMeFitCoupon, tckViewAddIndex, mLayoutYouMeFitCouponThrParams);
		tckViewAddIndex++;

		// The inner index restarts for the new container.
		m_YouMeFitCouponViewCount = 0;
		
		ivYouMeFitImage = new ImageView(mHomeActivity);
		// The banner height reuses the slide height; FIT_XY stretches the image to fill it.
		LayoutParams mLayoutYouMeFitImageParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				sliderHeight);
		ivYouMeFitImage.setScaleType(ScaleType.FIT_XY);
		mLayoutYouMeFitImageParams.gravity = Gravity.CENTER;
		if (mTckYouMeFit != null) {
			imageLoader.displayImage(mTckYouMeFit.get("imgUrl") + "", ivYouMeFitImage);
		}
		
		ivYouMeFitImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The banner click uses the section header url and urlParam and logs decorat0; the
				// grid cells log decorat1 and upward.
				if (mTckYouMeFit != null) {
						
						JSONObject shareJson = (JSONObject) mTckYouMeFit.get("urlParam");
						
						boolean isShare = false;
						
						if (shareJson != null){
							try {
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					
					String tWhichOpen = "decorat0";
					MobclickAgent.onEvent(getActivity(), tWhichOpen);
					
					if (isShare == false){
					
					TckUtil.getMain().showBrowser((String)mTckYouMeFit.get("url"), false);}
					else
						TckUtil.getMain().showFitBrowser((String)mTckYouMeFit.get("url"), false,"earn");
				}
			}});

		m_llYouMeFitCoupon.addView(ivYouMeFitImage, m_YouMeFitCouponViewCount,
				mLayoutYouMeFitImageParams);
		m_YouMeFitCouponViewCount++;

		// Adds the grid as the second child of the container.
		bottomLogoRemoveAdd();
	}

	void bottomLogoRemoveAdd() {
		// Grid container, WRAP_CONTENT high, so its height follows the number of rows.
		m_llBottomLogo = new LinearLayout(mHomeActivity);
		LayoutParams mLayoutBottomLogoParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		m_llBottomLogo.setOrientation(LinearLayout.VERTICAL);
		mLayoutBottomLogoParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomLogo.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));

		m_llYouMeFitCoupon.addView(m_llBottomLogo, m_YouMeFitCouponViewCount,
				mLayoutBottomLogoParams);
		m_YouMeFitCouponViewCount++;

		bottomLogoSubRemoveAdd();
	}

	void oneMoneyThirdAdd() {
		

		LinearLayout m_llOneMoneyThr = new LinearLayout(mHomeActivity);

		LayoutParams mLayoutOneMoneyThrParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				mOneMoneyThirdHeight+mDeviderWidhtHeight);
		mLayoutOneMoneyThrParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThr.setOrientation(LinearLayout.HORIZONTAL);

		m_llOneMoneyThr.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llOneMoney.addView(m_llOneMoneyThr, tckViewOneMoneyAddIndex,
				mLayoutOneMoneyThrParams);
		tckViewOneMoneyAddIndex++;

		// first m_llOneMoneyThrOne
		ImageView m_llOneMoneyThrOne = new ImageView(mHomeActivity);
		// Same quarter-width split as the rebuild: 270, 268, 268 and 270 on a 1080 screen.
		int FourWidth = (mLcdMaxWidth / 4);
		LayoutParams mLayoutOneMoneyThrOneParams = new LayoutParams(
				FourWidth,
				mOneMoneyThirdHeight);
		mLayoutOneMoneyThrOneParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThrOne.setScaleType(ScaleType.CENTER_INSIDE);

		m_llOneMoneyThr.addView(m_llOneMoneyThrOne, 0, mLayoutOneMoneyThrOneParams);

		View oneMoneyThrOneDevMid = new View(mHomeActivity);
		LayoutParams oneMoneyThrOneDevMidLayoutParams = new LayoutParams(2,
				LinearLayout.LayoutParams.MATCH_PARENT);
		oneMoneyThrOneDevMid.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));

		m_llOneMoneyThr.addView(oneMoneyThrOneDevMid, 1,
				oneMoneyThrOneDevMidLayoutParams);

		ImageView m_llOneMoneyThrTwo = new ImageView(mHomeActivity);
		LayoutParams mLayoutOneMoneyThrTwoParams = new LayoutParams(FourWidth-2,
				mOneMoneyThirdHeight);
		mLayoutOneMoneyThrTwoParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThrTwo.setScaleType(ScaleType.CENTER_INSIDE);
		m_llOneMoneyThr.addView(m_llOneMoneyThrTwo, 2,
				mLayoutOneMoneyThrTwoParams);

		View oneMoneyThrTwoDevMid = new View(mHomeActivity);
		oneMoneyThrTwoDevMid.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));

		m_llOneMoneyThr.addView(oneMoneyThrTwoDevMid, 3,
				oneMoneyThrOneDevMidLayoutParams);

		// third m_llOneMoneyThrThree
		ImageView m_llOneMoneyThrThree = new ImageView(mHomeActivity);
		LayoutParams mLayoutOneMoneyThrThreeParams = new LayoutParams(
				FourWidth-2,
				mOneMoneyThirdHeight);
		mLayoutOneMoneyThrThreeParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutOneMoneyThrThreeParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThrThree.setScaleType(ScaleType.CENTER_INSIDE);

		m_llOneMoneyThr.addView(m_llOneMoneyThrThree, 4,
				mLayoutOneMoneyThrThreeParams);

		View oneMoneyThrThreeDevMid = new View(mHomeActivity);
		oneMoneyThrThreeDevMid.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));

		m_llOneMoneyThr.addView(oneMoneyThrThreeDevMid, 5,
				oneMoneyThrOneDevMidLayoutParams);

		// four m_llOneMoneyThrFour
		ImageView m_llOneMoneyThrFour = new ImageView(mHomeActivity);
		LayoutParams mLayoutOneMoneyThrFourParams = new LayoutParams(
				FourWidth,
				mOneMoneyThirdHeight);
		mLayoutOneMoneyThrFourParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThrFour.setScaleType(ScaleType.CENTER_INSIDE);

		m_llOneMoneyThr.addView(m_llOneMoneyThrFour, 6,
				mLayoutOneMoneyThrFourParams);

		View oneMoneySecDevEnd = new View(mHomeActivity);
		LayoutParams mOneMoneyDevEndLayoutParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		oneMoneySecDevEnd.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));

		m_llOneMoney.addView(oneMoneySecDevEnd, tckViewOneMoneyAddIndex,
				mOneMoneyDevEndLayoutParams);
		
		tckViewOneMoneyAddIndex++;
	}


	// Rebuilds the bottom logo rows, three items per row, each row followed by a divider
	void bottomLogoSubRemoveAdd() {
		// Restarts item numbering so the first cell shows item 0.
		subAddCount = 0;
		if (mTckYouMeFitDataList != null) {
			int listsize = mTckYouMeFitDataList.size();
			// An empty list adds no rows, leaving the grid container without children.
			if (listsize == 0) {
				return;
			}

			// The row count is the ceiling of size / 3; for example, 7 items give 2 + 1 = 3 rows,
			// and the last row's second and third cells stay empty.
			int view = listsize / 3;
			int sur = listsize % 3;
			if (sur > 0) {
				view++;
			}

			// Index into m_llBottomLogo: rows land at even positions and dividers at odd ones,
			// e.g. the second row at 2 and its divider at 3.
			int devCount = 0;
			for (int i = 0; i < view; i++) {
				LinearLayout m_llBottomSubLogo = new LinearLayout(mHomeActivity);
				// The row height includes 2 px for the row divider.
				LayoutParams mLayoutBottomSubLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTckBottomLogoHeight + 2);
				m_llBottomSubLogo.setOrientation(LinearLayout.HORIZONTAL);
				mLayoutBottomSubLogoParams.gravity = Gravity.CENTER_VERTICAL;
				m_llBottomSubLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

				m_llBottomLogo.addView(m_llBottomSubLogo, devCount, mLayoutBottomSubLogoParams);
				devCount += 1;

				{
					LinearLayout m_llBottomSubOneLogo = new LinearLayout(mHomeActivity);
					LayoutParams mLayoutBottomSubOneLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
					m_llBottomSubOneLogo.setOrientation(LinearLayout.VERTICAL);
					mLayoutBottomSubOneLogoParams.gravity = Gravity.CENTER_VERTICAL;
					// Three cells with weight 1 share the row, with 2 px separators at child
					// positions 1 and 3 between them.
					mLayoutBottomSubOneLogoParams.weight = 1;
					m_llBottomSubOneLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

					m_llBottomSubLogo.addView(m_llBottomSubOneLogo, 0, mLayoutBottomSubOneLogoParams);

					// Logo width: a third of the screen after 4 px of separators, less a margin on
					// each side, e.g. (1080 - 4) / 3 = 358 minus 2 * margin.
					int subOneWidhth = (int) ((mLcdMaxWidth - 4) / 3) - (mMainMargin * 2);
					// Cell proportions of the logo height, e.g. at 403 px: top margin 8, logo 302,
					// price label 80 and label top margin 4.
					int logoMargin = (int) (mTckBottomLogoHeight * 0.02);
					int logoImageHeight = (int) (mTckBottomLogoHeight * 0.75);
					int priceImageHeight = (int) (mTckBottomLogoHeight * 0.2);
					int priceImageTopMargin = (int) (mTckBottomLogoHeight * 0.01);
					// The label width is three fifths of the cell with integer division, e.g. 358
					// / 5 = 71, times 3 = 213.
					int priceImageWidth = (int) ((((mLcdMaxWidth - 4) / 3) / 5) * 3);
					{

						{
							ivSubOneLogoImage = new ImageView(mHomeActivity);
							LayoutParams mLayoutSubOneLogoImageParams = new LayoutParams(subOneWidhth, logoImageHeight);
							ivSubOneLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);

							mLayoutSubOneLogoImageParams.leftMargin = mMainMargin;
							mLayoutSubOneLogoImageParams.topMargin = logoMargin;
							mLayoutSubOneLogoImageParams.gravity = Gravity.BOTTOM;

							int onetag = subAddCount;
							// The item index is stored as the cell's tag and read back on click,
							// so each listener finds its own item without depending on loop state.
							m_llBottomSubOneLogo.setTag(onetag);
							if (mTckYouMeFitDataList != null) {
								// Cells past the last item get no image, click or label.
								if (subAddCount < listsize) {
									imageLoader.displayImage(mTckYouMeFitDataList.get(subAddCount).get("imgUrl") + "", ivSubOneLogoImage);
									m_llBottomSubOneLogo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mTckYouMeFitDataList != null) {
												int tag = (int) v.getTag();
												JSONObject shareJson = (JSONObject) mTckYouMeFitDataList.get(tag).get("urlParam");
												boolean isShare = false;
												if (shareJson != null) {
													try {
														isShare = shareJson.getBoolean("showShare");
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												// The event number is the item index plus 1, because
												// decorat0 belongs to the banner; for example, item
												// 4 logs decorat5.
												String decoratStr = "decorat" + (tag + 1);
												MobclickAgent.onEvent(getActivity(), decoratStr);

												if (!isShare) {
													TckUtil.getMain().showBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false);
												} else {
													TckUtil.getMain().showFitBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false, "earn");
												}
											}
										}
									});
								}
							}

							m_llBottomSubOneLogo.addView(ivSubOneLogoImage, 0, mLayoutSubOneLogoImageParams);
						}

						{
							TextView tvSubOnePriceText = new TextView(mHomeActivity);
							LayoutParams mLayoutSubOnePriceTextParams = new LayoutParams(priceImageWidth, priceImageHeight);
							mLayoutSubOnePriceTextParams.topMargin = priceImageTopMargin;
							mLayoutSubOnePriceTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									tvSubOnePriceText.setText((String) mTckYouMeFitDataList.get(subAddCount).get("title"));
									// The price background is set only for filled cells, so empty
									// cells show nothing.
									tvSubOnePriceText.setBackgroundResource(R.drawable.king_logo_price);
								}
							}

							tvSubOnePriceText.setSingleLine(true);
							tvSubOnePriceText.setGravity(Gravity.CENTER);
							tvSubOnePriceText.setEllipsize(TruncateAt.END);
							tvSubOnePriceText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_mid_text_size));
							tvSubOnePriceText.setTextColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

							m_llBottomSubOneLogo.addView(tvSubOnePriceText, 1, mLayoutSubOnePriceTextParams);
						}
					}

					{
						View SubOneDevOne = new View(mHomeActivity);
						LayoutParams SubOneDevOneLayoutParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
						SubOneDevOne.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));

						m_llBottomSubLogo.addView(SubOneDevOne, 1, SubOneDevOneLayoutParams);
					}
					// Advances to the next item for the second cell.
					subAddCount += 1;

					LinearLayout m_llBottomSubTwoLogo = new LinearLayout(mHomeActivity);
					LayoutParams mLayoutBottomSubTwoLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
					m_llBottomSubTwoLogo.setOrientation(LinearLayout.VERTICAL);
					mLayoutBottomSubTwoLogoParams.gravity = Gravity.CENTER_VERTICAL;
					mLayoutBottomSubTwoLogoParams.weight = 1;
					m_llBottomSubTwoLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

					m_llBottomSubLogo.addView(m_llBottomSubTwoLogo, 2, mLayoutBottomSubTwoLogoParams);

					{

						{
							ImageView ivSubOneTwoLogoImage = new ImageView(mHomeActivity);
							LayoutParams mLayoutSubOneTwoLogoImageParams = new LayoutParams(subOneWidhth, logoImageHeight);
							ivSubOneTwoLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);

							mLayoutSubOneTwoLogoImageParams.leftMargin = mMainMargin;
							mLayoutSubOneTwoLogoImageParams.topMargin = logoMargin;
							mLayoutSubOneTwoLogoImageParams.gravity = Gravity.BOTTOM;

							int twotag = subAddCount;
							m_llBottomSubTwoLogo.setTag(twotag);
							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									imageLoader.displayImage(mTckYouMeFitDataList.get(subAddCount).get("imgUrl") + "", ivSubOneTwoLogoImage);
									m_llBottomSubTwoLogo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mTckYouMeFitDataList != null) {
												int tag = (int) v.getTag();
												JSONObject shareJson = (JSONObject) mTckYouMeFitDataList.get(tag).get("urlParam");
												boolean isShare = false;
												if (shareJson != null) {
													try {
														isShare = shareJson.getBoolean("showShare");
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												String decoratStr = "decorat" + (tag + 1);
												MobclickAgent.onEvent(getActivity(), decoratStr);

												if (!isShare) {
													TckUtil.getMain().showBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false);
												} else {
													TckUtil.getMain().showFitBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false, "earn");
												}
											}
										}
									});
								}
							}

							m_llBottomSubTwoLogo.addView(ivSubOneTwoLogoImage, 0, mLayoutSubOneTwoLogoImageParams);
						}

						{
							TextView tvSubOneTwoPriceText = new TextView(mHomeActivity);
							LayoutParams mLayoutSubOneTwoPriceTextParams = new LayoutParams(priceImageWidth, priceImageHeight);
							mLayoutSubOneTwoPriceTextParams.topMargin = priceImageTopMargin;
							mLayoutSubOneTwoPriceTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									tvSubOneTwoPriceText.setText((String) mTckYouMeFitDataList.get(subAddCount).get("title"));
									tvSubOneTwoPriceText.setBackgroundResource(R.drawable.king_logo_price);
								}
							}

							tvSubOneTwoPriceText.setSingleLine(true);
							tvSubOneTwoPriceText.setGravity(Gravity.CENTER);
							tvSubOneTwoPriceText.setEllipsize(TruncateAt.END);
							tvSubOneTwoPriceText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_mid_text_size));
							tvSubOneTwoPriceText.setTextColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

							m_llBottomSubTwoLogo.addView(tvSubOneTwoPriceText, 1, mLayoutSubOneTwoPriceTextParams);
						}
					}

					{
						View SubOneDevTwo = new View(mHomeActivity);
						LayoutParams SubOneDevTwoLayoutParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
						SubOneDevTwo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));

						m_llBottomSubLogo.addView(SubOneDevTwo, 3, SubOneDevTwoLayoutParams);
					}
					subAddCount += 1;

					LinearLayout m_llBottomSubThreeLogo = new LinearLayout(mHomeActivity);
					LayoutParams mLayoutBottomSubThreeLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
					m_llBottomSubThreeLogo.setOrientation(LinearLayout.VERTICAL);
					mLayoutBottomSubThreeLogoParams.gravity = Gravity.CENTER_VERTICAL;
					mLayoutBottomSubThreeLogoParams.weight = 1;
					m_llBottomSubThreeLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

					m_llBottomSubLogo.addView(m_llBottomSubThreeLogo, 4, mLayoutBottomSubThreeLogoParams);
					{

						{
							ImageView ivSubOneThreeLogoImage = new ImageView(mHomeActivity);
							LayoutParams mLayoutSubOneThreeLogoImageParams = new LayoutParams(subOneWidhth, logoImageHeight);
							ivSubOneThreeLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);

							mLayoutSubOneThreeLogoImageParams.leftMargin = mMainMargin;
							mLayoutSubOneThreeLogoImageParams.topMargin = logoMargin;
							mLayoutSubOneThreeLogoImageParams.gravity = Gravity.BOTTOM;

							int threetag = subAddCount;
							m_llBottomSubThreeLogo.setTag(threetag);
							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									imageLoader.displayImage(mTckYouMeFitDataList.get(subAddCount).get("imgUrl") + "", ivSubOneThreeLogoImage);
									m_llBottomSubThreeLogo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mTckYouMeFitDataList != null) {
												int tag = (int) v.getTag();
												JSONObject shareJson = (JSONObject) mTckYouMeFitDataList.get(tag).get("urlParam");
												boolean isShare = false;
												if (shareJson != null) {
													try {
														isShare = shareJson.getBoolean("showShare");
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												String decoratStr = "decorat" + (tag + 1);
												MobclickAgent.onEvent(getActivity(), decoratStr);

												if (!isShare) {
													TckUtil.getMain().showBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false);
												} else {
													TckUtil.getMain().showFitBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false, "earn");
												}
											}
										}
									});
								}
							}

							m_llBottomSubThreeLogo.addView(ivSubOneThreeLogoImage, 0, mLayoutSubOneThreeLogoImageParams);
						}

						{
							TextView tvSubOneThreePriceText = new TextView(mHomeActivity);
							LayoutParams mLayoutSubOneThreePriceTextParams = new LayoutParams(priceImageWidth, priceImageHeight);
							mLayoutSubOneThreePriceTextParams.topMargin = priceImageTopMargin;
							mLayoutSubOneThreePriceTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									tvSubOneThreePriceText.setText((String) mTckYouMeFitDataList.get(subAddCount).get("title"));
									tvSubOneThreePriceText.setBackgroundResource(R.drawable.king_logo_price);
								}
							}

							// The third cell advances the count here, before the next row starts.
							subAddCount += 1;

							tvSubOneThreePriceText.setSingleLine(true);
							tvSubOneThreePriceText.setGravity(Gravity.CENTER);
							tvSubOneThreePriceText.setEllipsize(TruncateAt.END);
							tvSubOneThreePriceText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_mid_text_size));
							tvSubOneThreePriceText.setTextColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

							m_llBottomSubThreeLogo.addView(tvSubOneThreePriceText, 1, mLayoutSubOneThreePriceTextParams);
						}
					}
				}

				{
					View SubOneDev = new View(mHomeActivity);
					LayoutParams SubOneDevLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
					SubOneDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));

					// A full-width divider follows every row, including the last one.
					m_llBottomLogo.addView(SubOneDev, devCount, SubOneDevLayoutParams);
				}
				devCount += 1;
			}
		}
	}

	void youMeFitAdd() {
		// Default brand container added at the running index. Its inner index is reset so that a
		// grid and an activity block can follow inside it.
		m_llYouMeFitCoupon = new LinearLayout(mHomeActivity);
		LayoutParams mLayoutYouMeFitCouponThrParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutYouMeFitCouponThrParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutYouMeFitCouponThrParams.topMargin = mMainMargin;
		m_llYouMeFitCoupon.setOrientation(LinearLayout.VERTICAL);
		m_llYouMeFitCoupon.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_bk));

		m_llManualMainView.addView(m_llYouMeFitCoupon, tckViewAddIndex, mLayoutYouMeFitCouponThrParams);

		tckViewAddIndex += 1;
		m_YouMeFitCouponViewCount = 0;
	}

	// Adds the container for the bottom logo rows and fills it
	void bottomLogoAdd() {
		// Grid container at the next inner position of m_llYouMeFitCoupon, WRAP_CONTENT high.
		m_llBottomLogo = new LinearLayout(mHomeActivity);
		LayoutParams mLayoutBottomLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_llBottomLogo.setOrientation(LinearLayout.VERTICAL);
		mLayoutBottomLogoParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

		m_llYouMeFitCoupon.addView(m_llBottomLogo, m_YouMeFitCouponViewCount, mLayoutBottomLogoParams);

		m_YouMeFitCouponViewCount += 1;

		bottomLogoSubAdd();
	}


	/* Comment：添加底部Logo布局 */
	@SuppressWarnings("deprecation")
	void bottomLogoSubAdd() {
		// Uses the same even/odd position scheme as the data grid, with exactly three rows: rows
		// at 0, 2 and 4 and dividers at 1, 3 and 5.
		int devCount = 0;
		for (int i = 0; i < 3; i++) {
			LinearLayout m_llBottomSubLogo = new LinearLayout(mHomeActivity);// 最底类别专题
			LinearLayout.LayoutParams mLayoutBottomSubLogoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					mTckBottomLogoHeight + 2);
			m_llBottomSubLogo.setOrientation(LinearLayout.HORIZONTAL);
			mLayoutBottomSubLogoParams.gravity = Gravity.CENTER_VERTICAL;
			m_llBottomSubLogo.setBackgroundColor(mHomeActivity.getResources()
					.getColor(R.color.white_bk));
			m_llBottomLogo.addView(m_llBottomSubLogo, devCount,
					mLayoutBottomSubLogoParams);
			devCount++;

			LinearLayout m_llBottomSubOneLogo = new LinearLayout(mHomeActivity);// 最底类别专题-第一列
			LinearLayout.LayoutParams mLayoutBottomSubOneLogoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
			m_llBottomSubOneLogo.setOrientation(LinearLayout.VERTICAL);
			mLayoutBottomSubOneLogoParams.gravity = Gravity.CENTER_VERTICAL;
			mLayoutBottomSubOneLogoParams.weight = 1;
			m_llBottomSubOneLogo.setBackgroundColor(mHomeActivity
					.getResources().getColor(R.color.white_bk));
			m_llBottomSubLogo.addView(m_llBottomSubOneLogo, 0,
					mLayoutBottomSubOneLogoParams);

			// Same width arithmetic as the data grid: (width - 4) / 3 - 2 * margin.
			int subOneWidhth = (mLcdMaxWidth - 2 * 2) / 3 - mMainMargin * 2;
			// The default proportions differ from the data grid: a 25% top margin and a 42% logo
			// height, e.g. 100 and 169 at 403 px.
			int logoMargin = (int) (mTckBottomLogoHeight * 0.25);
			int logoImageHeight = (int) (mTckBottomLogoHeight * 0.42);
			int priceImageHeight = (int) (mTckBottomLogoHeight * 0.2);
			// The label sits on the right with a 5% bottom margin, e.g. 20 px at 403.
			int priceImageBottomMargin = (int) (mTckBottomLogoHeight * 0.05);

			int priceImageWidth = (mLcdMaxWidth - 2 * 2) / 3 / 5 * 3;

			ImageView ivSubOneLogoImage = new ImageView(mHomeActivity);// 标志
			LinearLayout.LayoutParams mLayoutSubOneLogoImageParams = new LinearLayout.LayoutParams(
					subOneWidhth, logoImageHeight);
			ivSubOneLogoImage.setScaleType(ScaleType.CENTER_INSIDE);
			mLayoutSubOneLogoImageParams.leftMargin = mMainMargin;
			mLayoutSubOneLogoImageParams.topMargin = logoMargin;
			mLayoutSubOneLogoImageParams.gravity = Gravity.BOTTOM;
			m_llBottomSubOneLogo.addView(ivSubOneLogoImage, 0,
					mLayoutSubOneLogoImageParams);

			TextView tvSubOnePriceText = new TextView(mHomeActivity);// 价格标签：送100元
			LinearLayout.LayoutParams mLayoutSubOnePriceTextParams = new LinearLayout.LayoutParams(
					priceImageWidth, priceImageHeight);
			mLayoutSubOnePriceTextParams.bottomMargin = priceImageBottomMargin;
			mLayoutSubOnePriceTextParams.gravity = Gravity.RIGHT;
			// Fixed label text; these cells get no image and no click.
			tvSubOnePriceText.setText("送100元");
			tvSubOnePriceText.setSingleLine(true);
			tvSubOnePriceText.setGravity(Gravity.CENTER);
			tvSubOnePriceText.setEllipsize(TruncateAt.END);
			tvSubOnePriceText.setBackgroundResource(R.drawable.king_logo_price);
			tvSubOnePriceText.setTextSize(mHomeActivity.getResources()
					.getDimension(R.dimen.tck_main_mid_text_size));
			tvSubOnePriceText.setTextColor(mHomeActivity.getResources()
					.getColor(R.color.white_ffffff));
			m_llBottomSubOneLogo.addView(tvSubOnePriceText, 1,
					mLayoutSubOnePriceTextParams);

			View SubOneDevOne = new View(mHomeActivity);
			LinearLayout.LayoutParams SubOneDevOneLayoutParams = new LinearLayout.LayoutParams(
					2, LinearLayout.LayoutParams.MATCH_PARENT);
			SubOneDevOne.setBackgroundColor(mHomeActivity.getResources()
					.getColor(R.color.gray_cccccc));
			m_llBottomSubLogo.addView(SubOneDevOne, 1, SubOneDevOneLayoutParams);

			LinearLayout m_llBottomSubTwoLogo = new LinearLayout(mHomeActivity);// 最底类别专题-第二列
			LinearLayout.LayoutParams mLayoutBottomSubTwoLogoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
			m_llBottomSubTwoLogo.setOrientation(LinearLayout.VERTICAL);
			mLayoutBottomSubTwoLogoParams.gravity = Gravity.CENTER_VERTICAL;
			mLayoutBottomSubTwoLogoParams.weight = 1;
			m_llBottomSubTwoLogo.setBackgroundColor(mHomeActivity
					.getResources().getColor(R.color.white_bk));
			m_llBottomSubLogo.addView(m_llBottomSubTwoLogo, 2,
					mLayoutBottomSubTwoLogoParams);

			ImageView ivSubOneTwoLogoImage = new ImageView(mHomeActivity);// 标志
			LinearLayout.LayoutParams mLayoutSubOneTwoLogoImageParams = new LinearLayout.LayoutParams(
					subOneWidhth, logoImageHeight);
			ivSubOneTwoLogoImage.setScaleType(ScaleType.CENTER_INSIDE);
			mLayoutSubOneTwoLogoImageParams.leftMargin = mMainMargin;
			mLayoutSubOneTwoLogoImageParams.topMargin = logoMargin;
			mLayoutSubOneTwoLogoImageParams.gravity = Gravity.BOTTOM;
			m_llBottomSubTwoLogo.addView(ivSubOneTwoLogoImage, 0,
					mLayoutSubOneTwoLogoImageParams);

			TextView tvSubOneTwoPriceText = new TextView(mHomeActivity);// 价格标签：送100元
			LinearLayout.LayoutParams mLayoutSubOneTwoPriceTextParams = new LinearLayout.LayoutParams(
					priceImageWidth, priceImageHeight);
			mLayoutSubOneTwoPriceTextParams.bottomMargin = priceImageBottomMargin;
			mLayoutSubOneTwoPriceTextParams.gravity = Gravity.RIGHT;
			tvSubOneTwoPriceText.setText("送100元");
			tvSubOneTwoPriceText.setSingleLine(true);
			tvSubOneTwoPriceText.setGravity(Gravity.CENTER);
			tvSubOneTwoPriceText.setEllipsize(TruncateAt.END);
			tvSubOneTwoPriceText.setBackgroundResource(R.drawable.king_logo_price);
			tvSubOneTwoPriceText.setTextSize(mHomeActivity.getResources()
					.getDimension(R.dimen.tck_main_mid_text_size));
			tvSubOneTwoPriceText.setTextColor(mHomeActivity.getResources()
					.getColor(R.color.white_ffffff));
			m_llBottomSubTwoLogo.addView(tvSubOneTwoPriceText, 1,
					mLayoutSubOneTwoPriceTextParams);

			View SubOneDevTwo = new View(mHomeActivity);
			LinearLayout.LayoutParams SubOneDevTwoLayoutParams = new LinearLayout.LayoutParams(
					2, LinearLayout.LayoutParams.MATCH_PARENT);
			SubOneDevTwo.setBackgroundColor(mHomeActivity.getResources()
					.getColor(R.color.gray_cccccc));
			m_llBottomSubLogo.addView(SubOneDevTwo, 3, SubOneDevTwoLayoutParams);

			LinearLayout m_llBottomSubThreeLogo = new LinearLayout(
					mHomeActivity);// 最底类别专题-第三列
			LinearLayout.LayoutParams mLayoutBottomSubThreeLogoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
			m_llBottomSubThreeLogo.setOrientation(LinearLayout.VERTICAL);
			mLayoutBottomSubThreeLogoParams.gravity = Gravity.CENTER_VERTICAL;
			mLayoutBottomSubThreeLogoParams.weight = 1;
			m_llBottomSubThreeLogo.setBackgroundColor(mHomeActivity
					.getResources().getColor(R.color.white_bk));
			m_llBottomSubLogo.addView(m_llBottomSubThreeLogo, 4,
					mLayoutBottomSubThreeLogoParams);

			ImageView ivSubOneThreeLogoImage = new ImageView(mHomeActivity);// 标志
			LinearLayout.LayoutParams mLayoutSubOneThreeLogoImageParams = new LinearLayout.LayoutParams(
					subOneWidhth, logoImageHeight);
			ivSubOneThreeLogoImage.setScaleType(ScaleType.CENTER_INSIDE);
			mLayoutSubOneThreeLogoImageParams.leftMargin = mMainMargin;
			mLayoutSubOneThreeLogoImageParams.topMargin = logoMargin;
			mLayoutSubOneThreeLogoImageParams.gravity = Gravity.BOTTOM;
			m_llBottomSubThreeLogo.addView(ivSubOneThreeLogoImage, 0,
					mLayoutSubOneThreeLogoImageParams);

			TextView tvSubOneThreePriceText = new TextView(mHomeActivity);// 价格标签：送100元
			LinearLayout.LayoutParams mLayoutSubOneThreePriceTextParams = new LinearLayout.LayoutParams(
					priceImageWidth, priceImageHeight);
			mLayoutSubOneThreePriceTextParams.bottomMargin = priceImageBottomMargin;
			mLayoutSubOneThreePriceTextParams.gravity = Gravity.RIGHT;
			tvSubOneThreePriceText.setText("送100元");
			tvSubOneThreePriceText.setSingleLine(true);
			tvSubOneThreePriceText.setGravity(Gravity.CENTER);
			tvSubOneThreePriceText.setEllipsize(TruncateAt.END);
			tvSubOneThreePriceText.setBackgroundResource(R.drawable.king_logo_price);
			tvSubOneThreePriceText.setTextSize(mHomeActivity.getResources()
					.getDimension(R.dimen.tck_main_mid_text_size));
			tvSubOneThreePriceText.setTextColor(mHomeActivity.getResources()
					.getColor(R.color.white_ffffff));
			m_llBottomSubThreeLogo.addView(tvSubOneThreePriceText, 1,
					mLayoutSubOneThreePriceTextParams);

			View SubOneDev = new View(mHomeActivity);
			LinearLayout.LayoutParams SubOneDevLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			SubOneDev.setBackgroundColor(mHomeActivity.getResources().getColor(
					R.color.gray_cccccc));
			m_llBottomLogo.addView(SubOneDev, devCount, SubOneDevLayoutParams);
			devCount++;
		}
	}

	/* Comment：必要时移除全部视图，再添加可点击的优惠布局 */
	@SuppressWarnings("deprecation")
	void veryCouponRemoveAndAdd() {
		// Clears only when no earlier section has done so. The activity block is then placed
		// directly in the main container, not inside the brand block.
		if (!isRemoveAllViews)
			removeAllViews();
		/* Start: 优惠布局 */
		m_llBottomCoupon = new LinearLayout(mHomeActivity);// 优惠布局
		LinearLayout.LayoutParams mLayoutBottomCouponParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutBottomCouponParams.topMargin = mMainMargin;
		mLayoutBottomCouponParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomCoupon.setOrientation(LinearLayout.VERTICAL);
		m_llBottomCoupon.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llManualMainView.addView(m_llBottomCoupon, tckViewAddIndex,
				mLayoutBottomCouponParams);
		++tckViewAddIndex;
		// The inner index starts at 0 for the title row.
		tckViewCouponAddIndex = 0;

		m_llBottomCouponClick = new LinearLayout(mHomeActivity);// 点击特卖商品
		LinearLayout.LayoutParams mLayoutBottomCouponClickParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight);
		mLayoutBottomCouponClickParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomCouponClick.setOrientation(LinearLayout.VERTICAL);
		m_llBottomCouponClick.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llBottomCouponClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title row opens the section header URL and logs favoractivity0.
				if (mTckCoupon != null) {
					JSONObject shareJson = (JSONObject) mTckCoupon
							.get("urlParam");
					boolean isShare = false;
					if (shareJson != null) {
						try {
							isShare = shareJson.getBoolean("showShare");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					String favoractivityStr = "favoractivity" + 0;
					MobclickAgent.onEvent(getActivity(), favoractivityStr);
					if (!isShare) {
						TckUtil.getMain().showBrowser(
								(String) mTckCoupon.get("url"), false);
					} else {
						TckUtil.getMain().showFitBrowser(
								(String) mTckCoupon.get("url"), false, "earn");
					}
				}
			}
		});
		m_llBottomCoupon.addView(m_llBottomCouponClick,
				tckViewCouponAddIndex, mLayoutBottomCouponClickParams);
		++tckViewCouponAddIndex;

		View CouponDevStart = new View(mHomeActivity);// 全长分隔符线
		LinearLayout.LayoutParams mCouponDevLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		CouponDevStart.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));
		m_llBottomCouponClick.addView(CouponDevStart, 0,
				mCouponDevLayoutParams);

		RelativeLayout m_llCouponClick = new RelativeLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponClickParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight - 4);
		mLayoutCouponClickParams.gravity = Gravity.CENTER_VERTICAL;
		m_llCouponClick.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llBottomCouponClick.addView(m_llCouponClick, 1,
				mLayoutCouponClickParams);
		TextView tvCouponDevEndText = new TextView(mHomeActivity);// 标题
		RelativeLayout.LayoutParams mLayoutCouponDevEndTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutCouponDevEndTextParams.leftMargin = mMainMargin;
		mLayoutCouponDevEndTextParams.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中

		// The title comes from the section header; without it the row shows only the more link.
		if (mTckCoupon != null) {
			tvCouponDevEndText.setText((String) mTckCoupon.get("title"));
		}

		tvCouponDevEndText.setSingleLine(true);
		tvCouponDevEndText.setEllipsize(TruncateAt.END);
		tvCouponDevEndText.setTextSize(mHomeActivity.getResources()
				.getDimension(R.dimen.tck_main_big_text_size));
		tvCouponDevEndText.setTextColor(mHomeActivity.getResources().getColor(
				R.color.red_ff374d));
		m_llCouponClick.addView(tvCouponDevEndText, 0,
				mLayoutCouponDevEndTextParams);

		TextView tvFindMoreText = new TextView(mHomeActivity);// 查看更多
		RelativeLayout.LayoutParams mLayoutFindMoreTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutFindMoreTextParams.rightMargin = mMainMargin;
		mLayoutFindMoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中
		mLayoutFindMoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		tvFindMoreText.setText("更多");
		tvFindMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ico_arrow, 0);
		tvFindMoreText.setCompoundDrawablePadding(mOneMoneyRightSpace);
		tvFindMoreText.setSingleLine(true);
		tvFindMoreText.setEllipsize(TruncateAt.END);
		tvFindMoreText.setTextSize(mHomeActivity.getResources().getDimension(
				R.dimen.tck_main_midsmall_text_size));
		tvFindMoreText.setTextColor(mHomeActivity.getResources().getColor(
				R.color.gray_757576));
		m_llCouponClick.addView(tvFindMoreText, 1, mLayoutFindMoreTextParams);

		View CouponDevEnd = new View(mHomeActivity);// 分隔符线
		LinearLayout.LayoutParams mCouponDevEndLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		CouponDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.gray_cccccc));
		// A divider closes the title row; the item banners follow from inner index 1 onward.
		m_llBottomCouponClick.addView(CouponDevEnd, 2,
				mCouponDevEndLayoutParams);
		/* End: 优惠布局 */
		couponLogoRemoveAndAdd();
	}

	/* Comment：添加特价的优惠商品布局 */
	@SuppressWarnings("deprecation")
	void veryCouponAdd() {
		/* Start: 优惠布局 */
		m_llBottomCoupon = new LinearLayout(mHomeActivity);// 优惠布局
		// Default activity block nested at the next position of m_llYouMeFitCoupon, with a fixed
		// title and no click on the row.
		LinearLayout.LayoutParams mLayoutBottomCouponParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutBottomCouponParams.topMargin = mMainMargin;
		mLayoutBottomCouponParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomCoupon.setOrientation(LinearLayout.VERTICAL);
		m_llBottomCoupon.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llYouMeFitCoupon.addView(m_llBottomCoupon,
				m_YouMeFitCouponViewCount, mLayoutBottomCouponParams);
		++m_YouMeFitCouponViewCount;
		tckViewCouponAddIndex = 0;

		m_llBottomCouponClick = new LinearLayout(mHomeActivity);// 特卖商品标题栏
		LinearLayout.LayoutParams mLayoutBottomCouponClickParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight);
		mLayoutBottomCouponClickParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomCouponClick.setOrientation(LinearLayout.VERTICAL);
		m_llBottomCouponClick.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llBottomCoupon.addView(m_llBottomCouponClick,
				tckViewCouponAddIndex, mLayoutBottomCouponClickParams);
		++tckViewCouponAddIndex;

		View CouponDevStart = new View(mHomeActivity);// 全长分隔符线
		LinearLayout.LayoutParams mCouponDevLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		CouponDevStart.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));
		m_llBottomCouponClick.addView(CouponDevStart, 0,
				mCouponDevLayoutParams);

		RelativeLayout m_llCouponClick = new RelativeLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponClickParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight - 4);
		mLayoutCouponClickParams.gravity = Gravity.CENTER_VERTICAL;
		m_llCouponClick.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llBottomCouponClick.addView(m_llCouponClick, 1,
				mLayoutCouponClickParams);
		TextView tvCouponDevEndText = new TextView(mHomeActivity);// 标题
		RelativeLayout.LayoutParams mLayoutCouponDevEndTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutCouponDevEndTextParams.leftMargin = mMainMargin;
		mLayoutCouponDevEndTextParams.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中

		tvCouponDevEndText.setText("精选优惠活动 ");
		tvCouponDevEndText.setSingleLine(true);
		tvCouponDevEndText.setEllipsize(TruncateAt.END);
		tvCouponDevEndText.setTextSize(mHomeActivity.getResources()
				.getDimension(R.dimen.tck_main_big_text_size));
		tvCouponDevEndText.setTextColor(mHomeActivity.getResources().getColor(
				R.color.red_ff374d));
		m_llCouponClick.addView(tvCouponDevEndText, 0,
				mLayoutCouponDevEndTextParams);

		TextView tvFindMoreText = new TextView(mHomeActivity);// 查看更多
		RelativeLayout.LayoutParams mLayoutFindMoreTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutFindMoreTextParams.rightMargin = mMainMargin;
		mLayoutFindMoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中
		mLayoutFindMoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		tvFindMoreText.setText("更多");
		tvFindMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ico_arrow, 0);
		tvFindMoreText.setCompoundDrawablePadding(mOneMoneyRightSpace);
		tvFindMoreText.setSingleLine(true);
		tvFindMoreText.setEllipsize(TruncateAt.END);
		tvFindMoreText.setTextSize(mHomeActivity.getResources().getDimension(
				R.dimen.tck_main_midsmall_text_size));
		tvFindMoreText.setTextColor(mHomeActivity.getResources().getColor(
				R.color.gray_757576));
		m_llCouponClick.addView(tvFindMoreText, 1, mLayoutFindMoreTextParams);

		View CouponDevEnd = new View(mHomeActivity);// 分隔符线
		LinearLayout.LayoutParams mCouponDevEndLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		CouponDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.gray_cccccc));
		m_llBottomCouponClick.addView(CouponDevEnd, 2,
				mCouponDevEndLayoutParams);
		/* End: 优惠布局 */

		couponLogoAdd();
	}

    void couponLogoRemoveAndAdd() {
	// Adds one full-width banner per activity item in list order, starting at the inner index
	// after the title row.
	if (mTckCouponDataList != null) {
	    int couponSize = mTckCouponDataList.size();
	    for (int i = 0; i < couponSize; i++) {
		ImageView ivcouponLogoImage = new ImageView(mHomeActivity);
		// Each banner is as tall as the brand image, e.g. 384 px at a 1920 px height; FIT_XY
		// stretches the image to the box.
		LinearLayout.LayoutParams mLayoutcouponLogoImageParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, mYouMeFitImageHeight);
		ivcouponLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only banners after the first get a top margin, so the first one sits directly under the
		// title row.
		if (i > 0) {
		    mLayoutcouponLogoImageParams.topMargin = mMainMargin;
		}
		mLayoutcouponLogoImageParams.gravity = Gravity.CENTER;
		final int tagVal = i;
		// The tag carries the item index to the click handler.
		ivcouponLogoImage.setTag(tagVal);
	
		if (mTckCouponDataList != null) {
		    imageLoader.displayImage(mTckCouponDataList.get(i).get("imgUrl") + "",
			    ivcouponLogoImage);
		    ivcouponLogoImage.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    if (mTckCouponDataList != null) {
				int tag = (Integer) v.getTag();
				JSONObject shareJson = (JSONObject) mTckCouponDataList
					.get(tag).get("urlParam");
				boolean isShare = false;
				if (shareJson != null) {
				    try {
					isShare = shareJson.getBoolean("showShare");
				    } catch (JSONException e) {
					e.printStackTrace();
				    }
				}
				
				// The event number is the index plus 1, e.g. item 0 logs favoractivity1, because
				// favoractivity0 is the title row.
				String favoractivityStr = "favoractivity" + (tag + 1);
				
				MobclickAgent.onEvent(getActivity(),favoractivityStr);

				if(!isShare){
					TckUtil.getMain().showBrowser((String) mTckCouponDataList
							.get(tag).get("url"), false);
				}else{
					TckUtil.getMain().showFitBrowser((String) mTckCouponDataList
							.get(tag).get("url"), false,"earn");
				}
			    }

			}
		    });
		}

		m_llBottomCoupon.addView(ivcouponLogoImage, tckViewCouponAddIndex,
			mLayoutcouponLogoImageParams);
		tckViewCouponAddIndex++;
	    }
	}
    }

    void couponLogoAdd() {
	// Three empty default banners; the second and third are spaced by the margin.
	ImageView ivcouponLogoImage = new ImageView(mHomeActivity);
	LinearLayout.LayoutParams mLayoutcouponLogoImageParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, mYouMeFitImageHeight);
	ivcouponLogoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	mLayoutcouponLogoImageParams.gravity = Gravity.CENTER;
	m_llBottomCoupon.addView(ivcouponLogoImage, tckViewCouponAddIndex,
		mLayoutcouponLogoImageParams);
	tckViewCouponAddIndex++;

	ImageView ivcouponLogoTwoImage = new ImageView(mHomeActivity);
	LinearLayout.LayoutParams mLayoutcouponLogoTwoImageParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, mYouMeFitImageHeight);
	ivcouponLogoTwoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	mLayoutcouponLogoTwoImageParams.topMargin = mMainMargin;
	mLayoutcouponLogoTwoImageParams.gravity = Gravity.CENTER;
	m_llBottomCoupon.addView(ivcouponLogoTwoImage, tckViewCouponAddIndex,
		mLayoutcouponLogoTwoImageParams);
	tckViewCouponAddIndex++;

	ImageView ivcouponLogoThreeImage = new ImageView(mHomeActivity);
	LinearLayout.LayoutParams mLayoutcouponLogoThreeImageParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, mYouMeFitImageHeight);
   ivcouponLogoThreeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	mLayoutcouponLogoThreeImageParams.topMargin = mMainMargin;
	mLayoutcouponLogoThreeImageParams.gravity = Gravity.CENTER;
	m_llBottomCoupon.addView(ivcouponLogoThreeImage, tckViewCouponAddIndex,
		mLayoutcouponLogoThreeImageParams);
	tckViewCouponAddIndex++;
    }

    // Runs on every return to the screen: resolves the selected city, shows its name and, when the
    // city has changed, sets the cookie and reloads.
    @Override
    public void onStart() {
	super.onStart();
	// 返回时更新城市

	try {
	    // Saved city id from local settings.
	    String id = JdbcUtil.get().getSetting("selectCity");
	    // A blank or "0" setting means no choice. A fixed default id is used instead and written
	    // back, so later reads get the same value.
	    if(ToolUtil.get().isBlank(id) || id.equals("0")) {
	    	cityId = "383";
	    	JdbcUtil.get().write("selectCity", cityId);
	    	RegionService.Region region = (RegionService.Region) JdbcUtil.get().getById("region", cityId, RegionService.Region.class);
			// The region name, looked up by id, is shortened by cutStrEl with a limit of 7.
			m_tvPoint.setText(ToolUtil.get().cutStrEl(region.getName(), 7));
	    }else {
	    	cityId = id;
			RegionService.Region region = (RegionService.Region) JdbcUtil.get().getById("region", cityId, RegionService.Region.class);
			m_tvPoint.setText(ToolUtil.get().cutStrEl(region.getName(), 7));
		}

	    // 城市变化时设置Cookie，非首次时刷新
	    if (!cityId.equals(preCityId)) {
		// The cookie is set whenever the city differs from the last one handled, including on the
		// first start.
		TckUtil.setCookie((Validate) getFragmentActivity());
		// The first start already requested data from onCreateView, so only a later city change
		// triggers refresh.
		if (!ToolUtil.get().isBlank(preCityId)) {
		    refresh();
		}
		preCityId = cityId;
	    }
	} catch (Exception e) {
		// Any exception skips the rest of the method and is only logged through DensityUtil.e.
		DensityUtil.e("onStart");
	}
    }

    // Handles the header views registered in initView, dispatching by view id.
    @Override
    public void onClick(View view) {

	switch (view.getId()) {

	case R.id.tvpoint:
	    // Opens the city picker; onStart picks up the new choice on return.
	    TckUtil.getMain().jump(ChangeCityActivity.class, null, null, null, null);
	    break;

	case R.id.rlmsg:
	    // Opens messages only when isLogin returns true, hiding the badge first.
	    if (TckUtil.getMain().isLogin("主页")) {
		m_tvMsgPrompt.setVisibility(View.INVISIBLE);
		getActivity().startActivity(new Intent(getActivity(), TckMsgActivity.class));
	    }
	    break;
	case R.id.llScanner:
		MobclickAgent.onEvent(getActivity(), "mainScan");
	// The scanner opens with the scanner request code so its result returns to the host activity.
	TckUtil.getMain().jump(ScannerActivity.class, null, null, null,Constant.REQUEST_CODE_SCANNER);
	    break;
	// 我的二维码
	case R.id.llMainCode:
		MobclickAgent.onEvent(getActivity(), "scanlife");
	    // The card entry opens operation item 1 after login; before data is parsed it does nothing
	    // beyond logging the event.
	    if (mTckOperationDataList != null) {
		if (TckUtil.getMain().isLogin("主页")) {
			JSONObject shareJson = (JSONObject) mTckOperationDataList
					.get(1).get("urlParam");
			boolean isShare = false;
			if (shareJson != null) {
				try {
					isShare = shareJson.getBoolean("showShare");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if(!isShare){
				TckUtil.getMain().showBrowser((String) mTckOperationDataList.get(1).get("url"), false);
			}else{
				TckUtil.getMain().showFitBrowser((String) mTckOperationDataList.get(1).get("url"), false,"earn");
			}
		}
	    }
	    break;
	// 我的补贴
	case R.id.llSubsidy:
		MobclickAgent.onEvent(getActivity(), "myallowance");
	    // The subsidy entry opens operation item 2 under the same rules.
	    if (mTckOperationDataList != null) {
		if (TckUtil.getMain().isLogin("主页")) {
			JSONObject shareJson = (JSONObject) mTckOperationDataList
					.get(2).get("urlParam");
			boolean isShare = false;
			if (shareJson != null) {
				try {
					isShare = shareJson.getBoolean("showShare");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if(!isShare){
				TckUtil.getMain().showBrowser((String) mTckOperationDataList
						.get(2).get("url"), false);
			}else{
				TckUtil.getMain().showFitBrowser((String) mTckOperationDataList
						.get(2).get("url"), false,"earn");
			}
		}
	    }
	    break;
	}

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Parsed data is dropped; the click handlers check these fields for null before using them.
	mHeadLine = null;
	mHeadLineDataList = null;
	mTckMenu = null;
	mTckMenuDataList = null;
	mTckSlider = null;
	mTckSliderDataList = null;
	mTckTodaySpecial = null;
	mTckTodaySpecialDataList = null;
	mTckOneMoney = null;
	mTckOneMoneyDataList = null;
	mTckYouMeFit = null;
	mTckYouMeFitDataList = null;
	mTckCoupon = null;
	mTckCouponDataList = null;
	mTckOperation = null;
	mTckOperationDataList = null;
	mTckBottomnav = null;
	mTckBottomnavDataList = null;
	isRefreshing = false;
	try{
	    // The receiver was registered on the activity in initView. Unregistering one that is not
	    // registered throws IllegalArgumentException, which is ignored here.
	    getActivity().unregisterReceiver(JTCKpushReceiver);
	}catch(IllegalArgumentException e){
	}
	
    }

    // 解析头线数据
    private void headLineParse(JSONObject headLine) {

	// Updates the existing headline views in place instead of rebuilding the block. A JSON error
	// partway through keeps the items parsed so far.
	if (headLine != null) {
	    mHeadLine = new HashMap<String, Object>();
	    try {
		mHeadLine.put("name", headLine.getString("name"));
		mHeadLine.put("imgUrl", headLine.getString("img"));
		// type is required; a missing key aborts the rest of the parse.
		mHeadLine.put("type", headLine.getInt("type"));
		JSONArray mHeadLineData = headLine.getJSONArray("data");
		mHeadLineDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mHeadLineData.length(); i++) {
		    Map<String, Object> mHeadLineDataItem = new HashMap<String, Object>();
		    mHeadLineDataItem
			    .put("url", mHeadLineData.getJSONObject(i).getString("url"));
		    mHeadLineDataItem.put("title", mHeadLineData.getJSONObject(i)
			    .getString("title"));
		    mHeadLineDataItem.put("subTitle", mHeadLineData.getJSONObject(i)
			    .getString("subTitle"));
		    mHeadLineDataItem
			    .put("sort", mHeadLineData.getJSONObject(i).getInt("sort"));
		    // urlParam is optional and skipped silently when absent.
		    try {
			mHeadLineDataItem.put("urlParam",
				mHeadLineData.getJSONObject(i).getJSONObject("urlParam"));
		    } catch (JSONException e) {

		    }
		    mHeadLineDataList.add(mHeadLineDataItem);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
        // The image is loaded only when the headline block has already been built.
        if(m_ivFitHeadLineImage != null ) {
    	    imageLoader.displayImage(mHeadLine.get("imgUrl") + "", m_ivFitHeadLineImage);
        }
	 
	    if (mHeadLineDataList != null && mHeadLineDataList.size() > 0) {
		// 头线
		String[] mutiString = new String[mHeadLineDataList.size()];
		for (int i = 0; i < mHeadLineDataList.size(); i++) {
		    mutiString[i] = (String) mHeadLineDataList.get(i).get("title");
		}
		if(m_tvShowTitle != null) {
			m_tvShowTitle.setTextArray(mutiString);
		}
	    }
	}

    }

    // 菜单导航
    private void tckMenuParse(JSONObject tckmenu) {
	// Parses the entrance section and then rebuilds the fixed four-slot menu from whatever the
	// list holds.
	if (tckmenu != null) {
	    mTckMenu = new HashMap<String, Object>();
	    try {
		mTckMenu.put("name", tckmenu.getString("name"));
		mTckMenu.put("type", tckmenu.getInt("type"));
		JSONArray mTckMenuData = tckmenu.getJSONArray("data");
		mTckMenuDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mTckMenuData.length(); i++) {
		    Map<String, Object> mTckMenuDataItem = new HashMap<String, Object>();
		    mTckMenuDataItem.put("url", mTckMenuData.getJSONObject(i).getString("url"));
		    mTckMenuDataItem.put("title", mTckMenuData.getJSONObject(i).getString("title"));
		    mTckMenuDataItem.put("subTitle", mTckMenuData.getJSONObject(i).getString("subTitle"));
		    mTckMenuDataItem.put("sort", mTckMenuData.getJSONObject(i).getInt("sort"));
		    mTckMenuDataItem.put("imgUrl", mTckMenuData.getJSONObject(i).getString("img"));
		    try {
				mTckMenuDataItem.put("urlParam",
					mTckMenuData.getJSONObject(i).getJSONObject("urlParam"));
			    } catch (JSONException e) {
			
			    }
		    mTckMenuDataList.add(mTckMenuDataItem);
		}
	    } catch (JSONException e) {

		e.printStackTrace();
	    }
	    // 清空并重新添加菜单视图
	    tckRemoveAndAddMenu();
	}
    }

    // 掌柜大图
    void tckSliderParse(JSONObject tckSlider) {
	// Parses the slider section and adds a carousel into the existing slider slot without clearing
	// the main container.
	if (tckSlider != null) {
	    mTckSlider = new HashMap<String, Object>();
	    try {
		mTckSlider.put("name", tckSlider.getString("name"));
		mTckSlider.put("type", tckSlider.getInt("type"));
		JSONArray mTckSliderData = tckSlider.getJSONArray("data");
		mTckSliderDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mTckSliderData.length(); i++) {
		    Map<String, Object> mTckSliderDataItem = new HashMap<String, Object>();
		    mTckSliderDataItem.put("url",
			    mTckSliderData.getJSONObject(i).getString("url"));
		    mTckSliderDataItem.put("title",
			    mTckSliderData.getJSONObject(i).getString("title"));
		    mTckSliderDataItem.put("subTitle",
			    mTckSliderData.getJSONObject(i).getString("subTitle"));
		    mTckSliderDataItem.put("sort", mTckSliderData.getJSONObject(i).getInt("sort"));
		    mTckSliderDataItem.put("imgUrl",
			    mTckSliderData.getJSONObject(i).getString("img"));
		    try {
				mTckSliderDataItem.put("urlParam",
					mTckSliderData.getJSONObject(i).getJSONObject("urlParam"));
			    } catch (JSONException e) {
			
			    }
		    mTckSliderDataList.add(mTckSliderDataItem);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    tckRemoveAndAddSlider();
	}
    }

    // 今日特价
    void tckTodaySpecialParse(JSONObject tckTodaySpecial) {
	// A null section is ignored, leaving the previous data and block in place.
	if (tckTodaySpecial != null) {
	    mTckTodaySpecial = new HashMap<String, Object>();
	    try {
		mTckTodaySpecial.put("name", tckTodaySpecial.getString("name"));
		mTckTodaySpecial.put("type", tckTodaySpecial.getInt("type"));
		JSONArray mTckTodaySpecialData = tckTodaySpecial.getJSONArray("data");
		mTckTodaySpecialDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mTckTodaySpecialData.length(); i++) {
		    Map<String, Object> mTckTodaySpecialDataItem = new HashMap<String, Object>();
		    mTckTodaySpecialDataItem.put("url",
			    mTckTodaySpecialData.getJSONObject(i).getString("url"));
		    mTckTodaySpecialDataItem.put("title",
			    mTckTodaySpecialData.getJSONObject(i).getString("title"));
		    mTckTodaySpecialDataItem.put("subTitle", mTckTodaySpecialData.getJSONObject(i)
			    .getString("subTitle"));
		    mTckTodaySpecialDataItem.put("sort",
			    mTckTodaySpecialData.getJSONObject(i).getInt("sort"));
		    mTckTodaySpecialDataItem.put("imgUrl",
			    mTckTodaySpecialData.getJSONObject(i).getString("img"));
		    try {
				mTckTodaySpecialDataItem.put("urlParam",
					mTckTodaySpecialData.getJSONObject(i).getJSONObject("urlParam"));
			    } catch (JSONException e) {
			
			    }
		    mTckTodaySpecialDataList.add(mTckTodaySpecialDataItem);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    // An empty or unparsed list leaves the page unchanged; otherwise the block is rebuilt
	    // using the four-item layout.
	    if (mTckTodaySpecialDataList != null && mTckTodaySpecialDataList.size() > 0) {
		tckRemoveAndAddTodaySpecial();
	    }
	}
    }

    // 一元购
    void tckOneMoneyParse(JSONObject tckOneMoney) {
	// Unlike the list-only sections, the header carries a title and url for the first row; a
	// missing title or url aborts the parse before the items are read.
	if (tckOneMoney != null) {
	    mTckOneMoney = new HashMap<String, Object>();
	    try {
		mTckOneMoney.put("name", tckOneMoney.getString("name"));
		mTckOneMoney.put("type", tckOneMoney.getInt("type"));
		mTckOneMoney.put("title", tckOneMoney.getString("title"));
		mTckOneMoney.put("url", tckOneMoney.getString("url"));
		try {
		    mTckOneMoney.put("urlParam", tckOneMoney.getJSONObject("urlParam"));
		} catch (JSONException e) {

		}
		JSONArray mTckOneMoneyData = tckOneMoney.getJSONArray("data");
		mTckOneMoneyDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mTckOneMoneyData.length(); i++) {
		    Map<String, Object> mTckOneMoneyDataItem = new HashMap<String, Object>();
		    mTckOneMoneyDataItem.put("url",
			    mTckOneMoneyData.getJSONObject(i).getString("url"));
		    mTckOneMoneyDataItem.put("title",
			    mTckOneMoneyData.getJSONObject(i).getString("title"));
		    mTckOneMoneyDataItem.put("subTitle",
			    mTckOneMoneyData.getJSONObject(i).getString("subTitle"));
		    mTckOneMoneyDataItem
			    .put("sort", mTckOneMoneyData.getJSONObject(i).getInt("sort"));
		    mTckOneMoneyDataItem
			    .put("imgUrl", mTckOneMoneyData.getJSONObject(i).getString("img"));
		    try {
				mTckOneMoneyDataItem.put("urlParam",
					mTckOneMoneyData.getJSONObject(i).getJSONObject("urlParam"));
			} catch (JSONException e) {
				
			}
		    mTckOneMoneyDataList.add(mTckOneMoneyDataItem);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    // The block is rebuilt only when at least one item was parsed.
	    if (mTckOneMoneyDataList != null && mTckOneMoneyDataList.size() > 0) {
		tckRemoveAndAddOneMoney();
	    }
	}
    }

    // 有我保障
	void tckYouMeFitParse(JSONObject tckYouMeFit) {
		// The header img feeds the banner and the items feed the grid; a missing img on the header
		// aborts the whole parse.
		if (tckYouMeFit != null) {
			mTckYouMeFit = new HashMap<String, Object>();
			try {
				mTckYouMeFit.put("name", tckYouMeFit.getString("name"));
				mTckYouMeFit.put("type", tckYouMeFit.getInt("type"));
				mTckYouMeFit.put("title", tckYouMeFit.getString("title"));
				mTckYouMeFit.put("url", tckYouMeFit.getString("url"));
				mTckYouMeFit.put("imgUrl", tckYouMeFit.getString("img"));
				try {
					mTckYouMeFit.put("urlParam", tckYouMeFit.getJSONObject("urlParam"));
				} catch (JSONException e) {

				}
				JSONArray mTckYouMeFitData = tckYouMeFit.getJSONArray("data");
				mTckYouMeFitDataList = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < mTckYouMeFitData.length(); i++) {
					Map<String, Object> mTckYouMeFitDataItem = new HashMap<String, Object>();
					mTckYouMeFitDataItem.put("url", mTckYouMeFitData.getJSONObject(i).getString("url"));
					mTckYouMeFitDataItem.put("title", mTckYouMeFitData.getJSONObject(i).getString("title"));
					mTckYouMeFitDataItem.put("subTitle", mTckYouMeFitData.getJSONObject(i).getString("subTitle"));
					mTckYouMeFitDataItem.put("sort", mTckYouMeFitData.getJSONObject(i).getInt("sort"));
					mTckYouMeFitDataItem.put("imgUrl", mTckYouMeFitData.getJSONObject(i).getString("img"));
					try {
						mTckYouMeFitDataItem.put("urlParam",
								mTckYouMeFitData.getJSONObject(i).getJSONObject("urlParam"));
					} catch (JSONException e) {

					}
					mTckYouMeFitDataList.add(mTckYouMeFitDataItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Rebuilt only when items exist, so the banner is not shown on its own.
			if (mTckYouMeFitDataList != null && mTckYouMeFitDataList.size() > 0) {
				tckRemoveAndAddyouMeFit();
			}
		}
	}


    //优惠券
    void tckCouponParse(JSONObject tckCoupon) {
        // The header title and url drive the title row; the items drive the banners.
        if (tckCoupon != null) {
            mTckCoupon = new HashMap<String, Object>();
            try {
                mTckCoupon.put("name", tckCoupon.getString("name"));
                mTckCoupon.put("type", tckCoupon.getInt("type"));
                mTckCoupon.put("title", tckCoupon.getString("title"));
                mTckCoupon.put("url", tckCoupon.getString("url"));
                mTckCoupon.put("imgUrl", tckCoupon.getString("img"));
                try {
                    mTckCoupon.put("urlParam", tckCoupon.getJSONObject("urlParam"));
                } catch (JSONException e) {
                }
                JSONArray mTckCouponData = tckCoupon.getJSONArray("data");
                mTckCouponDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mTckCouponData.length(); i++) {
                    Map<String, Object> mTckCouponDataItem = new HashMap<String, Object>();
                    mTckCouponDataItem.put("url", mTckCouponData.getJSONObject(i).getString("url"));
                    mTckCouponDataItem.put("title", mTckCouponData.getJSONObject(i).getString("title"));
                    mTckCouponDataItem.put("subTitle", mTckCouponData.getJSONObject(i).getString("subTitle"));
                    mTckCouponDataItem.put("sort", mTckCouponData.getJSONObject(i).getInt("sort"));
                    mTckCouponDataItem.put("imgUrl", mTckCouponData.getJSONObject(i).getString("img"));
                    try {
                        mTckCouponDataItem.put("urlParam", mTckCouponData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mTckCouponDataList.add(mTckCouponDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without items, no activity block is added.
            if (mTckCouponDataList != null && mTckCouponDataList.size() > 0) {
                veryCouponRemoveAndAdd();
            }
        }

    }

    //运营区块，前三项依次显示在三个入口上
    void tckOperationParse(JSONObject tckOperation) {
        // Operation data feeds the three shortcut entries in the header, with no block rebuilt.
        if (tckOperation != null) {
            mTckOperation = new HashMap<String, Object>();
            try {
                mTckOperation.put("name", tckOperation.getString("name"));
                mTckOperation.put("type", tckOperation.getInt("type"));
                mTckOperation.put("title", tckOperation.getString("title"));
                mTckOperation.put("url", tckOperation.getString("url"));
                mTckOperation.put("imgUrl", tckOperation.getString("img"));
                try {
                    mTckOperation.put("urlParam", tckOperation.getJSONObject("urlParam"));
                } catch (JSONException e) {
                }

                JSONArray mTckOperationData = tckOperation.getJSONArray("data");
                mTckOperationDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mTckOperationData.length(); i++) {
                    Map<String, Object> mTckOperationDataItem = new HashMap<String, Object>();
                    mTckOperationDataItem.put("url", mTckOperationData.getJSONObject(i).getString("url"));
                    mTckOperationDataItem.put("title", mTckOperationData.getJSONObject(i).getString("title"));
                    mTckOperationDataItem.put("subTitle", mTckOperationData.getJSONObject(i).getString("subTitle"));
                    mTckOperationDataItem.put("sort", mTckOperationData.getJSONObject(i).getInt("sort"));
                    mTckOperationDataItem.put("imgUrl", mTckOperationData.getJSONObject(i).getString("img"));
                    try {
                        mTckOperationDataItem.put("urlParam", mTckOperationData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mTckOperationDataList.add(mTckOperationDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reads items 0, 1 and 2 whenever the list exists, so it must hold three entries.
            if (mTckOperationDataList != null) {
                // Each view is checked for null because these fields may not be bound yet.
                if (ivMyScanImage != null) {
                    imageLoader.displayImage(mTckOperationDataList.get(0).get("imgUrl") + "", ivMyScanImage);
                }
                if (tvMyScan != null) {
                    tvMyScan.setText((String) (mTckOperationDataList.get(0).get("title")));
                }
                if (ivQcode != null) {
                    imageLoader.displayImage(mTckOperationDataList.get(1).get("imgUrl") + "", ivQcode);
                }
                if (tvQcode != null) {
                    tvQcode.setText((String) (mTckOperationDataList.get(1).get("title")));
                }
                if (ivOrder != null) {
                    imageLoader.displayImage(mTckOperationDataList.get(2).get("imgUrl") + "", ivOrder);
                }
                if (tvOrder != null) {
                    tvOrder.setText((String) (mTckOperationDataList.get(2).get("title")));
                }
            }
        }
    }

    //底部导航
    void tckBottomnavParse(JSONObject tckBottomnav) {
        // Nothing is drawn from this section; it only stores the data and the account link.
        if (tckBottomnav != null) {
            mTckBottomnav = new HashMap<String, Object>();
            try {
                mTckBottomnav.put("name", tckBottomnav.getString("name"));
                mTckBottomnav.put("type", tckBottomnav.getInt("type"));
                mTckBottomnav.put("title", tckBottomnav.getString("title"));
                mTckBottomnav.put("url", tckBottomnav.getString("url"));
                mTckBottomnav.put("imgUrl", tckBottomnav.getString("img"));
                try {
                    mTckBottomnav.put("urlParam", tckBottomnav.getJSONObject("urlParam"));
                } catch (JSONException e) {
                }

                JSONArray mTckBottomnavData = tckBottomnav.getJSONArray("data");
                mTckBottomnavDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mTckBottomnavData.length(); i++) {
                    Map<String, Object> mTckBottomnavDataItem = new HashMap<String, Object>();
                    mTckBottomnavDataItem.put("url", mTckBottomnavData.getJSONObject(i).getString("url"));
                    mTckBottomnavDataItem.put("title", mTckBottomnavData.getJSONObject(i).getString("title"));
                    mTckBottomnavDataItem.put("subTitle", mTckBottomnavData.getJSONObject(i).getString("subTitle"));
                    mTckBottomnavDataItem.put("sort", mTckBottomnavData.getJSONObject(i).getInt("sort"));
                    // The item with sort 2 supplies the account link; if several items match, the
                    // last one wins.
                    if (mTckBottomnavData.getJSONObject(i).getInt("sort") == 2) {
                        //为我的账户链接
                        s_strMyAccountUrl = mTckBottomnavData.getJSONObject(i).getString("url");
                    }
                    mTckBottomnavDataItem.put("imgUrl", mTckBottomnavData.getJSONObject(i).getString("img"));
                    try {
                        mTckBottomnavDataItem.put("urlParam", mTckBottomnavData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mTckBottomnavDataList.add(mTckBottomnavDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // Sends the index request for the current city and renders the response section by section; on
    // a null result it re-renders the cache instead.
    private void refresh() {
        // Only one request runs at a time; a call made while one is pending is ignored.
        if (!isRefreshing) {
            isRefreshing = true;
            // Relative path handed to requestTck on the host activity, which must implement
            // Validate.
            String url = "/data/index.htm";
            // The first refresh runs from onCreateView, before onStart has read the selected city.
            if (ToolUtil.get().isBlank(cityId)) {
                // Falls back to the saved setting and then to the default id, as onStart does.
                cityId = JdbcUtil.get().getSetting("selectCity");
            }
            if (ToolUtil.get().isBlank(cityId) || cityId.equals("0")) {
                cityId = "383";
            }
            // Form-style parameter: "cityId=" followed by the resolved id.
            String params = "cityId=" + cityId;
            ((Validate) getActivity()).requestTck(url, params, null, new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    // Cleared before rendering, so a later refresh can run even if rendering
                    // throws.
                    isRefreshing = false;
                    // Ends the pull-down spinner whether or not the result carries data.
                    mPullScrollView.onPullDownRefreshComplete();
                    if(resultJson != null){
                        // Reset so the first section that rebuilds clears the container once.
                        isRemoveAllViews = false;

                        // Each section is taken by key and cast; every parser ignores a null
                        // section.
                        JSONObject tckOperation = (JSONObject) resultJson.getKeyData("operation");
                        tckOperationParse(tckOperation);

                        JSONObject tckBottomnav = (JSONObject) resultJson.getKeyData("bottomnav");
                        tckBottomnavParse(tckBottomnav);

                        JSONObject headLine = (JSONObject) resultJson.getKeyData("headlines");
                        // Headlines are rebuilt before the other blocks because that parser clears
                        // the container unconditionally.
                        headLineNewParse(headLine);

                        JSONObject tckMenu = (JSONObject) resultJson.getKeyData("entrance");
                        tckMenuNewParse(tckMenu);

                        JSONObject tckSlider = (JSONObject) resultJson.getKeyData("slider");
                        tckSliderNewParse(tckSlider);

                        JSONObject tckTodaySpecial = (JSONObject) resultJson.getKeyData("rushbuy1");
                        tckTodaySpecialParse(tckTodaySpecial);

                        JSONObject tckOneMoney = (JSONObject) resultJson.getKeyData("rushbuy2");
                        tckOneMoneyParse(tckOneMoney);

                        JSONObject tckYouMeFit = (JSONObject) resultJson.getKeyData("brand");
                        tckYouMeFitParse(tckYouMeFit);

                        JSONObject tckCoupon = (JSONObject) resultJson.getKeyData("activity");
                        tckCouponParse(tckCoupon);

                        // If no section rebuilt anything, the old blocks are removed and the page
                        // is left empty.
                        if(!isRemoveAllViews){
                            removeAllViews();
                        }

                        //把服务端数据缓存到本地
                        String jsonContent = resultJson.getData().toString();
                        if (jsonContent != null) {
                            try {
                                // A failed write is only logged; the page has already been
                                // rendered.
                                writeSetupFile(strSetUpFileName, jsonContent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mPullScrollView.onPullDownRefreshComplete();

                    }
                    else{
                        //请求无结果时使用本地缓存
                        String readContent = "";
                        // A null result falls back to the cache, using the same section order and
                        // per-section error handling as onCreateView.
                        try {
                            readContent = readSetupFile(strSetUpFileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!ToolUtil.get().isBlank(readContent)) {
                            try {
                                JSONObject localJson = new JSONObject(readContent);
                                if (localJson != null) {
                                    isRemoveAllViews = false;

                                    try {
                                        JSONObject tckOperation = localJson.getJSONObject("operation");
                                        tckOperationParse(tckOperation);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckBottomnav = localJson.getJSONObject("bottomnav");
                                        tckBottomnavParse(tckBottomnav);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject headLine = localJson.getJSONObject("headlines");
                                        headLineNewParse(headLine);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckMenu = localJson.getJSONObject("entrance");
                                        tckMenuNewParse(tckMenu);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckSlider = localJson.getJSONObject("slider");
                                        tckSliderNewParse(tckSlider);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckTodaySpecial = localJson.getJSONObject("rushbuy1");
                                        tckTodaySpecialParse(tckTodaySpecial);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckOneMoney = localJson.getJSONObject("rushbuy2");
                                        tckOneMoneyParse(tckOneMoney);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckYouMeFit = localJson.getJSONObject("brand");
                                        tckYouMeFitParse(tckYouMeFit);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckCoupon = localJson.getJSONObject("activity");
                                        tckCouponParse(tckCoupon);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }, false, true, 0L);
        }
    }

    /***
     *  功能:写入配置文件
     ***/
    private void writeSetupFile(String fileName, String writestr) throws IOException {
        // MODE_PRIVATE replaces the file contents on each write.
        FileOutputStream fout = null;
        try {
            fout = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // decoding in readSetupFile.
            byte[] bytes = writestr.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
            // Open and write failures are only logged; only close can throw to the caller.
            e.printStackTrace();
        } finally {
            if (fout != null) {
                fout.close();
            }
        }
    }

    /***
     * 功能:读取配置文件
     ***/
    private String readSetupFile(String fileName) throws IOException {
        // Returns an empty string when the file is missing or unreadable, which the callers treat
        // as no cache.
        String res = "";
        FileInputStream fin = null;
        try {
            fin = getActivity().openFileInput(fileName);
            // available() is taken as the file length, and the whole file is read into one buffer.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            // Decoded as UTF-8 with the Apache EncodingUtils helper.
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
        return res;
    }

    private void registerReceiver() {
        // Filter for the three actions handled by JTCKpushReceiver.
        IntentFilter commonfilter = new IntentFilter();
        commonfilter.addAction(ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN);
        commonfilter.addAction(ConstantNew.TCK_MSG_USER_LOGIN);
        commonfilter.addAction(ConstantNew.TCK_MSG_USER_EXIT_LOGIN);
        getActivity().registerReceiver(JTCKpushReceiver, commonfilter);
    }

    //删除所有控件，并把tckViewAddIndex置为0
    private void removeAllViews() {
        // Also raises isRemoveAllViews, which tells later rebuilders in the same pass to append
        // instead of clearing again. Each parse pass in onCreateView, the offline pull-down and
        // refresh resets the flag first.
        m_llManualMainView.removeAllViews();
        tckViewAddIndex = 0;
        isRemoveAllViews = true;
    }

    //头条
    private void headLineNewParse(JSONObject headLine) {
        // Parses the headline section and, when items exist, rebuilds the headline as the first
        // block after clearing the whole container.
        if (headLine != null) {
            mHeadLine = new HashMap<String, Object>();
            try {
                mHeadLine.put("name", headLine.getString("name"));
                mHeadLine.put("imgUrl", headLine.getString("img"));
                mHeadLine.put("type", headLine.getInt("type"));
                JSONArray mHeadLineData = headLine.getJSONArray("data");
                mHeadLineDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mHeadLineData.length(); i++) {
                    Map<String, Object> mHeadLineDataItem = new HashMap<String, Object>();
                    mHeadLineDataItem.put("url", mHeadLineData.getJSONObject(i).getString("url"));
                    mHeadLineDataItem.put("title", mHeadLineData.getJSONObject(i).getString("title"));
                    mHeadLineDataItem.put("subTitle", mHeadLineData.getJSONObject(i).getString("subTitle"));
                    mHeadLineDataItem.put("sort", mHeadLineData.getJSONObject(i).getInt("sort"));
                    try {
                        mHeadLineDataItem.put("urlParam", mHeadLineData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mHeadLineDataList.add(mHeadLineDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Clears unconditionally, so this must run before the other block builders in a pass.
            if (mHeadLine != null && mHeadLineDataList != null && mHeadLineDataList.size() > 0) {
                removeAllViews();
                // The headline goes to position 0 because the clear reset the index.
                headLineadd();

                if (m_ivFitHeadLineImage != null) {
                    imageLoader.displayImage(mHeadLine.get("imgUrl") + "", m_ivFitHeadLineImage);
                }
                if (mHeadLineDataList.size() > 0) {
                    // The titles are passed in list order, so the value from getPlayIndex matches
                    // list positions.
                    String[] mutiString = new String[mHeadLineDataList.size()];
                    for (int i = 0; i < mHeadLineDataList.size(); i++) {
                        mutiString[i] = (String) (mHeadLineDataList.get(i).get("title"));
                    }
                    if (m_tvShowTitle != null) {
                        m_tvShowTitle.setTextArray(mutiString);
                    }
                }
            }
        }
    }

    //入口小区块
    private void tckMenuNewParse(JSONObject tckmenu) {
        // Parses the entrance section and builds the grid when at least one item exists.
        if (tckmenu != null) {
            mTckMenu = new HashMap<String, Object>();
            try {
                mTckMenu.put("name", tckmenu.getString("name"));
                mTckMenu.put("type", tckmenu.getInt("type"));
                JSONArray mTckMenuData = tckmenu.getJSONArray("data");
                mTckMenuDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mTckMenuData.length(); i++) {
                    Map<String, Object> mTckMenuDataItem = new HashMap<String, Object>();
                    mTckMenuDataItem.put("url", mTckMenuData.getJSONObject(i).getString("url"));
                    mTckMenuDataItem.put("title", mTckMenuData.getJSONObject(i).getString("title"));
                    mTckMenuDataItem.put("subTitle", mTckMenuData.getJSONObject(i).getString("subTitle"));
                    mTckMenuDataItem.put("sort", mTckMenuData.getJSONObject(i).getInt("sort"));
                    mTckMenuDataItem.put("imgUrl", mTckMenuData.getJSONObject(i).getString("img"));
                    try {
                        mTckMenuDataItem.put("urlParam", mTckMenuData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mTckMenuDataList.add(mTckMenuDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mTckMenu != null && mTckMenuDataList != null && mTckMenuDataList.size() > 0) {
                tckMenuNewAdd();


            }
        }
    }


    void tckSliderNewParse(JSONObject tckSlider) {
        // Parses the slider section; with items, it adds a new slot and then a carousel inside it.
        if (tckSlider != null) {
            mTckSlider = new HashMap<String, Object>();

            try {
                mTckSlider.put("name", tckSlider.getString("name"));
                mTckSlider.put("type", tckSlider.getInt("type"));

                JSONArray mTckSliderData = tckSlider.getJSONArray("data");
                mTckSliderDataList = new ArrayList<Map<String, Object>>();

                for (int i = 0; i < mTckSliderData.length(); i++) {
                    Map<String, Object> mTckSliderDataItem = new HashMap<String, Object>();
                    mTckSliderDataItem.put("url", mTckSliderData.getJSONObject(i).getString("url"));
                    mTckSliderDataItem.put("title", mTckSliderData.getJSONObject(i).getString("title"));
                    mTckSliderDataItem.put("subTitle", mTckSliderData.getJSONObject(i).getString("subTitle"));
                    mTckSliderDataItem.put("sort", mTckSliderData.getJSONObject(i).getInt("sort"));
                    mTckSliderDataItem.put("imgUrl", mTckSliderData.getJSONObject(i).getString("img"));

                    // urlParam is optional
                    try {
                        mTckSliderDataItem.put("urlParam", mTckSliderData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }

                    mTckSliderDataList.add(mTckSliderDataItem);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            if (mTckSliderDataList != null && mTckSliderDataList.size() > 0) {
                // Clears only when nothing else has cleared in this pass.
                if (!isRemoveAllViews) {
                    removeAllViews();
                }

                sliderAdd();
                tckRemoveAndAddSlider();
            }
        }
    }

    @SuppressWarnings("deprecation")
    void tckMenuNewAdd() {
        // Clears only when this is the first rebuild in the pass.
        if (!isRemoveAllViews) {
            removeAllViews();
        }

        // tckMenuNewParse calls this only when the list is non-null and non-empty.
        int menuDataSize = mTckMenuDataList.size();

        // four menu items per line
        int menuLines = menuDataSize / 4 + (menuDataSize % 4 == 0 ? 0 : 1);
        // Grid height is one menu height per line plus 2 px for the divider; for example, 6 items
        // give 2 lines and a height of 2 * menuHeight + 2.
        int tckMenuHeight = (mTckMenuHeight * menuLines + 2);


        m_llMainMenuParent = new LinearLayout(mHomeActivity);
        // -1为 LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams mLayoutMainMenuParentParams = new LinearLayout.LayoutParams(-1, tckMenuHeight);
        m_llMainMenuParent.setOrientation(LinearLayout.VERTICAL);
        mLayoutMainMenuParentParams.gravity = Gravity.CENTER_VERTICAL;
        m_llMainMenuParent.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llManualMainView.addView(m_llMainMenuParent, tckViewAddIndex, mLayoutMainMenuParentParams);

        tckViewAddIndex++;


        // Declared outside the loop because afterwards it equals the line count and places the
        // divider under the last line.
        int i;
        for (i = 0; i < menuLines; i++) {
            LinearLayout m_llSubMenu = new LinearLayout(mHomeActivity);

            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutMainMenuParams = new LinearLayout.LayoutParams(-1, mTckMenuHeight);
            m_llSubMenu.setOrientation(LinearLayout.HORIZONTAL);
            mLayoutMainMenuParams.gravity = Gravity.CENTER_VERTICAL;
            m_llSubMenu.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            // Line i goes to child position i of the grid parent.
            m_llMainMenuParent.addView(m_llSubMenu, i, mLayoutMainMenuParams);

            LinearLayout m_llSubOne = new LinearLayout(mHomeActivity);

            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutLookHomeParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4, -1);
            m_llSubOne.setOrientation(LinearLayout.VERTICAL);
            mLayoutLookHomeParams.gravity = Gravity.CENTER_VERTICAL;

            int dimension = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
            mLayoutLookHomeParams.topMargin = dimension;
            mLayoutLookHomeParams.weight = 1;

            m_llSubMenu.addView(m_llSubOne, 0, mLayoutLookHomeParams);

            int oneTag = tckMenuSearchSort((i * 4) + 1);

            // The first cell only needs a matching sort; without one it stays blank and has no
            // click.
            if (oneTag != -1) {
                m_llSubOne.setTag(oneTag);
                // The selector background gives press feedback to filled cells only.
                m_llSubOne.setBackground(mHomeActivity.getResources().getDrawable(R.drawable.home_selector_rect));
                m_llSubOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();

                        if (tag != -1) {
                            // Items titled 看家神器 or 看家 open the device list after login instead of
                            // a URL.
                            if (((String) mTckMenuDataList.get(tag).get("title")).equals("看家神器") || ((String) mTckMenuDataList.get(tag).get("title")).equals("看家")) {
                                MobclickAgent.onEvent(getActivity(), "houseKeeping");

                                if (TckUtil.getMain().isLogin("主页")) {
                                    TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                                }

                            } else {
                                // The event name uses the list position minus 1; for example,
                                // position 3 logs houseKeeping2.
                                String houseStr = "houseKeeping" + (tag - 1);
                                MobclickAgent.onEvent(getActivity(), houseStr);

                                TckUtil.getMain().showBrowser((String) mTckMenuDataList.get(tag).get("url"), false);
                            }
                        } else {
                            MobclickAgent.onEvent(getActivity(), "houseKeeping");

                            if (TckUtil.getMain().isLogin("主页")) {
                                TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                            }
                        }
                    }
                });

                ImageView ivMenuSubChildOne = new ImageView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutLookHomeImageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height));

                ivMenuSubChildOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mLayoutLookHomeImageParams.gravity = Gravity.CENTER;


                if (ivMenuSubChildOne != null && mTckMenuDataList != null) {
                    imageLoader.displayImage(mTckMenuDataList.get(oneTag).get("imgUrl") + "", ivMenuSubChildOne);
                }

                m_llSubOne.addView(ivMenuSubChildOne, 0, mLayoutLookHomeImageParams);

                TextView tvMenuSubChildOne = new TextView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutLookHomeTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mLayoutLookHomeTextParams.gravity = Gravity.CENTER;
                tvMenuSubChildOne.setTextColor(mHomeActivity.getResources().getColor(R.color.black_323232));

                if (tvMenuSubChildOne != null && mTckMenuDataList != null) {
                    tvMenuSubChildOne.setText((String) mTckMenuDataList.get(oneTag).get("title"));
                }

                m_llSubOne.addView(tvMenuSubChildOne, 1, mLayoutLookHomeTextParams);
            }

            LinearLayout m_llSubTwo = new LinearLayout(mHomeActivity);

            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutSubTwoParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4, -1);
            m_llSubTwo.setOrientation(LinearLayout.VERTICAL);
            mLayoutSubTwoParams.gravity = Gravity.CENTER_VERTICAL;

            dimension = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
            mLayoutSubTwoParams.topMargin = dimension;
            mLayoutSubTwoParams.weight = 1;
            // Cells two to four start white, and filled ones then get the selector instead.
            m_llSubTwo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llSubMenu.addView(m_llSubTwo, 1, mLayoutSubTwoParams);

            int twoTag = tckMenuSearchSort((i * 4) + 2);

            if (twoTag != -1 && ((i * 4) + 1) < menuDataSize) {
                m_llSubTwo.setTag(twoTag);
                m_llSubTwo.setBackground(mHomeActivity.getResources().getDrawable(R.drawable.home_selector_rect));
                m_llSubTwo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();

                        if (tag != -1) {
                            if (((String) mTckMenuDataList.get(tag).get("title")).equals("看家神器") || ((String) mTckMenuDataList.get(tag).get("title")).equals("看家")) {
                                MobclickAgent.onEvent(getActivity(), "houseKeeping");
                                if (TckUtil.getMain().isLogin("主页")) {
                                    TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                                }

                            } else {
                                String houseStr = "houseKeeping" + (tag - 1);
                                MobclickAgent.onEvent(getActivity(), houseStr);
                                TckUtil.getMain().showBrowser((String) mTckMenuDataList.get(tag).get("url"), false);
                            }
                        } else {
                            MobclickAgent.onEvent(getActivity(), "houseKeeping");

                            if (TckUtil.getMain().isLogin("主页")) {
                                TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                            }
                        }
                    }
                });
                ImageView ivMenuSubChildTwo = new ImageView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildTwoParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height));

                ivMenuSubChildTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mLayoutMenuSubChildTwoParams.gravity = Gravity.CENTER;

                if (ivMenuSubChildTwo != null && mTckMenuDataList != null) {
                    imageLoader.displayImage(mTckMenuDataList.get(twoTag).get("imgUrl") + "", ivMenuSubChildTwo);
                }

                m_llSubTwo.addView(ivMenuSubChildTwo, 0, mLayoutMenuSubChildTwoParams);

                TextView tvMenuSubChildTwo = new TextView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildTwoTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mLayoutMenuSubChildTwoTextParams.gravity = Gravity.CENTER;
                tvMenuSubChildTwo.setTextColor(mHomeActivity.getResources().getColor(R.color.black_323232));

                if (tvMenuSubChildTwo != null && mTckMenuDataList != null) {
                    tvMenuSubChildTwo.setText((String) mTckMenuDataList.get(twoTag).get("title"));
                }

                m_llSubTwo.addView(tvMenuSubChildTwo, 1, mLayoutMenuSubChildTwoTextParams);
            }

            LinearLayout m_llSubThree = new LinearLayout(mHomeActivity);



            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutSubThreeParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4, -1);
            m_llSubThree.setOrientation(LinearLayout.VERTICAL);
            mLayoutSubThreeParams.gravity = Gravity.CENTER_VERTICAL;

            dimension = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
            mLayoutSubThreeParams.topMargin = dimension;
            mLayoutSubThreeParams.weight = 1;
            m_llSubThree.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llSubMenu.addView(m_llSubThree, 2, mLayoutSubThreeParams);

            int threeTag = tckMenuSearchSort((i * 4) + 3);

            if (threeTag != -1 && ((i * 4) + 2) < menuDataSize) {
                m_llSubThree.setTag(threeTag);
                m_llSubThree.setBackground(mHomeActivity.getResources().getDrawable(R.drawable.home_selector_rect));
                m_llSubThree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();

                        if (tag != -1) {
                            if (((String) mTckMenuDataList.get(tag).get("title")).equals("看家神器") || ((String) mTckMenuDataList.get(tag).get("title")).equals("看家")) {
                                MobclickAgent.onEvent(getActivity(), "houseKeeping");
                                if (TckUtil.getMain().isLogin("主页")) {
                                    TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                                }
                            } else {
                                String houseStr = "houseKeeping" + (tag - 1);
                                MobclickAgent.onEvent(getActivity(), houseStr);
                                TckUtil.getMain().showBrowser((String) mTckMenuDataList.get(tag).get("url"), false);
                            }
                        } else {
                            MobclickAgent.onEvent(getActivity(), "houseKeeping");

                            if (TckUtil.getMain().isLogin("主页")) {
                                TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                            }
                        }
                    }
                });
                ImageView ivMenuSubChildThree = new ImageView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildThreeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height));

                ivMenuSubChildThree.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mLayoutMenuSubChildThreeParams.gravity = Gravity.CENTER;

                if (ivMenuSubChildThree != null && mTckMenuDataList != null) {
                    imageLoader.displayImage(mTckMenuDataList.get(threeTag).get("imgUrl") + "", ivMenuSubChildThree);
                }

                m_llSubThree.addView(ivMenuSubChildThree, 0, mLayoutMenuSubChildThreeParams);

                TextView tvMenuSubChildThree = new TextView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildThreeTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mLayoutMenuSubChildThreeTextParams.gravity = Gravity.CENTER;
                tvMenuSubChildThree.setTextColor(mHomeActivity.getResources().getColor(R.color.black_323232));

                if (tvMenuSubChildThree != null && mTckMenuDataList != null) {
                    tvMenuSubChildThree.setText((String) mTckMenuDataList.get(threeTag).get("title"));
                }

                m_llSubThree.addView(tvMenuSubChildThree, 1, mLayoutMenuSubChildThreeTextParams);
            }

            LinearLayout m_llSubFour = new LinearLayout(mHomeActivity);

            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutSubFourParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4, -1);
            m_llSubFour.setOrientation(LinearLayout.VERTICAL);
            mLayoutSubFourParams.gravity = Gravity.CENTER_VERTICAL;

            dimension = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
            mLayoutSubFourParams.topMargin = dimension;
            mLayoutSubFourParams.weight = 1;
            m_llSubFour.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llSubMenu.addView(m_llSubFour, 3, mLayoutSubFourParams);

            int fourTag = tckMenuSearchSort((i * 4) + 4);

            if (fourTag != -1 && ((i * 4) + 3) < menuDataSize) {
                m_llSubFour.setTag(fourTag);
                m_llSubFour.setBackground(mHomeActivity.getResources().getDrawable(R.drawable.home_selector_rect));
                m_llSubFour.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();

                        if (tag != -1) {
                            if (((String) mTckMenuDataList.get(tag).get("title")).equals("看家神器") || ((String) mTckMenuDataList.get(tag).get("title")).equals("看家")) {
                                MobclickAgent.onEvent(getActivity(), "houseKeeping");
                                if (TckUtil.getMain().isLogin("主页")) {
                                    TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                                }
                            } else {
                                String houseStr = "houseKeeping" + (tag - 1);
                                MobclickAgent.onEvent(getActivity(), houseStr);
                                TckUtil.getMain().showBrowser((String) mTckMenuDataList.get(tag).get("url"), false);
                            }
                        } else {
                            MobclickAgent.onEvent(getActivity(), "houseKeeping");

                            if (TckUtil.getMain().isLogin("主页")) {
                                TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                            }
                        }
                    }
                });
                ImageView ivMenuSubChildFour = new ImageView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildFourParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height));

                ivMenuSubChildFour.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mLayoutMenuSubChildFourParams.gravity = Gravity.CENTER;

                if (ivMenuSubChildFour != null && mTckMenuDataList != null) {
                    imageLoader.displayImage(mTckMenuDataList.get(fourTag).get("imgUrl") + "", ivMenuSubChildFour);
                }

                m_llSubFour.addView(ivMenuSubChildFour, 0, mLayoutMenuSubChildFourParams);

                TextView tvMenuSubChildFour = new TextView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildFourTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mLayoutMenuSubChildFourTextParams.gravity = Gravity.CENTER;
                tvMenuSubChildFour.setTextColor(mHomeActivity.getResources().getColor(R.color.black_323232));

                if (tvMenuSubChildFour != null && mTckMenuDataList != null) {
                    tvMenuSubChildFour.setText((String) mTckMenuDataList.get(fourTag).get("title"));
                }

                m_llSubFour.addView(tvMenuSubChildFour, 1, mLayoutMenuSubChildFourTextParams);
            }

        }



        // divider line below the menu grid
        View m_llMainMenuDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mMainMenuDevEndLayoutParams = new LinearLayout.LayoutParams(-1, 2);
        m_llMainMenuDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        // The divider goes after the last line, at index menuLines.
        m_llMainMenuParent.addView(m_llMainMenuDevEnd, i, mMainMenuDevEndLayoutParams);
    }
}
