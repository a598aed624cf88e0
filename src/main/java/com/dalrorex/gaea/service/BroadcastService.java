/*
 * Singleton list service for broadcasts kept in the local broadcast table, reusing
 * AbstractService's list and paging state. loadServerData runs a background thread that reads the
 * last fetch time, pulls site messages for the logged-in member and then broadcasts for the
 * current city, inserts ids not yet stored, and finally records the new fetch time. Whether the
 * fetch succeeds or fails, it then posts to loadDataHandler, which refreshes both lists on the
 * handler's thread. Rows follow the same state and read rules as AppMessageService, but broadcasts
 * are not scoped to a member.
 */
package com.dalrorex.gaea.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalrorex.gaea.R;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public final class BroadcastService extends AbstractService {

    private static BroadcastService bean = new BroadcastService();

    private BroadcastService() {
    }

    public static BroadcastService get() {
        return bean;
    }

    public static class Broadcast implements Serializable {

        /**
         * Column names in insert order, also passed to getDataParam so that columns and values
         * stay aligned.
         */
        public final static String[] ANDROID_PROP = new String[]{"id", "title", "author", "front", "createTime",
                "url", "summary", "state", "type", "read"};

        public static final int STATE_1 = 1; //有效
        public static final int STATE_2 = 2; //无效

        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;

        private Long id;
        private String title;
        private String author;
        private String front;
        private Date createTime;
        private String url;
        private String summary;
        private Integer state;
        private Integer type;
        private Integer read;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getFront() {
            return front;
        }

        public void setFront(String front) {
            this.front = front;
        }

        public Date getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Date createTime) {
            this.createTime = createTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getRead() {
            return read;
        }

        public void setRead(Integer read) {
            this.read = read;
        }


    }

    /**
     * 远程数据加载结束后刷新列表
     */
    private Handler loadDataHandler = new Handler() {
        // Runs after every loadServerData attempt and ignores the message content. reload
        // refreshes only when a list is bound, and AppMessageService.reload does nothing.
        public void handleMessage(Message msg) {
            reload();
            AppMessageService.get().reload();
            setHomeRed();
        }
    };

    public void add(Broadcast data) throws Exception {
        data.setTitle(ToolUtil.get().cutStrEl(data.getTitle(), 60));
        // front is requested at win_size[0] by half of that, using integer division: 1080 gives
        // 1080 by 540, and 1081 also gives a height of 540.
        int imgWidth = ComplexRes.context.win_size[0];
        data.setFront(DatabaseService.get().getImgCenterUrl(data.getFront(), imgWidth, imgWidth / 2));
        data.setState(1);
        data.setRead(0);
        String head = "", foot = "";
        // Ten names give ten placeholders, built the same way as in AppMessageService.add.
        for (int i = 0; i < Broadcast.ANDROID_PROP.length; i++) {
            String co = (i != Broadcast.ANDROID_PROP.length - 1) ? ", " : "";
            head += Broadcast.ANDROID_PROP[i] + co;
            foot += "?" + co;
        }
        String sql = "insert into broadcast (" + head + ") values (" + foot + ")";
        JdbcUtil.get().manage(sql, EntityUtil.get().getDataParam(data, Broadcast.ANDROID_PROP));
    }

    public Broadcast getById(long id) {
        Broadcast result = null;
        try {
            result = (Broadcast) JdbcUtil.get().getById("broadcast", id, Broadcast.class);
        } catch (Exception e) {
            DensityUtil.e("getById");
        }
        return result;
    }

    /**
     * 获取所有分页Map数据
     */
    public PageBean<Map<String, Object>> getMapPage(long page, long limit) {
        PageBean<Map<String, Object>> listPage = null;
        try {
            // Unlike app messages, broadcasts are not filtered by member.
            String sql = "select * from broadcast where state = ? order by id desc";
            listPage = JdbcUtil.get().getMapPage(sql, new Object[]{1}, (int) page, (int) limit, Broadcast.ANDROID_PROP);
        } catch (Exception e) {
            listPage = new PageBean<Map<String, Object>>();
        }
        return listPage;
    }

    public void changeState(long id) {
        try {
            String sql = "update broadcast set state = ? where id = ?";
            JdbcUtil.get().manage(sql, new Object[]{2, id});
        } catch (Exception e) {
            DensityUtil.e("changeState");
        }
    }

    public void delBefore() {
        try {
            // Same rule as AppMessageService.delBefore, applied to createTime: only state 2 rows
            // from before today's date string are deleted.
            String sql = "delete from broadcast where substr(createTime, 1, 10) < ? and state = ?";
            JdbcUtil.get().manage(sql, new Object[]{DateUtil.get().formatDateStr(new Date()), 2});
        } catch (Exception e) {
            DensityUtil.e("delBefore");
        }
    }

    public void setRead(long id) {
        try {
            String sql = "update broadcast set read = 1 where id = ?";
            JdbcUtil.get().manage(sql, new Object[]{id});
        } catch (Exception e) {
            DensityUtil.e("setRead");
        }
    }

    public int notReadNum() {
        int count = 0;
        try {
            String sql = "select count(*) from broadcast where read = 0 and state = ?";
            count = Integer.parseInt(JdbcUtil.get().getValue(sql, new Object[]{1}));
        } catch (Exception e) {
            DensityUtil.e("notReadNum");
        }
        return count;
    }

    public void clear() {
        try {
            // Hides every broadcast regardless of member; delBefore removes them once their
            // createTime sorts before today.
            String sql = "update broadcast set state = ?";
            JdbcUtil.get().manage(sql, new Object[]{2});
        } catch (Exception e) {
            DensityUtil.e("clear");
        }
    }

    public void loadServerData() {
        // 读取本地记录的上次拉取时间，根据该时间请求站内消息和推送消息
        new Thread() {
            public void run() {
                try {
                    String getMsgDate = JdbcUtil.get().getSetting("getMsgDate");
                    // A blank setting, as on the first run, falls back to DateUtil.getToday(1).
                    if (ToolUtil.get().isBlank(getMsgDate)) {
                        getMsgDate = DateUtil.get().getToday(1);
                    }
                    // Taken before the requests and saved only after both loads return without an
                    // exception, so the window of a failed run is requested again next time.
                    String nowDate = DateUtil.get().formatDateTimeStr(new Date());
                    // App messages load first; an exception there skips the broadcast load and the
                    // time write.
                    loadAppMessage(getMsgDate);
                    loadBroadcast(getMsgDate);
                    JdbcUtil.get().write("getMsgDate", nowDate);
                } catch (Exception e) {
                    DensityUtil.e("load message fail");
                } finally {
                    // Sent in finally, so the lists refresh even when loading failed.
                    loadDataHandler.sendMessage(new Message());
                }
            }
        }.start();
        // 清除本地缓存
        new JdbcUtil.ClearImageThread().start();
    }

    private void loadBroadcast(String createTime) throws Exception {
        Context context = ComplexRes.context.application;
        // The endpoint is built from two string resources.
        String url = context.getString(R.string.root_url) + context.getString(R.string.pushMessage_list_url);
        WebUtil web = new WebUtil(url, 18000, "POST", "UTF-8");
        String[] modeKey = new String[]{"ak", "createTime", "cityId"};
        Object[] modeValue = new Object[]{Constant.Third.URL_MAP_KEY, createTime, RegionService.get().getFcityId()};
        String jsonStr = web.request(web.getParams(modeKey, modeValue), null, false);
        // The reply is not checked for blank here, so any network, gunzip or JSON error propagates
        // to loadServerData, which then keeps the old fetch time.
        JSONObject object = new JSONObject(ToolUtil.get().gunzip(jsonStr));
        // getBoolean throws if the key is missing; a false value leaves the table unchanged
        // without an error.
        boolean success = object.getBoolean("success");
        if (success) {
            JSONObject data = object.getJSONObject("data");
            JSONArray ary = data.getJSONArray("result");
            for (int i = 0; i < ary.length(); i++) {
                Broadcast d = (Broadcast) EntityUtil.get().jsonToBean(ary.get(i), Broadcast.class);
                // Only ids not already stored are inserted, so fetching the same time window again
                // does not duplicate rows.
                if (getById(d.getId()) == null) {
                    add(d);
                }
            }
        }
    }

    private void loadAppMessage(String sendTime) throws Exception {
        // Without a logged-in member, no site messages are fetched.
        if (Member.loginer != null) {
            Context context = ComplexRes.context.application;
            String url = context.getString(R.string.root_url) + context.getString(R.string.siteInfo_list_url);
            WebUtil web = new WebUtil(url, 18000, "POST", "UTF-8");
            String[] modeKey = new String[]{"ak", "memberId", "androidKey", "sendTime"};
            Object[] modeValue = new Object[]{Constant.Third.URL_MAP_KEY, Member.loginer.getId(), Member.loginer.getAndroidKey(), sendTime};
            String jsonStr = web.request(web.getParams(modeKey, modeValue), null, false);
            // A blank reply is skipped without error.
            if (!ToolUtil.get().isBlank(jsonStr)) {
                JSONObject object = new JSONObject(ToolUtil.get().gunzip(jsonStr));
                boolean success = object.getBoolean("success");
                if (success) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray ary = data.getJSONArray("result");
                    for (int i = 0; i < ary.length(); i++) {
                        AppMessageService.AppMessage d = (AppMessageService.AppMessage) EntityUtil.get()
                                .jsonToBean(ary.get(i), AppMessageService.AppMessage.class);
                        if (AppMessageService.get().getById(d.getId()) == null) {
                            AppMessageService.get().add(d);
                        }
                    }
                }
            }
        }
    }

    public void reload() {
        // All three must be set; otherwise the call does nothing.
        if (ComplexRes.context.validate != null && pageListener != null && listView != null) {
            reloadListAdapter();
        }
    }

	public void setHomeRed() {
    }

}
