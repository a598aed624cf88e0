/*
 * Lists the video recordings held on a camera's SD card for one chosen day, fetched from the
 * server through the host activity's requestTck and shown in a grid. A day is chosen from the
 * title's date dialog or is received by broadcast. Either way the shared record list is cleared
 * before a search, and each reply appends parsed records to it. Scrolling to the end asks for the
 * next page while paging is enabled. The isLoading flag keeps at most one request in flight.
 * Tapping a record opens a playback screen for that record's channel and time span.
 */
package com.dalrorex.gaea.fragment.tck;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.monitoring.WifiCamreaVideoPlayActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamPlayActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myvideo.TckWifiCamVideoSearchActivity;
import com.dalrorex.gaea.adapter.VideoGridViewAdapter;
import com.dalrorex.gaea.util.TckUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.listener.SelectDataListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.apache.commons.wsclient.view.RightMenu;
import org.apache.commons.wsclient.view.Validate;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄像机上存储视频列表界面
 *
 */
public class TckSDVideoFragment extends AbstractFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		View.OnTouchListener, AdapterView.OnItemLongClickListener {

	/**
	 * Set true just before a request goes out and cleared inside the reply handler; onScroll,
	 * sdVideoSearch and getCase all check it first.
	 */
	private boolean isLoading = false;
	/**
	 * Overwritten from the server's pageBean on every successful reply; PAGE_SIZE also caps the
	 * page size getCase will accept.
	 */
	private long mPage = 1;
	private long PAGE_SIZE = 20;

	/**
	 * Backing list shared with the adapter and read by onItemClick by position. Each map holds
	 * channelId, beginTime, endTime, startTime and totalTime, all as strings.
	 */
	private ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	/** 适配器 */
	private VideoGridViewAdapter adapter;
	/** 视频目录 */
	private String Videodir = null;

	/**
	 * "curdate" is the date last searched and "ishaven" becomes "yes" once a reply for it held at
	 * least one record; onClick and the receiver use the pair to skip repeating a search that
	 * already found records.
	 */
	private Map<String, Object> m_DataTimeMap = new HashMap<String, Object>();// 保存查询日期
	int cur_del_indexfile = 0;

	private View llyPopView; // popwindow视图
	private PopupWindow mPopupwinow = null; // 弹框
	private String[] strsFunc = { "录像查询", "清空文件" };
	private String strDeviceId;
	private String strChannelId;
	private String beginTimer;
	private String endTimer;
	boolean isEdit = true;
	private boolean isSdEdit = true;
	String m_SDdeviceId = null;
	int curPage = 0;
	int curPageTotalItems = 0;
	/**
	 * Set true only by the receiver's onclick action; until then onScroll never loads further
	 * pages.
	 */
	boolean isInitSDView = false;
	private GridView grid;
	private PageBean pageBean;
	/**
	 * Grid positions treated as selected; unSelectedVideos uses each one as a child index of the
	 * grid.
	 */
	private List<Integer> selectedListItems = new ArrayList<Integer>();
	/**
	 * Set when a reply's page equals its total pages, which stops getCase. sdVideoSearch resets
	 * it.
	 */
	boolean isLastPageOver = false;
	private TextView m_midTitle;
	String m_strCurDate;
	/**
	 * Host activity cast in initView; requests, prompts and tab switching all go through it, so
	 * initView must run before any of them.
	 */
	TckWifiCamVideoSearchActivity mActivity;
	private ViewGroup m_ViewGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView reads its widgets from this inflated view, so inflation has to come first.
		view = inflater.inflate(R.layout.tck_fragment_sd_video, container,
				false);
		initView();
		return view;
	}

	/** 处理与界面相关的. */
	void initView() {
		// The device id is read once, when the view is built, from a static field of the play
		// activity.
		m_SDdeviceId = TckWifiCamPlayActivity.g_curDeviceId;

		grid = (GridView) view.findViewById(R.id.gridviewSDVideos);
		grid.setOnItemClickListener(this);
		grid.setOnScrollListener(this);

		// The adapter is given the same list object that the reply handlers append to and
		// cleanGridList empties.
		adapter = new VideoGridViewAdapter(getActivity(), listItem);
		grid.setAdapter(adapter);

		// Registered here and unregistered in onDestroy.
		registerReceiver();
		m_midTitle = (TextView) view.findViewById(R.id.txtTopTitle);
		m_midTitle.setTextColor(Color.parseColor("#ff374d"));
		m_mRightTitle = (TextView) view.findViewById(R.id.txtTopRight);
		m_mRightTitle.setText("编辑");
		m_mRightTitle.setOnClickListener(this);
		m_mRightTitle.setVisibility(View.GONE);
		m_lliphoneVideo = view.findViewById(R.id.lliphoneVideo);
		m_lliphoneVideo.setOnClickListener(this);
		m_llcloudVideo = view.findViewById(R.id.llcloudVideo);
		m_llcloudVideo.setOnClickListener(this);
		m_llsdVideo = view.findViewById(R.id.llsdVideo);
		m_llsdVideo.setOnClickListener(this);
		// The pattern ends with a space, so str is "yyyy-MM-dd " and the substrings (0,4), (5,7)
		// and (8,10) pick out year, month and day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		// Today's date fills these fields only when no year is set yet, so a day chosen in the
		// dialog survives the view being rebuilt.
		if (m_strCurYear == null) {
			m_strCurYear = str.substring(0, 4);
			m_strCurMonth = str.substring(5, 7);
			m_strCurDay = str.substring(8, 10);
		}
		m_strCurDate = m_strCurYear + "/" + m_strCurMonth + "/" + m_strCurDay;
		m_DataTimeMap.put("curdate", m_strCurDate);
		m_DataTimeMap.put("ishaven", "no");
		beginTimer = "2015-05-10";
		endTimer = m_strCurYear + "-" + m_strCurMonth + "-" + m_strCurDay;
		m_midTitle.setText(m_strCurYear + "-" + m_strCurMonth + "-"
				+ m_strCurDay);
		m_midTitle.setOnClickListener(this);
		// This replaces the slash form stored above with str, which uses dashes and a trailing
		// space. The first date picked in onClick therefore never matches it and always takes the
		// branch that stores a fresh date.
		m_DataTimeMap.put("curdate", str);
		m_DataTimeMap.put("ishaven", "no");
		// Throws ClassCastException if the fragment is hosted by any other activity.
		mActivity = (TckWifiCamVideoSearchActivity) getFragmentActivity();
	}

	/** 注册接收器. */
	private void registerReceiver() {
		// All three actions go to mItemViewListClickReceiver.
		IntentFilter commonfilter = new IntentFilter();
		commonfilter.addAction("com.dalrorex.wificam.search.cancel");
		commonfilter.addAction("com.dalrorex.wificam.search.updatetime");
		commonfilter.addAction("com.dalrorex.wificam.search.onclick");
		getActivity().registerReceiver(mItemViewListClickReceiver, commonfilter);
	}

	/** 生命周期. */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mItemViewListClickReceiver);
		super.onDestroy();
	}

	private String m_strCurMonth, m_strCurDay;
	private String m_strCurYear;

	/**
	 * Searches from a fixed start date up to today, with bare dates and no time part.
	 */
	void initVideoList() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		endTimer = formatter.format(curDate);
		beginTimer = "2015-05-10";
		sdVideoSearch();
	}

	/** 生命周期. */
	@Override
	public void onStart() {
		super.onStart();
	}

	/** 搜索录像. */
	void sdVideoSearch() {
		// isLoading blocks overlapping requests, and only the reply, a failed one too, sets it back
		// to false. The request always asks for page 1 with size 20, whatever mPage holds.
		if (!isLoading) {
			// Cleared so that scrolling may page again after a new search.
			isLastPageOver = false;
			isLoading = true;
			// Names and values are matched by position.
			String params = WebUtil.get().getParams(new String[] { "page",
					"pageSize", "deviceId", "beginTime", "endTime", "channelId" },
					new Object[] { 1, 20, m_SDdeviceId, beginTimer, endTimer,
							TckWifiCamPlayActivity.g_wifiCamChannelId });
			mActivity.requestTck("/bossMonitor/getCardRecords.htm", params, "正在加载数据....",
					new ResponseListener() {
						@Override
						public void onSuccess(Json json) {
							try {
								// Cleared before parsing, so even a malformed reply lets the next
								// search start.
								isLoading = false;
								if (!json.getSuccess()) {
									// A refused or failed reply is shown as Validate shows it, and the next search may go out.
									mActivity.prompt(json.getMessage());
									return;
								}
								// The paging fields read from pageBean drive later onScroll and
								// getCase calls.
								JSONObject pageBean = (JSONObject) json
										.getKeyData("pageBean");
								mPage = pageBean.getLong("page");
								PAGE_SIZE = pageBean.getLong("pageSize");
								nextPage = pageBean.getLong("nextPage");
								totalPages = pageBean.getLong("pages");
								endItem = pageBean.getLong("endItem");
								
								JSONObject params = pageBean
										.getJSONObject("params");
								JSONArray result = params
										.getJSONArray("result");

								// "ishaven" becomes "yes" only when this reply returned at least
								// one record; an empty reply leaves it unchanged.
								int num = result.length();
								if (num > 0) {
									m_DataTimeMap.put("ishaven", "yes");
									for (int i = 0; i < result.length(); i++) {
										Map<String, Object> tmp_map = new HashMap<String, Object>();
										tmp_map.put("channelId", result
												.getJSONObject(i).getString(
														"channelId"));
										tmp_map.put("beginTime", result
												.getJSONObject(i).getString(
														"beginTime"));
										tmp_map.put("endTime", result
												.getJSONObject(i).getString(
														"endTime"));
										String strstarttime = result
												.getJSONObject(i).getString(
														"beginTime");
										String strendtime = result
												.getJSONObject(i).getString(
														"endTime");

										// Times are read as "yyyy-MM-dd HH:mm:ss": index 11 onward
										// is the clock time, and the pairs (11,13), (14,16) and
										// (17,19) are hour, minute and second.
										tmp_map.put("startTime",
												strstarttime.substring(11));

										long mendtime = Integer.valueOf(
												strendtime.substring(11, 13))
												* 3600
												+ Integer.valueOf(strendtime
														.substring(14, 16))
												* 60
												+ Integer
														.valueOf(strendtime
																.substring(17,
																		19));
										long mstarttime = Integer.valueOf(
												strstarttime.substring(11, 13))
												* 3600
												+ Integer.valueOf(strstarttime
														.substring(14, 16))
												* 60
												+ Integer
														.valueOf(strstarttime
																.substring(17,
																		19));
										// Adding a day before the modulo lets a span wrap past
										// midnight. For example, a start of 23:59:30 (86370 s) and
										// an end of 00:00:10 (10 s) give (10 - 86370 + 86400) %
										// 86400 = 40, which is shown as "0:0:40" without zero
										// padding.
										long totaltime = (mendtime - mstarttime + 86400) % 86400;
										int mhour = (int) (totaltime / 3600);
										int mmin = (int) ((totaltime % 3600) / 60);
										int msen = (int) ((totaltime % 3600) % 60);
										tmp_map.put(
												"totalTime",
												String.valueOf(mhour) + ":"
														+ String.valueOf(mmin)
														+ ":"
														+ String.valueOf(msen));
										listItem.add(tmp_map);
									}
								}
								// The adapter is refreshed even when no records arrived.
								adapter.setListItem(listItem);
							} catch (Exception e) {
								// If parsing fails partway, records already appended stay in
								// listItem, but the adapter is not refreshed.
								e.printStackTrace();
							}
						}
					}, true, false, 0);
		}
	}

	long nextPage, totalPages;
	private Button m_btnDel;
	private Button m_btnTopButton;
	long endItem;
	/** 全部变成未选中状态，并隐藏删除按钮. */
	void unSelectedVideos() {
		// With nothing selected this does nothing, and the delete button and edit flag are left as
		// they are.
		int sel_n = selectedListItems.size();
		if (sel_n > 0) {
			for (int i = 0; i < sel_n; i++) {
				View selectedItemView = grid.getChildAt(selectedListItems
						.get(i));
				selectedItemView.findViewById(R.id.rlWifiVideoBK)
						.getBackground().setAlpha(255);// 0到255透明度
				selectedItemView.findViewById(R.id.ivDelOk).setVisibility(
						View.GONE);
			}
			selectedListItems.clear();
			// Hiding the delete button and setting the shared static edit flag back to true ends
			// selection mode for the host activity.
			m_btnDel.setVisibility(View.GONE);
			TckWifiCamVideoSearchActivity.isWifiCamVideoEditStatus = true;
		}
	}

	/** 删除选中的视频. */
	void delSelectedVideos() {
		// Clears the selection and redraws the grid from listItem.
		int sel_n = selectedListItems.size();
		if (sel_n > 0) {
			for (int i = 0; i < sel_n; i++) {
			}
			selectedListItems.clear();
			adapter.setListItem(listItem);
		}
	}

	/**
	 * 分页接口，用于获得当前页的数据，根据传递的page参数。
	 * 
	 * @param page
	 *            页索引
	 * @param pageSize
	 *            每页的条数
	 */
	private void getCase(long page, long pageSize) {
		// A request goes out only when page is within the last known page count, pageSize does not
		// exceed the server's size, the last page has not been reached and nothing is loading.
		// Unlike sdVideoSearch, it sends the given page and size.
		if (page <= totalPages && pageSize <= PAGE_SIZE && !isLastPageOver
				&& !isLoading) {
			isLoading = true;
			String params = WebUtil.get().getParams(new String[] { "page",
					"pageSize", "deviceId", "beginTime", "endTime","channelId" },
					new Object[] { page, pageSize, m_SDdeviceId, beginTimer,
							endTimer,TckWifiCamPlayActivity.g_wifiCamChannelId });
			mActivity.requestTck("/bossMonitor/getCardRecords.htm", params, "正在加载数据....",
					new ResponseListener() {
						@Override
						public void onSuccess(Json json) {
							try {
								// Unlike sdVideoSearch, isLoading is cleared only here and after
								// pageBean has been read.
								if (!json.getSuccess()) {
									// A refused or failed reply is shown as Validate shows it, and the next search may go out.
									isLoading = false;
									mActivity.prompt(json.getMessage());
									return;
								}
								JSONObject pageBean = (JSONObject) json
										.getKeyData("pageBean");
								mPage = pageBean.getLong("page");
								PAGE_SIZE = pageBean.getLong("pageSize");
								nextPage = pageBean.getLong("nextPage");
								totalPages = pageBean.getLong("pages");
								endItem = pageBean.getLong("endItem");
								isLoading = false;
								// For example, with pages = 3, the reply for page 3 sets the flag
								// and later scrolling sends nothing.
								if (mPage == totalPages) {
									isLastPageOver = true;
								}
								JSONObject params = pageBean
										.getJSONObject("params");
								JSONArray result = params
										.getJSONArray("result");
								int num = result.length();
								if (num > 0) {
									m_DataTimeMap.put("ishaven", "yes");
								}
								for (int i = 0; i < result.length(); i++) {
									Map<String, Object> tmp_map = new HashMap<String, Object>();
									tmp_map.put("channelId", result
											.getJSONObject(i).getString(
													"channelId"));
									tmp_map.put("beginTime", result
											.getJSONObject(i).getString(
													"beginTime"));
									tmp_map.put("endTime", result
											.getJSONObject(i).getString(
													"endTime"));

									String strstarttime = result
											.getJSONObject(i).getString(
													"beginTime");
									String strendtime = result
											.getJSONObject(i).getString(
													"endTime");

									tmp_map.put("startTime",
											strstarttime.substring(11));

									long mendtime = Integer.valueOf(strendtime
											.substring(11, 13))
											* 3600
											+ Integer.valueOf(strendtime
													.substring(14, 16)) * 60
											+ Integer.valueOf(strendtime
													.substring(17, 19));
									long mstarttime = Integer
											.valueOf(strstarttime.substring(11,
													13))
											* 3600
											+ Integer.valueOf(strstarttime
													.substring(14, 16)) * 60
											+ Integer.valueOf(strstarttime
													.substring(17, 19));

									long totaltime = (mendtime - mstarttime + 86400) % 86400;

									int mhour = (int) (totaltime / 3600);
									int mmin = (int) ((totaltime % 3600) / 60);
									int msen = (int) ((totaltime % 3600) % 60);
									tmp_map.put(
											"totalTime",
											String.valueOf(mhour)
													+ ":"
													+ String.valueOf(mmin)
													+ ":"
													+ String.valueOf(msen));
									// Records are appended, so pages pile up in the grid until
									// cleanGridList runs.
									listItem.add(tmp_map);
								}
								adapter.setListItem(listItem);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, true, false, 0);
		}
	}

	/** 当查询日期改变时，需要把原来的list清空. */
	void cleanGridList() {
		// Must run before a search for a new date; otherwise the reply would be appended to the
		// old day's records.
		listItem.clear();
		adapter.setListItem(listItem);
	}

	/**
	 * Handles three things: the title opens the date dialog, the two tabs switch the host's pager
	 * to pages 0 and 1, and the delete button asks for confirmation.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txtTopTitle:
			DateUtil.get().showDateDialog(null, m_strsetCurDate,
					(Validate) getActivity(), new SelectDataListener() {

						@Override
						public void onSelect(Date date) {
							// Only the first space-separated token is used and split on "-", so
							// the formatted text must begin "yyyy-MM-dd".
							String str = DateUtil.get()
									.formatDateStr(date);
							String search_year = str.split(" ")[0]
									.split("-")[0];
							String search_month = str.split(" ")[0]
									.split("-")[1];
							String search_date = str.split(" ")[0]
									.split("-")[2];

							m_strCurYear = search_year;
							m_strCurMonth = search_month;
							m_strCurDay = search_date;
							
							m_strCurDate = search_year + "/"
									+ search_month + "/"
									+ search_date;
							m_strsetCurDate = search_year + "-"
									+ search_month + "-"
									+ search_date;
							m_midTitle.setText(search_year + "-"
									+ search_month + "-" + search_date);

							// A search needs the play activity's SD state to equal 1; any other
							// value only shows a toast.
							if (TckWifiCamPlayActivity.isSdState == 1) {

								// For the same date as the last search, the day is requeried only
								// if the last search found nothing. The range runs from 00:00:00
								// to 23:59:59.
								if (m_strCurDate.equals(m_DataTimeMap.get(
										"curdate").toString())) {
									if (m_DataTimeMap.get("ishaven")
											.toString().equals("yes")) {
									} else {
										String mdate = search_year + "-"
												+ search_month + "-"
												+ search_date;
										beginTimer = mdate + " 00:00:00";
										endTimer = mdate + " 23:59:59";
										cleanGridList();
										sdVideoSearch();
									}

								} else {

									// A new date is recorded with "ishaven" reset, so the next
									// check for it is based on this search alone.
									m_DataTimeMap.put("curdate", m_strCurDate);
									m_DataTimeMap.put("ishaven", "no");
									
									
									String mdate = search_year + "-"
																		+ search_month + "-"
																		+ search_date;
																beginTimer = mdate + " 00:00:00";
																endTimer = mdate + " 23:59:59";
																cleanGridList();
																sdVideoSearch();
								}

							} else {
								// A duration of 1 is the value of Toast.LENGTH_LONG.
								Toast.makeText(getActivity(), "摄像头SD卡无效", 1)
										.show();
							}
						}
					});
			break;
		case R.id.lliphoneVideo:
			mActivity.viewPager.setCurrentItem(0);
			break;
		case R.id.llcloudVideo:
			mActivity.viewPager.setCurrentItem(1);
			break;
		case R.id.btnDel://批量删除录像。
			// The title shows how many positions are selected. Confirming calls delSelectedVideos
			// and cancelling clears the selection.
			new AlertDialog.Builder(getActivity())
					.setTitle("您确定要将所选" + selectedListItems.size() + "个视频删除吗?")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									delSelectedVideos();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									unSelectedVideos();
								}
							}).show();
			break;

		default:
			break;
		}
	}

	/**
	 * Returning false leaves the touch to the view's normal handling.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return false;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridviewSDVideos:
			// Nothing happens when TckUtil reports no network.
			if (TckUtil.isCheckNetwork(getActivity())) {
				// The position indexes listItem directly, which works because the adapter shows
				// this same list.
				String mchannelId = (String) listItem.get(position)
						.get("channelId");
				String mbeginTime = (String) listItem.get(position).get(
						"beginTime");
				String mendTime = (String) listItem.get(position).get("endTime");
				Intent intent = new Intent(getActivity(),
						WifiCamreaVideoPlayActivity.class);
				// The extras pass the tapped record's channel and its full begin and end
				// timestamps to the playback activity.
				intent.putExtra("videtype", 2);
				intent.putExtra("channelId", mchannelId);
				intent.putExtra("beginTime", mbeginTime);
				intent.putExtra("endTime", mendTime);
				getActivity().startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Requests the next page when the last item comes into view. For example, first 12 + visible 8
	 * >= total 20 triggers it, provided the list is non-empty, nothing is loading and isInitSDView
	 * is true.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!isLoading && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != 0 && isInitSDView && totalItemCount > 0) {
			// A nextPage of 1 from the last reply stops paging here.
			if (nextPage == 1) {
				return;
			} else {
				getCase(nextPage, PAGE_SIZE);
			}
		}

	}

	private TextView m_mRightTitle;
	View m_lliphoneVideo;
	View m_llcloudVideo;
	View m_llsdVideo;
	String m_strsetCurDate;
	TextView mtextView;
	TextView[] mtopTextView;
	View[] mtopView;
	private View mTitleBar;
	private ImageView m_imgDelAll;
	private ImageView m_imgSearch;
	private ListView mlsvFuncs;
	private Map<String, Object> map;
	protected RightMenu rightMenu;
	String del_filePath;
	Date m_date;

	/** 广播. */
	BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
		// Three actions arrive here; the cancel action is accepted but does nothing.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.dalrorex.wificam.search.cancel")) {

			} else if (action
					.equals("com.dalrorex.wificam.search.updatetime")) {
				// Only topClick 0 acts; a missing extra defaults to 1 and is ignored.
				int topclick = intent.getIntExtra("topClick", 1);
				if (topclick == 0) {
					// The array is compared element by element as year, month and day, and nothing
					// happens while any current date part is null.
					String[] mmodifydate = intent.getStringArrayExtra("date");
					if (m_strCurYear == null || m_strCurMonth == null
							|| m_strCurDay == null) {

					} else {
						if ((mmodifydate[0].equals(m_strCurYear))
								&& (mmodifydate[1].equals(m_strCurMonth))
								&& (mmodifydate[2].equals(m_strCurDay))) {

						} else {
							// Begin and end are set to the bare date with no time part. The list
							// is cleared and the adapter is refreshed.
							beginTimer = mmodifydate[0] + "-" + mmodifydate[1]
									+ "-" + mmodifydate[2];
							endTimer = beginTimer;
							cleanGridList();
						}
					}
				}
			} else if (action.equals("com.dalrorex.wificam.search.onclick")) {
				// Only an onclick value of 2 acts; a missing extra defaults to 3.
				int curOnClick = intent.getIntExtra("onclick", 3);
				if (curOnClick == 2) {
					if (TckWifiCamPlayActivity.isSdState == 1) {
						if (m_DataTimeMap.get("ishaven").toString()
								.equals("yes")) {

						} else {
							// m_strCurDate is "yyyy/MM/dd", so the substrings (0,4), (5,7) and
							// (8,10) give year, month and day, which are rejoined with dashes.
							String mdate = m_strCurDate.substring(0, 4) + "-"
									+ m_strCurDate.substring(5, 7) + "-"
									+ m_strCurDate.substring(8, 10);
							beginTimer = mdate + " 00:00:00";
							endTimer = mdate + " 23:59:59";
							// Enables onScroll paging before this first search is sent.
							isInitSDView = true;
							cleanGridList();
							sdVideoSearch();
						}
					} else {
						Toast.makeText(getActivity(), "摄像头SD卡无效", 1).show();
					}
				}
			}

		}
	};

}
