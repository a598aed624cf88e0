/*
 * Serializable holder for one message, filled by the fragment and stored by
 * DataBaseManager.insertJmsgData.
 */
package com.dalrorex.gaea.db;

import java.io.Serializable;

/** 推送通知消息实体*/
public class JMsgInfo implements Serializable {
	public long msg_id;
	public String msgTitle;
	/** 消息内容*/
	public String msgContent;
	/** 消息日期*/
	public Long msgDate;
	public Long member_id;
	/** 消息是否已读：yes或no*/
	public String isRead;
	/** 消息地址*/
	public String url;
}
