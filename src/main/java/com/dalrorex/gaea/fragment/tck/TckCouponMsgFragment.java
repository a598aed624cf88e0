/*
 * Shows the logged-in member's coupon messages in a pull-to-refresh list backed by the local table
 * tckcouponmsg. onStart reloads the list from the database. refresh requests a page from the
 * server starting at m_curMinMsgId, stores messages not already listed, and then reloads the list
 * from the database. Tapping an item that has a url marks it read on screen, in the database and
 * on the server, then opens the url. A receiver registered in initView and unregistered in
 * onDestroy clears all messages or triggers refresh when its broadcasts arrive.
 */
package com.dalrorex.gaea.fragment.tck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.adapter.JMsgListViewAdapter;
import com.dalrorex.gaea.db.DataBaseManager;
import com.dalrorex.gaea.db.JMsgInfo;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.pullrefresh.PullToRefreshBase;
import com.dalrorex.gaea.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.apache.commons.wsclient.view.Validate;
import org.json.JSONArray;
import org.json.JSONException;

/** 优惠券消息*/
public class TckCouponMsgFragment extends AbstractFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    /** 清空消息*/
    public static final String TCK_COUPON_MSG_CLEAR_ALL = "com.dalrorex.couponmsg.clearall";
    /** 有新消息进入*/
    public static final String TCK_COUPON_MSG_RED_POINT_COMEIN = "com.dalrorex.couponmsg.redpoint.comein";
    /** tab上消息提示红点消失*/
    public static final String TCK_COUPON_MSG_TAB_RED_POINT_CLEAR = "com.dalrorex.couponmsg.tab.redpoint.clear";
    /** 本地消息列表*/
    private ArrayList<Map<String, Object>> listItem = new ArrayList<>();
    /** 消息列表adapter*/
    private JMsgListViewAdapter mMsgAdapter;
	/** 显示消息列表控件*/
	private PullToRefreshListView mPullListView;
	/**
	 * Inner ListView of mPullListView, which holds the adapter and receives item clicks.
	 */
	private ListView mlvMsg;
	/**
	 * Empty-state panel, shown whenever listItem has no entries.
	 */
	private RelativeLayout m_rlNoMsg;
	private TextView m_tvNoMsg;
	private Validate mActivity;
	/**
	 * Format for the pull-to-refresh last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/** 当前获取最小消息id*/
	private long m_curMinMsgId = 0;
	/** 列表中是否有优惠券消息*/
	public static boolean isHaveCouponMsgs = false;
	
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout shared with the system message list. initView needs view to be set
        // first.
        view = inflater.inflate(R.layout.tck_fragment_system_msg, container, false);
        mActivity = getFragmentActivity();
        initView();
        
        return view;
	}
	
	void initView() {
		m_rlNoMsg = (RelativeLayout) view.findViewById(R.id.rlNoMsg);
		m_tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.lvMsgList);
		// Pull-down loading is off and scroll loading is on, so older pages load through
		// onPullUpToRefresh.
		mlvMsg = mPullListView.getRefreshableView();
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mMsgAdapter = new JMsgListViewAdapter((Activity) getFragmentActivity(),listItem);
		mlvMsg.setAdapter(mMsgAdapter);
		mlvMsg.setOnItemClickListener(this);
		registerReceiver();
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down fetches only when m_curMinMsgId is 0, meaning no paging is in
				// progress. In every other case it just ends both refresh indicators.
				if (m_curMinMsgId == 0) {
					mPullListView.setHasMoreData(true);
					if (Member.loginer != null) {
						refresh();
					} else {
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				} else {
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
				
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ends the indicators first. A positive m_curMinMsgId fetches the next page older
				// than that id. Otherwise, with items shown, the list reports no more data.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// 加载更多数据...
				if (m_curMinMsgId > 0) {
					mPullListView.setHasMoreData(true);
					if (Member.loginer != null) {
						refresh();
					}
				} else if(listItem != null && listItem.size() > 0){
					mPullListView.setHasMoreData(false);
				}
			}
		});
		// Starts an initial pull-down refresh, which reaches onPullDownToRefresh.
		mPullListView.doPullRefreshing(true, 500);
	}
	
	private void registerReceiver() {
		IntentFilter commonfilter = new IntentFilter();
		commonfilter.addAction(TCK_COUPON_MSG_CLEAR_ALL);
		commonfilter.addAction(TCK_COUPON_MSG_RED_POINT_COMEIN);
		getActivity().registerReceiver(mTckCouponMsgReceiver, commonfilter);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in initView.
		getActivity().unregisterReceiver(mTckCouponMsgReceiver);
		super.onDestroy();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// A time of 0 gives an empty label rather than a formatted date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	//刷新自己需要显示的数据
	@Override
	public void onStart() {
		super.onStart();
		// Reloads from the database each time the fragment becomes visible.
		getCase();
	}
	
	void getCase() {
		if (Member.loginer != null) {
			// Clears the old list and pushes it to the adapter, because listItem is then replaced
			// by a new list that the adapter only sees through setListItem.
			if (listItem.size() > 0) {
    			listItem.clear();
        		mMsgAdapter.setListItem(listItem);
	    	}
			
			// tableType 1 reads tckcouponmsg.
			listItem = (ArrayList<Map<String, Object>>) DataBaseManager.getInstance(getFragmentActivity()).GetJmsgList(Member.loginer.getId(),1);
			if (listItem.size() > 0){
				isHaveCouponMsgs = true;
				mMsgAdapter.setListItem(listItem);
				m_rlNoMsg.setVisibility(View.GONE);
			} else {
				m_rlNoMsg.setVisibility(View.VISIBLE);
				// The empty-state text is replaced only when TckMainActivity supplies a non-blank
				// description.
				if (!ToolUtil.get().isBlank(TckMainActivity.m_strCouponMsgTitleDes)) {
					m_tvNoMsg.setText(TckMainActivity.m_strCouponMsgTitleDes);
				}
			}
			
		} else {
			// With no logged-in member, any shown items are cleared and the empty state is shown.
			if (listItem.size() > 0) {
    			listItem.clear();
        		mMsgAdapter.setListItem(listItem);
	    	}
			m_rlNoMsg.setVisibility(View.VISIBLE);
			if (!ToolUtil.get().isBlank(TckMainActivity.m_strCouponMsgTitleDes)) {
				m_tvNoMsg.setText(TckMainActivity.m_strCouponMsgTitleDes);
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks on the message list are handled.
		if (parent.getId() == mlvMsg.getId()) {
			String isRead = (String) listItem.get(position).get("isread");
			String url = (String) listItem.get(position).get("url");
			
			// Items without a url do nothing and are not marked read.
			if (ToolUtil.get().isBlank(url)) {
				return;
			}
			
			// For an unread ("no") item, this hides its red dot, reports it to the server and
			// updates its database row. Setting the in-memory map to "yes" keeps a second tap from
			// reporting it again.
			if ("no".equals(isRead)) {
				//已读取小红点去除
				view.findViewById(R.id.ivBigRed).setVisibility(View.INVISIBLE);
				//更新本地数据库
				String[] updateVal = new String[1];
				long msgId = (Long) listItem.get(position).get("msgId");
				upLoadReadMsg(msgId);
				// Builds the where clause, for example "id=42" for message 42.
				updateVal[0] = "id=" + String.valueOf(msgId);
				DataBaseManager.getInstance(mActivity).updateTablle("tckcouponmsg", "yes", updateVal[0], null);
				listItem.get(position).put("isread", "yes");
			}
			
			TckUtil.getMain().showBrowser(url, false);
		}
	}
	
	private void refresh() {
		String url = "/memberMessage/getByPage.htm";
		
		int tabId = 2;
		int pageSize = 10;
		// Requests pageSize 10 with offsetId m_curMinMsgId under tabId 2.
		String params = WebUtil.get().getParams(new String[]{"tabId","offsetId","pageSize"}
		, new Object[]{tabId,m_curMinMsgId,pageSize});
		
		mActivity.requestTck(url, params, null, new ResponseListener() {
			
			@Override
			public void onSuccess(Json resultJson) {
				// Both indicators end on every response, including a null one.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				
				if (resultJson != null) {
					JSONArray m_menuArray = (JSONArray) resultJson.getKeyData("result"); 
					boolean isStart = false;
					// A message whose id is already in listItem is skipped.
					for (int i = 0; i < m_menuArray.length(); i++) {
						boolean isSameId = false;
						if (listItem == null || listItem.size() == 0) {
							isSameId = false;
						} else {
							try {
								long msgId = m_menuArray.getJSONObject(i).getLong("id");
								for (int j = 0; j < listItem.size(); j++) {
									if (msgId == (Long)listItem.get(j).get("msgId")) {
										isSameId = true;
										break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// m_curMinMsgId becomes the smallest new id in this response, with the
						// first new id as the start. For new ids 30, 28 and 29 it ends at 28,
						// which is the next page's offsetId.
						if (!isSameId) {
							JMsgInfo jmi = new JMsgInfo();
							try {
								long msgId = m_menuArray.getJSONObject(i).getLong("id");
								
								if (!isStart) {
									m_curMinMsgId = msgId;
									isStart = true;
								} else {
									if (m_curMinMsgId > msgId) {
										m_curMinMsgId = msgId;
									}
								}
								jmi.msg_id = msgId;
								jmi.msgTitle = m_menuArray.getJSONObject(i).getString("title");
								// sendTime is divided by 1000 to store seconds, which GetJmsgList
								// turns back into milliseconds.
								jmi.msgDate = m_menuArray.getJSONObject(i).getLong("sendTime")/1000;
								jmi.msgContent = m_menuArray.getJSONObject(i).getString("content");
								jmi.url = m_menuArray.getJSONObject(i).getString("url");
								// Status 0 is stored as unread "no". Any other status is stored as
								// "yes".
								if (m_menuArray.getJSONObject(i).getInt("status") == 0) {
									jmi.isRead = "no";
								} else {
									jmi.isRead = "yes";
								}
								jmi.member_id = Member.loginer.getId();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							DataBaseManager.getInstance(mActivity).insertJmsgData(jmi, 1);
						}
					}
					
					// A non-empty page while TckMainActivity counts coupon messages broadcasts the
					// signal to clear the tab's red dot.
					if (m_menuArray.length() > 0 && TckMainActivity.m_CouponMsgCount > 0) {
						Intent intent = new Intent(TCK_COUPON_MSG_TAB_RED_POINT_CLEAR);
						mActivity.sendBroadcast(intent);
					}
					
					// When a new message was stored, the whole list is reloaded from the database
					// so it stays sorted by date. Otherwise m_curMinMsgId returns to 0, which
					// stops paging and lets the next pull-down fetch from the start.
					if (m_menuArray.length() > 0 && isStart) {
						isHaveCouponMsgs = true;
						m_rlNoMsg.setVisibility(View.GONE);
						listItem = (ArrayList<Map<String, Object>>)DataBaseManager.getInstance(getFragmentActivity()).GetJmsgList(Member.loginer.getId(),1);
						mMsgAdapter.setListItem(listItem);
					} else {
						m_curMinMsgId = 0;
					}
				} else {
					m_curMinMsgId = 0;
				}
				
			}
		}, false, true, 0l);
	}
	
/**
 * Sends the comma-separated ids to the server for removal, with a loading dialog shown during the
 * request.
 */
private void removeMsg(String strMsg) {
	String url = "/memberMessage/removeByIds.htm";
	DialogUtil.showLoading(mActivity, "正在清空...", TckUtil.size[0], TckUtil.size[1]);
	String params = WebUtil.get().getParams(new String[]{"ids"}
    , new Object[]{strMsg});

	mActivity.requestTck(url, params, null, new ResponseListener() {

		@Override
		public void onSuccess(Json resultJson) {
			if (resultJson != null) {
				boolean isTrue = (Boolean) resultJson.getKeyData("result");
			}
		}
	}, true, true, 0l);	
}

/**
 * Reports one message id to the server as read.
 */
private void upLoadReadMsg(long msgId) {
	String url = "/memberMessage/read.htm";
	String params = WebUtil.get().getParams(new String[]{"messageId"}
    , new Object[]{msgId});

	mActivity.requestTck(url, params, null, new ResponseListener() {

		@Override
		public void onSuccess(Json resultJson) {
			if (resultJson != null) {
				boolean isTrue = (Boolean) resultJson.getKeyData("result");
			}
		}
	}, true, true, 0l);	
}

	BroadcastReceiver mTckCouponMsgReceiver = new BroadcastReceiver() {  
	      @Override  
	      public void onReceive(Context context, Intent intent) {  
	    	  
	             String action = intent.getAction();  
	             StringBuffer strDelIds = new StringBuffer();
	             // Clear-all empties the local table and builds an id string such as "5,4,3" from
	             // listItem. It asks the server to remove those ids only when the list had items.
	             // It then resets paging and the flag, and shows the empty state.
	             if(action.equals(TCK_COUPON_MSG_CLEAR_ALL)) {
	            	 DataBaseManager.getInstance(getActivity()).clearTable("tckcouponmsg");
	            	 for(int i=0; i<listItem.size(); i++) {
	            		 long msgId = (Long) listItem.get(i).get("msgId");
 						 strDelIds.append(msgId);
 						 if (i != listItem.size()-1) {
 							strDelIds.append(",");
 						 }
	            	 }
	            	 if (listItem.size() > 0) {
	            		 removeMsg(strDelIds.toString());
	            		 listItem.clear();
	                     mMsgAdapter.setListItem(listItem);
	            	 }
	            	 mPullListView.setClearAllMoreData(true);
	            	 m_curMinMsgId = 0;
	            	 isHaveCouponMsgs = false;
	            	 m_rlNoMsg.setVisibility(View.VISIBLE);
	            	 if (!ToolUtil.get().isBlank(TckMainActivity.m_strCouponMsgTitleDes)) {
	     				 m_tvNoMsg.setText(TckMainActivity.m_strCouponMsgTitleDes);
	            	 }
	             } else if(action.equals(TCK_COUPON_MSG_RED_POINT_COMEIN)) {
	            	if (Member.loginer != null) {
	            		refresh();
	            	}
	             }
	      }  
	};  

}
