// Stand-in for the speech SDK (com.iflytek.cloud): the user; login has nothing to log in to.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser user = new SpeechUser();

	public static SpeechUser getUser() {
		return user;
	}

	public void login(Context c, String user, String pwd, String params, SpeechListener l) {
	}
}
