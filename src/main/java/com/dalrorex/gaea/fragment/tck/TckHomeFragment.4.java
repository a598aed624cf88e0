package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.SlideShowView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {

  private LinearLayout m_llManualMainView;

  private LinearLayout m_llMainMenu;

  private LinearLayout m_llSliderView;

  private ArrayList<Map<String, Object>> mTckSliderDataList;
  private ArrayList<Map<String, Object>> mTckMenuDataList;

  LinearLayout m_llMainMenuParent;

  private TckMainActivity mHomeActivity;
 
  private LinearLayout m_llLookHome;
  private LinearLayout m_llSpecial;
  private LinearLayout m_llCoupon;
  private LinearLayout m_llAllowance;
  
  
  ImageView ivreLookHome;
  ImageView ivreSpecial;
  ImageView ivreCoupon;
  ImageView ivreAllowance;
  
  
  SlideShowView m_SlideShowView;
  
  
  
  int tckViewAddIndex = 0;
  private ImageLoader imageLoader;

  int tckMenuFirstIndex;
  int tckMenuSecIndex;
  int tckMenuThrIndex;
  int tckMenuFourIndex;
  
  
  int mMainMargin =0;
  
  
  int mLcdMaxWidth = 0;
  
  int mTckMenuHeight = 0;
  

  
  void tckRemoveAndAddMenu() {
    
    m_llMainMenuParent.removeAllViews();
    
    m_llMainMenu = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutMainMenuParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mTckMenuHeight);
    m_llMainMenu.setOrientation(LinearLayout.HORIZONTAL);
    
    mLayoutMainMenuParams.gravity = Gravity.CENTER_VERTICAL;
    
    m_llMainMenu.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    
    m_llMainMenuParent.addView(m_llMainMenu, 0, mLayoutMainMenuParams);
    
    
    
    /**
     * 看家神器
     */
    tckMenuFirstIndex = tckMenuSearchSort(1);
    
    m_llLookHome = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutLookHomeParams = new LinearLayout.LayoutParams(
        mLcdMaxWidth / 4, LayoutParams.MATCH_PARENT);
    m_llLookHome.setOrientation(LinearLayout.VERTICAL);
    
    mLayoutLookHomeParams.gravity = Gravity.CENTER_VERTICAL;
    mLayoutLookHomeParams.topMargin = (int) mHomeActivity.getResources()
        .getDimension(R.dimen.tck_main_main_menu_margintop);
    mLayoutLookHomeParams.weight = 1;
    
    m_llLookHome.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    m_llLookHome.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View view) {
        if(tckMenuFirstIndex != -1) {
          if( ((String)mTckMenuDataList.get(tckMenuFirstIndex).get("title")).equals("看家神器")) {
            MobclickAgent.onEvent(getActivity(), "houseKeeping");
            if(TckUtil.getMain().isLogin("主页")) {
              TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
            }
          } else {
            TckUtil.getMain().showBrowser((String)mTckMenuDataList.get(tckMenuFirstIndex).get("url"), false);
          }
        }else {
          MobclickAgent.onEvent(getActivity(), "houseKeeping");
          if(TckUtil.getMain().isLogin("主页")) {
            TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
          }
        }
      
        
      }
    });
    
    
    m_llMainMenu.addView(m_llLookHome, 0, mLayoutLookHomeParams);
    
    ivreLookHome = new ImageView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutLookHomeImageParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources()
            .getDimension(R.dimen.tck_main_headline_menu_button_Image_height));
    ivreLookHome.setScaleType(ScaleType.CENTER_INSIDE);
    
    mLayoutLookHomeImageParams.gravity = Gravity.CENTER;
    if(ivreLookHome != null && mTckMenuDataList != null && tckMenuFirstIndex != -1) {
      imageLoader.displayImage(mTckMenuDataList.get(tckMenuFirstIndex).get("imgUrl") + "",
          ivreLookHome);
    }
    m_llLookHome.addView(ivreLookHome, 0, mLayoutLookHomeImageParams);
    
    
    TextView tvLookHome = new TextView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutLookHomeTextParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    mLayoutLookHomeTextParams.gravity = Gravity.CENTER;
    if(ivreLookHome != null && mTckMenuDataList != null && tckMenuFirstIndex != -1) {
      tvLookHome.setText((String)mTckMenuDataList.get(tckMenuFirstIndex).get("title"));
    }
    
    m_llLookHome.addView(tvLookHome, 1, mLayoutLookHomeTextParams);
   
    /**
     * 品牌特供
     */
    tckMenuSecIndex = tckMenuSearchSort(2);
    m_llSpecial = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutSpecialParams = new LinearLayout.LayoutParams(
        mLcdMaxWidth / 4, LayoutParams.MATCH_PARENT);
    m_llSpecial.setOrientation(LinearLayout.VERTICAL);
    
    mLayoutSpecialParams.gravity = Gravity.CENTER_VERTICAL;
    mLayoutSpecialParams.weight = 1;
    mLayoutSpecialParams.topMargin = (int) mHomeActivity.getResources()
        .getDimension(R.dimen.tck_main_main_menu_margintop);
    m_llSpecial.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    m_llSpecial.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        MobclickAgent.onEvent(getActivity(), "mainSpecial");
        if(tckMenuSecIndex != -1) {
          JSONObject i_JsonObj =  (JSONObject)mTckMenuDataList.get(tckMenuSecIndex).get("urlParam");
          boolean i_ShowShare = false;
          if(i_JsonObj != null){
            try {
              i_ShowShare = i_JsonObj.getBoolean("showShare");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          if(!i_ShowShare) {
            TckUtil.getMain().showBrowser((String)mTckMenuDataList.get(tckMenuSecIndex).get("url"), false);
          }else {
            TckUtil.getMain().showFitBrowser((String)mTckMenuDataList.get(tckMenuSecIndex).get("url"), false,"earn");
          }
        }
      }   
    });
    
    m_llMainMenu.addView(m_llSpecial, 1, mLayoutSpecialParams);
    
    
    ivreSpecial = new ImageView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutSpecialImageParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources()
            .getDimension(R.dimen.tck_main_headline_menu_button_Image_height));
    ivreSpecial.setScaleType(ScaleType.CENTER_INSIDE);
    mLayoutSpecialImageParams.gravity = Gravity.CENTER;
    if(ivreSpecial != null && tckMenuSecIndex != -1) {
      imageLoader.displayImage(mTckMenuDataList.get(tckMenuSecIndex).get("imgUrl") + "",
          ivreSpecial);
    }
    m_llSpecial.addView(ivreSpecial, 0, mLayoutSpecialImageParams);
    
    
    TextView tvSpecial = new TextView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutSpecialTextParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    mLayoutSpecialTextParams.gravity = Gravity.CENTER;
    if(tckMenuSecIndex != -1) {
      tvSpecial.setText((String)mTckMenuDataList.get(tckMenuSecIndex).get("title"));
    }
    
    m_llSpecial.addView(tvSpecial, 1, mLayoutSpecialTextParams);
    
    /**
     * 优惠活动
     */
    tckMenuThrIndex = tckMenuSearchSort(3);
    m_llCoupon = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutCouponParams = new LinearLayout.LayoutParams(
        mLcdMaxWidth / 4, LayoutParams.MATCH_PARENT);
    m_llCoupon.setOrientation(LinearLayout.VERTICAL);
    
    mLayoutCouponParams.gravity = Gravity.CENTER_VERTICAL;
    mLayoutCouponParams.weight = 1;
    mLayoutCouponParams.topMargin = (int) mHomeActivity.getResources()
        .getDimension(R.dimen.tck_main_main_menu_margintop);
    m_llCoupon.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    m_llCoupon.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View view) {
        MobclickAgent.onEvent(getActivity(), "mainActivity");
        if(tckMenuThrIndex != -1) {
          JSONObject i_JsonObj =  (JSONObject)mTckMenuDataList.get(tckMenuThrIndex).get("urlParam");
          boolean i_ShowShare = false;
          if(i_JsonObj != null){
            try {
              i_ShowShare = i_JsonObj.getBoolean("showShare");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          if(!i_ShowShare) {
            TckUtil.getMain().showBrowser((String)mTckMenuDataList.get(tckMenuThrIndex).get("url"), false);
          }else {
            TckUtil.getMain().showFitBrowser((String)mTckMenuDataList.get(tckMenuThrIndex).get("url"), false,"earn");
          }
        }
        
      }
    });
    
    m_llMainMenu.addView(m_llCoupon, 2, mLayoutCouponParams);
    
    
    ivreCoupon = new ImageView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutCouponImageParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources()
            .getDimension(R.dimen.tck_main_headline_menu_button_Image_height));
    ivreCoupon.setScaleType(ScaleType.CENTER_INSIDE);
    mLayoutCouponImageParams.gravity = Gravity.CENTER;
    if(ivreCoupon != null &&  tckMenuThrIndex != -1) {
      imageLoader.displayImage(mTckMenuDataList.get(tckMenuThrIndex).get("imgUrl") + "",
          ivreCoupon);
    }
    m_llCoupon.addView(ivreCoupon, 0, mLayoutCouponImageParams);
    
    
    TextView tvCoupon = new TextView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutCouponTextParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    mLayoutCouponTextParams.gravity = Gravity.CENTER;
    if(tckMenuThrIndex != -1) {
      tvCoupon.setText((String)mTckMenuDataList.get(tckMenuThrIndex).get("title"));
    }
    
    m_llCoupon.addView(tvCoupon, 1, mLayoutCouponTextParams);
    
    /**
     * 装修补贴
     */
    tckMenuFourIndex = tckMenuSearchSort(4);
    m_llAllowance = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutAllowanceParams = new LinearLayout.LayoutParams(
        mLcdMaxWidth / 4, LayoutParams.MATCH_PARENT);
    m_llAllowance.setOrientation(LinearLayout.VERTICAL);
    
    mLayoutAllowanceParams.gravity = Gravity.CENTER_VERTICAL;
    mLayoutAllowanceParams.weight = 1;
    mLayoutAllowanceParams.topMargin = (int) mHomeActivity.getResources()
        .getDimension(R.dimen.tck_main_main_menu_margintop);
    m_llAllowance.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    
    m_llAllowance.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View view) {
        MobclickAgent.onEvent(getActivity(), "mainFitment");
        if(tckMenuFourIndex != -1) {
          JSONObject i_JsonObj =  (JSONObject)mTckMenuDataList.get(tckMenuFourIndex).get("urlParam");
          boolean i_ShowShare = false;
          if(i_JsonObj != null){
            try {
              i_ShowShare = i_JsonObj.getBoolean("showShare");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          if(!i_ShowShare) {
            TckUtil.getMain().showBrowser((String)mTckMenuDataList.get(tckMenuFourIndex).get("url"), false);
          }else {
            TckUtil.getMain().showFitBrowser((String)mTckMenuDataList.get(tckMenuFourIndex).get("url"), false,"earn");
          }
        }
        
      }
    });
    
    m_llMainMenu.addView(m_llAllowance, 3, mLayoutAllowanceParams);
    
    
    ivreAllowance = new ImageView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutAllowanceImageParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,(int) mHomeActivity.getResources()
            .getDimension(R.dimen.tck_main_headline_menu_button_Image_height));
    ivreAllowance.setScaleType(ScaleType.CENTER_INSIDE);
    mLayoutAllowanceImageParams.gravity = Gravity.CENTER;
    if(ivreAllowance != null && tckMenuFourIndex != -1) {
      imageLoader.displayImage(mTckMenuDataList.get(tckMenuFourIndex).get("imgUrl") + "",
          ivreAllowance);
    }
    m_llAllowance.addView(ivreAllowance, 0, mLayoutAllowanceImageParams);
    
    
    TextView tvAllowance = new TextView(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutAllowanceTextParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    mLayoutAllowanceTextParams.gravity = Gravity.CENTER;
    if(mTckMenuDataList != null && tckMenuFourIndex != -1) {
      tvAllowance.setText((String)mTckMenuDataList.get(tckMenuFourIndex).get("title"));
    }
    
    m_llAllowance.addView(tvAllowance, 1, mLayoutAllowanceTextParams);
    
    View m_llMainMenuDevEnd = new View(mHomeActivity);
    LinearLayout.LayoutParams mMainMenuDevEndLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
    m_llMainMenuDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
    m_llMainMenuParent.addView(m_llMainMenuDevEnd, 1,mMainMenuDevEndLayoutParams);
    
  }
  
  
  void tckRemoveAndAddSlider() {
    
      if(m_llSliderView != null) {
        m_SlideShowView = new SlideShowView(mHomeActivity);
        if(mTckSliderDataList != null) {
          m_SlideShowView.initSliderData(mTckSliderDataList);
        }
        LinearLayout.LayoutParams mLayoutSlideParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        m_llSliderView.addView(m_SlideShowView, 0, mLayoutSlideParams);
      }
    
  }
  
  
  void sliderAdd() {
    
    /**
     * 轮播
     */
    m_llSliderView = new LinearLayout(mHomeActivity);
    
    LinearLayout.LayoutParams mLayoutMainSliderParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, (int) mHomeActivity.getResources().getDimension(
            R.dimen.tck_main_slide_height));
    m_llSliderView.setOrientation(LinearLayout.VERTICAL);
    mLayoutMainSliderParams.topMargin = mMainMargin;
    mLayoutMainSliderParams.gravity = Gravity.CENTER_VERTICAL;
    
    m_llSliderView.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
    
    m_llManualMainView.addView(m_llSliderView, tckViewAddIndex, mLayoutMainSliderParams);
    
    tckViewAddIndex++;
    
  }
}
