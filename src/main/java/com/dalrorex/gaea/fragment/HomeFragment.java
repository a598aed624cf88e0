/*
 * Runs the home screen: a staggered grid of cases under a header view that holds an advert banner,
 * a daily-free card with a countdown, and a row of navigation buttons mirrored by a second copy
 * pinned below the title bar. onStart reloads the banner and the card when the stored selected
 * city differs from cityId. initCase and getCase page through the case list; onScroll asks for the
 * next page near the bottom, and pull-to-refresh restarts from page 1. Timer tasks and callbacks
 * post to the Handler: message 1 ends the refresh animation and message 2 recomputes the countdown
 * phase.
 */
package com.dalrorex.gaea.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.cases.CaseActivity;
import com.dalrorex.gaea.activity.home.cases.CaseDetailsActivity;
import com.dalrorex.gaea.activity.home.city.ChangeCityActivity;
import com.dalrorex.gaea.activity.home.cityActivity.CityListActivity;
import com.dalrorex.gaea.activity.home.coupons.CouponListActivity;
import com.dalrorex.gaea.activity.home.coupons.CouponSearchActivity;
import com.dalrorex.gaea.activity.home.free.FreeActivity;
import com.dalrorex.gaea.activity.home.free.FreeDetailsActivity;
import com.dalrorex.gaea.activity.home.loan.HZLoanActivity;
import com.dalrorex.gaea.activity.home.loan.NJLoanActivity;
import com.dalrorex.gaea.activity.home.loan.OtherLoanActivity;
import com.dalrorex.gaea.activity.home.monitoring.HousekeepingActivity;
import com.dalrorex.gaea.adapter.StaggeredGridViewAdapter;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.util.DateUtils;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.PullToRefresh;
import com.dalrorex.gaea.view.TimeTextView;
import com.dalrorex.gaea.view.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Advert;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.GlideChangedListener;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.listener.UrlBitmapListener;
import org.apache.commons.wsclient.util.AdvertUtil;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.ViewUtil;
import org.apache.commons.wsclient.view.AdvertView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
@SuppressLint("HandlerLeak")
public class HomeFragment extends MainBaseFragment implements
		PullToRefresh.UpdateHandle, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		TimeTextView.OnTimeDownListener {

	/**
	 * Page size for every case request from this class; getCase compares the pageSize it is given
	 * against this value when deciding whether to clear the list.
	 */
	private static final long PAGE_SIZE = 20;
	private StaggeredGridView grid;
	private LinearLayout top;
	private AdvertView gallery;
	private LinearLayout llPoints;
	private TextView tvpoint;// 地区
	private LinearLayout llTitle;
	private LinearLayout llTopTitleMenu;
	private LinearLayout llTitleMenu;
	private TextView tvScanner;// 二维码
	private PullToRefresh refresh;
	private LinearLayout lltGress;
	private ImageView ivDailyFree;// 每日免单
	private RelativeLayout rlDailyFree;// 每日免单
	private ImageView ivGoTop;//返回顶部
	private RelativeLayout rlGallery;//顶部广告
	private TextView tvDailyFreeTitle;//免单标题
	private TextView tvStorePrice;//商品原价
	private TimeTextView tvStartTime;//倒计时
	private TextView tvIsStart;//是否开始
	private TextView tvPeople;//参与人数

	/**
	 * Set true when a case request starts and false when its callback runs; onScroll checks it so
	 * scrolling does not fire another page request while one is pending.
	 */
	private boolean isLoading = false; // 是否正在加载数据
	/**
	 * Starts empty, so the first onStart that finds a non-blank stored city always differs and
	 * triggers the banner and daily-free loads.
	 */
	private String cityId = "";
	/**
	 * Id of today's daily-free item, sent to FreeDetailsActivity when the card is clicked.
	 */
	private String freeId = "";
	private StaggeredGridViewAdapter adapter;// 美丽案例适配器
	/**
	 * Backing list shared with every adapter built here; each map is one case object from the
	 * server, and grid positions are one higher because of the header row.
	 */
	private ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	protected List<Map<String, Object>> advertItem;
	/**
	 * Message 1 ends the pull-to-refresh animation; message 2 reruns initStart. Timer tasks send
	 * message 2 here instead of touching views from the timer thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refresh.endUpdate();
				break;
			case 2:
				initStart();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Null until the first page arrives; while null, getCase does not limit the page number.
	 */
	private PageBean pageBean;
	/**
	 * Next page to request; starts at 1 and rises only after a page is parsed, so a failed page is
	 * requested again on the next scroll to the bottom.
	 */
	private long mPage = 1;
	private AdvertUtil advertUtil;
	/**
	 * Screen Y below the title bar, worked out once in onScroll; 0 means not yet measured.
	 */
	private int galleryHight;// 广告距离顶部高度
	/**
	 * One Timer holds the tasks for all countdown phase changes; onDestroy cancels it.
	 */
	private Timer timer = new Timer();
	/**
	 * Offset from server time, set from the daily-free response and passed to DateUtils.checkDate
	 * whenever the current time is compared with a phase.
	 */
	private long dif = 0;// 与服务器时间差
	/**
	 * Parsed adverts, in the same order as the URL array and the bitmaps they receive.
	 */
	private List<Advert> adverts = new ArrayList<Advert>();
	private Date startTime;
	private Date endTime;
	private Date resultTime;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout goes into the inherited view field; attachToRoot is false because the
		// fragment's host adds the returned view itself.
		view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first: initCase needs grid, and setListener needs every view it
		// wires.
		initView();
		initCase();
		setListener();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			String id = JdbcUtil.get().getSetting("selectCity");
			// Reloads only when the city changed, so returning from ChangeCityActivity refreshes
			// the banner and card, while returning from other screens leaves them as they are.
			if (!ToolUtil.get().isBlank(id) && !cityId.equals(id)) {// 城市改变时才更新
				cityId = id;
				RegionService.Region region = (RegionService.Region) JdbcUtil.get().getById(
						"region", id, RegionService.Region.class);
				// The city name is cut to 7 characters to fit the title bar.
				tvpoint.setText(ToolUtil.get().cutStrEl(region.getName(), 7));
				initAdvert();
				initDailyFree();
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed; the header keeps whatever it showed before.
			DensityUtil.e("onStart");
		}
	}

	private void setListener() {
		tvpoint.setOnClickListener(this);
		rlDailyFree.setOnClickListener(this);
		tvScanner.setOnClickListener(this);
		ivGoTop.setOnClickListener(this);
		grid.setOnScrollListener(this);
		grid.setOnItemClickListener(this);
		refresh.setUpdateHandle(this);// 刷新监听
		// Each navigation button exists twice, once in the header view top and once in the
		// fragment layout; both copies get the same listener, and onClick tells them apart only by
		// id, so either copy acts the same.
		top.findViewById(R.id.tvCases).setOnClickListener(this);
		findViewById(R.id.tvCases).setOnClickListener(this);
		top.findViewById(R.id.tvHome).setOnClickListener(this);
		findViewById(R.id.tvHome).setOnClickListener(this);
		top.findViewById(R.id.tvSales).setOnClickListener(this);
		findViewById(R.id.tvSales).setOnClickListener(this);
		top.findViewById(R.id.tvCoupon).setOnClickListener(this);
		findViewById(R.id.tvCoupon).setOnClickListener(this);
		top.findViewById(R.id.tvLoan).setOnClickListener(this);// 导航条金融服务
		findViewById(R.id.tvLoan).setOnClickListener(this);// 底部导航金融服务
		top.findViewById(R.id.tvFree).setOnClickListener(this);// 导航条免费领取
		findViewById(R.id.tvFree).setOnClickListener(this);// 底部导航免费领取
		findViewById(R.id.llSearch).setOnClickListener(this);
		tvStartTime.setOnTimeDownListener(this);
	}

	/**
	 * 每日免单
	 */
	private void initDailyFree() {
		try {
			// The card is hidden before the request, so it stays hidden if the city has no item or
			// the request fails.
			rlDailyFree.setVisibility(View.GONE);
			String param = web.getParams(
					new String[] { "cityId" },
					new Object[] { cityId });
			main.requestTck(getString(R.string.dailyFree_today_url), param,
					null, new ResponseListener() {

						/**
						 * 成功后回调
						 * 
						 * @param resultJson
						 *            返回Json
						 */
						public void onSuccess(Json resultJson) {
							try {
								JSONArray array = (JSONArray) resultJson
										.getKeyData("result");
								JSONObject freeDetails = null;
								// Only the first element is used; an empty array leaves
								// freeDetails null and the card hidden.
								if (array.length() > 0) {
									freeDetails = array.getJSONObject(0);
								}
								if (freeDetails != null) {// 本城市有每日免单
									freeId = freeDetails.getString("id");
									// dif must be set before the dates below, because startTimer
									// and initStart compare them with the server-adjusted current
									// time.
									dif = DateUtils.getDif(freeDetails.getString("serverDate"));// 获取与服务器时间差 
									rlDailyFree.setVisibility(View.VISIBLE);
									tvDailyFreeTitle.setText(freeDetails.getString("title"));
									// The image is the screen width minus 20dp, and its height
									// keeps a 600:480 ratio; for example, a 1080px screen at
									// density 3 gives w = 1080 - 60 = 1020 and h = 1020 * 480 /
									// 600 = 816.
									int w = ComplexRes.context.win_size[0]-DensityUtil.dip2px(main, 20);
									int h = w*480/600;
									ivDailyFree.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
									// The image URL gets an "@<width>w" suffix holding the pixel
									// width just computed.
									String url = getString(R.string.img_url)+freeDetails.getString("pic") + "@" + w+"w";
									main.loadImage(url, ivDailyFree, CouponService.get().getRandomBitmap());
									tvStorePrice.setText(getString(R.string.store_price, freeDetails.getString("shopPrice")));
									// ORing keeps the paint's existing flags and adds the
									// strike-through.
									tvStorePrice.getPaint().setFlags(tvStorePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中横线
									tvPeople.setText(getString(R.string.people, freeDetails.getString("joinCount")));
									//倒计时开始
									startTime = DateUtil.get().formatDateTime().parse(freeDetails.getString("startTime"));
									startTimer(startTime);
									endTime = DateUtil.get().formatDateTime().parse(freeDetails.getString("endTime"));
									startTimer(endTime);
									resultTime = DateUtil.get().formatDateTime().parse(freeDetails.getString("resultTime"));
									startTimer(resultTime);
									// Shows the current phase at once instead of waiting for the
									// first timer task.
									initStart();
								}
							} catch (Exception e) {
								DensityUtil.e("initDailyFree requestTck");
							}
						}
					}, true, true, 0);
		} catch (Exception e) {
			DensityUtil.e("initDailyFree");
		}
	}
	/**
	 * 开始定时器
	 * @param time
	 */
	private void startTimer(Date time) {
		// Delay is the phase time minus the server-adjusted current time; a start time 10 minutes
		// ahead gives a 600000 ms delay. Null or past times are skipped, so no phase that is
		// already over gets a task.
		if(time!=null&&time.after(DateUtils.checkDate(dif))){
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(2);
				}
			}, time.getTime()-DateUtils.checkDate(dif).getTime());
		}
	}
	//初始化时间
	private void initStart() {
		// Stops any running countdown before a new target is picked. Needs startTime, endTime and
		// resultTime set by initDailyFree.
		tvStartTime.setRun(false);
		tvIsStart.setVisibility(View.VISIBLE);
		// Phases are checked in order, and the first one still in the future wins; for example, a
		// current time between start and end shows the time left until endTime.
		if(startTime.after(DateUtils.checkDate(dif))){//当前时间早于开始时间
			tvIsStart.setText("距离开始还剩:");
			tvStartTime.setDate(startTime,dif);
		}else if(endTime.after(DateUtils.checkDate(dif))){//当前时间早于结束时间
			tvIsStart.setText("距离结束还剩:");
			tvStartTime.setDate(endTime,dif);
		}else if(resultTime.after(DateUtils.checkDate(dif))){//当前时间早于开奖时间
			tvIsStart.setText("距离开奖还剩:");
			tvStartTime.setDate(resultTime,dif);
		}else{
			// All three times have passed, so the label is hidden and the countdown view shows the
			// finished text.
			tvIsStart.setVisibility(View.GONE);
			tvStartTime.setText("已结束");
		}
		
	}
/**
 * 初始化案例
 */
	private void initCase() {
		// Resets paging so getCase's page limit check passes for page 1.
		mPage = 1;
		pageBean = null;
		// 初始化美丽案例
		adapter = new StaggeredGridViewAdapter(main, listItem);
		grid.setAdapter(adapter);
		getCase(mPage, PAGE_SIZE);

	}

	private void getCase(long page, long pageSize) {
		// 如果页码大于最大页码不再加载数据
		if (pageBean == null || page <= pageBean.getPages()) {
			isLoading = true;
			ViewUtil.get().showDispGress("正在加载数据....", lltGress, main);
			// Width is half of the screen minus 30dp, one grid column; a 1080px screen at density
			// 3 gives (1080 - 90) / 2 = 495. cityId is read from settings again instead of from
			// the field.
			String param = web.getParams(new String[] { "page", "pageSize",
					"width", "has3d", "cityId", "isLocal" }, new Object[] {
					page,
					pageSize,
					(ComplexRes.context.win_size[0] - DensityUtil.dip2px(main,
							30)) / 2,
					-1,
					JdbcUtil.get().getSetting("selectCity"),"false" });
			main.requestTck(getString(R.string.bossCase_list_url), param,
					null, new ResponseListener() {

						public void onSuccess(Json resultJson) {
							// Progress, refresh animation and isLoading are reset before the
							// success check, so a failed response does not block later loads.
							lltGress.setVisibility(View.GONE);
							handler.sendEmptyMessage(1);
							isLoading = false;
							if (!resultJson.getSuccess()) {
								prompt(resultJson.getMessage());
							} else {
								try {
									JSONObject jsonObj = (JSONObject) resultJson
											.getKeyData("pageBean");
									pageBean = new PageBean<Map<String, Object>>(
											jsonObj.getLong("page"), jsonObj
													.getLong("pageSize"),
											jsonObj.getLong("totalItems"), null);
									JSONObject params = jsonObj
											.getJSONObject("params");
									JSONArray result = params
											.getJSONArray("result");
									List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
									for (int i = 0; i < result.length(); i++) {
										temp.add(EntityUtil
												.get()
												.jsonToMap(
														result.getJSONObject(i)));
									}
									// The list is cleared at response time when this is page 1 or
									// a non-standard page size; otherwise the page is appended.
									if (1 == page || PAGE_SIZE != pageSize) {
										listItem.clear();// 清空数据
									}
									listItem.addAll(temp);
									adapter.setListItem(listItem);
									mPage++;
								} catch (Exception e) {
									DensityUtil.e(HomeFragment.class.getName()
											+ ".getCase");
								}
							}
						}
					}, true, false, 0);
		} else {
			handler.sendEmptyMessage(1);
		}

	}

	private void initView() {
		tvpoint = (TextView) findViewById(R.id.tvpoint);
		llTitle = (LinearLayout) findViewById(R.id.llTitle);
		llTitleMenu = (LinearLayout) findViewById(R.id.llTitleMenu);
		tvScanner = (TextView) findViewById(R.id.tvScanner);
		refresh = (PullToRefresh) findViewById(R.id.refresh);
		grid = (StaggeredGridView) findViewById(R.id.grid);
		ivGoTop = (ImageView) findViewById(R.id.ivGoTop);
		lltGress = (LinearLayout) findViewById(R.id.lltGress);
		// The header is inflated with no parent and added to the grid as a header view, so its
		// views are found through top while the pinned copies come from the fragment layout.
		top = (LinearLayout) View.inflate(main, R.layout.item_top_home, null);
		gallery = (AdvertView) top.findViewById(R.id.gallery);
		rlGallery = (RelativeLayout) top.findViewById(R.id.rlGallery);
		llTopTitleMenu = (LinearLayout) top.findViewById(R.id.llTitleMenu);
		llPoints = (LinearLayout) top.findViewById(R.id.llPoints);
		tvDailyFreeTitle = (TextView) top.findViewById(R.id.tvDailyFreeTitle);
		tvStorePrice = (TextView) top.findViewById(R.id.tvStorePrice);
		tvStartTime = (TimeTextView) top.findViewById(R.id.tvStartTime);
		tvIsStart = (TextView) top.findViewById(R.id.tvIsStart);
		tvPeople = (TextView) top.findViewById(R.id.tvPeople);
		ivDailyFree = (ImageView) top.findViewById(R.id.ivDailyFree);
		rlDailyFree = (RelativeLayout) top.findViewById(R.id.rlDailyFree);
		//设置广告宽高
		int width = ComplexRes.context.win_size[0];
		// Banner height keeps a 640:200 ratio to the screen width; 1080px gives 1080 * 200 / 640 =
		// 337.
		int height = ComplexRes.context.win_size[0] * 200 / 640;
		rlGallery.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		// initView runs before initCase, so this header is already added when the adapter is first
		// set.
		grid.addHeaderView(top);// 添加顶部广告
		setItemWith(R.id.tvCases);
		setItemWith(R.id.tvHome);
		setItemWith(R.id.tvSales);
		setItemWith(R.id.tvCoupon);
		setItemWith(R.id.tvLoan);
		setItemWith(R.id.tvFree);

	}

	/**
	 * 根据屏幕宽度设置每个按钮的宽度一样
	 * 
	 * @param id
	 */
	private void setItemWith(int id) {
		ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) (top
				.findViewById(id)).getLayoutParams();
		// Integer division comes first: 1080 / 9 = 120, times 2 gives 240px per button.
		lp.width = ComplexRes.context.win_size[0] / 9 * 2;
		top.findViewById(id).setLayoutParams(lp);
		// The header copy's LayoutParams object is applied to the pinned copy as well, so both
		// rows have the same widths.
		findViewById(id).setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// Ids are shared by the header and pinned copies, so one case handles a click from either.
		switch (v.getId()) {
		case R.id.llSearch:
			startActivity(new Intent(main, CouponSearchActivity.class));
			break;
		case R.id.tvCases:
			startActivity(new Intent(main, CaseActivity.class));
			break;
		case R.id.tvSales:
			main.jump(CityListActivity.class, getString(R.string.home), null,
					null, null);
			break;
		case R.id.tvCoupon:
			startActivity(new Intent(main, CouponListActivity.class));
			break;
		case R.id.tvpoint:
			startActivity(new Intent(getActivity(),
					ChangeCityActivity.class));// 更换城市
			break;
		case R.id.tvScanner:
			scanner();
			break;
		case R.id.tvHome:
			// Opens the screen only when the login check passes.
			if (TckUtil.getMain().isLogin(getString(R.string.home))) {
				main.jump(HousekeepingActivity.class, getString(R.string.home),
						null, null, null);
			}

			break;
		case R.id.tvLoan:
			// The stored cityId picks the loan screen: "383" and "220" each map to their own
			// activity, and a blank or any other id opens OtherLoanActivity.
			if (!ToolUtil.get().isBlank(cityId) && cityId.equals("383")) {
				startActivity(new Intent(main, HZLoanActivity.class));
			} else if (!ToolUtil.get().isBlank(cityId)
					&& cityId.equals("220")) {
				startActivity(new Intent(main, NJLoanActivity.class));
			} else {
				startActivity(new Intent(main, OtherLoanActivity.class));
			}

			break;
		case R.id.tvFree:
			startActivity(new Intent(main, FreeActivity.class));
			break;
		case R.id.ivGoTop:
			// Setting a fresh adapter over the same list puts the grid back at the top; onScroll
			// shows the button again once the first visible item passes 10.
			adapter = new StaggeredGridViewAdapter(main, listItem);//调用此可以跳到顶部
			grid.setAdapter(adapter);
			ivGoTop.setVisibility(View.GONE);
			break;
		case R.id.rlDailyFree://每日免单
			Intent intent =new Intent(TckUtil.getMain(), FreeDetailsActivity.class);
			intent.putExtra("id", freeId);
			intent.putExtra("from", getString(R.string.home));
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	/**
	 * 初化广告图片
	 */
	private void initAdvert() {
		// The previous AdvertUtil is cancelled and dropped before a rebuild, so a city change does
		// not leave the old banner running.
		if (advertUtil != null) {
			advertUtil.cancel();
			advertUtil = null;
		}
		adverts.clear();
		// The banner stays hidden until the new images have loaded.
		rlGallery.setVisibility(View.GONE);
		String param = web.getParams(new String[] { "cityId" },
				new Object[] { cityId });
		main.requestTck(getString(R.string.advert_list_url), param,
				null, new ResponseListener() {

					/**
					 * 成功后回调
					 * 
					 * @param resultJson
					 *            返回Json
					 */
					public void onSuccess(Json resultJson) {
						try {
							JSONArray result = (JSONArray) resultJson
									.getKeyData("result");
							if (result.length() != 0) {
								String[] urls = new String[result.length()];
								Advert advert = null;
								for (int i = 0; i < result.length(); i++) {
									advert = (Advert) EntityUtil.get()
											.jsonToBean(
													result.getJSONObject(i),
													Advert.class);
									urls[i] = getString(R.string.img_url)
											+ advert.getImage() + "@"
											+ ComplexRes.context.win_size[0]
											+ "w";
									// The advert keeps the full sized URL in place of the relative
									// image path from the server.
									advert.setImage(urls[i]);
									adverts.add(advert);
								}
								main.getUrlBitmap(urls,
										new UrlBitmapListener() {
											@Override
											public void onSuccess(
													Bitmap[] bitmaps) {
												// Bitmaps are matched to adverts by index, the same
												// order the URLs were built in.
												for (int i = 0; i < bitmaps.length; i++) {
													adverts.get(i).setBitmap(
															bitmaps[i]);
												}
												View.OnClickListener itemClick = new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// 广告页面跳转
														int i = Integer
																.parseInt(v
																		.getTag()
																		.toString());
														TckUtil.openUrl(
																adverts
																		.get(i)
																		.getLinkUrl(),
																main);
													}
												};
												rlGallery
														.setVisibility(View.VISIBLE);
												advertUtil = new AdvertUtil(
														gallery,
														llPoints,
														adverts,
														R.drawable.red_oval,
														R.drawable.white_oval,
														main,
														itemClick,
														new GlideChangedListener() {
															@Override
															public void onViewChanged(
																	int id) {
															}
														});
												// Called after construction so the gallery and its
												// dot indicators are populated.
												advertUtil.set();
											}
										});
							}
						} catch (Exception e) {
							DensityUtil.e(HomeFragment.class.getName()
									+ ".initAdvert");
						}
					}
				}, true, true, 0);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onUpdate() {
		// Pull-to-refresh reloads the cases from page 1 and the daily-free card; the banner is
		// left as it is.
		initCase();
		initDailyFree();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The go-to-top button shows once the first visible item is past 10.
		if(firstVisibleItem > 10){//如果不在顶部时显示返回按钮
			ivGoTop.setVisibility(View.VISIBLE);
		}else{
			ivGoTop.setVisibility(View.GONE);
		}
		int[] location = new int[2];
		// frame.top is the top of the visible window area; adding the title bar height gives the Y
		// where the pinned menu sits.
		if (galleryHight == 0) {
			Rect frame = new Rect();
			main.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			galleryHight = frame.top + llTitle.getHeight();
		}
		// location[1] is the header menu's current Y on screen.
		llTopTitleMenu.getLocationOnScreen(location);
		// When the banner or card is shown and the header menu scrolls above the threshold (say
		// galleryHight 210, menu at 150), the pinned copy appears. The header copy goes INVISIBLE
		// rather than GONE so the header keeps its height.
		if (((rlGallery.getVisibility() == View.VISIBLE)||(rlDailyFree.getVisibility() == View.VISIBLE))
				&& View.GONE == llTitleMenu.getVisibility()
				&& galleryHight > location[1]) {
			llTitleMenu.setVisibility(View.VISIBLE);
			llTopTitleMenu.setVisibility(View.INVISIBLE);
		} else if (llTitleMenu.getVisibility() == View.VISIBLE
				&& galleryHight <= location[1]) {
			llTitleMenu.setVisibility(View.GONE);
			llTopTitleMenu.setVisibility(View.VISIBLE);
		}

		// Loads the next page when the last row is visible, the grid is not empty, and it holds
		// more than just header and footer rows.
		if (!isLoading
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != 0
				&& totalItemCount != grid.getHeaderViewsCount()
						+ grid.getFooterViewsCount()) {
			getCase(mPage, PAGE_SIZE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts the header row to get the index in listItem.
		caseDetails(position - 1);
	}

	/**
	 * 美丽案例Grid
	 */
	private void caseDetails(int position) {
		try {
			@SuppressWarnings({ "unchecked" })
			Map<String, Object> map = (Map<String, Object>) listItem
					.get(position);
			// Bumps the view count locally before opening details; parsing via toString works
			// whether pv holds a number or the string that refreshCase stores.
			listItem.get(position).put("pv",
					Integer.parseInt(map.get("pv").toString()) + 1);
			Intent intent = new Intent(main, CaseDetailsActivity.class);
			intent.putExtra("from", getString(R.string.home));
			intent.putExtra("case", EntityUtil.get().toJson(map));
			// The index comes back as "click" in the result so refreshCase can update that row.
			intent.putExtra("click", position);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			DensityUtil.e("grid click");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 案例详情 (请求码 0) 里赞过或收藏过时带回 "click", 刷新那一行
		if (0 == requestCode && null != data)
			refreshCase(data.getIntExtra("click", 0));
	}

	/**
	 * 修改后重新获取值
	 */
	public void refreshCase(final int which) {
		// which indexes listItem; the case id from that row is sent and the server's pv,
		// likeCount, love and favorite replace the row's values.
		String param = web
				.getParams(new String[] { "caseId" }, new Object[] { listItem.get(which).get("id") });
		main.requestTck(getString(R.string.bossCase_detail_url), param, null,
				new ResponseListener() {

					/**
					 * 成功后回调
					 * @param resultJson 返回Json
					 */
					public void onSuccess(Json resultJson) {
						try {
							Map<String, Object> map = listItem.get(which);
							JSONObject result =(JSONObject) resultJson.getKeyData("result");
							map.put("pv", result.getString("pv"));
							map.put("likeCount", result.getString("likeCount"));
							map.put("love", result.getString("love"));
							map.put("favorite", result.getString("favorite"));
							adapter.setListItem(listItem);
						} catch (Exception e) {
							DensityUtil.e("HomeFragment onActivityResult refreshCase");
						}
					}
				}, true, true, 0);
	}

	@Override
	public void stop() {
		// When the countdown reports it has stopped, initStart moves the display on to the next
		// phase.
		initStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer != null){
			// Cancelling the Timer drops its pending phase tasks, so no message 2 reaches the
			// Handler after the fragment is destroyed.
			timer.cancel();
		}
	}
}
