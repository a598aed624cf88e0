package org.apache.commons.wsclient.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import org.apache.commons.wsclient.entity.Advert;
import org.apache.commons.wsclient.listener.GlideChangedListener;
import org.apache.commons.wsclient.view.AdvertView;

/**
 * 广告轮播：每张广告一张图片和一个圆点，每 5 秒换一张；图片的 tag 是它的下标
 */
public class AdvertUtil {
	private AdvertView gallery;

	private LinearLayout dots;

	private List<Advert> adverts;

	private int selectedDot, unselectedDot;

	private Activity activity;

	private View.OnClickListener itemClick;

	private GlideChangedListener listener;

	public AdvertUtil(AdvertView gallery, LinearLayout dots, List<Advert> adverts, int selectedDot, int unselectedDot, Activity activity,
			View.OnClickListener itemClick, GlideChangedListener listener) {
		this.gallery = gallery;
		this.dots = dots;
		this.adverts = adverts;
		this.selectedDot = selectedDot;
		this.unselectedDot = unselectedDot;
		this.activity = activity;
		this.itemClick = itemClick;
		this.listener = listener;
	}

	/** 放入广告并开始轮播 */
	public void set() {
		gallery.removeAllViews();
		dots.removeAllViews();
		for (int i = 0; i < adverts.size(); i++) {
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageBitmap(adverts.get(i).getBitmap());
			image.setTag(i);
			image.setOnClickListener(itemClick);
			gallery.addView(image);
			ImageView dot = new ImageView(activity);
			dot.setPadding(5, 0, 5, 0);
			dots.addView(dot);
		}
		gallery.setOnViewChangedListener(new GlideChangedListener() {
			@Override
			public void onViewChanged(int index) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(i == index ? selectedDot : unselectedDot);
				}
				if (listener != null) {
					listener.onViewChanged(index);
				}
			}
		});
		gallery.setDisplayedChild(0);
		gallery.setFlipInterval(5000);
		gallery.startFlipping();
	}

	/** 停止轮播 */
	public void cancel() {
		gallery.stopFlipping();
	}
}
