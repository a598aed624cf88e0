package org.apache.commons.wsclient.listener;

import android.graphics.Bitmap;

public interface UrlBitmapListener {
	void onSuccess(Bitmap[] bitmaps);
}
