package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "NewApi"})
public class TckHomeFragment extends AbstractFragment {

	private LinearLayout m_llManualMainView;

	LinearLayout m_llYouMeFitCoupon;
	ImageView ivYouMeFitImage;

	LinearLayout m_llBottomLogo;

	private LinearLayout m_llOneMoney;

	
	int tckViewAddIndex = 0; //manual index
	int tckViewOneMoneyAddIndex = 0; //one money view index
	int mOneMoneyThirdHeight = 0; //one money third row height
	int mMainMargin = 0;

	int mLcdMaxWidth = 0;
	int mDeviderWidhtHeight = 2;
	
	int m_YouMeFitCouponViewCount = 0;
	
	boolean isRemoveAllViews = false;
	
	private TckMainActivity mHomeActivity;
	
	private ImageLoader imageLoader;
	private Map<String, Object> mTckYouMeFit;
	
	private int sliderHeight = 0;

	// Builds the coupon section at tckViewAddIndex: a full-width image, then the bottom logo
	// block.
	void tckRemoveAndAddyouMeFit() {
		
		// The reset runs only while isRemoveAllViews is false. This method never sets the flag, so
		// callers decide whether it runs.
		if (!isRemoveAllViews){
			removeAllViews();
		}
		
		m_llYouMeFitCoupon = new LinearLayout(mHomeActivity);

		LayoutParams mLayoutYouMeFitCouponThrParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutYouMeFitCouponThrParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutYouMeFitCouponThrParams.topMargin = mMainMargin;

		m_llYouMeFitCoupon.setOrientation(LinearLayout.VERTICAL);
		m_llYouMeFitCoupon.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_bk));

		// The index counter must not exceed m_llManualMainView's child count, or addView throws
		// IndexOutOfBoundsException. Each section added here advances it by one.
		m_llManualMainView.addView(m_llYouMeFitCoupon, tckViewAddIndex, mLayoutYouMeFitCouponThrParams);
		tckViewAddIndex++;

		// The coupon layout was just created empty, so counting restarts: the image goes at 0 and
		// the bottom logo at 1.
		m_YouMeFitCouponViewCount = 0;
		
		ivYouMeFitImage = new ImageView(mHomeActivity);
		LayoutParams mLayoutYouMeFitImageParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				sliderHeight);
		ivYouMeFitImage.setScaleType(ScaleType.FIT_XY);
		mLayoutYouMeFitImageParams.gravity = Gravity.CENTER;
		if (mTckYouMeFit != null) {
			// Concatenating with "" turns a missing imgUrl into the text "null" instead of passing
			// null.
			imageLoader.displayImage(mTckYouMeFit.get("imgUrl") + "", ivYouMeFitImage);
		}
		
		ivYouMeFitImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTckYouMeFit != null) {
						
						// urlParam must be absent or a JSONObject; any other type throws
						// ClassCastException here.
						JSONObject shareJson = (JSONObject) mTckYouMeFit.get("urlParam");
						
						boolean isShare = false;
						
						if (shareJson != null){
							try {
								// If showShare is missing or not a boolean, the JSONException is
								// swallowed and isShare stays false, so the plain browser opens.
								isShare = shareJson.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					
					String tWhichOpen = "decorat0";
					MobclickAgent.onEvent(getActivity(), tWhichOpen);
					
					if (isShare == false){
					
					TckUtil.getMain().showBrowser((String)mTckYouMeFit.get("url"), false);}
					else
						TckUtil.getMain().showFitBrowser((String)mTckYouMeFit.get("url"), false,"earn");
				}
			}});

		m_llYouMeFitCoupon.addView(ivYouMeFitImage, m_YouMeFitCouponViewCount,
				mLayoutYouMeFitImageParams);
		m_YouMeFitCouponViewCount++;

		// This must follow the image insert, because it appends to m_llYouMeFitCoupon at the
		// current m_YouMeFitCouponViewCount.
		bottomLogoRemoveAdd();
	}

	// Appends the white bottom logo block inside the coupon section and then fills it.
	void bottomLogoRemoveAdd() {
		m_llBottomLogo = new LinearLayout(mHomeActivity);
		LayoutParams mLayoutBottomLogoParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		m_llBottomLogo.setOrientation(LinearLayout.VERTICAL);
		mLayoutBottomLogoParams.gravity = Gravity.CENTER_VERTICAL;
		m_llBottomLogo.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));

		m_llYouMeFitCoupon.addView(m_llBottomLogo, m_YouMeFitCouponViewCount,
				mLayoutBottomLogoParams);
		m_YouMeFitCouponViewCount++;

		bottomLogoSubRemoveAdd();
	}
	
	// Appends one strip of four cells split by 2px dividers to m_llOneMoney, then a 2px horizontal
	// line. Each call adds two children.
	void oneMoneyThirdAdd() {
		

		LinearLayout m_llOneMoneyThr = new LinearLayout(mHomeActivity);

		LayoutParams mLayoutOneMoneyThrParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				mOneMoneyThirdHeight+mDeviderWidhtHeight);
		mLayoutOneMoneyThrParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThr.setOrientation(LinearLayout.HORIZONTAL);

		m_llOneMoneyThr.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llOneMoney.addView(m_llOneMoneyThr, tckViewOneMoneyAddIndex,
				mLayoutOneMoneyThrParams);
		tckViewOneMoneyAddIndex++;

		// first m_llOneMoneyThrOne
		ImageView m_llOneMoneyThrOne = new ImageView(mHomeActivity);
		// For mLcdMaxWidth 1080: outer cells 270, middle cells 268, dividers 2.
		int FourWidth = (mLcdMaxWidth / 4);
		LayoutParams mLayoutOneMoneyThrOneParams = new LayoutParams(
				FourWidth,
				mOneMoneyThirdHeight);
		mLayoutOneMoneyThrOneParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThrOne.setScaleType(ScaleType.CENTER_INSIDE);

		// The row is new, so the fixed indexes 0 to 6 alternate cell and divider.
		m_llOneMoneyThr.addView(m_llOneMoneyThrOne, 0, mLayoutOneMoneyThrOneParams);

		View oneMoneyThrOneDevMid = new View(mHomeActivity);
		// All three vertical dividers share this params object, so editing it changes every one.
		LayoutParams oneMoneyThrOneDevMidLayoutParams = new LayoutParams(2,
				LinearLayout.LayoutParams.MATCH_PARENT);
		oneMoneyThrOneDevMid.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));

		m_llOneMoneyThr.addView(oneMoneyThrOneDevMid, 1,
				oneMoneyThrOneDevMidLayoutParams);

		ImageView m_llOneMoneyThrTwo = new ImageView(mHomeActivity);
		LayoutParams mLayoutOneMoneyThrTwoParams = new LayoutParams(FourWidth-2,
				mOneMoneyThirdHeight);
		mLayoutOneMoneyThrTwoParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThrTwo.setScaleType(ScaleType.CENTER_INSIDE);
		m_llOneMoneyThr.addView(m_llOneMoneyThrTwo, 2,
				mLayoutOneMoneyThrTwoParams);

		View oneMoneyThrTwoDevMid = new View(mHomeActivity);
		oneMoneyThrTwoDevMid.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));

		m_llOneMoneyThr.addView(oneMoneyThrTwoDevMid, 3,
				oneMoneyThrOneDevMidLayoutParams);

		// third m_llOneMoneyThrThree
		ImageView m_llOneMoneyThrThree = new ImageView(mHomeActivity);
		LayoutParams mLayoutOneMoneyThrThreeParams = new LayoutParams(
				FourWidth-2,
				mOneMoneyThirdHeight);
		mLayoutOneMoneyThrThreeParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutOneMoneyThrThreeParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThrThree.setScaleType(ScaleType.CENTER_INSIDE);

		m_llOneMoneyThr.addView(m_llOneMoneyThrThree, 4,
				mLayoutOneMoneyThrThreeParams);

		View oneMoneyThrThreeDevMid = new View(mHomeActivity);
		oneMoneyThrThreeDevMid.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));

		m_llOneMoneyThr.addView(oneMoneyThrThreeDevMid, 5,
				oneMoneyThrOneDevMidLayoutParams);

		// four m_llOneMoneyThrFour
		ImageView m_llOneMoneyThrFour = new ImageView(mHomeActivity);
		LayoutParams mLayoutOneMoneyThrFourParams = new LayoutParams(
				FourWidth,
				mOneMoneyThirdHeight);
		mLayoutOneMoneyThrFourParams.gravity = Gravity.CENTER_VERTICAL;

		m_llOneMoneyThrFour.setScaleType(ScaleType.CENTER_INSIDE);

		m_llOneMoneyThr.addView(m_llOneMoneyThrFour, 6,
				mLayoutOneMoneyThrFourParams);

		View oneMoneySecDevEnd = new View(mHomeActivity);
		LayoutParams mOneMoneyDevEndLayoutParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		oneMoneySecDevEnd.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));

		m_llOneMoney.addView(oneMoneySecDevEnd, tckViewOneMoneyAddIndex,
				mOneMoneyDevEndLayoutParams);
		
		tckViewOneMoneyAddIndex++;
	}
}
