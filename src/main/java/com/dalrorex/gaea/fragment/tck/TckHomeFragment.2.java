package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.ScrollTextViewLayout;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {
	private LinearLayout m_llFitHeadLineView;
	private LinearLayout m_llSubScan;
	private LinearLayout m_llSubOrder;
	private LinearLayout m_llSubQcode;
	private ScrollTextViewLayout m_tvShowTitle;
	private ImageView m_ivFitHeadLineImage;
	private View m_vwFitHeadLineMidd;
	LinearLayout m_llMainMyScanParent;
	private LinearLayout m_llMainMyScan;
	private LinearLayout m_llManualMainView;

	private ArrayList<Map<String, Object>> mTckOperationDataList;
	private ArrayList<Map<String, Object>> mHeadLineDataList;
	private TckMainActivity mHomeActivity;

	// Next insertion index in m_llManualMainView. Each section inserts here and then increments
	// it, so sections appear top to bottom in the order their add methods are called.
	int tckViewAddIndex = 0;
	int mMainMargin = 0;
	int mLcdMaxWidth = 0;
	int mHeadLineHeight = 0;
	int mMyScanHeight = 0;
	int mTckMyScanHeight = 0;

	ImageView ivMyScanImage;
	TextView tvMyScan;
	ImageView ivQcode;
	TextView tvQcode;


	/**
	 * 首页-我的扫描部分
	 * */
	void myScanAdd() {

		// Builds the three-entry menu row (scan, card, orders) with a divider under it, and
		// inserts it at tckViewAddIndex. Needs mHomeActivity and m_llManualMainView to be set
		// first.
		m_llMainMyScanParent = new LinearLayout(mHomeActivity);
		// The extra 2 pixels hold the divider added below the row, so the row itself keeps the
		// full mMyScanHeight.
		LinearLayout.LayoutParams mLayoutMainMenuParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mMyScanHeight + 2);
		m_llMainMyScanParent.setOrientation(LinearLayout.VERTICAL);
		mLayoutMainMenuParentParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainMyScanParent.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.black_342d2f));

		// 添加view
		m_llManualMainView.addView(m_llMainMyScanParent, tckViewAddIndex, mLayoutMainMenuParentParams);
		tckViewAddIndex++;

		/***************************** 二级菜单 **********************************************************/
		m_llMainMyScan = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutMainMenuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mMyScanHeight);
		m_llMainMyScan.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutMainMenuParams.gravity = Gravity.CENTER_VERTICAL;

		m_llMainMyScanParent.addView(m_llMainMyScan, 0, mLayoutMainMenuParams);
		/************************************ 扫一扫***************************************************/
		m_llSubScan = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		m_llSubScan.setOrientation(LinearLayout.VERTICAL);
		mLayoutLookHomeParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutLookHomeParams.topMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
		// Each of the three entries has weight 1, so they share the row's spare width equally.
		mLayoutLookHomeParams.weight = 1;
		m_llSubScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View sender) {

				// The scanner result comes back tagged with Constant.REQUEST_CODE_SCANNER, so the
				// handler must match that code.
				TckUtil.getMain().jump(ScannerActivity.class, null, null, null, Constant.REQUEST_CODE_SCANNER);

				/** 打开扫描界面扫描条形码或二维码 */
			}
		});

		m_llMainMyScan.addView(m_llSubScan, 0,mLayoutLookHomeParams);

		ivMyScanImage = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeImageParams = new LinearLayout.LayoutParams(mTckMyScanHeight, mTckMyScanHeight);
		ivMyScanImage.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutLookHomeImageParams.gravity = Gravity.CENTER;
		ivMyScanImage.setBackgroundResource(R.drawable.nav_button_scan);

		m_llSubScan.addView(ivMyScanImage, 0, mLayoutLookHomeImageParams);
		tvMyScan = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		mLayoutLookHomeTextParams.gravity = Gravity.CENTER;
		// Integer division, so a mMainMargin of 15 gives a 7-pixel gap between icon and label.
		mLayoutLookHomeTextParams.topMargin = mMainMargin / 2;

		tvMyScan.setText("扫一扫");
		tvMyScan.setTextColor(mHomeActivity.getResources().getColor(R.color.white_bk));

		// When the list is set, the server title at index 1 replaces the fixed label, and the list
		// must then hold at least two entries.
		if (mTckOperationDataList != null) {

			tvMyScan.setText((String) mTckOperationDataList.get(1).get("title"));

		}

		m_llSubScan.addView(tvMyScan, 1, mLayoutLookHomeTextParams);

		/************************** 我的淘材卡 ****************************************/
		m_llSubQcode = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		m_llSubQcode.setOrientation(LinearLayout.VERTICAL);
		mLayoutSpecialParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutSpecialParams.weight = 1;
		mLayoutSpecialParams.topMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
		m_llSubQcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View sender) {

				if (mTckOperationDataList != null) {
					int nTckOperationNum = mTckOperationDataList.size();

					// Nothing opens unless the user is logged in and the list is non-empty.
					if (TckUtil.getMain().isLogin("主页") && nTckOperationNum > 0) {
						JSONObject urlParam = (JSONObject) mTckOperationDataList.get(1).get("urlParam");
						
						boolean bIsNeedShare = false; 
						if (urlParam != null) {
							
							try {
								// A missing or non-boolean "showShare" throws, is caught, and
								// leaves the flag false, so the plain browser is used.
								bIsNeedShare = urlParam.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!bIsNeedShare) {
							TckUtil.getMain().showBrowser((String) mTckOperationDataList.get(1).get("url"),false);
						} else {
							// Share-enabled pages open through showFitBrowser with the "earn" tag.
							TckUtil.getMain().showFitBrowser((String) mTckOperationDataList.get(1).get("url"),false,"earn");
						}
					}
				}

			}
		});

		m_llMainMyScan.addView(m_llSubQcode, 1, mLayoutSpecialParams);

		ivQcode = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialImageParams = new LinearLayout.LayoutParams(mTckMyScanHeight, mTckMyScanHeight);
		ivQcode.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutSpecialImageParams.gravity = Gravity.CENTER;
		ivQcode.setBackgroundResource(R.drawable.nav_button_nav_button_code);

		m_llSubQcode.addView(ivQcode, 0, mLayoutSpecialImageParams);
		tvQcode = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		mLayoutSpecialTextParams.gravity = Gravity.CENTER;
		mLayoutSpecialTextParams.topMargin = mMainMargin / 2;
		tvQcode.setText("我的淘材卡");
		tvQcode.setTextColor(mHomeActivity.getResources().getColor(R.color.white_bk));

		// When the list is set, this label takes the title at index 2, so the list must then hold
		// at least three entries.
		if (mTckOperationDataList != null) {

			tvQcode.setText((String) mTckOperationDataList.get(2).get("title"));

		}

		m_llSubQcode.addView(tvQcode, 1, mLayoutSpecialTextParams);

		/************************************************ 淘材卡订单 ***********************************/

		m_llSubOrder = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		m_llSubOrder.setOrientation(LinearLayout.VERTICAL);
		mLayoutCouponParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutCouponParams.weight = 1;
		mLayoutCouponParams.topMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
		m_llSubOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View sender) {

				if (mTckOperationDataList != null) {
					int nTckOperationNum = mTckOperationDataList.size();
					if (TckUtil.getMain().isLogin("主页") && nTckOperationNum > 0) {
						JSONObject urlParam = (JSONObject) mTckOperationDataList.get(2).get("urlParam");
						boolean bIsNeedShare = false; 
						if (urlParam != null) {
							try {
								bIsNeedShare = urlParam.getBoolean("showShare");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!bIsNeedShare) {
							TckUtil.getMain().showBrowser((String) mTckOperationDataList.get(2).get("url"),false);
						} else {
							TckUtil.getMain().showFitBrowser((String) mTckOperationDataList.get(2).get("url"),false,"earn");
						}
					}
				}
			}
		});

		m_llMainMyScan.addView(m_llSubOrder, 2, mLayoutCouponParams);

		ImageView ivOrder = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponImageParams = new LinearLayout.LayoutParams(mTckMyScanHeight, mTckMyScanHeight);
		ivOrder.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutCouponImageParams.gravity = Gravity.CENTER;
		ivOrder.setBackgroundResource(R.drawable.nav_button_round);

		m_llSubOrder.addView(ivOrder, 0, mLayoutCouponImageParams);

		TextView tvOrder = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		mLayoutCouponTextParams.gravity = Gravity.CENTER;
		mLayoutCouponTextParams.topMargin = mMainMargin / 2;

		tvOrder.setText("淘材卡订单");
		tvOrder.setTextColor(mHomeActivity.getResources().getColor(R.color.white_bk));

		m_llSubOrder.addView(tvOrder, 1, mLayoutCouponTextParams);

		/************************************ 分割线 **************************************************/
		View m_llMainMenuDevEnd = new View(mHomeActivity);
		LinearLayout.LayoutParams mMainMenuDevEndLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		m_llMainMenuDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		// Index 1 places the divider below the menu row, filling the 2 extra pixels reserved in
		// the parent height.
		m_llMainMyScanParent.addView(m_llMainMenuDevEnd, 1, mMainMenuDevEndLayoutParams);
	}

	/**
	 * head头
	 * */
	void headLineadd() {

		// 头条
		LinearLayout m_llFitHeadLineParentView = new LinearLayout(mHomeActivity);
		// Builds the headline strip: image, short vertical divider, scrolling titles, then a
		// bottom divider. It is inserted at tckViewAddIndex, and the height again reserves 2
		// pixels for that divider.
		LinearLayout.LayoutParams mFitHeadParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mHeadLineHeight + 2);
		m_llFitHeadLineParentView.setOrientation(LinearLayout.VERTICAL);
		mFitHeadParentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		m_llFitHeadLineParentView.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

		m_llFitHeadLineParentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View sender) {

				if (mHeadLineDataList != null) {
					int count = mHeadLineDataList.size();

					// getPlayIndex() may be -1 when no title is showing, so the index is checked
					// against both ends before use.
					if ((count > 0) && (m_tvShowTitle.getPlayIndex() < count)) {
						
						int index = m_tvShowTitle.getPlayIndex();
						if(index != -1)
						{
							// The analytics event name carries the title position, e.g. index 3
							// gives "headLine3".
							String headLineStr = "headLine"+index;
							
							MobclickAgent.onEvent(getActivity(), headLineStr);
							
							/** 判断URL附带参数是否需要UrlShare分享*/
							JSONObject urlParam = (JSONObject) mHeadLineDataList.get(index).get("urlParam");
							boolean bIsNeedShare = false; 
							// Without urlParam or a boolean "showShare", the headline opens in the
							// plain browser.
							if (urlParam != null){
								try {
									bIsNeedShare = urlParam.getBoolean("showShare");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(!bIsNeedShare)
							{
								TckUtil.getMain().showBrowser((String) mHeadLineDataList.get(m_tvShowTitle.getPlayIndex()).get("url"), false);
							}
							else
							{
								TckUtil.getMain().showFitBrowser((String) mHeadLineDataList.get(m_tvShowTitle.getPlayIndex()).get("url"), false,"earn");
							}
						}

					}
				}
			}
		});

		// 添加view
		m_llManualMainView.addView(m_llFitHeadLineParentView, tckViewAddIndex,mFitHeadParentLayoutParams);

		tckViewAddIndex++;

		/******************************** 二级菜单 ********************************************/
		m_llFitHeadLineView = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mFitHeadLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mHeadLineHeight);
		m_llFitHeadLineView.setOrientation(LinearLayout.HORIZONTAL);
		mFitHeadLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		m_llFitHeadLineView.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_ffffff));

		m_llFitHeadLineParentView.addView(m_llFitHeadLineView, 0, mFitHeadLayoutParams);

		/******************************** 头上图片 **********************************************/
		m_ivFitHeadLineImage = new ImageView(mHomeActivity);
		// The image takes a quarter of the screen width less one margin, e.g. 1080 / 4 − 20 = 250
		// pixels. It is 4 pixels shorter than the strip so it does not touch its edges.
		LinearLayout.LayoutParams mFitHeadImageLayoutParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4 - mMainMargin,mHeadLineHeight - 4);

		mFitHeadImageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mFitHeadImageLayoutParams.leftMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);

		m_ivFitHeadLineImage.setScaleType(ScaleType.CENTER_INSIDE);
		m_llFitHeadLineView.addView(m_ivFitHeadLineImage, 0,mFitHeadImageLayoutParams);

		/************************************ 分割 ***********************************************************/
		m_vwFitHeadLineMidd = new View(mHomeActivity);

		// A 2-pixel-wide vertical bar between the image and the scrolling titles.
		LinearLayout.LayoutParams mFitHeadMiddLayoutParams = new LinearLayout.LayoutParams(2,(int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_midd_height));
		mFitHeadMiddLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mFitHeadMiddLayoutParams.leftMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		m_vwFitHeadLineMidd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
		m_llFitHeadLineView.addView(m_vwFitHeadLineMidd, 1,mFitHeadMiddLayoutParams);

		/****************************** 头条文字 *****************************************************/
		m_tvShowTitle = new ScrollTextViewLayout(mHomeActivity);
		LinearLayout.LayoutParams mFitHeadScrollLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_image_height));

		mFitHeadScrollLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mFitHeadScrollLayoutParams.leftMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		m_llFitHeadLineView.addView(m_tvShowTitle, 2,mFitHeadScrollLayoutParams);

		/************************ 分割线 ********************************************/

		View menuMidd = new View(mHomeActivity);

		// Full-width bottom divider, inset by the headline margin on both sides.
		LinearLayout.LayoutParams mFitHeadMenuDeviderlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		mFitHeadMenuDeviderlLayoutParams.leftMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		mFitHeadMenuDeviderlLayoutParams.rightMargin = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_marginLeft);
		menuMidd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));

		// Index 1 places it under the headline row inside the parent.
		m_llFitHeadLineParentView.addView(menuMidd, 1, mFitHeadMenuDeviderlLayoutParams);

	}

}
