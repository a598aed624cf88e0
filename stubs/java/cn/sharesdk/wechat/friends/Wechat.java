// Stand-in for the share and sign-in SDK (cn.sharesdk): a platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static String NAME = Wechat.class.getSimpleName();
}
