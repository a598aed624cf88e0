// Stand-in for the speech SDK (com.iflytek.cloud): a recognition result (JSON text).
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private final String s;

	public RecognizerResult(String s) {
		this.s = s;
	}

	public String getResultString() {
		return s;
	}
}
