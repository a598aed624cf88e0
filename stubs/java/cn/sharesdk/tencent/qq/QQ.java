// Stand-in for the share and sign-in SDK (cn.sharesdk): a platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static String NAME = QQ.class.getSimpleName();
}
