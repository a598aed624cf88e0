/*
 * Shows the logged-in member's system messages in a pull-to-refresh list that is backed by the
 * local "tckmsg" table and synced with the server. onStart loads the cached rows from the
 * database. The refresh listener and the RED_POINT_COMEIN broadcast call refresh(), which pages
 * the server using m_curMinMsgId as offsetId, inserts messages whose ids are not yet in the list,
 * then reloads the whole list from the database. A CLEAR_ALL broadcast empties the table and sends
 * the listed ids to the server for removal. Tapping an unread item with a url marks it read
 * locally and on the server before opening it.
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

public class TckSystemMsgFragment extends AbstractFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    /**
     * refresh() broadcasts this when the server returns any messages and
     * TckMainActivity.m_SystemMsgCount is positive; this fragment does not listen for it.
     */
    public static final String TCK_SYSTEM_MSG_TAB_RED_POINT_CLEAR = "com.dalrorex.sytemmsg.tab.redpoint.clear";
    /**
     * Handled by mTckSystemMsgReceiver, which fetches from the server only when a member is logged
     * in.
     */
    public static final String TCK_SYSTEM_MSG_RED_POINT_COMEIN = "com.dalrorex.sytemmsg.redpoint.comein";
    /**
     * Handled by mTckSystemMsgReceiver: it clears the table, removes the listed ids on the server
     * and resets paging.
     */
    public static final String TCK_SYSTEM_MSG_CLEAR_ALL = "com.dalrorex.sytemmsg.clearall";
    /**
     * Static, so it is shared by every instance; it is set true whenever rows are shown and false
     * only on clear-all, so an empty reload in getCase leaves it unchanged.
     */
    public static boolean isHaveMsgs = false;
    private ListView mlvMsg;
    private Validate mActivity;
    private PullToRefreshListView mPullListView;
    private JMsgListViewAdapter mMsgAdapter;
    /**
     * Each map is read for the keys "msgId" (a Long), "isread" and "url". The field is replaced
     * with a fresh database list after loads, so every replacement is followed by setListItem to
     * keep the adapter pointing at the current object.
     */
    private ArrayList<Map<String, Object>> listItem = new ArrayList<>();
    private RelativeLayout m_rlNoMsg;
    private TextView m_tvNoMsg;
    /**
     * Formats the last-update label as month-day hour:minute, with no year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Smallest new server id from the latest refresh batch, sent as offsetId. Zero means no paging
     * position: pull-down fetches only when it is 0, and pull-up fetches only when it is above 0.
     * It is reset to 0 when a refresh brings no new ids, on a null response, and on clear-all.
     */
    private long m_curMinMsgId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is assigned before initView, because initView finds every child through it.
        view = inflater.inflate(R.layout.tck_fragment_system_msg, container, false);
        mActivity = getFragmentActivity();
        initView();
        return view;
    }

    void initView() {
        m_rlNoMsg = (RelativeLayout) view.findViewById(R.id.rlNoMsg);
        m_tvNoMsg = (TextView) view.findViewById(R.id.tvNoMsg);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.lvMsgList);

        mlvMsg = mPullListView.getRefreshableView();
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        // The adapter starts with the same list object as listItem.
        mMsgAdapter = new JMsgListViewAdapter((Activity) getFragmentActivity(), listItem);

        mlvMsg.setAdapter(mMsgAdapter);
        mlvMsg.setOnItemClickListener(this);

        // Registered here and unregistered in onDestroy.
        registerReceiver();

        // Set a listener to be invoked when the list should be refreshed.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // After a batch sets a nonzero offset, pull-down only ends the indicators. It
                // fetches again only once a refresh with no new ids resets the offset to 0.
                if (m_curMinMsgId == 0) {
                    mPullListView.setHasMoreData(true);
                    if (Member.loginer != null) {
                        refresh();
                    } else {
                        // Both completions are called so that neither indicator stays spinning
                        // when no request is sent.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    }
                } else {
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Indicators are ended before the request; onSuccess in refresh ends them again
                // when the response arrives.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (m_curMinMsgId > 0) {
                    mPullListView.setHasMoreData(true);
                    if (Member.loginer != null) {
                        refresh();
                    }
                } else {
                    // With no offset but rows already shown, the footer reports that there is
                    // nothing more to load.
                    if (listItem != null && listItem.size() > 0) {
                        mPullListView.setHasMoreData(false);
                    }
                }
            }
        });
        // Starts an initial refresh from code; it goes through onPullDownToRefresh, so it still
        // needs a login and a zero offset.
        mPullListView.doPullRefreshing(true, 500);
    }

    private void registerReceiver() {
        IntentFilter commonfilter = new IntentFilter();
        commonfilter.addAction(TCK_SYSTEM_MSG_CLEAR_ALL);
        commonfilter.addAction(TCK_SYSTEM_MSG_RED_POINT_COMEIN);
        getActivity().registerReceiver(mTckSystemMsgReceiver, commonfilter);
    }

    BroadcastReceiver mTckSystemMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            StringBuffer strDelIds = new StringBuffer();
            if (action.equals(TCK_SYSTEM_MSG_CLEAR_ALL)) {
                // Clears the whole table, not just the current member's rows.
                DataBaseManager.getInstance(mActivity).clearTable("tckmsg");

                // Joins the shown ids with commas and skips the separator after the last one: ids
                // 12, 9 and 5 give "12,9,5".
                for (int i = 0; i < listItem.size(); i++) {
                    long msgId = (Long) listItem.get(i).get("msgId");
                    strDelIds.append(msgId);
                    if (i != listItem.size() - 1) {
                        strDelIds.append(",");
                    }
                }
                // The server removal is sent only when rows are shown; the local table has already
                // been cleared either way.
                if (listItem.size() > 0) {
                    removeMsg(strDelIds.toString());
                    listItem.clear();
                    mMsgAdapter.setListItem(listItem);
                }
                // Paging state is reset so that the next pull-down starts a fresh fetch.
                mPullListView.setClearAllMoreData(true);
                m_curMinMsgId = 0;
                isHaveMsgs = false;
                m_rlNoMsg.setVisibility(View.VISIBLE);
                // The activity's static text replaces the layout's empty-state text only when it
                // is not blank.
                if (!ToolUtil.get().isBlank(TckMainActivity.m_strSystemMsgTitleDes)) {
                    m_tvNoMsg.setText(TckMainActivity.m_strSystemMsgTitleDes);
                }
            } else if (action.equals(TCK_SYSTEM_MSG_RED_POINT_COMEIN)) {
                if (Member.loginer != null) {
                    refresh();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mTckSystemMsgReceiver);
        super.onDestroy();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen shows the cached messages without a
        // network call.
        getCase();
    }

    // from db
    void getCase() {
        if (Member.loginer != null) {
            // Empties the object the adapter currently holds before listItem is pointed at the new
            // database result.
            if (listItem.size() > 0) {
                listItem.clear();
                mMsgAdapter.setListItem(listItem);
            }

            listItem = (ArrayList<Map<String, Object>>) DataBaseManager.getInstance(getFragmentActivity()).GetJmsgList(
                    Member.loginer.getId(), 0);
            if (listItem.size() > 0) {
                isHaveMsgs = true;
                mMsgAdapter.setListItem(listItem);
                m_rlNoMsg.setVisibility(View.GONE);
            } else {
                m_rlNoMsg.setVisibility(View.VISIBLE);
                if (!ToolUtil.get().isBlank(TckMainActivity.m_strSystemMsgTitleDes)) {
                    m_tvNoMsg.setText(TckMainActivity.m_strSystemMsgTitleDes);
                }
            }
        } else {
            // When logged out, any rows still shown are dropped and the empty-state view is shown.
            if (listItem.size() > 0) {
                listItem.clear();
                mMsgAdapter.setListItem(listItem);
            }
            m_rlNoMsg.setVisibility(View.VISIBLE);
            if (!ToolUtil.get().isBlank(TckMainActivity.m_strSystemMsgTitleDes)) {
                m_tvNoMsg.setText(TckMainActivity.m_strSystemMsgTitleDes);
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View linearLayout, int position, long id) {
        // Reacts only to clicks coming from this fragment's own list.
        if (parent.getId() == mlvMsg.getId()) {
            String isRead = (String) listItem.get(position).get("isread");
            final String url = (String) listItem.get(position).get("url");
            // Items without a url do nothing at all, so they are never marked read.
            if (!ToolUtil.get().isBlank(url)) {
                if ("no".equals(isRead)) {
                    // Hides the red dot on the tapped row's view directly instead of refreshing
                    // the adapter.
                    linearLayout.findViewById(R.id.ivBigRed).setVisibility(View.INVISIBLE);
                    // Updating the map in memory means a second tap does not mark the message read
                    // again.
                    listItem.get(position).put("isread", "yes");
                    final String[] updateVal = new String[1];
                    final long msgId = (Long) listItem.get(position).get("msgId");
                    upLoadReadMsg(msgId);
                    // Builds the where clause, for example "id=42" for msgId 42.
                    updateVal[0] = "id=" + String.valueOf(msgId);
                    DataBaseManager.getInstance(mActivity).updateTablle("tckmsg", "yes", updateVal[0], null);
                }
                // Opens the url whether or not the item was already read.
                TckUtil.getMain().showBrowser(url, false);
            }
        }
    }

    private void refresh() {
        String url = "/memberMessage/getByPage.htm";
        int tabId = 1;
        int pageSize = 10;
        // Names and values are parallel arrays, so the offsetId value is the current
        // m_curMinMsgId.
        String params = WebUtil.get().getParams(new String[] { "tabId", "offsetId", "pageSize" },
                new Object[] { tabId, m_curMinMsgId, pageSize });
        mActivity.requestTck(url, params, null, new ResponseListener() {
            @Override
            public void onSuccess(Json resultJson) {
                // Ends both indicators whichever gesture started the request.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (resultJson != null) {
                    JSONArray msgArray = (JSONArray) resultJson.getKeyData("result");
                    boolean isStart = false;
                    // For each server message, a linear scan of listItem decides whether its id is
                    // already shown; shown ids are neither inserted nor counted toward the offset.
                    for (int i = 0; i < msgArray.length(); i++) {
                        boolean isSameId = false;
                        if (listItem != null && listItem.size() != 0) {
                            try {
                                long msgId = msgArray.getJSONObject(i).getLong("id");
                                for (int j = 0; j < listItem.size(); j++) {
                                    long tmpId = (Long) listItem.get(j).get("msgId");
                                    if (msgId == tmpId) {
                                        isSameId = true;
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            isSameId = false;
                        }

                        if (!isSameId) {
                            JMsgInfo msgInfo = new JMsgInfo();
                            try {
                                long msgId = msgArray.getJSONObject(i).getLong("id");
                                // Tracks the minimum of the new ids only. For new ids 30, 28 and
                                // 25, the offset becomes 30, then 28, then 25, so the next pull-up
                                // sends offsetId 25.
                                if (!isStart) {
                                    m_curMinMsgId = msgId;
                                    isStart = true;
                                } else {
                                    if (m_curMinMsgId > msgId) {
                                        m_curMinMsgId = msgId;
                                    }
                                }
                                msgInfo.msg_id = msgId;

                                msgInfo.msgTitle = msgArray.getJSONObject(i).getString("title");
                                // Integer division by 1000 truncates: 1234567 becomes 1234.
                                msgInfo.msgDate = msgArray.getJSONObject(i).getLong("sendTime") / 1000;
                                msgInfo.msgContent = msgArray.getJSONObject(i).getString("content");
                                msgInfo.url = msgArray.getJSONObject(i).getString("url");
                                // Status 0 is stored as unread ("no"); any other value is stored
                                // as "yes".
                                if (msgArray.getJSONObject(i).getInt("status") == 0) {
                                    msgInfo.isRead = "no";
                                } else {
                                    msgInfo.isRead = "yes";
                                }
                                msgInfo.member_id = Member.loginer.getId();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // New messages go into the database only; the list is rebuilt from the
                            // database below instead of appending these objects.
                            DataBaseManager.getInstance(mActivity).insertJmsgData(msgInfo, 0);
                        }
                    }
                    // Sent whenever the server returned any messages, even if every one was
                    // already shown.
                    if (msgArray.length() > 0) {
                        if (TckMainActivity.m_SystemMsgCount > 0) {
                            Intent intent = new Intent(TCK_SYSTEM_MSG_TAB_RED_POINT_CLEAR);
                            mActivity.sendBroadcast(intent);
                        }
                    }

                    // Add the data to the list adapter
                    if (msgArray.length() > 0 && isStart) {
                        isHaveMsgs = true;
                        m_rlNoMsg.setVisibility(View.GONE);
                        // Reloads the full cached list rather than merging, so its order comes
                        // from GetJmsgList.
                        listItem = (ArrayList<Map<String, Object>>) DataBaseManager.getInstance(getFragmentActivity())
                                .GetJmsgList(Member.loginer.getId(), 0);
                        mMsgAdapter.setListItem(listItem);
                    } else {
                        m_curMinMsgId = 0;
                    }
                } else {
                    m_curMinMsgId = 0;
                }
            }
        }, false, true, 0);
    }

    /**
     * Tells the server a message was read. The caller has already updated the local row and does
     * not wait for this response.
     */
    private void upLoadReadMsg(long msgId) {
        String url = "/memberMessage/read.htm";
        String params = WebUtil.get().getParams(new String[] { "messageId" }, new Object[] { msgId });
        mActivity.requestTck(url, params, null, new ResponseListener() {
            @Override
            public void onSuccess(Json resultJson) {
                if (resultJson != null) {
                    boolean isRead = (Boolean) resultJson.getKeyData("result");
                }
            }
        }, true, true, 0);
    }

    /**
     * Sends the comma-joined ids for removal behind a loading dialog. The table has already been
     * cleared before this is called, so nothing local is restored from the response.
     */
    private void removeMsg(String strMsg) {
        DialogUtil.showLoading(mActivity, "正在清空...", TckUtil.size[0], TckUtil.size[1]);
        String url = "/memberMessage/removeByIds.htm";
        String params = WebUtil.get().getParams(new String[] { "ids" }, new Object[] { strMsg });
        mActivity.requestTck(url, params, null, new ResponseListener() {
            @Override
            public void onSuccess(Json resultJson) {
                if (resultJson != null) {
                    boolean isRead = (Boolean) resultJson.getKeyData("result");
                }
            }
        }, true, true, 0);
    }
}
