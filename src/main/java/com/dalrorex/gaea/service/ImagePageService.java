/*
 * Drives an auto-scrolling image banner and its row of indicator dots from one shared instance.
 * initImage stores the activity, dot container and pager, then loads the images asynchronously; on
 * success it builds one dot per image, attaches the adapter, starts scrolling every 5000 ms on
 * page 1 and registers itself as the page listener. Page changes keep the lit dot in step, jump
 * the edge pages 0 and size+1 back to size and 1, and pause auto-scroll while the user drags.
 */
package com.dalrorex.gaea.service;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.adapter.ImagePagerAdapter;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.view.autoscrollviewpager.AutoScrollViewPager;

import org.apache.commons.wsclient.listener.UrlBitmapListener;
import org.apache.commons.wsclient.util.DensityUtil;

public final class ImagePageService implements ViewPager.OnPageChangeListener {
	private static ImagePageService bean = new ImagePageService();

	private ImagePageService() {}

	public static ImagePageService get() {
		return bean;
	}

	/**
	 * Page whose dot is lit; the dot index is always this page minus one.
	 */
	private int previousSelectPosition = 0;
	// 容器变量
	private AbstractActivity activity;
	private LinearLayout llPoints;
	private AutoScrollViewPager viewPager;
	/**
	 * Number of loaded images; wrapping and dot updates run only when it exceeds 1.
	 */
	private int size = 0;

	public void initImage(final AbstractActivity activity, String[] baseUrls, final LinearLayout llPoints,
			final AutoScrollViewPager viewPager, final ImagePagerAdapter.OnPageClickListener onPageClickListener) {
		try {
			DialogUtil.showLoading(activity);
			// The fields are set before the request because the callback and the page listener
			// read them; a later call replaces them for all banners.
			this.activity = activity;
			this.llPoints = llPoints;
			this.viewPager = viewPager;
			activity.getUrlBitmap(baseUrls, new UrlBitmapListener() {
				@Override
				public void onSuccess(Bitmap[] datas) {
					// An empty result only closes the loading dialog and leaves the pager without
					// an adapter.
					DialogUtil.closeLoading();
					size = datas.length;
					if (size > 0) {
						initPoints();

						ImagePagerAdapter adapter = new ImagePagerAdapter(activity, datas, R.layout.item_image);
						viewPager.setAdapter(adapter.setOnPageClickListener(onPageClickListener));
						viewPager.setStopScrollWhenTouch(true);// 触摸时停止自动滚动
						// Page 1 holds the first image, matching dot index 0 lit on the line
						// below.
						previousSelectPosition = 1;
						viewPager.setInterval(5000);
						viewPager.startAutoScroll();
						viewPager.setCurrentItem(previousSelectPosition);
						llPoints.getChildAt(previousSelectPosition - 1).setSelected(true);
						viewPager.setOnPageChangeListener(ImagePageService.this);
					}
				}
			});
		} catch (Exception e) {
			DensityUtil.e("initImage");
		}
	}

	private void initPoints() {
		// Clearing first keeps a reload from stacking extra dots.
		llPoints.removeAllViews();
		for (int $i = 0; $i < size; $i++) {
			View view = new View(activity);
			view.setBackgroundResource(R.drawable.point_selector);
			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 8),
					DensityUtil.dip2px(activity, 8));
			parames.leftMargin = DensityUtil.dip2px(activity, 5);
			parames.rightMargin = DensityUtil.dip2px(activity, 5);
			parames.bottomMargin = DensityUtil.dip2px(activity, 2);
			view.setLayoutParams(parames);
			view.setSelected(false);
			llPoints.addView(view);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		if (size > 1) {
			int p = position;
			// Example with size 3: position 0 jumps to page 3 and position 4 jumps to page 1, both
			// without animation.
			if (position == 0) {
				p = size;
			} else if (position == size + 1)
				p = 1;
			if (position != p) {
				viewPager.setCurrentItem(p, false);
			}
			// For an edge position the dot index is -1 or size, getChildAt returns null, and the
			// selection is left unchanged here.
			View oldPoint = llPoints.getChildAt(previousSelectPosition - 1);
			View newPoint = llPoints.getChildAt(position - 1);
			if (oldPoint != null && newPoint != null) {
				oldPoint.setSelected(false);
				newPoint.setSelected(true);
				previousSelectPosition = position;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 1 is ViewPager.SCROLL_STATE_DRAGGING; every other state restarts auto-scroll.
		if (1 == state) {
			viewPager.stopAutoScroll();
		} else {
			viewPager.startAutoScroll();
		}
	}
}
