// Stand-in for the speech SDK (com.iflytek.cloud): the listener of login and upload.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onData(byte[] data);

	void onCompleted(SpeechError error);
}
