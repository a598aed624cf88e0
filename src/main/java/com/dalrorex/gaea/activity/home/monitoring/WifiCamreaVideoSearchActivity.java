/*
 * Shows the video recordings stored in a fixed folder on external storage as a grid, and reads
 * each file name to get the recording's start time and length. onCreate reads a JSON intent extra,
 * builds the title bar and grid through initView and initVideoList, then fills the list with
 * getCase. A right-side menu can narrow the grid to one chosen day with dateSearch, or delete
 * every file with deleteAllVideoFiles. Tapping an item opens the player with that file's name, and
 * a long press offers to delete it. listItem is one list shared by the adapter and all these
 * paths, and each path hands it back through setListItem after changing it.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.adapter.VideoGridViewAdapter;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.DialogUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.SelectDataListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.view.RightMenu;

@SuppressLint("ClickableViewAccessibility")
public class WifiCamreaVideoSearchActivity extends AbstractActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, SearchManager.OnDismissListener, AdapterView.OnItemLongClickListener {

	/**
	 * Parsed from the "data" extra in onCreate, where it must hold "deviceid" and "channelid".
	 */
	private Map<String, Object> map;
	private GridView grid; // gridView网格
	private boolean isLoading = false;// 判断是否加载完毕
	/**
	 * Reset to 1 by initVideoList; getCase clears the list and pageBean only when given page 1.
	 */
	private long mPage = 1;// 当前页数
	private long PAGE_SIZE = 20;// 每页加载的个数
	private PageBean pageBean;// 保存page对象
	/**
	 * Each entry has the keys "startTime", "totalTime" and "filepath". "filepath" is the bare file
	 * name, and callers add the folder in front of it.
	 */
	private ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	private VideoGridViewAdapter adapter;
	private String beginTimer;// 开始时间
	private String endTimer;// 结束时间
	/**
	 * Set by dateSearch and getCase to the folder path, ending in a slash.
	 */
	private String Videodir = null;
	private Map<String, Object> m_DataTimeMap = new HashMap<String, Object>();
	private String strDeviceId;
	private String strChannelId;
	/**
	 * Position chosen by the last long press, read later when the delete dialog is confirmed.
	 */
	int cur_del_indexfile = 0;

	/**
	 * For messages whose what is 12, the obj is cast to String and passed to DensityUtil.e; all
	 * other messages are ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 12) {
				DensityUtil.e((String) msg.obj);
			}
		}
	};

    /**
     * delete all video files
     */
    void deleteAllVideoFiles() {
        // Deletes only regular files directly inside the folder, so subfolders stay. The storage
        // state is not checked first. If the folder is missing, listFiles gives null and nothing
        // is deleted, but the list is still cleared.
        StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
        shotfilebuffer.append("/dalrorexCamrea/");
        String Videodir = shotfilebuffer.toString();
        File[] files = new File(Videodir).listFiles();
        if (files != null) {
            File file = null;
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        listItem.clear();
        adapter.setListItem(listItem);
        return;
    }
    
    /**
     * Last date picked in the date dialog, set just before dateSearch runs.
     */
    Date m_date;

    // 文件名形如 yyyy年MM月dd日HHmmss(HHmmss)：日期、开始时间、录像时长
    void dateSearch(Date searchdate){
        // The splits expect the formatted string to start with year-month-day joined by '-' and
        // followed by a space.
        String search_date = dateUtil.formatDateStr(searchdate);
        int search_year = Integer.parseInt(search_date.split(" ")[0].split("-")[0]);
        int search_month = Integer.parseInt(search_date.split(" ")[0].split("-")[1]);
        int search_date_day = Integer.parseInt(search_date.split(" ")[0].split("-")[2]);
        // The list is cleared before the mount check, so on unmounted storage the method returns
        // with an empty list and never calls setListItem.
        listItem.clear();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
        shotfilebuffer.append("/dalrorexCamrea/");
        Videodir = shotfilebuffer.toString();
        File[] files = new File(Videodir).listFiles();
        if (files == null) {
            return;
        }
        File file = null;
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            // Only names that contain '(' are treated as recordings, as in getCase.
            if (file.isFile() && file.getName().indexOf("(") != -1) {
                DensityUtil.e(file.getName());
                Map<String, Object> map = new HashMap<String, Object>();
                String strFilePath = file.getName();
                    // Year, month and day are the text before 年, between 年 and 月, and between 月
                    // and 日. A name missing these markers, or with non-digits there, throws here,
                    // and nothing in this method catches it.
                    int cur_year = Integer.parseInt( strFilePath.substring(0, strFilePath.indexOf("年")) );
                    int cur_month = Integer.parseInt( strFilePath.substring(strFilePath.indexOf("年")+1, strFilePath.indexOf("月")) );
                    int cur_date = Integer.parseInt( strFilePath.substring(strFilePath.indexOf("月")+1, strFilePath.indexOf("日")) );
                    // The empty branch means matching names fall through, and every other day is
                    // skipped.
                    if( cur_year == search_year && cur_month == search_month && cur_date == search_date_day ){

                    }else{
                        continue;
                    }
                    int startindex = strFilePath.indexOf("日");
                    int endindex = strFilePath.indexOf("(");
                    // The outer filter already ensures '(' exists. For example,
                    // "2015年04月14日193320(000130)" gives "193320", and colons added before indexes
                    // 2 and 4 turn it into "19:33:20".
                    if (startindex != 0 && endindex != 0) {
                        String startTime_tmp = strFilePath.substring(startindex + 1, endindex);
                        char[] s = startTime_tmp.toCharArray();
                        StringBuilder sb = new StringBuilder();
                        for (int x = 0; x < s.length; x++) {
                            if (x == 2 || x == 4) {
                                sb.append(":");
                            }
                            sb.append(s[x]);
                        }
                        map.put("startTime", sb.toString());
                    }

                    // The same name gives "000130" between the brackets, which becomes "00:01:30"
                    // for totalTime.
                    startindex = strFilePath.indexOf("(");
                    endindex = strFilePath.indexOf(")");
                    if (startindex != 0 && endindex != 0) {
                        String totalTime_tmp = strFilePath.substring(startindex + 1, endindex);
                        char[] ts = totalTime_tmp.toCharArray();
                        StringBuilder tsb = new StringBuilder();
                        for (int y = 0; y < ts.length; y++) {
                            if (y == 2 || y == 4) {
                                tsb.append(":");
                            }
                            tsb.append(ts[y]);
                        }
                        map.put("totalTime", tsb.toString());
                    }

                // Only the name is stored. The click and long-press handlers rebuild the full path
                // from it.
                map.put("filepath", strFilePath);
                listItem.add(map);
            }
        }
        adapter.setListItem(listItem);
        return;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wificamrea_video_serach);
		Intent intent = getIntent();
		// A parse failure is swallowed and map keeps its old value, so the next line depends on it
		// holding both keys.
		try {
			map = EntityUtil.get().jsonToMap(intent.getStringExtra("data"));
		} catch (Exception e) {

		}
		strDeviceId = map.get("deviceid").toString();
		strChannelId = map.get("channelid").toString();
		// initVideoList inside initView needs the layout set above, and it scans the folder at
		// once.
		initView();
        
		// The menu labels come from strsFunc, and a position here matches an index in that array.
		rightMenu = new RightMenu(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                    // The menu is closed before the chosen action runs.
                    if (rightMenu != null && rightMenu.isShowing()) {
                            rightMenu.dismiss();
                    }

                    switch (position) {
                    case 0: {// 录像查询
                        dateUtil.showDateDialog(null, null, WifiCamreaVideoSearchActivity.this, new SelectDataListener() {
                            @Override
                            public void onSelect(Date selectDate) {
                                // The picked date is kept in m_date and then used to rebuild the
                                // list for that day.
                                m_date = selectDate;
                                dateSearch(m_date);
                            }
                        });
                        break;
                    }
                    case 1: {// 清空文件
                        // Deletes files on disk and empties the grid without asking for
                        // confirmation.
                        deleteAllVideoFiles();
                        break;
                    }
                    default:
                            break;
                    }
            }
    }, strsFunc);
	}

	void initView() {
		// The imgCollect icon in the title bar is reused as the button that opens the right menu.
		setTopTitle("录像系列", false, null);
		mTitleBar = findViewById(R.id.rlTitle);
		m_btnTopButton = (Button) mTitleBar.findViewById(R.id.btnTopBack);
		m_imgSearch = (ImageView) mTitleBar.findViewById(R.id.imgCollect);
		m_imgSearch.setVisibility(View.VISIBLE);
		m_imgSearch.setImageResource(R.drawable.top_right);
		m_imgSearch.setOnClickListener(this);
		
		grid = (GridView) findViewById(R.id.gridviewVideos);
		// 视频列表 选择列表
		llyPopView = LayoutInflater.from(this).inflate(R.layout.list_video_function, null);
		mlsvFuncs = (ListView) llyPopView.findViewById(R.id.lsvVideoFunc);
		mlsvFuncs.setOnItemClickListener(this);
		mlsvFuncs.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strsFunc));
		initVideoList();
	}

	private View mTitleBar;
	private Button m_btnTopButton;
	private ImageView m_imgDelAll;
	private ImageView m_imgSearch;
	private View llyPopView;
	private ListView mlsvFuncs;
	private PopupWindow mPopupwinow = null;
	/**
	 * The popup is created once, 300 by 320 pixels, and each call shows it again 5 pixels below
	 * and right of the search icon.
	 */
	void popupVideoFuncWindow() {
		if (mPopupwinow == null) {
			mPopupwinow = new PopupWindow(llyPopView, 300, 320, true);
			mPopupwinow.setBackgroundDrawable(new ColorDrawable(0xffffff));
		}
		mPopupwinow.showAsDropDown(m_imgSearch, 5, 5);
	}

	void initVideoList() {
		mPage = 1;
		// The adapter must exist before getCase, which calls setListItem on it.
		adapter = new VideoGridViewAdapter(this, listItem);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		String dateTime = "20150414193320";
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both bounds are in whole seconds since the epoch: the fixed timestamp for the start and
		// the current time for the end, each divided by 1000.
		beginTimer = String.valueOf(c.getTimeInMillis() / 1000);
		endTimer = String.valueOf(System.currentTimeMillis() / 1000);
		getCase(mPage, PAGE_SIZE);
	}

	public void setNoResult() {
		// Shows refresh only when the list has entries.
		refresh.setVisibility(listItem.size() > 0 ? View.VISIBLE : View.GONE);
	}
    String del_filePath;
	private String[] strsFunc = { "录像查询", "清空文件" };
	protected RightMenu rightMenu;
	private void getCase(long page, long pageSize) {
		// Page 1 starts over, so the list holds only what this scan finds.
		if (1 == page) {
			pageBean = null;
			listItem.clear();
		}
		// Same name parsing as dateSearch but with no date filter, so every recording file
		// appears.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
            shotfilebuffer.append("/dalrorexCamrea/");
            Videodir=shotfilebuffer.toString();
            File[] files=new File(Videodir).listFiles();
            if (files != null) {
			File file = null;
			for (int i = 0; i < files.length; i++) {
				file = files[i];
				if (file.isFile() && file.getName().indexOf("(") != -1) {
				    DensityUtil.e(file.getName());
					Map<String, Object> map = new HashMap<String, Object>();
					
					String strFilePath = file.getName();
	                int startindex = strFilePath.indexOf("日");
	                int endindex = strFilePath.indexOf("(");
	                if( startindex !=0 &&endindex !=0 ){
	                	String startTime_tmp = strFilePath.substring(startindex+1, endindex); 
	                    char[] s = startTime_tmp.toCharArray();
	                    StringBuilder sb = new StringBuilder();
	                    for(int x = 0; x < s.length; x++){
	                        if( x==2 || x==4 ){
	                            sb.append(":");
	                        }
	                        sb.append(s[x]);
	                    }
	                    map.put("startTime", sb.toString());	                	
	                }		                
	                startindex = strFilePath.indexOf("(");
	                endindex = strFilePath.indexOf(")");
	                if( startindex !=0 &&endindex !=0 ){
	                	String totalTime_tmp = strFilePath.substring(startindex+1, endindex);
	                    char[] ts = totalTime_tmp.toCharArray();
	                    StringBuilder tsb = new StringBuilder();
	                    for(int y = 0;y<ts.length;y++){
	                        if( y==2 || y==4 ){
	                            tsb.append(":");
	                        }
	                        tsb.append(ts[y]);
	                    }
	                    map.put("totalTime", tsb.toString());
	                }
	                
	                map.put("filepath", strFilePath);
	                listItem.add(map);					
				}
				// Runs once per directory entry, including entries that were skipped, so an empty
				// folder never reaches the adapter from here.
				adapter.setListItem(listItem);
			}
            }

		}
        // Also reached when storage is unmounted, since the list was cleared for page 1.
        if (listItem != null && listItem.isEmpty()) {
			DialogUtil.showSuccess("没有视频文件！", this);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets touch events continue to normal handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgCollect:
			// The menu is anchored to the tapped icon.
			rightMenu.showAsDropDown(v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid is the only source handled; clicks from any other list do nothing.
		switch (parent.getId()) {
		case R.id.gridviewVideos:// 播放视频
			String videofilePath = listItem.get(position).get("filepath").toString();
			// An empty stored name opens nothing.
			if (videofilePath.length() > 0) {
				StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
                shotfilebuffer.append("/dalrorexCamrea/");
                shotfilebuffer.append(videofilePath);
                shotfilebuffer.append(".mp4");
				Map<String, Object> mapVideoSearch = new HashMap<String, Object>();
                // Only the bare name is sent, as JSON under the "data" extra. The player gets
                // neither the folder nor ".mp4" from this map.
                mapVideoSearch.put("videofilepath", videofilePath);
				try {
					jump(WifiCamreaVideoPlayActivity.class, null, new String[] { "data" }, new Object[] { EntityUtil.get().toJson(mapVideoSearch) }, 2);
				} catch (Exception e) {
					DensityUtil.e(this.getClass().getName() + ".videoplayonItemClick", e);
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long presses are handled only for the grid.
		switch (parent.getId()) {
		case R.id.gridviewVideos:
		    
			String videofilePath = listItem.get(position).get("filepath").toString();
			// The index and path are saved in fields because the dialog's button callback runs
			// later.
			cur_del_indexfile = position;
			StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
            shotfilebuffer.append("/dalrorexCamrea/");
            shotfilebuffer.append(videofilePath);
            // No extension is added, so the path matches the listed file name exactly.
            del_filePath = shotfilebuffer.toString();
			if (videofilePath.length() > 0) {
	
				// The title is the name up to and including 日, e.g. "2015年04月14日".
				new AlertDialog.Builder(this)
						.setTitle("录像日期:" + listItem.get(cur_del_indexfile).get("filepath").toString().split("日")[0]+"日")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							    DensityUtil.e(del_filePath);
								// Removes the entry by the saved position. The file is deleted
								// only if it still exists, and the grid updates either way.
								listItem.remove(cur_del_indexfile);
								File delfile = new File(del_filePath);

                                if (delfile.exists()) {
                                    delfile.delete();
                                }

								adapter.setListItem(listItem);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).show();
			}
			break;
		}
		// Returning true uses up the long press, so a normal item click does not also fire.
		return true;
	}

}
