/*
 * Adds nothing to GlideView; it just gives the carousel its own layout class.
 */
package org.apache.commons.wsclient.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 广告轮播（AdvertUtil 放入图片）
 */
public class AdvertView extends GlideView {
	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
