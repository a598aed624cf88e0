// Stand-in for the speech SDK (com.iflytek.cloud): the recognizer dialog. It shows
// nothing; show() reports NO_SERVICE to the listener later on the main thread.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.speech.SpeechError;

public class RecognizerDialog {
	private RecognizerDialogListener l;

	public RecognizerDialog(Context c) {
	}

	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		l = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(() -> l.onError(SpeechError.NO_SERVICE));
	}
}
