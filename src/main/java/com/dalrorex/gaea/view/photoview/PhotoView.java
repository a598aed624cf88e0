/*
 * ImageView that attaches a PhotoViewAttacher on construction, which takes over its touches for
 * zoom and pan; the tap listener is passed through to the attacher.
 */
package com.dalrorex.gaea.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大、拖动的图片，单击回调 OnViewTapListener
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}
}
