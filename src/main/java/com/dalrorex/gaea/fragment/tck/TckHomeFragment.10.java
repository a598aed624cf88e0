package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the home screen sections in code. Every builder uses mHomeActivity for its context and
 * resources, so that must be set before any of them runs.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {
	// Each coupon builder replaces this with the section it just created, so it only ever points
	// at the latest one.
	LinearLayout m_llBottomCoupon;
	LinearLayout m_llYouMeFitCoupon;

	// Next insertion position in m_llManualMainView. Each section added there moves it on, so
	// later sections stack below.
	int tckViewAddIndex = 0;
	// Next insertion position inside the current m_llBottomCoupon. Both coupon builders reset it
	// to 0 for a new container and leave it at 1 after adding the header bar.
	int tckViewCouponAddIndex = 0;

	// Pixel sizes, all 0 until assigned. The builders read them as they are, so with 0 the logo
	// rows collapse to their 2 px lines.
	int mMainMargin = 0;
	int mLcdMaxWidth = 0;
	int mOneMoneyHeight = 0;
	int mOneMoneyRightSpace = 0;
	int mTckBottomLogoHeight = 0;

	// Next insertion position in m_llYouMeFitCoupon, used only by veryCouponAdd.
	int m_YouMeFitCouponViewCount = 0;

	// Only veryCouponRemoveAndAdd reads this: while it is false, that method calls
	// removeAllViews() first. Nothing in this file sets it.
	boolean isRemoveAllViews = false;

	private LinearLayout m_llBottomCouponClick;
	private TckMainActivity mHomeActivity;
	private LinearLayout m_llManualMainView;
	ImageView ivSubOneLogoImage;

	LinearLayout m_llBottomLogo;
	// The title is read from this when a header bar is built, and the url on each tap. Replacing
	// it later changes where a tap goes but not the title already shown.
	private Map<String, Object> mTckCoupon;

	/* Comment：添加底部Logo布局 */
	@SuppressWarnings("deprecation")
	void bottomLogoSubAdd() {
		// Fills m_llBottomLogo as row, line, row, line, row, line. devCount goes up twice per
		// pass, once for the row and once for the 2 px line under it. Each row holds three
		// equal-weight columns split by two 2 px vertical lines.
		int devCount = 0;
		for (int i = 0; i < 3; i++) {
			LinearLayout m_llBottomSubLogo = new LinearLayout(mHomeActivity);// 最底类别专题
			LinearLayout.LayoutParams mLayoutBottomSubLogoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					mTckBottomLogoHeight + 2);
			m_llBottomSubLogo.setOrientation(LinearLayout.HORIZONTAL);
			mLayoutBottomSubLogoParams.gravity = Gravity.CENTER_VERTICAL;
			m_llBottomSubLogo.setBackgroundColor(mHomeActivity.getResources()
					.getColor(R.color.white_bk));
			m_llBottomLogo.addView(m_llBottomSubLogo, devCount,
					mLayoutBottomSubLogoParams);
			devCount++;

			LinearLayout m_llBottomSubOneLogo = new LinearLayout(mHomeActivity);// 最底类别专题-第一列
			LinearLayout.LayoutParams mLayoutBottomSubOneLogoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
			m_llBottomSubOneLogo.setOrientation(LinearLayout.VERTICAL);
			mLayoutBottomSubOneLogoParams.gravity = Gravity.CENTER_VERTICAL;
			mLayoutBottomSubOneLogoParams.weight = 1;
			m_llBottomSubOneLogo.setBackgroundColor(mHomeActivity
					.getResources().getColor(R.color.white_bk));
			// Row children go in at 0 to 4 in order: column, line, column, line, column. addView
			// throws when the index is past the current child count, so reordering these calls
			// means renumbering the indices.
			m_llBottomSubLogo.addView(m_llBottomSubOneLogo, 0,
					mLayoutBottomSubOneLogoParams);

			// Logo width is the screen width less the two 2 px vertical lines, split in three,
			// less mMainMargin on each side. For 1080 px and a margin of 10: 1076 / 3 = 358, then
			// 358 - 20 = 338.
			int subOneWidhth = (mLcdMaxWidth - 2 * 2) / 3 - mMainMargin * 2;
			// A column's height is split as fractions of mTckBottomLogoHeight, each truncated by
			// the cast: 25 % top gap, 42 % logo, 20 % price tag and 5 % under the tag. For 200 px
			// that gives 50, 84, 40 and 10, leaving 16 px unused.
			int logoMargin = (int) (mTckBottomLogoHeight * 0.25);
			int logoImageHeight = (int) (mTckBottomLogoHeight * 0.42);
			int priceImageHeight = (int) (mTckBottomLogoHeight * 0.2);
			int priceImageBottomMargin = (int) (mTckBottomLogoHeight * 0.05);

			// The price tag is three fifths of a column, truncated at each integer step. For 1080
			// px: 1076 / 3 = 358, / 5 = 71, * 3 = 213.
			int priceImageWidth = (mLcdMaxWidth - 2 * 2) / 3 / 5 * 3;

			// This local hides the field of the same name; the field is not assigned here.
			ImageView ivSubOneLogoImage = new ImageView(mHomeActivity);// 标志
			LinearLayout.LayoutParams mLayoutSubOneLogoImageParams = new LinearLayout.LayoutParams(
					subOneWidhth, logoImageHeight);
			ivSubOneLogoImage.setScaleType(ScaleType.CENTER_INSIDE);
			// The left margin, with the width already reduced by 2 * mMainMargin, leaves the same
			// gap on the right.
			mLayoutSubOneLogoImageParams.leftMargin = mMainMargin;
			mLayoutSubOneLogoImageParams.topMargin = logoMargin;
			mLayoutSubOneLogoImageParams.gravity = Gravity.BOTTOM;
			m_llBottomSubOneLogo.addView(ivSubOneLogoImage, 0,
					mLayoutSubOneLogoImageParams);

			TextView tvSubOnePriceText = new TextView(mHomeActivity);// 价格标签：送100元
			LinearLayout.LayoutParams mLayoutSubOnePriceTextParams = new LinearLayout.LayoutParams(
					priceImageWidth, priceImageHeight);
			mLayoutSubOnePriceTextParams.bottomMargin = priceImageBottomMargin;
			mLayoutSubOnePriceTextParams.gravity = Gravity.RIGHT;
			tvSubOnePriceText.setText("送100元");
			tvSubOnePriceText.setSingleLine(true);
			tvSubOnePriceText.setGravity(Gravity.CENTER);
			tvSubOnePriceText.setEllipsize(TruncateAt.END);
			tvSubOnePriceText.setBackgroundResource(R.drawable.king_logo_price);
			tvSubOnePriceText.setTextSize(mHomeActivity.getResources()
					.getDimension(R.dimen.tck_main_mid_text_size));
			tvSubOnePriceText.setTextColor(mHomeActivity.getResources()
					.getColor(R.color.white_ffffff));
			m_llBottomSubOneLogo.addView(tvSubOnePriceText, 1,
					mLayoutSubOnePriceTextParams);

			View SubOneDevOne = new View(mHomeActivity);
			LinearLayout.LayoutParams SubOneDevOneLayoutParams = new LinearLayout.LayoutParams(
					2, LinearLayout.LayoutParams.MATCH_PARENT);
			SubOneDevOne.setBackgroundColor(mHomeActivity.getResources()
					.getColor(R.color.gray_cccccc));
			m_llBottomSubLogo.addView(SubOneDevOne, 1, SubOneDevOneLayoutParams);

			LinearLayout m_llBottomSubTwoLogo = new LinearLayout(mHomeActivity);// 最底类别专题-第二列
			LinearLayout.LayoutParams mLayoutBottomSubTwoLogoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
			m_llBottomSubTwoLogo.setOrientation(LinearLayout.VERTICAL);
			mLayoutBottomSubTwoLogoParams.gravity = Gravity.CENTER_VERTICAL;
			mLayoutBottomSubTwoLogoParams.weight = 1;
			m_llBottomSubTwoLogo.setBackgroundColor(mHomeActivity
					.getResources().getColor(R.color.white_bk));
			m_llBottomSubLogo.addView(m_llBottomSubTwoLogo, 2,
					mLayoutBottomSubTwoLogoParams);

			ImageView ivSubOneTwoLogoImage = new ImageView(mHomeActivity);// 标志
			LinearLayout.LayoutParams mLayoutSubOneTwoLogoImageParams = new LinearLayout.LayoutParams(
					subOneWidhth, logoImageHeight);
			ivSubOneTwoLogoImage.setScaleType(ScaleType.CENTER_INSIDE);
			mLayoutSubOneTwoLogoImageParams.leftMargin = mMainMargin;
			mLayoutSubOneTwoLogoImageParams.topMargin = logoMargin;
			mLayoutSubOneTwoLogoImageParams.gravity = Gravity.BOTTOM;
			m_llBottomSubTwoLogo.addView(ivSubOneTwoLogoImage, 0,
					mLayoutSubOneTwoLogoImageParams);

			TextView tvSubOneTwoPriceText = new TextView(mHomeActivity);// 价格标签：送100元
			LinearLayout.LayoutParams mLayoutSubOneTwoPriceTextParams = new LinearLayout.LayoutParams(
					priceImageWidth, priceImageHeight);
			mLayoutSubOneTwoPriceTextParams.bottomMargin = priceImageBottomMargin;
			mLayoutSubOneTwoPriceTextParams.gravity = Gravity.RIGHT;
			tvSubOneTwoPriceText.setText("送100元");
			tvSubOneTwoPriceText.setSingleLine(true);
			tvSubOneTwoPriceText.setGravity(Gravity.CENTER);
			tvSubOneTwoPriceText.setEllipsize(TruncateAt.END);
			tvSubOneTwoPriceText.setBackgroundResource(R.drawable.king_logo_price);
			tvSubOneTwoPriceText.setTextSize(mHomeActivity.getResources()
					.getDimension(R.dimen.tck_main_mid_text_size));
			tvSubOneTwoPriceText.setTextColor(mHomeActivity.getResources()
					.getColor(R.color.white_ffffff));
			m_llBottomSubTwoLogo.addView(tvSubOneTwoPriceText, 1,
					mLayoutSubOneTwoPriceTextParams);

			View SubOneDevTwo = new View(mHomeActivity);
			LinearLayout.LayoutParams SubOneDevTwoLayoutParams = new LinearLayout.LayoutParams(
					2, LinearLayout.LayoutParams.MATCH_PARENT);
			SubOneDevTwo.setBackgroundColor(mHomeActivity.getResources()
					.getColor(R.color.gray_cccccc));
			m_llBottomSubLogo.addView(SubOneDevTwo, 3, SubOneDevTwoLayoutParams);

			LinearLayout m_llBottomSubThreeLogo = new LinearLayout(
					mHomeActivity);// 最底类别专题-第三列
			LinearLayout.LayoutParams mLayoutBottomSubThreeLogoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTckBottomLogoHeight);
			m_llBottomSubThreeLogo.setOrientation(LinearLayout.VERTICAL);
			mLayoutBottomSubThreeLogoParams.gravity = Gravity.CENTER_VERTICAL;
			mLayoutBottomSubThreeLogoParams.weight = 1;
			m_llBottomSubThreeLogo.setBackgroundColor(mHomeActivity
					.getResources().getColor(R.color.white_bk));
			m_llBottomSubLogo.addView(m_llBottomSubThreeLogo, 4,
					mLayoutBottomSubThreeLogoParams);

			ImageView ivSubOneThreeLogoImage = new ImageView(mHomeActivity);// 标志
			LinearLayout.LayoutParams mLayoutSubOneThreeLogoImageParams = new LinearLayout.LayoutParams(
					subOneWidhth, logoImageHeight);
			ivSubOneThreeLogoImage.setScaleType(ScaleType.CENTER_INSIDE);
			mLayoutSubOneThreeLogoImageParams.leftMargin = mMainMargin;
			mLayoutSubOneThreeLogoImageParams.topMargin = logoMargin;
			mLayoutSubOneThreeLogoImageParams.gravity = Gravity.BOTTOM;
			m_llBottomSubThreeLogo.addView(ivSubOneThreeLogoImage, 0,
					mLayoutSubOneThreeLogoImageParams);

			TextView tvSubOneThreePriceText = new TextView(mHomeActivity);// 价格标签：送100元
			LinearLayout.LayoutParams mLayoutSubOneThreePriceTextParams = new LinearLayout.LayoutParams(
					priceImageWidth, priceImageHeight);
			mLayoutSubOneThreePriceTextParams.bottomMargin = priceImageBottomMargin;
			mLayoutSubOneThreePriceTextParams.gravity = Gravity.RIGHT;
			tvSubOneThreePriceText.setText("送100元");
			tvSubOneThreePriceText.setSingleLine(true);
			tvSubOneThreePriceText.setGravity(Gravity.CENTER);
			tvSubOneThreePriceText.setEllipsize(TruncateAt.END);
			tvSubOneThreePriceText.setBackgroundResource(R.drawable.king_logo_price);
			tvSubOneThreePriceText.setTextSize(mHomeActivity.getResources()
					.getDimension(R.dimen.tck_main_mid_text_size));
			tvSubOneThreePriceText.setTextColor(mHomeActivity.getResources()
					.getColor(R.color.white_ffffff));
			m_llBottomSubThreeLogo.addView(tvSubOneThreePriceText, 1,
					mLayoutSubOneThreePriceTextParams);

			// The third column gets no vertical line after it. A full-width 2 px line goes under
			// the whole row instead.
			View SubOneDev = new View(mHomeActivity);
			LinearLayout.LayoutParams SubOneDevLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			SubOneDev.setBackgroundColor(mHomeActivity.getResources().getColor(
					R.color.gray_cccccc));
			m_llBottomLogo.addView(SubOneDev, devCount, SubOneDevLayoutParams);
			devCount++;
		}
	}

	/* Comment：必要时移除全部视图，再添加可点击的优惠布局 */
	@SuppressWarnings("deprecation")
	void veryCouponRemoveAndAdd() {
		// removeAllViews() runs only while isRemoveAllViews is false. This method never sets the
		// flag, so the call repeats on every invocation.
		if (!isRemoveAllViews)
			removeAllViews();
		/* Start: 优惠布局 */
		m_llBottomCoupon = new LinearLayout(mHomeActivity);// 优惠布局
		LinearLayout.LayoutParams mLayoutBottomCouponParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutBottomCouponParams.topMargin = mMainMargin;
		mLayoutBottomCouponParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomCoupon.setOrientation(LinearLayout.VERTICAL);
		m_llBottomCoupon.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		// The section goes in at tckViewAddIndex, and the index moves on so the next section lands
		// below it.
		m_llManualMainView.addView(m_llBottomCoupon, tckViewAddIndex,
				mLayoutBottomCouponParams);
		++tckViewAddIndex;
		// The new container is empty, so its child positions restart at 0.
		tckViewCouponAddIndex = 0;

		m_llBottomCouponClick = new LinearLayout(mHomeActivity);// 点击特卖商品
		// The header bar is mOneMoneyHeight tall: a 2 px top line, a row of mOneMoneyHeight - 4
		// and a 2 px bottom line. For example, 120 = 2 + 116 + 2.
		LinearLayout.LayoutParams mLayoutBottomCouponClickParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight);
		mLayoutBottomCouponClickParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomCouponClick.setOrientation(LinearLayout.VERTICAL);
		m_llBottomCouponClick.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		// The whole bar, lines included, is the tap target.
		m_llBottomCouponClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no coupon, a tap does nothing.
				if (mTckCoupon != null) {
					// urlParam must be a JSONObject or null; any other type throws
					// ClassCastException here.
					JSONObject shareJson = (JSONObject) mTckCoupon
							.get("urlParam");
					boolean isShare = false;
					if (shareJson != null) {
						try {
							// A missing or non-boolean showShare is caught and leaves isShare
							// false, so the plain browser opens.
							isShare = shareJson.getBoolean("showShare");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The event id is always "favoractivity0". It is sent before the page opens,
					// on both paths.
					String favoractivityStr = "favoractivity" + 0;
					MobclickAgent.onEvent(getActivity(), favoractivityStr);
					if (!isShare) {
						TckUtil.getMain().showBrowser(
								(String) mTckCoupon.get("url"), false);
					} else {
						// Only when showShare is true does the url open through showFitBrowser
						// with the "earn" tag.
						TckUtil.getMain().showFitBrowser(
								(String) mTckCoupon.get("url"), false, "earn");
					}
				}
			}
		});
		m_llBottomCoupon.addView(m_llBottomCouponClick,
				tckViewCouponAddIndex, mLayoutBottomCouponClickParams);
		// Left at 1, so later inserts at tckViewCouponAddIndex land below the header bar.
		++tckViewCouponAddIndex;

		View CouponDevStart = new View(mHomeActivity);// 全长分隔符线
		LinearLayout.LayoutParams mCouponDevLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		CouponDevStart.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));
		m_llBottomCouponClick.addView(CouponDevStart, 0,
				mCouponDevLayoutParams);

		RelativeLayout m_llCouponClick = new RelativeLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponClickParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight - 4);
		mLayoutCouponClickParams.gravity = Gravity.CENTER_VERTICAL;
		m_llCouponClick.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llBottomCouponClick.addView(m_llCouponClick, 1,
				mLayoutCouponClickParams);
		TextView tvCouponDevEndText = new TextView(mHomeActivity);// 标题
		RelativeLayout.LayoutParams mLayoutCouponDevEndTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutCouponDevEndTextParams.leftMargin = mMainMargin;
		mLayoutCouponDevEndTextParams.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中

		// With no coupon the title stays empty. The title is taken once, here.
		if (mTckCoupon != null) {
			tvCouponDevEndText.setText((String) mTckCoupon.get("title"));
		}

		tvCouponDevEndText.setSingleLine(true);
		tvCouponDevEndText.setEllipsize(TruncateAt.END);
		tvCouponDevEndText.setTextSize(mHomeActivity.getResources()
				.getDimension(R.dimen.tck_main_big_text_size));
		tvCouponDevEndText.setTextColor(mHomeActivity.getResources().getColor(
				R.color.red_ff374d));
		m_llCouponClick.addView(tvCouponDevEndText, 0,
				mLayoutCouponDevEndTextParams);

		TextView tvFindMoreText = new TextView(mHomeActivity);// 查看更多
		RelativeLayout.LayoutParams mLayoutFindMoreTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutFindMoreTextParams.rightMargin = mMainMargin;
		mLayoutFindMoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中
		// Any non-zero subject turns on a boolean rule like ALIGN_PARENT_RIGHT, so 1 works like
		// RelativeLayout.TRUE.
		mLayoutFindMoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		tvFindMoreText.setText("更多");
		tvFindMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ico_arrow, 0);
		tvFindMoreText.setCompoundDrawablePadding(mOneMoneyRightSpace);
		tvFindMoreText.setSingleLine(true);
		tvFindMoreText.setEllipsize(TruncateAt.END);
		tvFindMoreText.setTextSize(mHomeActivity.getResources().getDimension(
				R.dimen.tck_main_midsmall_text_size));
		tvFindMoreText.setTextColor(mHomeActivity.getResources().getColor(
				R.color.gray_757576));
		m_llCouponClick.addView(tvFindMoreText, 1, mLayoutFindMoreTextParams);

		View CouponDevEnd = new View(mHomeActivity);// 分隔符线
		LinearLayout.LayoutParams mCouponDevEndLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		CouponDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.gray_cccccc));
		m_llBottomCouponClick.addView(CouponDevEnd, 2,
				mCouponDevEndLayoutParams);
		/* End: 优惠布局 */
		couponLogoRemoveAndAdd();
	}

	/* Comment：添加特价的优惠商品布局 */
	@SuppressWarnings("deprecation")
	void veryCouponAdd() {
		/* Start: 优惠布局 */
		m_llBottomCoupon = new LinearLayout(mHomeActivity);// 优惠布局
		// Same header bar as veryCouponRemoveAndAdd, but appended to m_llYouMeFitCoupon, with no
		// removal, no tap handler and a fixed title.
		LinearLayout.LayoutParams mLayoutBottomCouponParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutBottomCouponParams.topMargin = mMainMargin;
		mLayoutBottomCouponParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomCoupon.setOrientation(LinearLayout.VERTICAL);
		m_llBottomCoupon.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		// The section goes in at m_YouMeFitCouponViewCount, and the count moves on so repeated
		// calls stack sections in call order.
		m_llYouMeFitCoupon.addView(m_llBottomCoupon,
				m_YouMeFitCouponViewCount, mLayoutBottomCouponParams);
		++m_YouMeFitCouponViewCount;
		// This counter is shared with veryCouponRemoveAndAdd. Calling either builder restarts it
		// for the container that builder just made.
		tckViewCouponAddIndex = 0;

		m_llBottomCouponClick = new LinearLayout(mHomeActivity);// 特卖商品标题栏
		LinearLayout.LayoutParams mLayoutBottomCouponClickParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight);
		mLayoutBottomCouponClickParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomCouponClick.setOrientation(LinearLayout.VERTICAL);
		m_llBottomCouponClick.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llBottomCoupon.addView(m_llBottomCouponClick,
				tckViewCouponAddIndex, mLayoutBottomCouponClickParams);
		++tckViewCouponAddIndex;

		View CouponDevStart = new View(mHomeActivity);// 全长分隔符线
		LinearLayout.LayoutParams mCouponDevLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		CouponDevStart.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));
		m_llBottomCouponClick.addView(CouponDevStart, 0,
				mCouponDevLayoutParams);

		RelativeLayout m_llCouponClick = new RelativeLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponClickParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight - 4);
		mLayoutCouponClickParams.gravity = Gravity.CENTER_VERTICAL;
		m_llCouponClick.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llBottomCouponClick.addView(m_llCouponClick, 1,
				mLayoutCouponClickParams);
		TextView tvCouponDevEndText = new TextView(mHomeActivity);// 标题
		RelativeLayout.LayoutParams mLayoutCouponDevEndTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutCouponDevEndTextParams.leftMargin = mMainMargin;
		mLayoutCouponDevEndTextParams.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中

		// The trailing space is part of the shown text.
		tvCouponDevEndText.setText("精选优惠活动 ");
		tvCouponDevEndText.setSingleLine(true);
		tvCouponDevEndText.setEllipsize(TruncateAt.END);
		tvCouponDevEndText.setTextSize(mHomeActivity.getResources()
				.getDimension(R.dimen.tck_main_big_text_size));
		tvCouponDevEndText.setTextColor(mHomeActivity.getResources().getColor(
				R.color.red_ff374d));
		m_llCouponClick.addView(tvCouponDevEndText, 0,
				mLayoutCouponDevEndTextParams);

		TextView tvFindMoreText = new TextView(mHomeActivity);// 查看更多
		RelativeLayout.LayoutParams mLayoutFindMoreTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutFindMoreTextParams.rightMargin = mMainMargin;
		mLayoutFindMoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中
		mLayoutFindMoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		tvFindMoreText.setText("更多");
		tvFindMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ico_arrow, 0);
		tvFindMoreText.setCompoundDrawablePadding(mOneMoneyRightSpace);
		tvFindMoreText.setSingleLine(true);
		tvFindMoreText.setEllipsize(TruncateAt.END);
		tvFindMoreText.setTextSize(mHomeActivity.getResources().getDimension(
				R.dimen.tck_main_midsmall_text_size));
		tvFindMoreText.setTextColor(mHomeActivity.getResources().getColor(
				R.color.gray_757576));
		m_llCouponClick.addView(tvFindMoreText, 1, mLayoutFindMoreTextParams);

		View CouponDevEnd = new View(mHomeActivity);// 分隔符线
		LinearLayout.LayoutParams mCouponDevEndLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		CouponDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.gray_cccccc));
		m_llBottomCouponClick.addView(CouponDevEnd, 2,
				mCouponDevEndLayoutParams);
		/* End: 优惠布局 */

		couponLogoAdd();
	}
}
