// Stand-in for the speech SDK (com.iflytek.cloud): an error. Speaking, uploading and recognizing with
// nothing heard end in NO_SERVICE.
package com.iflytek.cloud.speech;

public class SpeechError {
	public static final SpeechError NO_SERVICE = new SpeechError(20001, "语音服务不可用");
	private final int code;
	private final String desc;

	public SpeechError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	@Override
	public String toString() {
		return desc + "(" + code + ")";
	}
}
