// Stand-in for the share and sign-in SDK (cn.sharesdk): a platform's name.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static String NAME = QZone.class.getSimpleName();
}
