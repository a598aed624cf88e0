package org.apache.commons.wsclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;

import java.math.BigDecimal;

/**
 * 图片处理
 */
public final class ImageUtil {
	private static ImageUtil bean = new ImageUtil();

	private ImageUtil() {
	}

	public static ImageUtil get() {
		return bean;
	}

	/** 读取图片文件，读不出时为 null */
	public Bitmap getFileBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 圆形图片（取中间的正方形） */
	public Bitmap getRounded(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/** 缩放到 width x height；isRatio 为 true 时保持比例缩小到框内（比框小的不放大） */
	public Bitmap reduce(Bitmap bitmap, int width, int height, boolean isRatio) {
		float sx = (float) width / bitmap.getWidth(), sy = (float) height / bitmap.getHeight();
		if (isRatio) {
			sx = sy = Math.min(1f, Math.min(sx, sy));
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * sx), Math.round(bitmap.getHeight() * sy), true);
	}

	public Bitmap reduce(Bitmap bitmap, BigDecimal width, BigDecimal height, boolean isRatio) {
		return reduce(bitmap, width.intValue(), height.intValue(), isRatio);
	}

	/** 顺时针旋转 degrees 度 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 照片 EXIF 记录的旋转角度：0、90、180、270 */
	public int getAngle(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			DensityUtil.e("getAngle", e);
		}
		return 0;
	}
}
