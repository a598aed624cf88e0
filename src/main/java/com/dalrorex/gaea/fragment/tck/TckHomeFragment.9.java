package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the home screen's sections in code, inserting each at running indexes into the
 * containers. Size fields start at 0, so every size derived from them is 0 until they are set.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {

	// Next insert position in m_llManualMainView.
	int tckViewAddIndex = 0;
	int mMainMargin = 0;
	int mLcdMaxWidth = 0;
	int mTckBottomLogoHeight = 0;

	private TckMainActivity mHomeActivity;

	private ImageLoader imageLoader;
	private LinearLayout m_llManualMainView;
	LinearLayout m_llYouMeFitCoupon;
	int m_YouMeFitCouponViewCount = 0;
	LinearLayout m_llBottomLogo;
	ImageView ivSubOneLogoImage;

	int subAddCount = 0;

	private ArrayList<Map<String, Object>> mTckYouMeFitDataList;

	// Rebuilds the bottom logo rows, three items per row, each row followed by a divider
	void bottomLogoSubRemoveAdd() {
		// Reset before any check so tags count from 0 on every rebuild. The tag is the list index
		// the click handler reads back.
		subAddCount = 0;
		if (mTckYouMeFitDataList != null) {
			int listsize = mTckYouMeFitDataList.size();
			if (listsize == 0) {
				return;
			}

			// One row per three items, rounded up: 7 items give 2 full rows plus 1 partial, so 3
			// rows. Cells past the end of the list still get a tag, but no image, title or click
			// handler, so they stay blank.
			int view = listsize / 3;
			int sur = listsize % 3;
			if (sur > 0) {
				view++;
			}

			// Rows and horizontal dividers alternate in m_llBottomLogo: rows at even indexes,
			// dividers at odd ones. The explicit indexes must match the add order, since a
			// ViewGroup rejects an index above its current child count.
			int devCount = 0;
			for (int i = 0; i < view; i++) {
				LinearLayout m_llBottomSubLogo = new LinearLayout(mHomeActivity);
				// The row is 2 px taller than the cells it holds.
				LayoutParams mLayoutBottomSubLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTckBottomLogoHeight + 2);
				m_llBottomSubLogo.setOrientation(LinearLayout.HORIZONTAL);
				mLayoutBottomSubLogoParams.gravity = Gravity.CENTER_VERTICAL;
				m_llBottomSubLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

				m_llBottomLogo.addView(m_llBottomSubLogo, devCount, mLayoutBottomSubLogoParams);
				devCount += 1;

				{
					LinearLayout m_llBottomSubOneLogo = new LinearLayout(mHomeActivity);
					LayoutParams mLayoutBottomSubOneLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
					m_llBottomSubOneLogo.setOrientation(LinearLayout.VERTICAL);
					mLayoutBottomSubOneLogoParams.gravity = Gravity.CENTER_VERTICAL;
					mLayoutBottomSubOneLogoParams.weight = 1;
					m_llBottomSubOneLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

					// A row's children go in as cell 0, divider 1, cell 2, divider 3, cell 4. Each
					// addView index relies on the previous ones already being present.
					m_llBottomSubLogo.addView(m_llBottomSubOneLogo, 0, mLayoutBottomSubOneLogoParams);

					// Each cell gets a third of the width left after the row's two 2 px dividers,
					// minus a margin on both sides; the division runs first. With width 1084 and
					// margin 10: (1080 / 3) - 20 = 340.
					int subOneWidhth = (int) ((mLcdMaxWidth - 4) / 3) - (mMainMargin * 2);
					// These fractions of the cell height leave the image and badge room inside it.
					// With height 200: margin 4, image 150, badge 40, badge gap 2, totalling 196.
					int logoMargin = (int) (mTckBottomLogoHeight * 0.02);
					int logoImageHeight = (int) (mTckBottomLogoHeight * 0.75);
					int priceImageHeight = (int) (mTckBottomLogoHeight * 0.2);
					int priceImageTopMargin = (int) (mTckBottomLogoHeight * 0.01);
					// The title badge is three fifths of a cell's share, truncated at each
					// division: with width 1084, 360 / 5 = 72 and 72 * 3 = 216.
					int priceImageWidth = (int) ((((mLcdMaxWidth - 4) / 3) / 5) * 3);
					{

						{
							// This field is overwritten on every row and keeps only the last row's
							// first image.
							ivSubOneLogoImage = new ImageView(mHomeActivity);
							LayoutParams mLayoutSubOneLogoImageParams = new LayoutParams(subOneWidhth, logoImageHeight);
							ivSubOneLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);

							mLayoutSubOneLogoImageParams.leftMargin = mMainMargin;
							mLayoutSubOneLogoImageParams.topMargin = logoMargin;
							mLayoutSubOneLogoImageParams.gravity = Gravity.BOTTOM;

							// The tag is captured before subAddCount advances, so it names this
							// cell's item.
							int onetag = subAddCount;
							m_llBottomSubOneLogo.setTag(onetag);
							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									// Concatenating with "" turns a missing URL into the text
									// "null" instead of passing null.
									imageLoader.displayImage(mTckYouMeFitDataList.get(subAddCount).get("imgUrl") + "", ivSubOneLogoImage);
									m_llBottomSubOneLogo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mTckYouMeFitDataList != null) {
												// The tag set on the cell is the index of its item
												// in mTckYouMeFitDataList.
												int tag = (int) v.getTag();
												JSONObject shareJson = (JSONObject) mTckYouMeFitDataList.get(tag).get("urlParam");
												boolean isShare = false;
												if (shareJson != null) {
													try {
														// A missing or non-boolean "showShare" throws here,
														// and the plain browser is used instead.
														isShare = shareJson.getBoolean("showShare");
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												// The event id is 1-based: tag 0 is reported as
												// "decorat1".
												String decoratStr = "decorat" + (tag + 1);
												MobclickAgent.onEvent(getActivity(), decoratStr);

												if (!isShare) {
													TckUtil.getMain().showBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false);
												} else {
													TckUtil.getMain().showFitBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false, "earn");
												}
											}
										}
									});
								}
							}

							m_llBottomSubOneLogo.addView(ivSubOneLogoImage, 0, mLayoutSubOneLogoImageParams);
						}

						{
							TextView tvSubOnePriceText = new TextView(mHomeActivity);
							LayoutParams mLayoutSubOnePriceTextParams = new LayoutParams(priceImageWidth, priceImageHeight);
							mLayoutSubOnePriceTextParams.topMargin = priceImageTopMargin;
							mLayoutSubOnePriceTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									tvSubOnePriceText.setText((String) mTckYouMeFitDataList.get(subAddCount).get("title"));
									tvSubOnePriceText.setBackgroundResource(R.drawable.king_logo_price);
								}
							}

							tvSubOnePriceText.setSingleLine(true);
							tvSubOnePriceText.setGravity(Gravity.CENTER);
							tvSubOnePriceText.setEllipsize(TruncateAt.END);
							tvSubOnePriceText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_mid_text_size));
							tvSubOnePriceText.setTextColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

							m_llBottomSubOneLogo.addView(tvSubOnePriceText, 1, mLayoutSubOnePriceTextParams);
						}
					}

					{
						View SubOneDevOne = new View(mHomeActivity);
						LayoutParams SubOneDevOneLayoutParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
						SubOneDevOne.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));

						m_llBottomSubLogo.addView(SubOneDevOne, 1, SubOneDevOneLayoutParams);
					}
					// Advanced after each cell so the next cell takes the next item.
					subAddCount += 1;

					LinearLayout m_llBottomSubTwoLogo = new LinearLayout(mHomeActivity);
					LayoutParams mLayoutBottomSubTwoLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
					m_llBottomSubTwoLogo.setOrientation(LinearLayout.VERTICAL);
					mLayoutBottomSubTwoLogoParams.gravity = Gravity.CENTER_VERTICAL;
					mLayoutBottomSubTwoLogoParams.weight = 1;
					m_llBottomSubTwoLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

					m_llBottomSubLogo.addView(m_llBottomSubTwoLogo, 2, mLayoutBottomSubTwoLogoParams);

					{

						{
							ImageView ivSubOneTwoLogoImage = new ImageView(mHomeActivity);
							LayoutParams mLayoutSubOneTwoLogoImageParams = new LayoutParams(subOneWidhth, logoImageHeight);
							ivSubOneTwoLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);

							mLayoutSubOneTwoLogoImageParams.leftMargin = mMainMargin;
							mLayoutSubOneTwoLogoImageParams.topMargin = logoMargin;
							mLayoutSubOneTwoLogoImageParams.gravity = Gravity.BOTTOM;

							int twotag = subAddCount;
							m_llBottomSubTwoLogo.setTag(twotag);
							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									imageLoader.displayImage(mTckYouMeFitDataList.get(subAddCount).get("imgUrl") + "", ivSubOneTwoLogoImage);
									m_llBottomSubTwoLogo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mTckYouMeFitDataList != null) {
												int tag = (int) v.getTag();
												JSONObject shareJson = (JSONObject) mTckYouMeFitDataList.get(tag).get("urlParam");
												boolean isShare = false;
												if (shareJson != null) {
													try {
														isShare = shareJson.getBoolean("showShare");
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												String decoratStr = "decorat" + (tag + 1);
												MobclickAgent.onEvent(getActivity(), decoratStr);

												if (!isShare) {
													TckUtil.getMain().showBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false);
												} else {
													TckUtil.getMain().showFitBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false, "earn");
												}
											}
										}
									});
								}
							}

							m_llBottomSubTwoLogo.addView(ivSubOneTwoLogoImage, 0, mLayoutSubOneTwoLogoImageParams);
						}

						{
							TextView tvSubOneTwoPriceText = new TextView(mHomeActivity);
							LayoutParams mLayoutSubOneTwoPriceTextParams = new LayoutParams(priceImageWidth, priceImageHeight);
							mLayoutSubOneTwoPriceTextParams.topMargin = priceImageTopMargin;
							mLayoutSubOneTwoPriceTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									tvSubOneTwoPriceText.setText((String) mTckYouMeFitDataList.get(subAddCount).get("title"));
									tvSubOneTwoPriceText.setBackgroundResource(R.drawable.king_logo_price);
								}
							}

							tvSubOneTwoPriceText.setSingleLine(true);
							tvSubOneTwoPriceText.setGravity(Gravity.CENTER);
							tvSubOneTwoPriceText.setEllipsize(TruncateAt.END);
							tvSubOneTwoPriceText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_mid_text_size));
							tvSubOneTwoPriceText.setTextColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

							m_llBottomSubTwoLogo.addView(tvSubOneTwoPriceText, 1, mLayoutSubOneTwoPriceTextParams);
						}
					}

					{
						View SubOneDevTwo = new View(mHomeActivity);
						LayoutParams SubOneDevTwoLayoutParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
						SubOneDevTwo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));

						m_llBottomSubLogo.addView(SubOneDevTwo, 3, SubOneDevTwoLayoutParams);
					}
					// Advanced after each cell so the next cell takes the next item.
					subAddCount += 1;

					LinearLayout m_llBottomSubThreeLogo = new LinearLayout(mHomeActivity);
					LayoutParams mLayoutBottomSubThreeLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
					m_llBottomSubThreeLogo.setOrientation(LinearLayout.VERTICAL);
					mLayoutBottomSubThreeLogoParams.gravity = Gravity.CENTER_VERTICAL;
					mLayoutBottomSubThreeLogoParams.weight = 1;
					m_llBottomSubThreeLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

					m_llBottomSubLogo.addView(m_llBottomSubThreeLogo, 4, mLayoutBottomSubThreeLogoParams);
					{

						{
							ImageView ivSubOneThreeLogoImage = new ImageView(mHomeActivity);
							LayoutParams mLayoutSubOneThreeLogoImageParams = new LayoutParams(subOneWidhth, logoImageHeight);
							ivSubOneThreeLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);

							mLayoutSubOneThreeLogoImageParams.leftMargin = mMainMargin;
							mLayoutSubOneThreeLogoImageParams.topMargin = logoMargin;
							mLayoutSubOneThreeLogoImageParams.gravity = Gravity.BOTTOM;

							int threetag = subAddCount;
							m_llBottomSubThreeLogo.setTag(threetag);
							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									imageLoader.displayImage(mTckYouMeFitDataList.get(subAddCount).get("imgUrl") + "", ivSubOneThreeLogoImage);
									m_llBottomSubThreeLogo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (mTckYouMeFitDataList != null) {
												int tag = (int) v.getTag();
												JSONObject shareJson = (JSONObject) mTckYouMeFitDataList.get(tag).get("urlParam");
												boolean isShare = false;
												if (shareJson != null) {
													try {
														isShare = shareJson.getBoolean("showShare");
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												String decoratStr = "decorat" + (tag + 1);
												MobclickAgent.onEvent(getActivity(), decoratStr);

												if (!isShare) {
													TckUtil.getMain().showBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false);
												} else {
													TckUtil.getMain().showFitBrowser((String) mTckYouMeFitDataList.get(tag).get("url"), false, "earn");
												}
											}
										}
									});
								}
							}

							m_llBottomSubThreeLogo.addView(ivSubOneThreeLogoImage, 0, mLayoutSubOneThreeLogoImageParams);
						}

						{
							TextView tvSubOneThreePriceText = new TextView(mHomeActivity);
							LayoutParams mLayoutSubOneThreePriceTextParams = new LayoutParams(priceImageWidth, priceImageHeight);
							mLayoutSubOneThreePriceTextParams.topMargin = priceImageTopMargin;
							mLayoutSubOneThreePriceTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

							if (mTckYouMeFitDataList != null) {
								if (subAddCount < listsize) {
									tvSubOneThreePriceText.setText((String) mTckYouMeFitDataList.get(subAddCount).get("title"));
									tvSubOneThreePriceText.setBackgroundResource(R.drawable.king_logo_price);
								}
							}

							// The third cell's increment sits inside its badge block, after the
							// title lookup, so the badge still reads this cell's item.
							subAddCount += 1;

							tvSubOneThreePriceText.setSingleLine(true);
							tvSubOneThreePriceText.setGravity(Gravity.CENTER);
							tvSubOneThreePriceText.setEllipsize(TruncateAt.END);
							tvSubOneThreePriceText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_mid_text_size));
							tvSubOneThreePriceText.setTextColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

							m_llBottomSubThreeLogo.addView(tvSubOneThreePriceText, 1, mLayoutSubOneThreePriceTextParams);
						}
					}
				}

				{
					View SubOneDev = new View(mHomeActivity);
					LayoutParams SubOneDevLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
					SubOneDev.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));

					// The horizontal divider goes right after its row, at the index devCount has
					// just been advanced to.
					m_llBottomLogo.addView(SubOneDev, devCount, SubOneDevLayoutParams);
				}
				devCount += 1;
			}
		}
	}

	// Adds the vertical container that holds the bottom logo section. It must run before
	// bottomLogoAdd, which adds into m_llYouMeFitCoupon.
	void youMeFitAdd() {
		m_llYouMeFitCoupon = new LinearLayout(mHomeActivity);
		LayoutParams mLayoutYouMeFitCouponThrParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutYouMeFitCouponThrParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutYouMeFitCouponThrParams.topMargin = mMainMargin;
		m_llYouMeFitCoupon.setOrientation(LinearLayout.VERTICAL);
		m_llYouMeFitCoupon.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_bk));

		// Inserted at the running index of the main view, which is then advanced so the next
		// section lands after this one.
		m_llManualMainView.addView(m_llYouMeFitCoupon, tckViewAddIndex, mLayoutYouMeFitCouponThrParams);

		tckViewAddIndex += 1;
		// Children of the new container start again from index 0.
		m_YouMeFitCouponViewCount = 0;
	}

	// Adds the container for the bottom logo rows and fills it
	void bottomLogoAdd() {
		m_llBottomLogo = new LinearLayout(mHomeActivity);
		LayoutParams mLayoutBottomLogoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_llBottomLogo.setOrientation(LinearLayout.VERTICAL);
		mLayoutBottomLogoParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomLogo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

		// Its position in the coupon container comes from the running child count, which is then
		// advanced.
		m_llYouMeFitCoupon.addView(m_llBottomLogo, m_YouMeFitCouponViewCount, mLayoutBottomLogoParams);

		m_YouMeFitCouponViewCount += 1;

		bottomLogoSubAdd();
	}

}
