package org.apache.commons.wsclient.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.view.Validate;

/**
 * 二维码
 */
public final class CodeUtil {
	private static CodeUtil bean = new CodeUtil();

	private CodeUtil() {
	}

	public static CodeUtil get() {
		return bean;
	}

	/** 生成边长 size 像素的二维码（UTF-8），黑码白底 */
	public Bitmap createCode(String text, int size) throws Exception {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		// 内容太多时矩阵会比 size 大
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/** 是否为名片（vCard） */
	public boolean isVcard(String text) {
		return text != null && text.trim().toUpperCase().startsWith("BEGIN:VCARD");
	}

	/** 扫描结果是乱码时代替它显示的文字 */
	public String scanErrChar(Validate validate) {
		return "很抱歉，" + validate.getString(ComplexRes.string.app_name) + "无法识别该二维码的内容";
	}
}
