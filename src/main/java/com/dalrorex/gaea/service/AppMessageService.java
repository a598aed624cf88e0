/*
 * Singleton that stores site messages in the local app_message table through JdbcUtil. Lists and
 * counts include only state 1 rows; changeState and clear set state 2, and delBefore later deletes
 * those rows. Member-scoped queries use the logged-in member's id, or 0 when nobody is logged in.
 * Every database method except add catches its exceptions, logs a tag and returns null, an empty
 * result or 0.
 */
package com.dalrorex.gaea.service;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;

@SuppressLint("HandlerLeak")
public final class AppMessageService {
	
	private static AppMessageService bean = new AppMessageService();
	
	private AppMessageService() {}
	
	public static AppMessageService get() {
		return bean;
	}
	
	public static class AppMessage implements Serializable {
		
		/**
		 * Column names in insert order; the same array is passed to getDataParam for the values,
		 * so a single array keeps the columns and parameters aligned.
		 */
		public final static String[] ANDROID_PROP= new String[] { "id", "title", "sendTime", "content", "state", "memberId", "read" }; 

		private Long id;
		private String title;
		private Date sendTime;
		private String content;
		private Integer state;
		private Long memberId;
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

		public Date getSendTime() {
			return sendTime;
		}

		public void setSendTime(Date sendTime) {
			this.sendTime = sendTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public Integer getState() {
			return state;
		}

		public void setState(Integer state) {
			this.state = state;
		}

		public Long getMemberId() {
			return memberId;
		}

		public void setMemberId(Long memberId) {
			this.memberId = memberId;
		}

		public Integer getRead() {
			return read;
		}

		public void setRead(Integer read) {
			this.read = read;
		}
		
	}
	
	public void add(AppMessage data) throws Exception {
		// The title is cut to 60 by cutStrEl, and each new row starts as state 1 and unread.
		data.setTitle(ToolUtil.get().cutStrEl(data.getTitle(), 60));
		data.setState(1);
		data.setRead(0);
		String head = "", foot = "";
		// With seven names, head becomes "id, title, ..., read" and foot becomes "?, ?, ?, ?, ?,
		// ?, ?"; the last item gets no comma.
		for (int i = 0; i < AppMessage.ANDROID_PROP.length; i++) {
			String co = (i!=AppMessage.ANDROID_PROP.length-1) ? ", ":"";
			head += AppMessage.ANDROID_PROP[i] + co;
			foot += "?"+co;
		}
		String sql = "insert into app_message ("+head+") values ("+foot+")";
		JdbcUtil.get().manage(sql, EntityUtil.get().getDataParam(data, AppMessage.ANDROID_PROP));
	}
	
	/**
	 * Returns null when the lookup throws; loadAppMessage treats null as a message that is not yet
	 * stored.
	 */
	public AppMessage getById(long id) {
		AppMessage result = null;
		try {
			result = (AppMessage)JdbcUtil.get().getById("app_message", id, AppMessage.class);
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
			String sql = "select * from app_message where state = ? and memberId = ? order by id desc";
			// Without a logged-in member, the query runs for member id 0.
			long memberId = Member.loginer!=null?Member.loginer.getId():0;
			listPage = JdbcUtil.get().getMapPage(sql, new Object[] { 1, memberId }, (int)page, (int)limit, AppMessage.ANDROID_PROP);
		} catch (Exception e) {
			// On failure the caller gets an empty PageBean, not null.
			listPage = new PageBean<Map<String, Object>>();
		}
		return listPage;
	}
	
	public List<Map<String, Object>> getList() {
		List<Map<String, Object>> list = null;
		try {
			String sql = "select * from app_message where state = ? and memberId = ? order by id desc";
			long memberId = Member.loginer!=null?Member.loginer.getId():0;
			list = JdbcUtil.get().getMaps(sql, new Object[] { 1, memberId }, AppMessage.ANDROID_PROP);
		} catch (Exception e) {
			list = new ArrayList<Map<String, Object>>();
		}
		return list;
	}
	
	public void changeState(long id) {
		try {
			String sql = "update app_message set state = ? where id = ?";
			JdbcUtil.get().manage(sql, new Object[] { 2, id });
		} catch (Exception e) {
			DensityUtil.e("changeState");
		}
	}
	
	public void setRead(long id) {
		try {
			String sql = "update app_message set read = 1 where id = ?";
			JdbcUtil.get().manage(sql, new Object[] { id });
		} catch (Exception e) {
			DensityUtil.e("setRead");
		}
	}
	
	public int notReadNum() {
		int count = 0;
		try {
			String sql = "select count(*) from app_message where read = 0 and state = ? and memberId = ?";
			long memberId = Member.loginer!=null?Member.loginer.getId():0;
			// Returns 0 if either the query or the number parse fails.
			count = Integer.parseInt(JdbcUtil.get().getValue(sql, new Object[] { 1, memberId }));
		} catch (Exception e) {
			DensityUtil.e("notReadNum");
		}
		return count;
	}
	
	public void delBefore() {
		try {
			// Deletes only state 2 rows whose first 10 characters of sendTime sort before today's
			// formatted date string.
			String sql = "delete from app_message where substr(sendTime, 1, 10) < ? and state = ?";
			JdbcUtil.get().manage(sql, new Object[] { DateUtil.get().formatDateStr(new Date()), 2 });
		} catch (Exception e) {
			DensityUtil.e("delBefore");
		}
	}
	
	public void clear() {
		try {
			// Without a login nothing changes, unlike the read queries, which fall back to member
			// 0.
			if (Member.loginer != null) {
				String sql = "update app_message set state = ? where memberId = ?";
				JdbcUtil.get().manage(sql, new Object[] { 2, Member.loginer.getId() });
			}
		} catch (Exception e) {
			DensityUtil.e("clear");
		}
	}
	
	public void reload() {
	}
}
