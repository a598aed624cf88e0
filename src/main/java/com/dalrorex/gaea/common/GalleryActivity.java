/*
 * Full-screen image viewer. It reads a JSON list of image paths, a start position and an isWeb
 * flag from the Intent, and shows the images in a ViewPager with a row of dot indicators. Each
 * page loads its image through the shared Volley image loader and ignores responses meant for
 * another URL. Tapping an image closes the screen. On the last page, each idle scroll state steps
 * from a consumed first idle, to showing a side popup, to finishing.
 */
package com.dalrorex.gaea.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.util.volley.image.ImageCacheManager;
import com.dalrorex.gaea.view.photoview.PhotoView;
import com.dalrorex.gaea.view.photoview.PhotoViewAttacher;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 点击图片显示大图
 */
public class GalleryActivity extends AbstractActivity implements
		ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener {

	private ViewPager vpImages;
	private LinearLayout llPoints;
	/**
	 * Index of the page whose dot is currently highlighted; onPageSelected uses it to clear the
	 * old dot.
	 */
	private int selectPosition = 0;
	/**
	 * True while the last page is selected. With a single image the state handler treats it as the
	 * end anyway.
	 */
	private boolean isEnd = false;
	/**
	 * Makes the first idle state after reaching the end do nothing, so arriving on the last page
	 * does not open the popup at once.
	 */
	private boolean isFirst = true;
	/**
	 * Stays null if the pics extra fails to parse, in which case no pages are built.
	 */
	private String[] urls = null;
	private PopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initView();
		// initData calls initGallery, which uses the popup's views and the dot container created
		// in initView.
		initData();
		// The page listener is attached after setCurrentItem, so the initial jump does not reach
		// onPageSelected and isEnd starts false.
		setListener();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		vpImages = findView(R.id.vpImages);
		llPoints = findView(R.id.llPoints);
		initPopuptWindow();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {

			// When isWeb is false, each entry is prefixed with the img_url string resource. For
			// example, ["a.jpg", "b.jpg"] becomes img_url + "a.jpg" and img_url + "b.jpg". A JSON
			// error is only logged, and the gallery stays empty.
			JSONArray arr = (new JSONArray(getIntent().getStringExtra("pics")));
			selectPosition = Integer.parseInt(getIntent().getStringExtra(
					"position"));
			boolean isWeb = Boolean.parseBoolean(getIntent().getStringExtra(
					"isWeb"));
			urls = new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				urls[i] = (isWeb ? "" : getString(R.string.img_url))
						+ arr.getString(i);
			}
			initGallery();
		} catch (JSONException e) {
			DensityUtil.e("GalleryActivity initData");
		}
	}

	/**
	 * 初始化相册
	 */
	private void initGallery() {
		for (int i = 0; i < urls.length; i++) {
			View view = new View(this);
			// One 8 x 8 dp dot per image, with 5 dp side margins and a 2 dp bottom margin. Its
			// selected state drives point_selector.
			view.setBackgroundResource(R.drawable.point_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));// 定义底部布局参数
			params.leftMargin = DensityUtil.dip2px(this, 5);// 设置它的左边距
			params.rightMargin = DensityUtil.dip2px(this, 5);
			params.bottomMargin = DensityUtil.dip2px(this, 2);
			view.setLayoutParams(params);// 设置布局参数
			view.setSelected(false);
			llPoints.addView(view);// 将小圆点添加到布局中
		}
		vpImages.setAdapter(new ViewPagerAdapter());
		vpImages.setCurrentItem(selectPosition);
		// selectPosition must be a valid index here, since it picks both the page and the dot.
		llPoints.getChildAt(selectPosition).setSelected(true);
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		vpImages.setOnPageChangeListener(this);
	}

	/**
	 * ViewPager的适配器
	 * 
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public ViewPagerAdapter() {
			inflater = getLayoutInflater();
		}

		// 判断当前view是否来自于obj
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the inflated layout itself as the page key, so identity is
			// the right test.
			return view == obj;
		}

		// 获取需要显示views的数量
		@Override
		public int getCount() {
			return urls.length;
		}

		// 显示出一个view，position显示view的位置
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_gallery, view,
					false);
			imageLayout.setOnClickListener(GalleryActivity.this);
			assert imageLayout != null;
			final PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.pvImage);
			// The URL tag lets the response check that the view still wants this image before
			// setting it.
			imageView.setTag(urls[position]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Shows the loading_white placeholder, centered inside, until the bitmap arrives; the
			// same drawable is restored on error.
			imageView.setImageResource(R.drawable.loading_white);
			ImageCacheManager
					.getInstance()
					.getImageLoader()
					.get(urls[position], new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							imageView.setImageResource(R.drawable.loading_white);
						}

						@Override
						public void onResponse(
								final ImageLoader.ImageContainer imageContainer,
								boolean flag) {
							// A response is applied only if it carries a bitmap and its URL still
							// matches the view's tag; the loaded image is then shown with CENTER
							// scaling. The request is bounded by the window size from ComplexRes.
							if (imageContainer.getBitmap() != null
									&& imageView.getTag().equals(
									imageContainer.getRequestUrl())) {
								imageView.setScaleType(ImageView.ScaleType.CENTER);
								imageView.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}, ComplexRes.context.win_size[0],
							ComplexRes.context.win_size[1]);
			imageView.setOnViewTapListener(GalleryActivity.this);
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		// 移出一个view
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the exact layout returned by instantiateItem.
			container.removeView((View) object);
		}

	}

	/**
	 * 滑动状态变化
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Acts only when scrolling has stopped. At the end, the first idle is consumed, the next
		// shows the popup, and the one after that, while the popup is visible, finishes the
		// screen.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (isEnd || (urls != null && urls.length == 1)) {
				if (isFirst) {
					isFirst = false;
				} else {
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAtLocation(vpImages,
								Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
					} else {
						finish();
					}
				}
			}
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 判断是否到达最后一页
		isEnd = urls != null && (position == urls.length - 1);
		// Leaving the last page hides the popup and re-arms isFirst, so returning to the end again
		// needs the full sequence.
		if (!isEnd) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			isFirst = true;
		}
		// Moves the highlight from the previous dot to the new page's dot.
		llPoints.getChildAt(selectPosition).setSelected(false);
		llPoints.getChildAt(position).setSelected(true);
		selectPosition = position;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}

	/**
	 * 初始化PupopWindow
	 */
	private void initPopuptWindow() {
		View popupWindow = View.inflate(this, R.layout.popup, null);
		// -2 and -1 are ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT: as wide as its
		// content, full height, and not focusable.
		mPopupWindow = new PopupWindow(popupWindow, -2, -1, false);
	}

	/**
	 * 销毁时关闭弹窗
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the popup from outliving the activity window.
		mPopupWindow.dismiss();
	}
}
