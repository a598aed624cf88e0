// Stand-in for the speech SDK (com.iflytek.cloud): the recognizer dialog, a device whose "microphone"
// hears the text set by setMicrophone (a test) or -Dmicrophone=<text> (the start). It shows nothing;
// show() hands the heard text to the listener later on the main thread as one recognition result
// ({"ws":[{"cw":[{"w":text}]}]}), then the last (empty) result; with nothing heard it reports NO_SERVICE.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import org.json.JSONObject;

public class RecognizerDialog {
	private static String microphone = System.getProperty("microphone");
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context c) {
	}

	/** What the microphone hears next (null: nothing). */
	public static void setMicrophone(String text) {
		microphone = text;
	}

	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final String text = microphone;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (text == null || text.isEmpty()) {
				listener.onError(SpeechError.NO_SERVICE);
				return;
			}
			listener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(text) + "}]}]}"), false);
			listener.onResult(new RecognizerResult(""), true);
		});
	}
}
