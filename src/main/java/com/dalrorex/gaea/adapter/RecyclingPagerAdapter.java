/*
 * Lets ViewPager adapters reuse page views. destroyItem parks each removed view in recycled, and
 * instantiateItem hands the most recently parked one to getView as convertView.
 */
package com.dalrorex.gaea.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 回收页面视图的 PagerAdapter：移除的页面交给下一次 getView 作为 convertView 复用
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ArrayList<View> recycled = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes views from the end of the list, so the most recently removed page is reused first.
		// When none is parked, convertView is null and getView must inflate a new view.
		View view = getView(position, recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		recycled.add((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the page's key object.
		return view == object;
	}
}
