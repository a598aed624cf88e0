// Stand-in for the push SDK (com.umeng.message): a push message; custom holds its custom payload.
package com.umeng.message.entity;

public class UMessage {
	public String custom;
}
