// Stand-in for the share and sign-in SDK (cn.sharesdk): a platform's name.
package cn.sharesdk.system.text;

public class ShortMessage {
	public static String NAME = ShortMessage.class.getSimpleName();
}
