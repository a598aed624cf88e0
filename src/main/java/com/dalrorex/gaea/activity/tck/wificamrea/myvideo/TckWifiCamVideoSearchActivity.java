/*
 * Hosts three video lists (phone, cloud and SD card) as pages of a ViewPager and keeps them in
 * step through broadcast intents rather than direct calls. Tapping the right title toggles a
 * static edit flag and broadcasts an edit or cancel action. Tapping the middle title opens a date
 * picker and broadcasts the chosen date together with the current page index. Page changes store
 * that index and broadcast it too. A receiver registered while the view is built and unregistered
 * in onDestroy lets other components switch the page or reset the edit button.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.fragment.tck.TckCloudVideoFragment;
import com.dalrorex.gaea.fragment.tck.TckIphoneVideoFragment;
import com.dalrorex.gaea.fragment.tck.TckSDVideoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.adapter.ViewPagerAdapter;
import org.apache.commons.wsclient.listener.SelectDataListener;

public class TckWifiCamVideoSearchActivity extends AbstractActivity implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    /**
     * The list order fixes the page indices used everywhere else: 0 is phone, 1 is cloud and 2 is
     * SD card, matching the tab cases in onClick and the "topClick" and "onclick" extras.
     */
    public List<? extends AbstractFragment> fragmenList;
    private FragmentManager manager;
    SharedPreferences.Editor editor;
    /**
     * WifiCam录像编辑状态
     */
    public static boolean isWifiCamVideoEditStatus = true;
    private SharedPreferences mPlaySetting;
    private View mTitleBar;
    TextView m_midTitle;
    Handler mHandler;
    View m_lliphoneVideo, m_llcloudVideo, m_llsdVideo;

    private List<LinearLayout> textViews = new ArrayList<LinearLayout>();
    String[] topTexts = {"手机录像", "云端录像", "SD卡录像"};
    private Map<String, Object> m_curDate = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tck_activity_wificam_videosearch);
        initView();
    }


    /**
     * 初始化视图控件
     */
    void initView() {
        viewPager = findView(R.id.viewPager);
        manager = getSupportFragmentManager();
        gressLayout = findView(R.id.lltGress);
        fragmenList = Arrays.asList(new TckIphoneVideoFragment(), new TckCloudVideoFragment(), new TckSDVideoFragment());
        viewPager.setAdapter(new ViewPagerAdapter(manager, (List) fragmenList, manager));
        viewPager.setOnPageChangeListener(this);
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This registration is paired with the unregister call in onDestroy, so the receiver lives
        // exactly as long as the activity.
        registerReceiver();
    }


    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException;
        // initView always registers it from onCreate, so the two calls stay balanced.
        unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroy();
    }

    private void registerReceiver() {
        // ItemViewListClick 注册
        IntentFilter commonfilter = new IntentFilter();
        // The first action asks this activity to switch page and the second asks it to put the
        // right title back to its non-editing state.
        commonfilter.addAction("com.dalrorex.wificam.search.editButton.update");
        commonfilter.addAction("com.dalrorex.wificam.search.onclick.btndelcanel");
        registerReceiver(mItemViewListClickReceiver, commonfilter);
    }

    TextView m_mRightTitle;
    private int mTopIndex = 0;

    /**
     * 保存设置到对应的sharedPreferences 文件
     *
     * @param strKey
     * @param strValues
     */
    void savePlayStatus(String strKey, boolean strValues) {
        editor.putBoolean(strKey, strValues);
        // commit writes synchronously on the calling thread, so the value is stored before this
        // method returns.
        editor.commit();
    }

    /**
     * Sends the given page index under the "onclick" extra so receivers of this action can tell
     * which page is now showing.
     */
    void sendCurDateToOnFragment(int onclick) {
        Intent intent = new Intent("com.dalrorex.wificam.search.onclick");
        intent.putExtra("onclick", onclick);
        sendBroadcast(intent);
    }

    private String m_strCurDate;

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtTopRight:
                // A true flag means no editing is in progress. Tapping then enters edit mode,
                // shows "取消", broadcasts the edit action and stores false under "wificamvideo".
                // Tapping again reverses each of those steps.
                if (isWifiCamVideoEditStatus) {
                    m_mRightTitle.setText("取消");
                    Intent intent = new Intent("com.dalrorex.wificam.search.edit");
                    sendBroadcast(intent);
                    isWifiCamVideoEditStatus = false;
                    savePlayStatus("wificamvideo", false);
                } else {
                    Intent intent = new Intent("com.dalrorex.wificam.search.cancel");
                    sendBroadcast(intent);
                    m_mRightTitle.setText("编辑");
                    isWifiCamVideoEditStatus = true;
                    savePlayStatus("wificamvideo", true);
                }
                break;
            case R.id.txtTopTitle:

                dateUtil.showDateDialog(null,null,this,new SelectDataListener() {
                    @Override
                    public void onSelect(Date date) {
                        // Assumes the formatted string starts with a "yyyy-MM-dd" token before any
                        // space; that token is rejoined as "yyyy/MM/dd" for the title and the
                        // broadcast.
                        String dateStr = dateUtil.formatDateStr(date);
                        // If the first token holds fewer than two '-' separators, the later [1] or
                        // [2] index throws ArrayIndexOutOfBoundsException.
                        String search_year = (dateStr.split(" ")[0]).split("-")[0];
                        String search_month = (dateStr.split(" ")[0]).split("-")[1];
                        String search_date = (dateStr.split(" ")[0]).split("-")[2];
                        m_strCurDate = search_year + "/" + search_month + "/"
                                + search_date;
                        m_midTitle.setText(m_strCurDate);
                        Intent intent = new Intent(
                                "com.dalrorex.wificam.search.updatetime");
                        // mTopIndex is sent with the date so receivers know which page the date
                        // applies to.
                        intent.putExtra("topClick", mTopIndex);
                        intent.putExtra("curdate", m_strCurDate);
                        sendBroadcast(intent);
                    }
                });
                break;
            case R.id.lliphoneVideo:
                // Passing false jumps without animation. The listener's onPageSelected fires only
                // when the page actually changes, and it then broadcasts the new index.
                viewPager.setCurrentItem(0, false);
                topClick(0);
                break;
            case R.id.llcloudVideo:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.llsdVideo:
                viewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.dalrorex.wificam.search.editButton.update")) {
                intent.getIntExtra("SendFrom", 0);
                // If the extra is missing, the default of 0 selects the phone page.
                int onclick = intent.getIntExtra("topClick", 0);
                viewPager.setCurrentItem(onclick, false);
            } else if (action.equals("com.dalrorex.wificam.search.updatetime")) {
            } else if (action.equals("com.dalrorex.wificam.search.onclick.btndelcanel")) {
                // Unlike the tap in onClick, this reset does not write the flag to preferences.
                m_mRightTitle.setText("编辑");
                isWifiCamVideoEditStatus = true;
            }
        }
    };


    /**
     * VIewPager onPageSelected
     */
    @Override
    public void onPageSelected(int position) {
        // Storing the index here is what lets a later date selection report which page is current.
        mTopIndex = position;
        sendCurDateToOnFragment(mTopIndex);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    TextView[] mtopTextView;
    View[] mtopView;

    /**
     * Colours the selected tab's text and shows its indicator, while the others turn grey and
     * become INVISIBLE, which keeps their space in the layout. Both arrays must be index-aligned
     * with the pages.
     */
    void topClick(int index) {
        for (int i = 0; i < mtopTextView.length; i++) {
            if (i == index) {
                mtopTextView[i].setTextColor(Color.parseColor("#ff374d"));
                mtopView[i].setVisibility(View.VISIBLE);
            } else {
                mtopTextView[i].setTextColor(Color.parseColor("#969696"));
                mtopView[i].setVisibility(View.INVISIBLE);
            }
        }
    }


}
