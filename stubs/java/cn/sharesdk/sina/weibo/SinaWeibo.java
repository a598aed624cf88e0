// Stand-in for the share and sign-in SDK (cn.sharesdk): a platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static String NAME = SinaWeibo.class.getSimpleName();
}
