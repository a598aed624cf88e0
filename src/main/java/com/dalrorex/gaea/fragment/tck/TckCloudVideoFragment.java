/*
 * Shows one camera's cloud recordings for a day in a grid and lets the user page through them,
 * play one, or select several and delete them through web requests. A search starts from a date
 * picked in the title's dialog or from broadcasts sent by the hosting activity. cloudVideoSearch
 * fetches the first page and onScroll pulls later pages through getCase; both append the parsed
 * records to listItem, which the adapter displays. Shared fields hold the paging values the server
 * last returned, the current date range, and m_DataTimeMap, which remembers the searched date and
 * whether it had records so that date is not searched twice. An edit toggle, allowed only when the
 * play activity reports the device as main, switches taps from playback to selection, and the
 * selected positions feed the delete request.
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
import java.util.TimeZone;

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
 * 终端摄像头云录像搜索界面
 * <p/>通过WEB服务请求获取终端云录像，编辑、删除云录像。
 */
public class TckCloudVideoFragment extends AbstractFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {
    private GridView grid;
    /**
     * Set just before each records request and cleared when its reply arrives, so cloudVideoSearch
     * and onScroll start no second request while one is out.
     */
    private boolean isLoading = false; //是否正在加载

    /**
     * Overwritten with the server's page number by each records reply.
     */
    private long mPage = 1;// 当前页数
    /**
     * Starts at 20 and is replaced by the pageSize the server returns; onScroll passes it back to
     * getCase as the size of the next page.
     */
    private long PAGE_SIZE = 20; // 每页面的item个数

    TckWifiCamVideoSearchActivity mActivity;
    private VideoGridViewAdapter adapter;
    /**
     * Records shown in the grid, one map per record with recordId, beginTime, endTime, recordPath,
     * thumbUrl, startTime and totalTime; grid positions index straight into it. Replies append to
     * it and cleanGridList empties it.
     */
    private ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

    /**
     * Lower bound sent as beginTime; date searches set it to the chosen day's 00:00:00.
     */
    private String beginTimer;// 开始时间
    /**
     * Upper bound sent as endTime; date searches set it to 23:59:59 of the same day.
     */
    private String endTimer;// 结束时间,第一次进来则为当天时间
    private String Videodir = null;
    private Button m_btnTopButton;
    /** 日期控件部分 ******************** */
    private TextView m_mRightTitle;
    private TextView m_midTitle;
    private ImageView m_imgSearch;
    private ImageView m_imgDelAll;
    private String m_strCurDay;
    private String m_strCurMonth;
    private String m_strCurYear;
    String m_strCurDate;
    String m_strsetCurDate;
    Date m_date;
    private View mTitleBar;
    private Map<String, Object> map;
    /**
     * Remembers the last searched date under curdate and, under ishaven, "yes" once any reply for
     * it held records, else "no"; a date change skips the search only when both match.
     */
    private Map<String, Object> m_DataTimeMap = new HashMap<String, Object>();

    private PageBean pageBean;

    private Button m_btnDel;
    /**
     * Paging values copied from the latest reply's pageBean; onScroll and getCase use nextPage and
     * totalPages to decide whether another page is fetched.
     */
    long nextPage;
    long endItem;
    long totalPages;

    private String strDeviceId;
    private String strChannelId;


    // 定位播放图标在数组列表中的位置，以便操作删除。
    int cur_del_indexfile = 0;
    private ViewGroup m_ViewGroup;
    private View llyPopView;
    protected RightMenu rightMenu;
    private PopupWindow mPopupwinow = null;
    private ListView mlsvFuncs;
    private String[] strsFunc = {"录像查询", "清空文件",};
    boolean isEdit = true;
    String m_ClouddeviceId = null;
    String del_filePath; // 要删除的文件路径
    int curPage = 0;
    int curPageTotalItems = 0;
    /**
     * True in browse mode, where a tap plays a record; false while editing, where a tap toggles
     * selection.
     */
    private boolean isCloudEdit = true;
    /**
     * Stays false until an onclick broadcast with value 1 runs a search; until then onScroll loads
     * no further pages.
     */
    boolean isInitCloudView = false;
    View m_lliphoneVideo;
    View m_llcloudVideo;
    View m_llsdVideo;
    /**
     * Set by getCase when the page it received is the last one, which blocks further getCase
     * requests; cloudVideoSearch resets it for each new search.
     */
    boolean isLastPageOver = false;
    /**
     * Grid positions of the records picked for deletion, in the order they were tapped; each one
     * indexes listItem.
     */
    private List<Integer> selectedListItems = new ArrayList<Integer>();
    TextView mtextView;
    TextView[] mtopTextView;
    View[] mtopView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tck_fragment_cloud_video, container, false);
        // Listeners, the broadcast receiver and today's date are all set up here, so the receiver
        // lives from view creation until onDestroy.
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    void initView() {

        // The device whose recordings are searched is read once from the play activity's static
        // field; later changes there are not seen until the view is created again.
        m_ClouddeviceId = TckWifiCamPlayActivity.g_curDeviceId;
        grid = (GridView) view.findViewById(R.id.gridviewCloudVideos);

        grid.setOnItemClickListener(this);
        grid.setOnScrollListener(this);
        // The adapter is built on listItem, and each later change is handed to it through
        // setListItem.
        adapter = new VideoGridViewAdapter(getActivity(), listItem);
        grid.setAdapter(adapter);

        m_midTitle = (TextView) view.findViewById(R.id.txtTopTitle);
        m_mRightTitle = (TextView) view.findViewById(R.id.txtTopRight);
        m_mRightTitle.setText("编辑");
        // Clicks on the title views, the delete button and the source tabs all go to onClick,
        // which branches on the view id.
        m_mRightTitle.setOnClickListener(this);
        m_midTitle.setTextColor(Color.parseColor("#ff374d"));
        /*视频删除按钮*/
        m_btnDel = (Button) view.findViewById(R.id.btnDel);
        m_btnDel.setOnClickListener(this);
        // onTouch returns false, so touches on the delete button still reach its click handling.
        m_btnDel.setOnTouchListener(this);

        /*视频来源切换栏*/
        m_lliphoneVideo = view.findViewById(R.id.lliphoneVideo);
        m_lliphoneVideo.setOnClickListener(this);
        m_llcloudVideo = view.findViewById(R.id.llcloudVideo);
        m_llcloudVideo.setOnClickListener(this);
        m_llsdVideo = view.findViewById(R.id.llsdVideo);
        m_llsdVideo.setOnClickListener(this);

        // The cast ties this fragment to TckWifiCamVideoSearchActivity, whose requestTck, prompt
        // and viewPager are used throughout.
        mActivity = (TckWifiCamVideoSearchActivity) getFragmentActivity();
        // Registered after mActivity is set, since the broadcast handlers start searches through
        // it.
        registerReceiver();
        // Sets today's date but starts no search; the first search comes from a broadcast or a
        // date pick.
        initVideoList();

    }

    //取到当前的日期
    void initVideoList() {
        // The pattern ends with a space, so dateStr is ten date characters plus a trailing space;
        // the substrings below take the year at 0-4, the month at 5-7 and the day at 8-10.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String dateStr = formatter.format(curDate);
        m_strCurYear = dateStr.substring(0, 4);
        m_strCurMonth = dateStr.substring(5, 7);
        m_strCurDay = dateStr.substring(8, 10);
        // Slash-separated form of today, which the onclick broadcast uses to rebuild the day's
        // range.
        m_strCurDate = m_strCurYear + "/" + m_strCurMonth + "/" + m_strCurDay;
        m_DataTimeMap.put("curdate", m_strCurDate);
        m_DataTimeMap.put("ishaven", "no");

        beginTimer = "2015-05-10";
        // Today's date without a time; date-driven searches later replace both bounds with
        // full-day timestamps.
        endTimer = m_strCurYear + "-" + m_strCurMonth + "-" + m_strCurDay;
        m_midTitle.setText(dateStr);
        m_midTitle.setOnClickListener(TckCloudVideoFragment.this);
        // This overwrites curdate with the dash form, trailing space included, so it never equals
        // a slash-separated m_strCurDate and the first date picked in the dialog always runs a
        // search.
        m_DataTimeMap.put("curdate", dateStr);
        m_DataTimeMap.put("ishaven", "no");
    }

    /**
     * 注册相关广播
     */
    private void registerReceiver() {
        IntentFilter commonfilter = new IntentFilter();
        commonfilter.addAction("com.dalrorex.wificam.search.cancel");
        commonfilter.addAction("com.dalrorex.wificam.search.updatetime");
        commonfilter.addAction("com.dalrorex.wificam.search.onclick");
        getActivity().registerReceiver(mItemViewListClickReceiver, commonfilter);
    }

    // 广播接收器
    BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dalrorex.wificam.search.cancel")) {
                unSelectedVideos();
            } else if (action.equals("com.dalrorex.wificam.search.updatetime")) {
                // A missing topClick defaults to 1, so only an explicit 0 is acted on.
                int topclick = intent.getIntExtra("topClick", 1);
                if (topclick == 0) {
                    // curdate is read as year at 0-4, month at 5-7 and day at 8-10 with
                    // one-character separators between them; a shorter string makes substring
                    // throw.
                    String modifydate = intent.getStringExtra("curdate");
                    String curDate = (String) m_DataTimeMap.get("curdate");
                    boolean isHave = "yes".equals(m_DataTimeMap.get("ishaven"));
                    // A search runs when the date differs from the remembered one or that date had
                    // no records yet; the same date with records already shown is ignored.
                    if (curDate == null || !curDate.equals(modifydate) || !isHave) {
                        m_DataTimeMap.put("curdate", modifydate);
                        m_DataTimeMap.put("ishaven", "no");
                        String mdate = modifydate.substring(0, 4) + "-" + modifydate.substring(5, 7) + "-" + modifydate.substring(8, 10);
                        beginTimer = mdate + " 00:00:00";
                        endTimer = mdate + " 23:59:59";
                        // The old records are removed first because cloudVideoSearch only appends.
                        cleanGridList();
                        cloudVideoSearch();

                    }
                }
            } else if (action.equals("com.dalrorex.wificam.search.onclick")) {
                // A missing onclick defaults to 3, which does nothing.
                int onclick = intent.getIntExtra("onclick", 3);
                if (onclick == 1) {
                    // Searches only while the current date has no records, so the list is not
                    // filled twice; the list is not cleared on this path.
                    if (!m_DataTimeMap.get("ishaven").toString().equals("yes")) {
                        String mdate = m_strCurDate.substring(0, 4) + "-" + m_strCurDate.substring(5, 7) + "-" + m_strCurDate.substring(8, 10);
                        beginTimer = mdate + " 00:00:00";
                        endTimer = mdate + " 23:59:59";
                        // From here on, scrolling to the bottom may fetch further pages.
                        isInitCloudView = true;
                        cloudVideoSearch();

                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver, which initView calls.
        getActivity().unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroy();
    }

    /**
     * 取消所有的选择操作
     */
    void unSelectedVideos() {
        int sel_n = selectedListItems.size();
        // Edit mode is left only when something was selected; with an empty selection the button
        // and title stay as they are.
        if (sel_n > 0) {
            for (int i = 0; i < sel_n; i++) {
                // The stored positions are converted to child indices of the visible grid rows.
                View selectedItemView = grid.getChildAt(selectedListItems.get(i) - grid.getFirstVisiblePosition());
                // Selected items scrolled out of view have no child view and are skipped, yet
                // their positions are still dropped by the clear below.
                if (selectedItemView == null) {
                    continue;
                }

                // Full alpha and a hidden check mark undo the alpha of 130 and the visible mark
                // set by onItemClick.
                selectedItemView.findViewById(R.id.rlWifiVideoBK).getBackground().setAlpha(255);
                selectedItemView.findViewById(R.id.ivDelOk).setVisibility(View.GONE);
            }
            selectedListItems.clear();
            m_btnDel.setVisibility(View.GONE);
            m_mRightTitle.setText("编辑");
        }
    }

    /**
     * Fetches one further page of the current date range and appends it; onScroll calls it with
     * the server's nextPage. It sends a request only while page does not pass totalPages, pageSize
     * is no larger than PAGE_SIZE and the last page has not been reached; otherwise nothing
     * happens.
     */
    private void getCase(long page, long pageSize) {
        if (page <= totalPages && pageSize <= PAGE_SIZE && !isLastPageOver) {
            // The query is built by hand as
            // page=...&pageSize=...&deviceId=...&beginTime=...&endTime=...&channelId=0, with the
            // values appended as they are.
            StringBuffer strParams = new StringBuffer();
            strParams.append("page=");
            strParams.append(page);
            strParams.append("&");
            strParams.append("pageSize=");
            strParams.append(pageSize);
            strParams.append("&");
            strParams.append("deviceId=");
            strParams.append(m_ClouddeviceId);
            strParams.append("&");
            strParams.append("beginTime=");
            strParams.append(beginTimer);
            strParams.append("&");
            strParams.append("endTime=");
            strParams.append(endTimer);
            strParams.append("&");
            strParams.append("channelId=");
            strParams.append(0);
            String params = strParams.toString();

            // Marked before the request because onScroll fires over and over while the bottom is
            // visible, and would otherwise ask for the same page again.
            isLoading = true;

            mActivity.requestTck("/bossMonitor/getRecords.htm", params, "正在加载数据....", new ResponseListener() {
                public void onSuccess(Json resultJson) {
                    try {
                        isLoading = false;
                        if (!resultJson.getSuccess()) {
                            // A refused or failed reply is shown as Validate shows it, and the next search may go out.
                            mActivity.prompt(resultJson.getMessage());
                            return;
                        }
                        // Every paging field is replaced from the reply, so the next onScroll asks
                        // for the page after this one.
                        JSONObject pageBean = (JSONObject) resultJson.getKeyData("pageBean");
                        mPage = pageBean.getLong("page");
                        PAGE_SIZE = pageBean.getLong("pageSize");
                        nextPage = pageBean.getLong("nextPage");
                        totalPages = pageBean.getLong("pages");
                        endItem = pageBean.getLong("endItem");

                        JSONObject params = pageBean.getJSONObject("params");

                        JSONArray result = params.getJSONArray("result");
                        int num = result.length();
                        // Reaching the last page here blocks getCase until cloudVideoSearch resets
                        // the flag.
                        if (mPage == totalPages) {
                            isLastPageOver = true;
                        }
                        // Any records mark the date as having records, which stops repeat searches
                        // for it.
                        if (num > 0) {
                            m_DataTimeMap.put("ishaven", "yes");
                        }
                        for (int i = 0; i < result.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("recordId", result.getJSONObject(i).getLong("recordId"));
                            map.put("beginTime", result.getJSONObject(i).getLong("beginTime"));
                            map.put("endTime", result.getJSONObject(i).getLong("endTime"));
                            map.put("recordPath", result.getJSONObject(i).getString("recordPath"));
                            map.put("thumbUrl", result.getJSONObject(i).getString("thumbUrl"));

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // beginTime is in seconds, so it is scaled to milliseconds for Date.
                            Date curDate = new Date(result.getJSONObject(i).getLong("beginTime") * 1000);
                            SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            localFormater.setTimeZone((TimeZone.getDefault()));
                            // The start is shown in the device's own time zone.
                            String strstarttime = localFormater.format(curDate.getTime());//录像开始的本地时间
                            // Parsing the hour drops its leading zero: a local time of 08:05:09
                            // becomes 8:05:09.
                            int utc_hour = Integer.parseInt(strstarttime.substring(11, 13));
                            String mstarttime = String.valueOf(utc_hour) + strstarttime.substring(13);

                            map.put("startTime", mstarttime);

                            // The duration in seconds is split into hours, minutes and seconds
                            // without zero padding, e.g. 754 gives 0, 12 and 34 and the string
                            // 0:12:34.
                            long totaltime = result.getJSONObject(i).getLong("endTime") - result.getJSONObject(i).getLong("beginTime");
                            int mhour = (int) (totaltime / 3600);
                            int mmin;
                            int msen;
                            // At two hours or more (7200 seconds and up) the shown duration is
                            // replaced by a fixed 0:10:0.
                            if (mhour > 1) {
                                mhour = 0;
                                mmin = 10;
                                msen = 0;
                            } else {
                                mmin = (int) ((totaltime % 3600) / 60);
                                msen = (int) ((totaltime % 3600) % 60);
                            }

                            map.put("totalTime", String.valueOf(mhour) + ":" + String.valueOf(mmin) + ":" + String.valueOf(msen));
                            listItem.add(map);
                        }
                        // The adapter is updated once, after all records of the page are appended.
                        adapter.setListItem(listItem);
                    } catch (Exception e) {
                    }
                }
            }, false, false, 0);

        }
    }

    /**
     * 查询某一天的录像
     */
    void cloudVideoSearch() {
        // Always asks for page 1 with 20 items for the current beginTimer and endTimer and appends
        // the results, so callers that want a fresh list clear it first; a call made while a
        // request is out is dropped.
        if (!isLoading) {
            StringBuffer strParams = new StringBuffer();
            strParams.append("page=");
            strParams.append(1);
            strParams.append("&");
            strParams.append("pageSize=");
            strParams.append(20);
            strParams.append("&");
            strParams.append("deviceId=");
            strParams.append(m_ClouddeviceId);
            strParams.append("&");
            strParams.append("beginTime=");
            strParams.append(beginTimer);
            strParams.append("&");
            strParams.append("endTime=");
            strParams.append(endTimer);
            strParams.append("&");
            strParams.append("channelId=");
            strParams.append(0);
            // A new search reopens paging that an earlier last page had closed.
            isLastPageOver = false;
            isLoading = true;
            String params = strParams.toString();

            mActivity.requestTck("/bossMonitor/getRecords.htm", params, "正在加载数据....", new ResponseListener() {
                public void onSuccess(Json resultJson) {
                    try {
                        isLoading = false;
                        if (!resultJson.getSuccess()) {
                            // A refused or failed reply is shown as Validate shows it, and the next search may go out.
                            mActivity.prompt(resultJson.getMessage());
                            return;
                        }
                        JSONObject pageBean = (JSONObject) resultJson.getKeyData("pageBean");
                        mPage = pageBean.getLong("page");
                        PAGE_SIZE = pageBean.getLong("pageSize");
                        nextPage = pageBean.getLong("nextPage");
                        totalPages = pageBean.getLong("pages");
                        endItem = pageBean.getLong("endItem");

                        JSONObject params = pageBean.getJSONObject("params");

                        JSONArray result = params.getJSONArray("result");

                        // Unlike getCase, an empty result is reported with a toast, and the
                        // last-page flag is not set from this reply.
                        int num = result.length();
                        if (num > 0) {
                            m_DataTimeMap.put("ishaven", "yes");
                            for (int i = 0; i < result.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("recordId", result.getJSONObject(i).getLong("recordId"));
                                map.put("beginTime", result.getJSONObject(i).getLong("beginTime"));
                                map.put("endTime", result.getJSONObject(i).getLong("endTime"));
                                map.put("recordPath", result.getJSONObject(i).getString("recordPath"));
                                map.put("thumbUrl", result.getJSONObject(i).getString("thumbUrl"));

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date curDate = new Date(result.getJSONObject(i).getLong("beginTime") * 1000);
                                SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                localFormater.setTimeZone((TimeZone.getDefault()));
                                String strstarttime = localFormater.format(curDate.getTime());//录像开始的本地时间
                                int utc_hour = Integer.parseInt(strstarttime.substring(11, 13));
                                String mstarttime = String.valueOf(utc_hour) + strstarttime.substring(13);
                                map.put("startTime", mstarttime);

                                long totaltime = result.getJSONObject(i).getLong("endTime") - result.getJSONObject(i).getLong("beginTime");
                                int mhour = (int) (totaltime / 3600);
                                int mmin;
                                int msen;
                                // Same display rules as in getCase: local start hour without a
                                // leading zero, and durations of two hours or more shown as
                                // 0:10:0.
                                if (mhour > 1) {
                                    mhour = 0;
                                    mmin = 10;
                                    msen = 0;
                                } else {
                                    mmin = (int) ((totaltime % 3600) / 60);
                                    msen = (int) ((totaltime % 3600) % 60);
                                }

                                map.put("totalTime", String.valueOf(mhour) + ":" + String.valueOf(mmin) + ":" + String.valueOf(msen));
                                listItem.add(map);
                            }
                            adapter.setListItem(listItem);
                        } else {
                            Toast.makeText(getActivity(), "没有云录像！", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }

                }
            }, false, false, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 删除选择的的视频
     */
    void delSelectedVideos() {

        // Joins the recordIds at the selected positions with commas in tap order, e.g. positions 3
        // then 0 holding ids 41 and 7 give "41,7"; with nothing selected it returns without a
        // request.
        StringBuffer strRecord = new StringBuffer();
        int sel_n = selectedListItems.size();
        if (sel_n > 0) {
            for (int i = 0; i < sel_n; i++) {
                long recordId = (Long) listItem.get(selectedListItems.get(i)).get("recordId");
                // After the loop this holds the last selected position.
                cur_del_indexfile = selectedListItems.get(i);
                strRecord.append(recordId);
                if (i != sel_n - 1) {
                    strRecord.append(",");
                }
            }

        } else {
            return;
        }
        String params = WebUtil.get().getParams(new String[]{"deviceId", "recordId"}, new Object[]{m_ClouddeviceId, strRecord.toString()});
        mActivity.requestTck("/bossMonitor/delRecord.htm", params, "正在提交数据....", new ResponseListener() {

            public void onSuccess(Json resultJson) {
                // On reply the selection and the grid are cleared and page one of the same range
                // is fetched again, so removed records drop out of the list; the toast shows the
                // server's message.
                selectedListItems.clear();
                cleanGridList();
                Toast.makeText(getActivity(), resultJson.getMessage(), Toast.LENGTH_LONG).show();
                cloudVideoSearch();
            }
        }, false, true, 0);
    }

    /**
     * 清空图标列表
     */
    void cleanGridList() {
        // Empties the shared list and hands it to the adapter so the grid shows no items; the
        // paging fields keep their values.
        listItem.clear();
        adapter.setListItem(listItem);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtTopRight:                //编辑事件
                // Editing is allowed only when the play activity's static isDeviceMain is true.
                if (TckWifiCamPlayActivity.isDeviceMain) {
                    if (isCloudEdit) {
                        m_mRightTitle.setText("取消");
                        // Entering edit mode only shows the delete button; items are then picked
                        // through onItemClick.
                        isCloudEdit = false;
                        m_btnDel.setVisibility(View.VISIBLE);
                    } else {
                        isCloudEdit = true;
                        m_mRightTitle.setText("编辑");
                        // unSelectedVideos changes the title and button only when something is
                        // selected, so both are set here as well.
                        unSelectedVideos();
                        m_btnDel.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), "你没有设备管理权限，不能编辑!", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.txtTopTitle:                     //日期选择事件
                // m_strsetCurDate stays null until a date has been picked, and that value is what
                // the dialog receives.
                DateUtil.get().showDateDialog(null, m_strsetCurDate, (Validate) getActivity(),
                        new SelectDataListener() {
                            public void onSelect(Date date) {
                                // The splits need the formatted text to begin with year, month and
                                // day joined by dashes and followed by a space.
                                String dateStr = DateUtil.get().formatDateStr(date);
                                String search_year = dateStr.split(" ")[0].split("-")[0];
                                String search_month = dateStr.split(" ")[0].split("-")[1];
                                String search_date = dateStr.split(" ")[0].split("-")[2];
                                m_strCurDate = search_year + "/" + search_month + "/" + search_date;
                                m_strsetCurDate = search_year + "-" + search_month + "-" + search_date;
                                m_midTitle.setText(search_year + "-" + search_month + "-" + search_date);
                                // The selection is cleared but edit mode is kept: the button
                                // visibility and right title are saved before unSelectedVideos and
                                // put back after it.
                                int delVisibility = m_btnDel.getVisibility();
                                CharSequence rightText = m_mRightTitle.getText();
                                unSelectedVideos();
                                m_btnDel.setVisibility(delVisibility);
                                m_mRightTitle.setText(rightText);
                                //同一日期已查到录像时不再重复查询
                                if (m_strCurDate.equals(m_DataTimeMap.get("curdate").toString())) {
                                    if (!m_DataTimeMap.get("ishaven").toString().equals("yes")) {

                                        String mdate = search_year + "-" + search_month + "-" + search_date;
                                        beginTimer = mdate + " 00:00:00";
                                        endTimer = mdate + " 23:59:59";
                                        cleanGridList();
                                        cloudVideoSearch();

                                    }
                                } else {
                                    // A different date is remembered with no records yet and then
                                    // searched from an empty grid.
                                    m_DataTimeMap.put("curdate", m_strCurDate);
                                    m_DataTimeMap.put("ishaven", "no");

                                    String mdate = search_year + "-" + search_month + "-" + search_date;
                                    beginTimer = mdate + " 00:00:00";
                                    endTimer = mdate + " 23:59:59";
                                    cleanGridList();
                                    cloudVideoSearch();

                                }
                            }
                        });
                break;

            case R.id.lliphoneVideo:
                // The tabs for other sources move the activity's pager; the cloud tab has no case
                // here, so tapping it does nothing.
                mActivity.viewPager.setCurrentItem(0);
                break;

            case R.id.llsdVideo:
                mActivity.viewPager.setCurrentItem(2);
                break;

            case R.id.btnDel:                        //删除视频
                // The title counts the selected items; confirming deletes them, while cancelling
                // drops the selection and restores the browse-mode title and button.
                new AlertDialog.Builder(getActivity()).setTitle("您确定要将所选"
                        + selectedListItems.size() + "个视频删除吗?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                delSelectedVideos();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        unSelectedVideos();
                        m_mRightTitle.setText("编辑");
                        m_btnDel.setVisibility(View.GONE);
                    }
                }).show();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch go on to the button's click handling.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called on every scroll frame; a load starts when the last visible item reaches the end
        // of the data, the grid is not empty and no request is out.
        if (!isLoading && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && totalItemCount != 0) {
            // Paging waits until an onclick broadcast has run a search, and is skipped while the
            // server's nextPage is 1.
            if (isInitCloudView) {
                if (totalItemCount > 0) {
                    if (nextPage != 1) {
                        getCase(nextPage, PAGE_SIZE);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridviewCloudVideos:
                // In edit mode a tap toggles the item: alpha 130 and a visible check mark when
                // selected, full alpha and no mark when released.
                if (!isCloudEdit) {
                    if (!selectedListItems.contains(new Integer(position))) {
                        view.findViewById(R.id.rlWifiVideoBK).getBackground().setAlpha(130);
                        view.findViewById(R.id.ivDelOk).setVisibility(View.VISIBLE);
                        selectedListItems.add(new Integer(position));
                    } else {
                        view.findViewById(R.id.rlWifiVideoBK).getBackground().setAlpha(255);
                        view.findViewById(R.id.ivDelOk).setVisibility(View.GONE);
                        // Removal goes by index i, the place where this position was stored, so
                        // remove(int) is the call used.
                        for (int i = 0; i < selectedListItems.size(); i++) {
                            if (position == selectedListItems.get(i)) {
                                selectedListItems.remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    // In browse mode a tap plays the record only when the network check passes,
                    // handing over its recordId with videtype 1.
                    if (TckUtil.isCheckNetwork(getActivity())) {
                        Intent intent = null;

                        long recordId = (Long) listItem.get(position).get("recordId");

                        intent = new Intent(getActivity(), WifiCamreaVideoPlayActivity.class);
                        intent.putExtra("videtype", 1);//播放文件类型
                        intent.putExtra("recordId", recordId);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }

    }

    class pageManager {
        public pageManager(int curpage, int nextPage, int pageSize,
                           int totalPages, int endItem) {

        }

        int curPage;
        int nextPage;
        int totalPages;
        int pageSize;
        int endItem;
    }

}
