// Stand-in for the speech SDK (com.iflytek.cloud): speaking reports NO_SERVICE.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechSynthesizer {
	public static SpeechSynthesizer createSynthesizer(Context c) {
		return new SpeechSynthesizer();
	}

	public void setParameter(String key, String value) {
	}

	public void startSpeaking(String text, SynthesizerListener l) {
		l.onCompleted(SpeechError.NO_SERVICE);
	}
}
