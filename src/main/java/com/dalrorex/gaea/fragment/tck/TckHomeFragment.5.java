package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {
	private TckMainActivity mHomeActivity;
	private LinearLayout m_llManualMainView;
	// Insert position in m_llManualMainView for the next block. Adding a block bumps it so the
	// following block lands below.
	int tckViewAddIndex = 0;
	int mLcdMaxWidthByFive = 0;
	private ImageLoader imageLoader;
	private ImageView m_llTodaySpecial;
	private LinearLayout m_llPinkage;
	private LinearLayout m_llMainTodaySpecial;
	// Height in pixels of the tile row. The outer panel is 4 taller to fit its two 2px dividers.
	int mTodaySpecialHeight = 0;
	private LinearLayout m_llPinkageBelow;
	// 今日特价商品列表
	private ArrayList<Map<String, Object>> mTckTodaySpecialDataList;

	private ImageView m_llPinkageAbove;
	private ImageView m_llPinkageBelowLeft;

	private ImageView m_llPinkageBelowRight;

	// Builds the block's layout only. No images are loaded and no click listeners are set.
	void todaySpecialAdd() {
		m_llMainTodaySpecial = new LinearLayout(mHomeActivity);
		// The extra 4 leaves room for the top and bottom 2px dividers around the row. A row of 300
		// gives a panel of 304.
		LinearLayout.LayoutParams mLayoutMainTodaySpecialParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mTodaySpecialHeight + 4);

		// 1 is LinearLayout.VERTICAL, so the divider, row and divider are stacked.
		m_llMainTodaySpecial.setOrientation(1);
		mLayoutMainTodaySpecialParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainTodaySpecial.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		// Children are added at explicit indexes, so each addView must follow the one for the
		// lower index. An index above the current child count throws IndexOutOfBoundsException.
		m_llManualMainView.addView(m_llMainTodaySpecial, tckViewAddIndex, mLayoutMainTodaySpecialParams);
		tckViewAddIndex++;

		View m_llTodaySpecialDevStart = new View(mHomeActivity);
		LinearLayout.LayoutParams mTodaySpecialDevStartLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		m_llTodaySpecialDevStart.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llMainTodaySpecial.addView(m_llTodaySpecialDevStart, 0, mTodaySpecialDevStartLayoutParams);

		LinearLayout m_llMainTodaySpecialH = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutMainTodaySpecialHParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mTodaySpecialHeight);
		// 0 is LinearLayout.HORIZONTAL, so the left tile, divider and right column sit side by
		// side.
		m_llMainTodaySpecialH.setOrientation(0);
		mLayoutMainTodaySpecialHParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainTodaySpecialH.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		m_llMainTodaySpecial.addView(m_llMainTodaySpecialH, 1, mLayoutMainTodaySpecialHParams);

		// 与折扣链接

		m_llTodaySpecial = new ImageView(mHomeActivity);
		// The left tile takes two fifths of the window width, with the fifth rounded down first. A
		// width of 1080 gives 216 * 2 = 432.
		LinearLayout.LayoutParams mLayoutTodaySpecialParams = new LinearLayout.LayoutParams(
				(ComplexRes.context.win_size[0] / 5) * 2, mTodaySpecialHeight);
		m_llTodaySpecial.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutTodaySpecialParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainTodaySpecialH.addView(m_llTodaySpecial, 0, mLayoutTodaySpecialParams);

		View SpecialFirstDev = new View(mHomeActivity);
		LinearLayout.LayoutParams mSpecialFirstDevlLayoutParams = new LinearLayout.LayoutParams(2,
				LinearLayout.LayoutParams.MATCH_PARENT);
		SpecialFirstDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llMainTodaySpecialH.addView(SpecialFirstDev, 1, mSpecialFirstDevlLayoutParams);

		// 与折扣主体区域

		m_llPinkage = new LinearLayout(mHomeActivity);
		// The right column takes the rest of the window width, not counting the divider. With 1080
		// that is 1080 - 432 = 648.
		LinearLayout.LayoutParams mLayoutPinkageParams = new LinearLayout.LayoutParams(
				ComplexRes.context.win_size[0] - (ComplexRes.context.win_size[0] / 5) * 2, mTodaySpecialHeight);

		m_llPinkage.setOrientation(1);
		mLayoutPinkageParams.gravity = Gravity.CENTER_VERTICAL;
		m_llPinkage.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		m_llMainTodaySpecialH.addView(m_llPinkage, 2, mLayoutPinkageParams);

		// The upper tile gets 40% of the row height, truncated. With 300 it is 120, and the lower
		// pair gets the remaining 180.
		int tckTodaySpecialAboveHeight = (int) (mTodaySpecialHeight * 0.4);

		// 与折扣上图

		m_llPinkageAbove = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutPinkageAboveParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tckTodaySpecialAboveHeight);
		mLayoutPinkageAboveParams.gravity = Gravity.CENTER_VERTICAL;
		m_llPinkageAbove.setScaleType(ScaleType.CENTER_INSIDE);
		m_llPinkage.addView(m_llPinkageAbove, 0, mLayoutPinkageAboveParams);

		// 与折扣图下分割线

		View pinkageDev = new View(mHomeActivity);
		LinearLayout.LayoutParams mPinkageDevlLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		pinkageDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llPinkage.addView(pinkageDev, 1, mPinkageDevlLayoutParams);

		int tckTodaySpecialBelowHeight = mTodaySpecialHeight - tckTodaySpecialAboveHeight;
		// 与折扣下图

		m_llPinkageBelow = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutPinkageBelowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tckTodaySpecialBelowHeight);

		m_llPinkageBelow.setOrientation(0);
		mLayoutPinkageBelowParams.gravity = Gravity.CENTER_HORIZONTAL;
		m_llPinkageBelow.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		m_llPinkage.addView(m_llPinkageBelow, 2, mLayoutPinkageBelowParams);

		// 与折扣下图左
		m_llPinkageBelowLeft = new ImageView(mHomeActivity);
		// Each lower tile is three halves of mLcdMaxWidthByFive. With 216 each is 324, and the
		// pair is 648.
		LinearLayout.LayoutParams mLayoutPinkageBelowLeftParams = new LinearLayout.LayoutParams(
				(mLcdMaxWidthByFive * 3) / 2, tckTodaySpecialBelowHeight);
		m_llPinkageBelowLeft.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutPinkageBelowLeftParams.gravity = Gravity.CENTER_VERTICAL;
		m_llPinkageBelow.addView(m_llPinkageBelowLeft, 0, mLayoutPinkageBelowLeftParams);

		// 与折扣下图中分割线
		View pinkageBelowDev = new View(mHomeActivity);
		LinearLayout.LayoutParams mPinkageBelowDevlLayoutParams = new LinearLayout.LayoutParams(2,
				LinearLayout.LayoutParams.MATCH_PARENT);
		pinkageBelowDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llPinkageBelow.addView(pinkageBelowDev, 1, mPinkageBelowDevlLayoutParams);

		// 与折扣下图右
		m_llPinkageBelowRight = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutPinkageBelowRightParams = new LinearLayout.LayoutParams(
				(mLcdMaxWidthByFive * 3) / 2, tckTodaySpecialBelowHeight);
		mLayoutPinkageBelowRightParams.gravity = Gravity.CENTER_VERTICAL;
		m_llPinkageBelowRight.setScaleType(ScaleType.CENTER_INSIDE);
		m_llPinkageBelow.addView(m_llPinkageBelowRight, 2, mLayoutPinkageBelowRightParams);

		// 分块底部分割线
		View menuMidd3 = new View(mHomeActivity);
		LinearLayout.LayoutParams mFitHeadMenuDeviderlLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		menuMidd3.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llMainTodaySpecial.addView(menuMidd3, 2, mFitHeadMenuDeviderlLayoutParams);

	}

	// Returns the list position of the first entry whose "sort" equals index. Returns -1 when the
	// list is null, empty or has no match.
	int tckTodaySpecialSearchSort(int index) {
		if (null != mTckTodaySpecialDataList) {
			int size = mTckTodaySpecialDataList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					// The cast unboxes "sort", so a value that is not an Integer throws
					// ClassCastException.
					if ((Integer) mTckTodaySpecialDataList.get(i).get("sort") == index) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	// When set, tckRemoveAndAddTodaySpecial keeps the existing views instead of calling
	// removeAllViews first.
	boolean isRemoveAllViews = false;

	// Rebuilds the block like todaySpecialAdd, and also loads the four tile images and sets their
	// click handlers. Entries are used by position: 0 is the left tile, 1 the upper tile, 2 the
	// lower left and 3 the lower right. A non-null list must therefore hold at least four entries,
	// or get throws IndexOutOfBoundsException.
	void tckRemoveAndAddTodaySpecial() {
		if (!isRemoveAllViews) {
			removeAllViews();
		}
		m_llMainTodaySpecial = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutMainTodaySpecialParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mTodaySpecialHeight + 4);

		m_llMainTodaySpecial.setOrientation(1);
		mLayoutMainTodaySpecialParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainTodaySpecial.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
		m_llManualMainView.addView(m_llMainTodaySpecial, tckViewAddIndex, mLayoutMainTodaySpecialParams);
		tckViewAddIndex++;
		if (null != m_llMainTodaySpecial) {
			View m_llTodaySpecialDevStart = new View(mHomeActivity);
			LinearLayout.LayoutParams mTodaySpecialDevStartLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			m_llTodaySpecialDevStart.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llMainTodaySpecial.addView(m_llTodaySpecialDevStart, 0, mTodaySpecialDevStartLayoutParams);

			LinearLayout m_llMainTodaySpecialH = new LinearLayout(mHomeActivity);
			LinearLayout.LayoutParams mLayoutMainTodaySpecialHParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTodaySpecialHeight);
			m_llMainTodaySpecialH.setOrientation(0);
			mLayoutMainTodaySpecialHParams.gravity = Gravity.CENTER_VERTICAL;
			m_llMainTodaySpecialH.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
			m_llMainTodaySpecial.addView(m_llMainTodaySpecialH, 1, mLayoutMainTodaySpecialHParams);

			// 与折扣链接

			m_llTodaySpecial = new ImageView(mHomeActivity);
			LinearLayout.LayoutParams mLayoutTodaySpecialParams = new LinearLayout.LayoutParams(
					(ComplexRes.context.win_size[0] / 5) * 2, mTodaySpecialHeight);
			m_llTodaySpecial.setScaleType(ScaleType.CENTER_INSIDE);
			if (null != mTckTodaySpecialDataList) {
				// String concatenation turns a missing "imgUrl" into the text "null" rather than
				// passing null to the loader.
				imageLoader.displayImage(mTckTodaySpecialDataList.get(0).get("imgUrl") + "", m_llTodaySpecial);
			}
			m_llTodaySpecial.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list and entry are read at click time, not at build time. A list
					// replaced after building changes where the tile leads.
					if (null != mTckTodaySpecialDataList) {
						JSONObject shareJson = (JSONObject) mTckTodaySpecialDataList.get(0).get("urlParam");
						boolean isShare = false;
						if (shareJson != null) {
							try {
								// getBoolean throws JSONException when "showShare" is absent or
								// not a boolean. The catch then leaves isShare false, so the tile
								// falls back to the plain browser.
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The analytics event id carries the tile position, 0 to 3, which matches
						// the entry read in this handler.
						String todaySpecialStr = "todaySpecial0";
						MobclickAgent.onEvent(getActivity(), todaySpecialStr);
						// Without sharing, the URL opens in showBrowser. With "showShare" true, it
						// opens in showFitBrowser with the "earn" argument.
						if (!isShare) {
							TckUtil.getMain().showBrowser((String) mTckTodaySpecialDataList.get(0).get("url"), false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckTodaySpecialDataList.get(0).get("url"),
									false, "earn");
						}
					}
				}
			});
			mLayoutTodaySpecialParams.gravity = Gravity.CENTER_VERTICAL;
			m_llMainTodaySpecialH.addView(m_llTodaySpecial, 0, mLayoutTodaySpecialParams);

			View SpecialFirstDev = new View(mHomeActivity);
			LinearLayout.LayoutParams mSpecialFirstDevlLayoutParams = new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT);
			SpecialFirstDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llMainTodaySpecialH.addView(SpecialFirstDev, 1, mSpecialFirstDevlLayoutParams);

			// 与折扣主体区域

			m_llPinkage = new LinearLayout(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageParams = new LinearLayout.LayoutParams(
					ComplexRes.context.win_size[0] - (ComplexRes.context.win_size[0] / 5) * 2, mTodaySpecialHeight);

			m_llPinkage.setOrientation(1);
			mLayoutPinkageParams.gravity = Gravity.CENTER_VERTICAL;
			m_llPinkage.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
			m_llMainTodaySpecialH.addView(m_llPinkage, 2, mLayoutPinkageParams);

			int tckTodaySpecialAboveHeight = (int) (mTodaySpecialHeight * 0.4);

			// 与折扣上图

			m_llPinkageAbove = new ImageView(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageAboveParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, tckTodaySpecialAboveHeight);
			mLayoutPinkageAboveParams.gravity = Gravity.CENTER_VERTICAL;
			m_llPinkageAbove.setScaleType(ScaleType.CENTER_INSIDE);
			if (null != mTckTodaySpecialDataList) {
				imageLoader.displayImage(mTckTodaySpecialDataList.get(1).get("imgUrl") + "", m_llPinkageAbove);
			}
			// Tiles 1 to 3 repeat the tile 0 pattern, each with its own entry position and event
			// id.
			m_llPinkageAbove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mTckTodaySpecialDataList) {
						JSONObject shareJson = (JSONObject) mTckTodaySpecialDataList.get(1).get("urlParam");
						boolean isShare = false;
						if (shareJson != null) {
							try {
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String todaySpecialStr = "todaySpecial1";
						MobclickAgent.onEvent(getActivity(), todaySpecialStr);
						if (!isShare) {
							TckUtil.getMain().showBrowser((String) mTckTodaySpecialDataList.get(1).get("url"), false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckTodaySpecialDataList.get(1).get("url"),
									false, "earn");
						}
					}
				}
			});
			m_llPinkage.addView(m_llPinkageAbove, 0, mLayoutPinkageAboveParams);

			// 与折扣图下分割线

			View pinkageDev = new View(mHomeActivity);
			LinearLayout.LayoutParams mPinkageDevlLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			pinkageDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llPinkage.addView(pinkageDev, 1, mPinkageDevlLayoutParams);

			int tckTodaySpecialBelowHeight = mTodaySpecialHeight - tckTodaySpecialAboveHeight;
			// 与折扣下图

			m_llPinkageBelow = new LinearLayout(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageBelowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, tckTodaySpecialBelowHeight);
			m_llPinkageBelow.setOrientation(0);
			mLayoutPinkageBelowParams.gravity = Gravity.CENTER_HORIZONTAL;
			m_llPinkageBelow.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
			m_llPinkage.addView(m_llPinkageBelow, 2, mLayoutPinkageBelowParams);

			// 与折扣下图左
			m_llPinkageBelowLeft = new ImageView(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageBelowLeftParams = new LinearLayout.LayoutParams(
					(mLcdMaxWidthByFive * 3) / 2, tckTodaySpecialBelowHeight);
			m_llPinkageBelowLeft.setScaleType(ScaleType.CENTER_INSIDE);
			mLayoutPinkageBelowLeftParams.gravity = Gravity.CENTER_VERTICAL;
			if (null != mTckTodaySpecialDataList) {
				imageLoader.displayImage(mTckTodaySpecialDataList.get(2).get("imgUrl") + "", m_llPinkageBelowLeft);
			}
			m_llPinkageBelowLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mTckTodaySpecialDataList) {
						JSONObject shareJson = (JSONObject) mTckTodaySpecialDataList.get(2).get("urlParam");
						boolean isShare = false;
						if (shareJson != null) {
							try {
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String todaySpecialStr = "todaySpecial2";
						MobclickAgent.onEvent(getActivity(), todaySpecialStr);
						if (!isShare) {
							TckUtil.getMain().showBrowser((String) mTckTodaySpecialDataList.get(2).get("url"), false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckTodaySpecialDataList.get(2).get("url"),
									false, "earn");
						}
					}
				}
			});
			m_llPinkageBelow.addView(m_llPinkageBelowLeft, 0, mLayoutPinkageBelowLeftParams);

			// 与折扣下图中分割线
			View pinkageBelowDev = new View(mHomeActivity);
			LinearLayout.LayoutParams mPinkageBelowDevlLayoutParams = new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT);
			pinkageBelowDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llPinkageBelow.addView(pinkageBelowDev, 1, mPinkageBelowDevlLayoutParams);

			// 与折扣下图右
			m_llPinkageBelowRight = new ImageView(mHomeActivity);
			LinearLayout.LayoutParams mLayoutPinkageBelowRightParams = new LinearLayout.LayoutParams(
					(mLcdMaxWidthByFive * 3) / 2, tckTodaySpecialBelowHeight);
			mLayoutPinkageBelowRightParams.gravity = Gravity.CENTER_VERTICAL;
			m_llPinkageBelowRight.setScaleType(ScaleType.CENTER_INSIDE);
			if (null != mTckTodaySpecialDataList) {
				imageLoader.displayImage(mTckTodaySpecialDataList.get(3).get("imgUrl") + "", m_llPinkageBelowRight);
			}
			m_llPinkageBelowRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mTckTodaySpecialDataList) {
						JSONObject shareJson = (JSONObject) mTckTodaySpecialDataList.get(3).get("urlParam");
						boolean isShare = false;
						if (shareJson != null) {
							try {
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String todaySpecialStr = "todaySpecial3";
						MobclickAgent.onEvent(getActivity(), todaySpecialStr);
						if (!isShare) {
							TckUtil.getMain().showBrowser((String) mTckTodaySpecialDataList.get(3).get("url"), false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckTodaySpecialDataList.get(3).get("url"),
									false, "earn");
						}
					}
				}
			});
			m_llPinkageBelow.addView(m_llPinkageBelowRight, 2, mLayoutPinkageBelowRightParams);

			// 分块底部分割线
			View menuMidd3 = new View(mHomeActivity);
			LinearLayout.LayoutParams mFitHeadMenuDeviderlLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			menuMidd3.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
			m_llMainTodaySpecial.addView(menuMidd3, 2, mFitHeadMenuDeviderlLayoutParams);
		}
	}

	// Runs the three parts in a fixed order: first, second, third.
	void tckRemoveAndAddOneMoney() {
		tckRemoveAndAddOneMoneyFirst();
		tckRemoveAndAddOneMoneySecond();
		tckRemoveAndAddOneMoneyThird();

	}

}
