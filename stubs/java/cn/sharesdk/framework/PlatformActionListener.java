// Stand-in for the share and sign-in SDK (cn.sharesdk): the result listener of authorize and share.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform p, int action, HashMap<String, Object> res);

	void onError(Platform p, int action, Throwable t);

	void onCancel(Platform p, int action);
}
