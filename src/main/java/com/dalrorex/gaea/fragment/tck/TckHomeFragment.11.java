package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.city.ChangeCityActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.TckMsgActivity;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.ScrollTextViewLayout;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.apache.commons.wsclient.view.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {
    private ScrollTextViewLayout m_tvShowTitle;

    // 头线
    private Map<String, Object> mHeadLine;
    private ArrayList<Map<String, Object>> mHeadLineDataList;
    private TextView m_tvPoint, m_tvMsgPrompt;
	private String cityId = "";
	private String preCityId = "";
	private boolean isRefreshing = false;
    private ImageView m_ivFitHeadLineImage;
    // 掌柜菜单
    private Map<String, Object> mTckMenu;
    private ArrayList<Map<String, Object>> mTckMenuDataList;
    // 掌柜大图
    private Map<String, Object> mTckSlider;
    private ArrayList<Map<String, Object>> mTckSliderDataList;

    // 今日特价
    private Map<String, Object> mTckTodaySpecial;
    private ArrayList<Map<String, Object>> mTckTodaySpecialDataList;

    // 一元购
    private Map<String, Object> mTckOneMoney;
    private ArrayList<Map<String, Object>> mTckOneMoneyDataList;

    // 有我保障
    private Map<String, Object> mTckYouMeFit;
    private ArrayList<Map<String, Object>> mTckYouMeFitDataList;

    // 优惠券
    private Map<String, Object> mTckCoupon;
    private ArrayList<Map<String, Object>> mTckCouponDataList;

    // 运营广告
    private Map<String, Object> mTckOperation;
    private ArrayList<Map<String, Object>> mTckOperationDataList;

    // 底部导航菜单
    private Map<String, Object> mTckBottomnav;
    private ArrayList<Map<String, Object>> mTckBottomnavDataList;
    private TckMainActivity mHomeActivity;
    
    private ImageLoader imageLoader;

    // Next insert position in m_llBottomCoupon. It only grows, and both coupon methods advance it
    // by one per view added.
    int tckViewCouponAddIndex = 0;
    int mMainMargin = 0;

    // Also used as the height of every coupon image.
    int mYouMeFitImageHeight = 0;

    LinearLayout m_llBottomCoupon;
    void couponLogoRemoveAndAdd() {
	if (mTckCouponDataList != null) {
	    int couponSize = mTckCouponDataList.size();
	    for (int i = 0; i < couponSize; i++) {
		ImageView ivcouponLogoImage = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutcouponLogoImageParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, mYouMeFitImageHeight);
		ivcouponLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only images after the first get a top margin, which puts the gap between images and none
		// above the first.
		if (i > 0) {
		    mLayoutcouponLogoImageParams.topMargin = mMainMargin;
		}
		mLayoutcouponLogoImageParams.gravity = Gravity.CENTER;
		final int tagVal = i;
		ivcouponLogoImage.setTag(tagVal);
	
		if (mTckCouponDataList != null) {
		    imageLoader.displayImage(mTckCouponDataList.get(i).get("imgUrl") + "",
			    ivcouponLogoImage);
		    ivcouponLogoImage.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    if (mTckCouponDataList != null) {
				// The tag is the view's position in the coupon list. It is looked up in the list
				// held at tap time, not when the view was built, so a re-parse between building
				// and tapping changes which entry opens.
				int tag = (Integer) v.getTag();
				JSONObject shareJson = (JSONObject) mTckCouponDataList
					.get(tag).get("urlParam");
				// A missing urlParam, a missing "showShare" or a value that is not a boolean all
				// leave this false and open the plain browser.
				boolean isShare = false;
				if (shareJson != null) {
				    try {
					isShare = shareJson.getBoolean("showShare");
				    } catch (JSONException e) {
					e.printStackTrace();
				    }
				}
				
				// The analytics event name is one-based. Tag 0 logs "favoractivity1", and tag 2
				// logs "favoractivity3".
				String favoractivityStr = "favoractivity" + (tag + 1);
				
				MobclickAgent.onEvent(getActivity(),favoractivityStr);

				if(!isShare){
					TckUtil.getMain().showBrowser((String) mTckCouponDataList
							.get(tag).get("url"), false);
				}else{
					TckUtil.getMain().showFitBrowser((String) mTckCouponDataList
							.get(tag).get("url"), false,"earn");
				}
			    }

			}
		    });
		}

		// Views are inserted at a running index shared with couponLogoAdd, so coupons land after
		// whatever was inserted before and keep list order. With two earlier placeholders, coupons
		// take slots 2, 3 and so on.
		m_llBottomCoupon.addView(ivcouponLogoImage, tckViewCouponAddIndex,
			mLayoutcouponLogoImageParams);
		tckViewCouponAddIndex++;
	    }
	}
    }

    // Adds three empty placeholder images at the running index and advances it by 3. Only the
    // second and third get a top margin, so spacing falls between the images.
    void couponLogoAdd() {
	ImageView ivcouponLogoImage = new ImageView(mHomeActivity);
	LinearLayout.LayoutParams mLayoutcouponLogoImageParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, mYouMeFitImageHeight);
	ivcouponLogoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	mLayoutcouponLogoImageParams.gravity = Gravity.CENTER;
	m_llBottomCoupon.addView(ivcouponLogoImage, tckViewCouponAddIndex,
		mLayoutcouponLogoImageParams);
	tckViewCouponAddIndex++;

	ImageView ivcouponLogoTwoImage = new ImageView(mHomeActivity);
	LinearLayout.LayoutParams mLayoutcouponLogoTwoImageParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, mYouMeFitImageHeight);
	ivcouponLogoTwoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	mLayoutcouponLogoTwoImageParams.topMargin = mMainMargin;
	mLayoutcouponLogoTwoImageParams.gravity = Gravity.CENTER;
	m_llBottomCoupon.addView(ivcouponLogoTwoImage, tckViewCouponAddIndex,
		mLayoutcouponLogoTwoImageParams);
	tckViewCouponAddIndex++;

	ImageView ivcouponLogoThreeImage = new ImageView(mHomeActivity);
	LinearLayout.LayoutParams mLayoutcouponLogoThreeImageParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, mYouMeFitImageHeight);
   ivcouponLogoThreeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	mLayoutcouponLogoThreeImageParams.topMargin = mMainMargin;
	mLayoutcouponLogoThreeImageParams.gravity = Gravity.CENTER;
	m_llBottomCoupon.addView(ivcouponLogoThreeImage, tckViewCouponAddIndex,
		mLayoutcouponLogoThreeImageParams);
	tckViewCouponAddIndex++;
    }

    @Override
    public void onStart() {
	super.onStart();
	// 返回时更新城市

	try {
	    // Any failure here, including a region not found for the id, is only logged under
	    // "onStart". The label then keeps its old text.
	    String id = JdbcUtil.get().getSetting("selectCity");
	    // A blank setting or "0" both mean no city chosen. The fallback id is written back so
	    // later starts read it as a real choice.
	    if(ToolUtil.get().isBlank(id) || id.equals("0")) {
	    	cityId = "383";
	    	JdbcUtil.get().write("selectCity", cityId);
	    	RegionService.Region region = (RegionService.Region) JdbcUtil.get().getById("region", cityId, RegionService.Region.class);
			m_tvPoint.setText(ToolUtil.get().cutStrEl(region.getName(), 7));
	    }else {
	    	cityId = id;
			RegionService.Region region = (RegionService.Region) JdbcUtil.get().getById("region", cityId, RegionService.Region.class);
			m_tvPoint.setText(ToolUtil.get().cutStrEl(region.getName(), 7));
		}

	    // 城市变化时设置Cookie，非首次时刷新
	    if (!cityId.equals(preCityId)) {
		TckUtil.setCookie((Validate) getFragmentActivity());
		if (!ToolUtil.get().isBlank(preCityId)) {
		    refresh();
		}
		preCityId = cityId;
	    }
	} catch (Exception e) {
		DensityUtil.e("onStart");
	}
    }
    
    @Override
    public void onClick(View view) {

	switch (view.getId()) {

	case R.id.tvpoint:
	    TckUtil.getMain().jump(ChangeCityActivity.class, null, null, null, null);
	    break;

	case R.id.rlmsg:
	    // The prompt is hidden only once the user is logged in, so it stays visible after a
	    // declined login.
	    if (TckUtil.getMain().isLogin("主页")) {
		m_tvMsgPrompt.setVisibility(View.INVISIBLE);
		getActivity().startActivity(new Intent(getActivity(), TckMsgActivity.class));
	    }
	    break;
	case R.id.llScanner:
		MobclickAgent.onEvent(getActivity(), "mainScan");
	TckUtil.getMain().jump(ScannerActivity.class, null, null, null,Constant.REQUEST_CODE_SCANNER);
	    break;
	// 我的二维码
	case R.id.llMainCode:
		// The event is logged before the login check, so it counts taps from users who are not
		// logged in.
		MobclickAgent.onEvent(getActivity(), "scanlife");
	    if (mTckOperationDataList != null) {
		if (TckUtil.getMain().isLogin("主页")) {
			JSONObject shareJson = (JSONObject) mTckOperationDataList
					.get(1).get("urlParam");
			boolean isShare = false;
			if (shareJson != null) {
				try {
					isShare = shareJson.getBoolean("showShare");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if(!isShare){
				TckUtil.getMain().showBrowser((String) mTckOperationDataList.get(1).get("url"), false);
			}else{
				TckUtil.getMain().showFitBrowser((String) mTckOperationDataList.get(1).get("url"), false,"earn");
			}
		}
	    }
	    break;
	// 我的补贴
	case R.id.llSubsidy:
		MobclickAgent.onEvent(getActivity(), "myallowance");
	    if (mTckOperationDataList != null) {
		if (TckUtil.getMain().isLogin("主页")) {
			JSONObject shareJson = (JSONObject) mTckOperationDataList
					.get(2).get("urlParam");
			boolean isShare = false;
			if (shareJson != null) {
				try {
					isShare = shareJson.getBoolean("showShare");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if(!isShare){
				TckUtil.getMain().showBrowser((String) mTckOperationDataList
						.get(2).get("url"), false);
			}else{
				TckUtil.getMain().showFitBrowser((String) mTckOperationDataList
						.get(2).get("url"), false,"earn");
			}
		}
	    }
	    break;
	}

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Click handlers check these lists for null, so clearing them makes taps on views that outlive
	// the fragment do nothing.
	mHeadLine = null;
	mHeadLineDataList = null;
	mTckMenu = null;
	mTckMenuDataList = null;
	mTckSlider = null;
	mTckSliderDataList = null;
	mTckTodaySpecial = null;
	mTckTodaySpecialDataList = null;
	mTckOneMoney = null;
	mTckOneMoneyDataList = null;
	mTckYouMeFit = null;
	mTckYouMeFitDataList = null;
	mTckCoupon = null;
	mTckCouponDataList = null;
	mTckOperation = null;
	mTckOperationDataList = null;
	mTckBottomnav = null;
	mTckBottomnavDataList = null;
	isRefreshing = false;
	try{
	    // unregisterReceiver throws IllegalArgumentException for a receiver that was never
	    // registered. Swallowing it lets destroy finish either way.
	    getActivity().unregisterReceiver(JTCKpushReceiver);
	}catch(IllegalArgumentException e){
	}
	
    }

    // 解析头线数据

    private void headLineParse(JSONObject headLine) {

	if (headLine != null) {
	    mHeadLine = new HashMap<String, Object>();
	    try {
		mHeadLine.put("name", headLine.getString("name"));
		mHeadLine.put("imgUrl", headLine.getString("img"));
		mHeadLine.put("type", headLine.getInt("type"));
		JSONArray mHeadLineData = headLine.getJSONArray("data");
		mHeadLineDataList = new ArrayList<Map<String, Object>>();
		// Items keep the JSON array order. "sort" is stored but not applied here. Any other
		// missing field aborts the whole loop, keeping the items added so far.
		for (int i = 0; i < mHeadLineData.length(); i++) {
		    Map<String, Object> mHeadLineDataItem = new HashMap<String, Object>();
		    mHeadLineDataItem
			    .put("url", mHeadLineData.getJSONObject(i).getString("url"));
		    mHeadLineDataItem.put("title", mHeadLineData.getJSONObject(i)
			    .getString("title"));
		    mHeadLineDataItem.put("subTitle", mHeadLineData.getJSONObject(i)
			    .getString("subTitle"));
		    mHeadLineDataItem
			    .put("sort", mHeadLineData.getJSONObject(i).getInt("sort"));
		    // urlParam is optional. When absent, the key is not put, get() returns null and clicks
		    // treat the item as not shareable.
		    try {
			mHeadLineDataItem.put("urlParam",
				mHeadLineData.getJSONObject(i).getJSONObject("urlParam"));
		    } catch (JSONException e) {

		    }
		    mHeadLineDataList.add(mHeadLineDataItem);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
        // If parsing stopped early, mHeadLine holds only the keys put before the error, and the
        // list may still be the one from the previous parse.
        if(m_ivFitHeadLineImage != null ) {
    	    imageLoader.displayImage(mHeadLine.get("imgUrl") + "", m_ivFitHeadLineImage);
        }
	 
	    // With no items, the scrolling title keeps its previous text.
	    if (mHeadLineDataList != null && mHeadLineDataList.size() > 0) {
		// 头线
		String[] mutiString = new String[mHeadLineDataList.size()];
		for (int i = 0; i < mHeadLineDataList.size(); i++) {
		    mutiString[i] = (String) mHeadLineDataList.get(i).get("title");
		}
		if(m_tvShowTitle != null) {
			m_tvShowTitle.setTextArray(mutiString);
		}
	    }
	}

    }

    // 菜单导航

    private void tckMenuParse(JSONObject tckmenu) {
	if (tckmenu != null) {
	    mTckMenu = new HashMap<String, Object>();
	    try {
		mTckMenu.put("name", tckmenu.getString("name"));
		mTckMenu.put("type", tckmenu.getInt("type"));
		JSONArray mTckMenuData = tckmenu.getJSONArray("data");
		mTckMenuDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mTckMenuData.length(); i++) {
		    Map<String, Object> mTckMenuDataItem = new HashMap<String, Object>();
		    mTckMenuDataItem.put("url", mTckMenuData.getJSONObject(i).getString("url"));
		    mTckMenuDataItem.put("title", mTckMenuData.getJSONObject(i).getString("title"));
		    mTckMenuDataItem.put("subTitle", mTckMenuData.getJSONObject(i).getString("subTitle"));
		    mTckMenuDataItem.put("sort", mTckMenuData.getJSONObject(i).getInt("sort"));
		    mTckMenuDataItem.put("imgUrl", mTckMenuData.getJSONObject(i).getString("img"));
		    try {
				mTckMenuDataItem.put("urlParam",
					mTckMenuData.getJSONObject(i).getJSONObject("urlParam"));
			    } catch (JSONException e) {
			
			    }
		    mTckMenuDataList.add(mTckMenuDataItem);
		}
	    } catch (JSONException e) {

		e.printStackTrace();
	    }
	    // 清空并重新添加菜单视图
	    tckRemoveAndAddMenu();
	}
    }

    // 掌柜大图
    void tckSliderParse(JSONObject tckSlider) {
	if (tckSlider != null) {
	    mTckSlider = new HashMap<String, Object>();
	    try {
		mTckSlider.put("name", tckSlider.getString("name"));
		mTckSlider.put("type", tckSlider.getInt("type"));
		JSONArray mTckSliderData = tckSlider.getJSONArray("data");
		mTckSliderDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mTckSliderData.length(); i++) {
		    Map<String, Object> mTckSliderDataItem = new HashMap<String, Object>();
		    mTckSliderDataItem.put("url",
			    mTckSliderData.getJSONObject(i).getString("url"));
		    mTckSliderDataItem.put("title",
			    mTckSliderData.getJSONObject(i).getString("title"));
		    mTckSliderDataItem.put("subTitle",
			    mTckSliderData.getJSONObject(i).getString("subTitle"));
		    mTckSliderDataItem.put("sort", mTckSliderData.getJSONObject(i).getInt("sort"));
		    mTckSliderDataItem.put("imgUrl",
			    mTckSliderData.getJSONObject(i).getString("img"));
		    try {
				mTckSliderDataItem.put("urlParam",
					mTckSliderData.getJSONObject(i).getJSONObject("urlParam"));
			    } catch (JSONException e) {
			
			    }
		    mTckSliderDataList.add(mTckSliderDataItem);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    // The slider is also rebuilt unconditionally, from whatever list the parse left.
	    tckRemoveAndAddSlider();
	}
    }

    // 今日特价
    void tckTodaySpecialParse(JSONObject tckTodaySpecial) {
	if (tckTodaySpecial != null) {
	    mTckTodaySpecial = new HashMap<String, Object>();
	    try {
		mTckTodaySpecial.put("name", tckTodaySpecial.getString("name"));
		mTckTodaySpecial.put("type", tckTodaySpecial.getInt("type"));
		JSONArray mTckTodaySpecialData = tckTodaySpecial.getJSONArray("data");
		mTckTodaySpecialDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mTckTodaySpecialData.length(); i++) {
		    Map<String, Object> mTckTodaySpecialDataItem = new HashMap<String, Object>();
		    mTckTodaySpecialDataItem.put("url",
			    mTckTodaySpecialData.getJSONObject(i).getString("url"));
		    mTckTodaySpecialDataItem.put("title",
			    mTckTodaySpecialData.getJSONObject(i).getString("title"));
		    mTckTodaySpecialDataItem.put("subTitle", mTckTodaySpecialData.getJSONObject(i)
			    .getString("subTitle"));
		    mTckTodaySpecialDataItem.put("sort",
			    mTckTodaySpecialData.getJSONObject(i).getInt("sort"));
		    mTckTodaySpecialDataItem.put("imgUrl",
			    mTckTodaySpecialData.getJSONObject(i).getString("img"));
		    try {
				mTckTodaySpecialDataItem.put("urlParam",
					mTckTodaySpecialData.getJSONObject(i).getJSONObject("urlParam"));
			    } catch (JSONException e) {
			
			    }
		    mTckTodaySpecialDataList.add(mTckTodaySpecialDataItem);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    // A failure before the new list is created leaves the previous list, so the old items are
	    // drawn again.
	    if (mTckTodaySpecialDataList != null && mTckTodaySpecialDataList.size() > 0) {
		tckRemoveAndAddTodaySpecial();
	    }
	}
    }

    // 一元购
    void tckOneMoneyParse(JSONObject tckOneMoney) {
	if (tckOneMoney != null) {
	    mTckOneMoney = new HashMap<String, Object>();
	    try {
		mTckOneMoney.put("name", tckOneMoney.getString("name"));
		mTckOneMoney.put("type", tckOneMoney.getInt("type"));
		mTckOneMoney.put("title", tckOneMoney.getString("title"));
		mTckOneMoney.put("url", tckOneMoney.getString("url"));
		// The section-level urlParam is optional, like the per-item one.
		try {
		    mTckOneMoney.put("urlParam", tckOneMoney.getJSONObject("urlParam"));
		} catch (JSONException e) {

		}
		JSONArray mTckOneMoneyData = tckOneMoney.getJSONArray("data");
		mTckOneMoneyDataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mTckOneMoneyData.length(); i++) {
		    Map<String, Object> mTckOneMoneyDataItem = new HashMap<String, Object>();
		    mTckOneMoneyDataItem.put("url",
			    mTckOneMoneyData.getJSONObject(i).getString("url"));
		    mTckOneMoneyDataItem.put("title",
			    mTckOneMoneyData.getJSONObject(i).getString("title"));
		    mTckOneMoneyDataItem.put("subTitle",
			    mTckOneMoneyData.getJSONObject(i).getString("subTitle"));
		    mTckOneMoneyDataItem
			    .put("sort", mTckOneMoneyData.getJSONObject(i).getInt("sort"));
		    mTckOneMoneyDataItem
			    .put("imgUrl", mTckOneMoneyData.getJSONObject(i).getString("img"));
		    try {
				mTckOneMoneyDataItem.put("urlParam",
					mTckOneMoneyData.getJSONObject(i).getJSONObject("urlParam"));
			} catch (JSONException e) {
				
			}
		    mTckOneMoneyDataList.add(mTckOneMoneyDataItem);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    if (mTckOneMoneyDataList != null && mTckOneMoneyDataList.size() > 0) {
		tckRemoveAndAddOneMoney();
	    }
	}
    }

    // 有我保障
	void tckYouMeFitParse(JSONObject tckYouMeFit) {
		if (tckYouMeFit != null) {
			mTckYouMeFit = new HashMap<String, Object>();
			try {
				mTckYouMeFit.put("name", tckYouMeFit.getString("name"));
				mTckYouMeFit.put("type", tckYouMeFit.getInt("type"));
				mTckYouMeFit.put("title", tckYouMeFit.getString("title"));
				mTckYouMeFit.put("url", tckYouMeFit.getString("url"));
				mTckYouMeFit.put("imgUrl", tckYouMeFit.getString("img"));
				// The section-level urlParam is optional. "img" here is required and aborts the
				// parse when missing.
				try {
					mTckYouMeFit.put("urlParam", tckYouMeFit.getJSONObject("urlParam"));
				} catch (JSONException e) {

				}
				JSONArray mTckYouMeFitData = tckYouMeFit.getJSONArray("data");
				mTckYouMeFitDataList = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < mTckYouMeFitData.length(); i++) {
					Map<String, Object> mTckYouMeFitDataItem = new HashMap<String, Object>();
					mTckYouMeFitDataItem.put("url", mTckYouMeFitData.getJSONObject(i).getString("url"));
					mTckYouMeFitDataItem.put("title", mTckYouMeFitData.getJSONObject(i).getString("title"));
					mTckYouMeFitDataItem.put("subTitle", mTckYouMeFitData.getJSONObject(i).getString("subTitle"));
					mTckYouMeFitDataItem.put("sort", mTckYouMeFitData.getJSONObject(i).getInt("sort"));
					mTckYouMeFitDataItem.put("imgUrl", mTckYouMeFitData.getJSONObject(i).getString("img"));
					try {
						mTckYouMeFitDataItem.put("urlParam",
								mTckYouMeFitData.getJSONObject(i).getJSONObject("urlParam"));
					} catch (JSONException e) {

					}
					mTckYouMeFitDataList.add(mTckYouMeFitDataItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (mTckYouMeFitDataList != null && mTckYouMeFitDataList.size() > 0) {
				tckRemoveAndAddyouMeFit();
			}
		}
	}

	
}
