// Stand-in for the share and sign-in SDK (cn.sharesdk): a platform. No network: authorize signs
// in this platform's stand-in account and share completes; each reports back later on the main
// thread to the listener set by then.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		db.id = name + "_1";
		db.name = name + "用户";
		db.icon = "";
		done(1);
	}

	public void share(ShareParams sp) {
		done(9);
	}

	public void removeAccount() {
		db.id = db.name = db.icon = null;
	}

	private void done(int action) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onComplete(this, action, new HashMap<String, Object>());
		});
	}

	public static class ShareParams {
		public void setTitle(String s) {
		}

		public void setTitleUrl(String s) {
		}

		public void setText(String s) {
		}

		public void setUrl(String s) {
		}

		public void setImagePath(String s) {
		}

		public void setImageUrl(String s) {
		}

		public void setShareType(int t) {
		}

		public void setSite(String s) {
		}

		public void setSiteUrl(String s) {
		}
	}
}
