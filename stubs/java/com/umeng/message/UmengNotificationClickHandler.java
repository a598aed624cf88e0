// Stand-in for the push SDK (com.umeng.message): the handler of a tapped notification's custom action.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void dealWithCustomAction(Context c, UMessage msg) {
	}
}
