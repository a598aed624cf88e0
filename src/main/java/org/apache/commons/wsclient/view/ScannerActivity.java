/*
 * Scans codes from the camera preview. The camera is opened when the preview surface exists and
 * released when it is destroyed. A one-shot preview callback sends a single frame to a
 * HandlerThread for decoding, and the outcome returns to the main-thread handler: failure asks for
 * the next frame, success beeps, vibrates and finishes with the text. Both handlers use this
 * object as callback, so handleMessage branches on msg.what, and auto-focus repeats every 1.5 s
 * through the same handler.
 */
package org.apache.commons.wsclient.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 二维码扫描：相机预览的每一帧交给解码线程，扫出后返回 RESULT_OK，extra "result" 是扫描到的文字；extra WifiCam 或 ShopId 时可手动输入
 */
public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusCallback, Handler.Callback {
	protected Camera camera;

	/**
	 * Read once after opening; the decoder takes frame width and height from it.
	 */
	private Camera.Size size;

	/**
	 * handler is bound to the thread that creates the activity, the main thread, and decodeHandler
	 * to the decode thread.
	 */
	private Handler handler = new Handler(this), decodeHandler;

	private HandlerThread decodeThread;

	/**
	 * Used only on the decode thread and reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ComplexRes.layout.activity_share_scanner);
		((SurfaceView) findViewById(ComplexRes.id.preview_view)).getHolder().addCallback(this);
		findViewById(ComplexRes.id.tvCloseScanner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 添加摄像头、扫码下单时可以手动输入：广播由 WifiCamListener 打开输入页
		manual(ComplexRes.id.btnManual, "WifiCam", "com.dalrorex.gaea.WifiCam.ManualAddCam");
		manual(ComplexRes.id.tvShopId, "ShopId", "com.dalrorex.gaea.merchant.MerchantManual");
	}

	/**
	 * The view is shown only when the launching intent carries the given extra; clicking it
	 * broadcasts the action and closes the scanner.
	 */
	private void manual(int id, String extra, final String action) {
		if (getIntent().hasExtra(extra)) {
			View view = findViewById(id);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setPackage limits the broadcast to receivers in this app.
					sendBroadcast(new Intent(action).setPackage(getPackageName()));
					finish();
				}
			});
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open returns null when there is no back-facing camera; the next call then
			// throws, which is caught here and ends the activity.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview; frames still arrive in sensor orientation.
			camera.setDisplayOrientation(90);
			size = camera.getParameters().getPreviewSize();
			camera.startPreview();
			decodeThread = new HandlerThread("decode");
			decodeThread.start();
			// The decode thread must exist before the first preview callback, which posts to
			// decodeHandler.
			decodeHandler = new Handler(decodeThread.getLooper(), this);
			camera.autoFocus(this);
			// One-shot delivers just the next frame, and another is requested only after a failed
			// decode, so at most one frame waits for decoding.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			DensityUtil.e("无法打开相机", e);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// camera becomes null, so pending decode_failed and auto_focus messages find it null
			// and do nothing.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			if (decodeThread != null) {
				// quit discards decode messages that have not yet run.
				decodeThread.quit();
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		decodeHandler.obtainMessage(ComplexRes.id.decode, data).sendToTarget();
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Focus is retried 1500 ms later whether or not this attempt succeeded.
		handler.sendEmptyMessageDelayed(ComplexRes.id.auto_focus, 1500);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == ComplexRes.id.decode) {
			// 解码线程：预览帧（NV21）的前 宽x高 个字节是亮度
			String text = null;
			try {
				// When no code is found, a ReaderException leaves text null, which is reported as
				// decode_failed.
				text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
						new PlanarYUVLuminanceSource((byte[]) msg.obj, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			} catch (ReaderException e) {
			} finally {
				reader.reset();
			}
			handler.obtainMessage(text == null ? ComplexRes.id.decode_failed : ComplexRes.id.decode_succeeded, text).sendToTarget();
		} else if (msg.what == ComplexRes.id.decode_failed && camera != null) {
			// A failed frame requests the next one, which continues the scan loop.
			camera.setOneShotPreviewCallback(this);
		} else if (msg.what == ComplexRes.id.auto_focus && camera != null) {
			camera.autoFocus(this);
		} else if (msg.what == ComplexRes.id.decode_succeeded) {
			// MediaPlayer.create returns null when the sound cannot be prepared, so the beep is
			// skipped in that case.
			MediaPlayer player = MediaPlayer.create(this, ComplexRes.raw.beep);
			if (player != null) {
				player.start();
			}
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
			setResult(RESULT_OK, new Intent().putExtra("result", (String) msg.obj));
			finish();
		}
		return true;
	}

	/**
	 * 扫描框：框外半透明遮罩，框下是提示文字
	 */
	public static class ViewfinderView extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public ViewfinderView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The frame is a centered square three fifths of the shorter side: w 1080, h 1920
			// gives side 648, l 216 and t 636.
			int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 3 / 5, l = (w - side) / 2, t = (h - side) / 2;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(ComplexRes.color.viewfinder_mask));
			// The top and bottom bands span the full width, and the side bands fill only rows t to
			// t + side, so the mask covers everything outside the frame exactly once.
			canvas.drawRect(0, 0, w, t, paint);
			canvas.drawRect(0, t + side, w, h, paint);
			canvas.drawRect(0, t, l, t + side, paint);
			canvas.drawRect(l + side, t, w, t + side, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(DensityUtil.dip2px(getContext(), 14));
			paint.setTextAlign(Paint.Align.CENTER);
			// The label is centered horizontally with its baseline 30 dp below the frame.
			canvas.drawText(getResources().getString(ComplexRes.string.scan_text), w / 2f, t + side + DensityUtil.dip2px(getContext(), 30), paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
			canvas.drawRect(l, t, l + side, t + side, paint);
		}
	}
}
