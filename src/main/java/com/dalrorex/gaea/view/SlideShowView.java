/*
 * Home-page carousel built in code: a full-size AutoScrollViewPager with a row of dots overlaid at
 * the bottom center. initSliderData sorts the item maps by their "sort" value and builds one
 * ImageView and one dot per item. It then gives the pager an adapter over those image views and
 * starts paging every 4 seconds. Page changes come back through onPageSelected, which highlights
 * the matching dot, and clicking an image opens its "url".
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.autoscrollviewpager.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页轮播图：按 sort 排序显示各项的 imgUrl，自动翻页，底部圆点指示当前页；点击打开该项的 url
 */
public class SlideShowView extends FrameLayout implements ViewPager.OnPageChangeListener {
	private AutoScrollViewPager viewPager;
	private LinearLayout dotLayout;
	/**
	 * One image view is created per item, and the adapter adds and removes these same instances.
	 */
	private List<ImageView> images = new ArrayList<ImageView>();

	public SlideShowView(Context context) {
		super(context);
		viewPager = new AutoScrollViewPager(context, null);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void initSliderData(ArrayList<Map<String, Object>> list) {
		// Sorting happens on a copy, so the caller's list keeps its order; the copy is ascending
		// by each map's Integer "sort" value.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(list);
		Collections.sort(items, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return (Integer) a.get("sort") - (Integer) b.get("sort");
			}
		});
		// Dots are 8dp square, with half that as side margins and the full 8dp above and below.
		int dot = (int) (8 * getResources().getDisplayMetrics().density);
		for (final Map<String, Object> item : items) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage((String) item.get("imgUrl"), iv);
			// item is captured per image, so each click reads that item's own url and urlParam.
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// 与首页其它栏目一样：urlParam.showShare 为 true 时带分享打开
					JSONObject urlParam = (JSONObject) item.get("urlParam");
					if (urlParam != null && urlParam.optBoolean("showShare")) {
						TckUtil.getMain().showFitBrowser((String) item.get("url"), false, "earn");
					} else {
						TckUtil.getMain().showBrowser((String) item.get("url"), false);
					}
				}
			});
			images.add(iv);
			View v = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
			lp.setMargins(dot / 2, dot, dot / 2, dot);
			dotLayout.addView(v, lp);
		}
		// The adapter hands out the prebuilt image views by position. isViewFromObject compares
		// identity because instantiateItem returns the view itself.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images.get(position));
				return images.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(this);
		// Marks the first dot before any page change arrives.
		onPageSelected(0);
		// 4000 ms between pages, replacing the pager's 1500 ms default.
		viewPager.setInterval(4000);
		viewPager.startAutoScroll();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
