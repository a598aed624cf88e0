// Stand-in for the speech SDK (com.iflytek.cloud): uploading reports NO_SERVICE.
package com.iflytek.cloud.speech;

import android.content.Context;

public class DataUploader {
	public DataUploader(Context c) {
	}

	public void setParameter(String key, String value) {
	}

	public void uploadData(SpeechListener l, String name, byte[] data) {
		l.onCompleted(SpeechError.NO_SERVICE);
	}
}
