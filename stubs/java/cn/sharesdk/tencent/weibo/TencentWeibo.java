// Stand-in for the share and sign-in SDK (cn.sharesdk): a platform's name.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static String NAME = TencentWeibo.class.getSimpleName();
}
