// Stand-in for the speech SDK (com.iflytek.cloud): a recognition result (JSON text).
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private final String result;

	public RecognizerResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
