// Stand-in for the share and sign-in SDK (cn.sharesdk): the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
	String id, name, icon;

	public String getUserId() {
		return id;
	}

	public String getUserName() {
		return name;
	}

	public String getUserIcon() {
		return icon;
	}
}
