// Stand-in for the speech SDK (com.iflytek.cloud): the listener of the recognizer dialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
