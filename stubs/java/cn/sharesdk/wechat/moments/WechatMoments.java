// Stand-in for the share and sign-in SDK (cn.sharesdk): a platform's name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static String NAME = WechatMoments.class.getSimpleName();
}
