// Stand-in for the share and sign-in SDK (cn.sharesdk): no network, nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context c) {
	}

	/** null for no name, as for a platform the SDK does not know */
	public static Platform getPlatform(Context c, String name) {
		return name == null ? null : new Platform(name);
	}
}
