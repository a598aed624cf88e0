/*
 * Lists, plays and deletes video files saved in a folder on external storage, showing only the
 * recordings from one chosen day in a grid. File names carry the recording's year, month and day
 * before the characters 年, 月 and 日, then a start time and a bracketed duration, which dateSearch
 * parses into maps of startTime, totalTime and filepath for VideoGridViewAdapter. A title-bar
 * toggle switches between a browse mode, where tapping a cell opens WifiCamreaVideoPlayActivity,
 * and an edit mode, where taps mark cells in selectedListItems for the delete button. Broadcasts
 * from the host search activity can also clear the selection or show the delete button. After
 * every deletion or date change the list is rebuilt from disk for the current day.
 */
package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.monitoring.WifiCamreaVideoPlayActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myvideo.TckWifiCamVideoSearchActivity;
import com.dalrorex.gaea.adapter.VideoGridViewAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.SelectDataListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.view.RightMenu;
import org.apache.commons.wsclient.view.Validate;

/**
 * 本地手机录像视频FRAGMENT
 * 
 */
public class TckIphoneVideoFragment extends AbstractFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener ,
	View.OnTouchListener, AdapterView.OnItemLongClickListener {
	
	/** 标题栏. */
    private View mTitleBar;
	
	/** The root view. */
	private ViewGroup m_ViewGroup;
	
	/** 分页视图. */
	private GridView grid;
	
	/** 标记是否正在加载. */
	private boolean isLoading = false;

	/** 当前分页. */
	private long mPage = 1;
	
	/** 每页显示条数. */
	private long PAGE_SIZE = 20;
	

	/** 分页结果. */
	private PageBean pageBean;
	
	/** 数据适配器. */
	private VideoGridViewAdapter adapter;

	/**本地摄像头视频文件列表*/
	private ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	/**
	 * Absolute folder path of the recordings, rebuilt from the external storage root on each scan.
	 */
	private String Videodir=null;
	private Map<String, Object> m_DataTimeMap = new HashMap<String, Object>();
	/**开始查询时间戳*/
	private String beginTimer;
	/**结束查询时间戳*/
	private String endTimer;
	private Button m_btnDel;
	String del_filePath;
	int cur_del_indexfile =0;
	private PopupWindow mPopupwinow =null;
	private View llyPopView;
	private String[] strsFunc={"录像查询","清空文件"};
	private ListView mlsvFuncs;
	private ImageView m_imgSearch;//搜索
	private ImageView m_imgDelAll;//全部删除
	private Map<String,Object> map;
	boolean isEdit = true;
	TckWifiCamVideoSearchActivity mActivity;
	protected RightMenu rightMenu;
	private TextView m_midTitle;
	private TextView m_mRightTitle;
	private Button m_btnTopButton;
	/**
	 * Tab captions in the same order as the host view pager pages that the cloud and SD tabs
	 * switch to (0 phone, 1 cloud, 2 SD).
	 */
	String[] topTexts= {"手机录像","云端录像","SD卡录像"};
	private int mTopIndex =0;
	View m_lliphoneVideo;
	View m_llcloudVideo;
	View m_llsdVideo;
	TextView mtextView;
	View[] mtopView;	
	TextView[] mtopTextView;
	/**
	 * True means browse mode (a tap plays the video); false means edit mode (a tap toggles
	 * selection and the delete button is shown).
	 */
	private boolean isIphoneEdit =true;
	/**
	 * Grid positions of the marked cells, used as indices into listItem, so they are valid only
	 * until the list is rebuilt.
	 */
	private List<Integer>selectedListItems=new ArrayList<Integer>();
	Date m_date;
	private String m_strsetCurDate;
	/**
	 * Day, month and year strings of the day whose recordings are shown; null until initView first
	 * fills them, and kept across view re-creation so the chosen day survives.
	 */
	private String m_strCurDay;
	private String m_strCurMonth;
	private String m_strCurYear;
	private String strChannelId;
	private String strDeviceId;
	
	public Handler mmmHandler =new Handler(){

		@Override
		public void handleMessage(final Message msg) {
			 switch (msg.what) {
			default:
				break;
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout and then wires views, registers the receiver and loads the current
		// day's files through initView, all before the view is returned.
		this.view = inflater.inflate(R.layout.tck_fragment_iphone_video, container, false);
		this.m_ViewGroup =container;
		initView();
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Registered from initView and unregistered in onDestroy, so each created view must be matched
	 * by a destroy or the receiver is registered twice.
	 */
	private void registerReceiver()
    {
        IntentFilter commonfilter=new IntentFilter();
        commonfilter.addAction("com.dalrorex.wificam.search.cancel");
        commonfilter.addAction("com.dalrorex.wificam.search.updatetime");
        commonfilter.addAction("com.dalrorex.wificam.search.edit");
        getActivity().registerReceiver(mItemViewListClickReceiver, commonfilter);
    }
	//=======按日期筛选文件==================================
		
		void dateSearch(String myear,String mmonth,String mday){
			// Parsing to int lets the picker's zero-padded parts match unpadded file parts, for
			// example month "04" equals file month "4".
			int search_year = Integer.parseInt(myear);
			int search_month = Integer.parseInt(mmonth);
			int search_date = Integer.parseInt(mday);
			// The list is emptied first so each search replaces, rather than adds to, the previous
			// day's results.
			listItem.clear();
			//检查SD卡是否存在
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				//try searching in sdcard
				StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath()); 
				shotfilebuffer.append("/dalrorexCamrea/");
				Videodir= shotfilebuffer.toString();
				// listFiles returns null when the folder does not exist or cannot be read, which
				// the next check turns into an empty result.
				File[] files =new File(Videodir).listFiles();
				//将所有文件存入list中
				if(files!=null)
				{
					for(File file:files){
						// Only regular files whose names contain "(" are treated as recordings;
						// subfolders and other files are ignored.
						if(file.isFile()&&file.getName().indexOf("(")!=-1){
							DensityUtil.e(file.getName());
							int startindex,endindex;
							Map<String, Object> map = new HashMap<String, Object>();
							String strFilePath = file.getName();
							// Year, month and day are read as the digits before 年, between 年 and
							// 月, and between 月 and 日 respectively.
							int cur_year = Integer.parseInt(strFilePath.substring(0, strFilePath.indexOf("年")));
							int cur_month = Integer.parseInt(strFilePath.substring(strFilePath.indexOf("年")+1, strFilePath.indexOf("月")));
							int cur_date = Integer.parseInt(strFilePath.substring(strFilePath.indexOf("月")+1, strFilePath.indexOf("日")));
							// Only files recorded on the searched day go into the list; all others
							// are skipped.
							if(cur_year == search_year && cur_month == search_month && cur_date == search_date){
								startindex =strFilePath.indexOf("日");
								endindex = strFilePath.indexOf("(");
								if(startindex!=0&&endindex!=0){
									// The start time is the text between 日 and "(", stored without
									// separators.
									String startTime_tmp = strFilePath.substring(startindex+1,endindex);
									char[]s = startTime_tmp.toCharArray();
									StringBuilder sb = new StringBuilder();
									// A colon is inserted before the characters at index 2 and 4,
									// so "093015" becomes "09:30:15" and a four-character "0930"
									// becomes "09:30".
									for(int i = 0;i<s.length;i++){
										if(i==2||i==4){
											sb.append(":");
										}
										sb.append(s[i]);
									}
									
									map.put("startTime",sb.toString());
								}
								
								startindex =strFilePath.indexOf("(");
								endindex = strFilePath.indexOf(")");
								if(startindex!=0&&endindex!=0){
									// The duration between "(" and ")" gets the same colon
									// formatting, so "000245" becomes "00:02:45".
									String totalTime_tmp = strFilePath.substring(startindex+1,endindex);
									char[]ts = totalTime_tmp.toCharArray();
									StringBuilder tsb = new StringBuilder();
									for(int i = 0;i<ts.length;i++){
										if(i==2||i==4){
											tsb.append(":");
										}
										tsb.append(ts[i]);
									}
									
									map.put("totalTime",tsb.toString());
								}
								// Only the bare file name is stored; delete and play rebuild the
								// full path from the external storage root and the folder name.
								map.put("filepath", strFilePath);
								listItem.add(map);
							}
							
						}
					}
					// Hands the rebuilt list to the adapter so the grid redraws with the new day's
					// entries.
					adapter.setListItem(listItem);
				}
				
							
			}
			return;
		}
		  @Override 
	      public void onDestroy() { 		  
		  // Pairs with the registration done in initView through registerReceiver.
		  getActivity().unregisterReceiver(mItemViewListClickReceiver);
	      super.onDestroy(); 
	      }		
	/**
	 * 初始化界面
	 */
	void initView() {
		// Wires the grid, delete button, edit toggle, date title and tab views to this fragment,
		// then loads the current day.
		mPage = 1;
		grid= (GridView) view.findViewById(R.id.gridviewIphoneVideos);
		grid.setOnItemClickListener(this);
		adapter = new VideoGridViewAdapter(getActivity(),listItem);
		grid.setAdapter(adapter);
	
		
		
		
		m_btnDel =(Button)view.findViewById(R.id.btnDel);
		m_btnDel.setOnClickListener(this);
		m_btnDel.setOnTouchListener(this);
		
		
		m_midTitle=(TextView)view.findViewById(R.id.txtTopTitle);
		m_mRightTitle = (TextView)view.findViewById(R.id.txtTopRight);
		m_mRightTitle.setText("编辑");
		m_mRightTitle.setOnClickListener(this);
		m_midTitle.setTextColor(Color.parseColor("#ff374d"));
		
		m_lliphoneVideo =view.findViewById(R.id.lliphoneVideo);
		m_lliphoneVideo.setOnClickListener(this);
		m_llcloudVideo =view.findViewById(R.id.llcloudVideo);
		m_llcloudVideo.setOnClickListener(this);
		m_llsdVideo =view.findViewById(R.id.llsdVideo);
		m_llsdVideo.setOnClickListener(this);
		// The host must be a TckWifiCamVideoSearchActivity, since its view pager is used to switch
		// tabs.
		mActivity =((TckWifiCamVideoSearchActivity)getFragmentActivity());
		registerReceiver();
		//=============时间显示=================
		String dateTime ="20150414193320";
		Calendar c = Calendar.getInstance();
		try {
			// Parses a fixed timestamp string; if parsing fails the calendar keeps the current
			// time.
			c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//获取开始时间戳
		beginTimer =String.valueOf(c.getTimeInMillis()/1000);
		
		//获取结束时间戳
		endTimer =String.valueOf(System.currentTimeMillis()/1000);
		
		// 设置日期格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd "); 
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间      
		// The pattern ends in a space, so with "yyyy-MM-dd " the substrings 0-4, 5-7 and 8-10 pick
		// out the four-digit year, two-digit month and two-digit day.
		String str = formatter.format(curDate); 
		// On first creation the day is today; when the view is recreated with a day already set,
		// the title shows that stored day instead.
		if(m_strCurYear==null){
			m_midTitle.setText(str);
			m_strCurYear = str.substring(0, 4);
			m_strCurMonth = str.substring(5, 7);
			m_strCurDay = str.substring(8, 10);
			
		}else{
			m_midTitle.setText(m_strCurYear+"-"+m_strCurMonth+"-"+m_strCurDay);
			
		}
		m_midTitle.setOnClickListener(this);
		// Fills the grid with the shown day's recordings as the last step, after the adapter has
		// been created.
		dateSearch(m_strCurYear,m_strCurMonth,m_strCurDay);
		
	}

	
	/**
	 * 获取文件列表
	 * 
	 * @param page
	 *            分页
	 * @param pageSize
	 *            每页条数
	 */
	private void getCase(long page, long pageSize) {
		// Page 1 resets the page result and the list; other pages append to the existing entries.
		if (1 == page) {//第一页
			pageBean = null;
			listItem.clear();
		}
		
		//检查SD卡是否存在
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//try searching in sdcard
			StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath()); 
			shotfilebuffer.append("/dalrorexCamrea/");
			Videodir= shotfilebuffer.toString();
			File[] files =new File(Videodir).listFiles();
			//将所有文件存入list中
			if(files!=null)
			{
				for(File file:files){
					// Same name parsing as dateSearch but without the date filter, so every
					// recording in the folder is listed.
					if(file.isFile()&&file.getName().indexOf("(")!=-1){
						DensityUtil.e(file.getName());
						int startindex,endindex;
						Map<String, Object> map = new HashMap<String, Object>();
						String strFilePath = file.getName();
						startindex =strFilePath.indexOf("日");
						endindex = strFilePath.indexOf("(");
						if(startindex!=0&&endindex!=0){
							String startTime_tmp = strFilePath.substring(startindex+1,endindex);
							char[]s = startTime_tmp.toCharArray();
							StringBuilder sb = new StringBuilder();
							for(int i = 0;i<s.length;i++){
								if(i==2||i==4){
									sb.append(":");
								}
								sb.append(s[i]);
							}
							
							map.put("startTime",sb.toString());
						}
						
						startindex =strFilePath.indexOf("(");
						endindex = strFilePath.indexOf(")");
						if(startindex!=0&&endindex!=0){
							String totalTime_tmp = strFilePath.substring(startindex+1,endindex);
							char[]ts = totalTime_tmp.toCharArray();
							StringBuilder tsb = new StringBuilder();
							for(int i = 0;i<ts.length;i++){
								if(i==2||i==4){
									tsb.append(":");
								}
								tsb.append(ts[i]);
							}
							
							map.put("totalTime",tsb.toString());
						}
						map.put("filepath", strFilePath);
						listItem.add(map);
					}
				}
				adapter.setListItem(listItem);
			}
			
						
		}
		// Shows a prompt when the scan found no recordings, including when storage is not mounted.
		if(listItem!=null&&listItem.isEmpty()) {
			prompt("没有视频文件！");	
			
		}
	
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		
	}
	
	/**录像查询页操作广播 */
    BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	// The action is compared by string, so it must match the actions added in
        	// registerReceiver to arrive here.
        	String action =intent.getAction();
        	// Cancel clears the marks and hides the delete button, leaving browse-style visuals.
        	if(action.equals("com.dalrorex.wificam.search.cancel")){
        		unSelectedVideos();
        		m_btnDel.setVisibility(View.GONE);
        	}
        	else if(action.equals("com.dalrorex.wificam.search.edit")){
        		// Edit from the host only reveals the delete button; it does not change
        		// isIphoneEdit.
        		m_btnDel.setVisibility(View.VISIBLE);
        	
        	}else if(action.equals("com.dalrorex.wificam.search.updatetime")){
        		int topClick= intent.getIntExtra("topClick", 1);
        		
        	}
        	else if(action.equals("com.dalrorex.wificam.search.onclick")){
        		int topClick= intent.getIntExtra("onclick", 3);
        		
        	}
        }
    };
	
	void delSelectedVideos(){
		// Does nothing when no cell is marked, so the list is not rescanned needlessly.
		int sel_n= selectedListItems.size();
		if(sel_n>0){
			for(int i=0;i<sel_n;i++){
				// All names are read from listItem before it is rebuilt, so the stored positions
				// still point at the files that were marked.
				String videofilePath =listItem.get(selectedListItems.get(i)).get("filepath").toString();
				cur_del_indexfile=selectedListItems.get(i);
				StringBuffer shotfilebuffer = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath()); 
				shotfilebuffer.append("/dalrorexCamrea/");
				shotfilebuffer.append(videofilePath);
				del_filePath =shotfilebuffer.toString();
				// An empty name is skipped so that the folder path itself is never passed to
				// delete.
				if(videofilePath.length()>0){
					//delete select file
					File delfile = new File(del_filePath);
					if(delfile.exists()){
						delfile.delete();
					}
				}
			}
			// Marks are cleared before the rescan because their positions would not match the new
			// list.
			selectedListItems.clear();
			// Rescanning the current day drops the deleted files from the grid.
			dateSearch(m_strCurYear,m_strCurMonth,m_strCurDay);
		}
	
	}
	
	void unSelectedVideos(){
		int sel_n= selectedListItems.size();
		if(sel_n>0){
			for(int i=0;i<sel_n;i++){
				//UnSelected current selected item; child views exist only for visible positions
				View selectedItemView = (View)
					grid.getChildAt(selectedListItems.get(i).intValue() - grid.getFirstVisiblePosition());
				if(selectedItemView==null){
					continue;
				}
				selectedItemView.findViewById(R.id.rlWifiVideoBK)
						.getBackground().setAlpha(255); 
				selectedItemView.findViewById(R.id.ivDelOk).setVisibility(View.GONE);
				
				
			}
			selectedListItems.clear();
			m_btnDel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点击事件处理
	 */

	@Override
	public void onClick(View view) {
		int m_click_id = view.getId();
		switch (m_click_id) {
		case R.id.btnDel://删除所选
			// The dialog title shows how many cells are marked; confirming deletes them,
			// cancelling clears the marks and returns to browse mode.
			new AlertDialog.Builder(getActivity())
            .setTitle("您确定要将所选"+selectedListItems.size()+"个视频删除吗?")
            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int whichButton) {
		 delSelectedVideos();
              }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int whichButton) {
            	  // Cancel also resets the toggle flag and caption so the state matches the hidden
            	  // delete button.
            	  unSelectedVideos();
            	  isIphoneEdit=true;
            	  m_mRightTitle.setText("编辑");
              }
            })
            .show();

			break;
		
		case R.id.txtTopRight:
			// Entering edit mode shows the delete button; leaving it clears all marks and hides
			// the button.
			if (isIphoneEdit) {
				m_mRightTitle.setText("取消");
				isIphoneEdit = false;
				m_btnDel.setVisibility(View.VISIBLE);
			} else {
				isIphoneEdit = true;
				m_mRightTitle.setText("编辑");
				unSelectedVideos();
				m_btnDel.setVisibility(View.GONE);
			}
			break;
		case R.id.txtTopTitle://时间选择
			// m_strsetCurDate seeds the picker with the last chosen day, or null before any pick.
			DateUtil.get().showDateDialog(null, m_strsetCurDate,
				(Validate)getActivity(), new SelectDataListener() {
				@Override
				public void onSelect(Date date) {
					String str = DateUtil.get().formatDateStr(date);
					// The formatted date is split at the space and then at "-", so its first part
					// must be in year-month-day order.
					m_strCurYear= str.split(" ")[0].split("-")[0];
					m_strCurMonth = str.split(" ")[0].split("-")[1];
					m_strCurDay = str.split(" ")[0].split("-")[2];
					m_strsetCurDate =m_strCurYear+"-"+m_strCurMonth+"-"+m_strCurDay;
					String m_strCurDate =m_strCurYear+"-"+m_strCurMonth+"-"+m_strCurDay;
					m_midTitle.setText(m_strCurDate);
					// unSelectedVideos hides the delete button when marks exist, so its visibility
					// is saved and restored to keep edit mode on screen after the date change.
					int delVisibility = m_btnDel.getVisibility();
					unSelectedVideos();
					m_btnDel.setVisibility(delVisibility);
					dateSearch(m_strCurYear,m_strCurMonth,m_strCurDay);
				}
			});
			break;
		// Cloud and SD tabs only move the host's view pager to page 1 or 2; the phone tab is
		// already shown by this fragment.
		case R.id.llcloudVideo:
			mActivity.viewPager.setCurrentItem(1);
			break;
		case R.id.llsdVideo:
			mActivity.viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int key_id = parent.getId();//点击选择播放视频
		switch (key_id) {
		case R.id.gridviewIphoneVideos:
			// In edit mode a tap toggles the mark: a marked cell's background is dimmed to alpha
			// 130 and its tick shown, and unmarking restores alpha 255 and hides the tick.
			if(!isIphoneEdit){
				
				//Selected current item
				if(!selectedListItems.contains(new Integer(position))){
					view.findViewById(R.id.rlWifiVideoBK).getBackground().setAlpha(130);
					view.findViewById(R.id.ivDelOk).setVisibility(View.VISIBLE);
					//add to list
					selectedListItems.add(new Integer(position));
				}else{
					view.findViewById(R.id.rlWifiVideoBK).getBackground().setAlpha(255);
					view.findViewById(R.id.ivDelOk).setVisibility(View.GONE);
					//remove from list
					for(int i =0;i<selectedListItems.size();i++){
						// Compares against the unboxed value and removes by index, so the entry
						// for this position is removed rather than an object equal to it.
						if(position==selectedListItems.get(i))
						{
							selectedListItems.remove(i);
							break;
						}
							
					}
				}
			}
			else{
				// In browse mode the tapped position's file name is read from listItem to start
				// playback.
				String videofilePath =listItem.get(position).get("filepath").toString();
				StringBuffer shotfilebuffer_tmp = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath()); 
				shotfilebuffer_tmp.append("/dalrorexCamrea/");
				shotfilebuffer_tmp.append(videofilePath);
				shotfilebuffer_tmp.append(".mp4");
				
				if(videofilePath.length()>0){
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("videofilepath", videofilePath);	
					//start play the video
					Intent intent=new Intent(getActivity(), WifiCamreaVideoPlayActivity.class);
					//传递参数
					intent.putExtra("videtype", 0);
					// The player gets only the bare file name together with videtype 0.
					intent.putExtra("videofilepath", videofilePath);
					getActivity().startActivity(intent);
				}
			}
			break;
		
		default:
			break;
		}
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	/**
	 * Colour matrix in the 4x5 row layout that subtracts 50 from the red, green and blue channels
	 * and keeps alpha, darkening the button while pressed.
	 */
	private static final float[] BUTTON_PRESSED = new float[] {
        1.0f, 0 , 0, 0, -50,
        0, 1.0f, 0, 0, -50,
        0, 0, 1.0f, 0, -50,
        0, 0, 0, 1.0f, 0
    };

    /**
     * Identity colour matrix, restoring the button's normal colours on release.
     */
    private static final float[] BUTTON_RELEASED = new float[] {
        1.0f, 0, 0, 0, 0,
        0, 1.0f, 0, 0, 0,
        0, 0, 1.0f, 0, 0,
        0, 0, 0, 1.0f, 0
    };
    
    @SuppressLint("NewApi") @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btnDel: {
                // Down applies the dark filter and up the identity filter; setting the same
                // background again forces a redraw, using the older setter below API 16.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getBackground().setColorFilter(new
                            ColorMatrixColorFilter(BUTTON_PRESSED));
                    if(Build.VERSION.SDK_INT<16)
                        v.setBackgroundDrawable(v.getBackground());
                    else
                        v.setBackground(v.getBackground());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getBackground().setColorFilter(new
                            ColorMatrixColorFilter(BUTTON_RELEASED));
                    if(Build.VERSION.SDK_INT<16)
                        v.setBackgroundDrawable(v.getBackground());
                    else
                    	v.setBackground(v.getBackground());
                }
                break; }
            
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click still reaches onClick.
        return false;
    }
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returns false, so a long press is not consumed here and no separate action is taken.
		return false;
	}
}
