package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/*
 * Home screen fragment. The methods here build the "one money" block: its container
 * and first row, and the two image cells below it, each with a click handler that
 * opens a browser.
 */
@SuppressLint({"InflateParams", "NewApi"})
public class TckHomeFragment extends AbstractFragment {

    /**
     * 移除首页显示内容，并添加宝贝一块钱的第一行
     */
    void tckRemoveAndAddOneMoneyFirst() {
        // The home views are cleared only while isRemoveAllViews is false. Nothing in this method
        // changes that flag.
        if(!isRemoveAllViews){
            removeAllViews();
        }

        //  宝贝一块钱-显示View
        m_llOneMoney = new LinearLayout(mHomeActivity);
        // The container gets a fixed height, so the rows added later must fit inside it. The sum
        // covers the three row heights plus four divider thicknesses. For example, with row
        // heights 100, 200 and 150 and a divider of 2, the height is 100 + 200 + 150 + 2 * 4 =
        // 458.
        int oneMoneyHeight = mOneMoneyHeight + mOneMoneySecHeight + mOneMoneyThirdHeight+ mDeviderWidhtHeight * 4 ;
        LinearLayout.LayoutParams mLayoutOneMoneyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, oneMoneyHeight);
        mLayoutOneMoneyParams.topMargin = mMainMargin;
        mLayoutOneMoneyParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoney.setOrientation(LinearLayout.VERTICAL);
        m_llOneMoney.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        // Inserting at tckViewAddIndex and then advancing it puts the next home block below this
        // one.
        m_llManualMainView.addView(m_llOneMoney,tckViewAddIndex ,mLayoutOneMoneyParams);
        tckViewAddIndex++ ;

        //  显示第一行
        if (m_llOneMoney != null) {
            // Child positions in the new container start again from 0. Later rows are inserted at
            // this counter, so each new row lands below the previous one.
            tckViewOneMoneyAddIndex = 0;
            m_llOneMoney.removeAllViews();

            m_llOneMoneyFirst = new LinearLayout(mHomeActivity);
            LinearLayout.LayoutParams mLayoutOneMoneyFirstParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight);
            mLayoutOneMoneyFirstParams.gravity = Gravity.CENTER_VERTICAL;
            m_llOneMoneyFirst.setOrientation(LinearLayout.VERTICAL);
            m_llOneMoneyFirst.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            // The listener reads mTckOneMoney when the row is clicked, not when it is built, so
            // data replaced later still takes effect. A missing urlParam or showShare value falls
            // back to the plain browser.
            m_llOneMoneyFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTckOneMoney != null ) {
                        JSONObject shareJson = (JSONObject)mTckOneMoney.get("urlParam");
                        boolean  isShare = false ;
                        if(shareJson != null )
                        {
                            try {
                                isShare = shareJson.getBoolean("showShare");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The analytics event id tells the cells apart: penny0 is this row, penny1
                        // the left image and penny2 the right image.
                        String pennyStr = "penny" + String.valueOf(0) ;
                        MobclickAgent.onEvent(getActivity(), pennyStr);
                        if(!isShare) {
                            TckUtil.getMain().showBrowser((String) mTckOneMoney.get("url"), false);
                        }
                        else{
                            TckUtil.getMain().showFitBrowser((String) mTckOneMoney.get("url"), false , "earn");
                        }
                    }
                }
            });
            m_llOneMoney.addView(m_llOneMoneyFirst, tckViewOneMoneyAddIndex, mLayoutOneMoneyFirstParams);
            tckViewOneMoneyAddIndex ++ ;

            View oneMoneyDevStart = new View(mHomeActivity);
            LinearLayout.LayoutParams mOneMoneyDevLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            oneMoneyDevStart.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
            // The fixed indices 0, 1 and 2 set the vertical order: top divider, clickable area,
            // bottom divider.
            m_llOneMoneyFirst.addView(oneMoneyDevStart ,  0 , mOneMoneyDevLayoutParams);

            RelativeLayout m_llOneMoneyClick = new RelativeLayout(mHomeActivity);
            // The row is the top divider, this area and the bottom divider, each divider 2px tall.
            // So the area is 4px shorter and the three add back up to mOneMoneyHeight. For
            // example, 2 + (100 - 4) + 2 = 100.
            LinearLayout.LayoutParams mLayoutOneMoneyClickParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mOneMoneyHeight - 4 );
            mLayoutOneMoneyClickParams.gravity = Gravity.CENTER_VERTICAL;
            m_llOneMoneyClick
                    .setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llOneMoneyFirst.addView(m_llOneMoneyClick ,1 , mLayoutOneMoneyClickParams);

            TextView tvOneMoneyText = new TextView(mHomeActivity);
            RelativeLayout.LayoutParams mLayoutOneMoneyTextParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            mLayoutOneMoneyTextParams.leftMargin = mMainMargin;
            mLayoutOneMoneyTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

            // With no data the title stays empty, but the row is still built and still clickable.
            // A click then does nothing.
            if(mTckOneMoney != null )
            {
                tvOneMoneyText.setText( (String)mTckOneMoney.get("title") );
            }

            tvOneMoneyText.setSingleLine(true);
            tvOneMoneyText.setEllipsize(TextUtils.TruncateAt.END);
            tvOneMoneyText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_big_text_size));
            tvOneMoneyText.setTextColor(mHomeActivity.getResources().getColor(R.color.red_ff374d));
            m_llOneMoneyClick.addView(tvOneMoneyText,0,mLayoutOneMoneyTextParams);

            TextView tvFindMoreText = new TextView(mHomeActivity);
            RelativeLayout.LayoutParams  mLayoutFindMoreTextParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            mLayoutFindMoreTextParams.rightMargin = mMainMargin;
            mLayoutFindMoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayoutFindMoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            tvFindMoreText.setText("更多");
            tvFindMoreText.setCompoundDrawablesWithIntrinsicBounds(0 , 0 ,R.drawable.ico_arrow , 0);
            tvFindMoreText.setCompoundDrawablePadding(mOneMoneyRightSpace);

            tvFindMoreText.setSingleLine(true);
            tvFindMoreText.setEllipsize(TextUtils.TruncateAt.END);
            tvFindMoreText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_midsmall_text_size));
            tvFindMoreText.setTextColor(mHomeActivity.getResources().getColor(R.color.gray_757576));

            m_llOneMoneyClick.addView(tvFindMoreText,1,mLayoutFindMoreTextParams);

            View oneMoneyDevEnd = new View(mHomeActivity);
            LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            oneMoneyDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
            m_llOneMoneyFirst.addView(oneMoneyDevEnd,2,mOneMoneyDevEndLayoutParams);
        }
    }


    // Builds the second row of the block: a left image, a 2px vertical divider and a right image,
    // followed by a divider inside the outer container. This needs tckRemoveAndAddOneMoneyFirst to
    // run first, because it uses m_llOneMoney and continues from tckViewOneMoneyAddIndex.
    void tckRemoveAndAddOneMoneySecond() {
        LinearLayout m_llOneMoneySec = new LinearLayout(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mOneMoneySecHeight + mDeviderWidhtHeight);
        mLayoutOneMoneySecParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneySec.setOrientation(LinearLayout.HORIZONTAL);
        m_llOneMoneySec.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));

        m_llOneMoney.addView(m_llOneMoneySec, tckViewOneMoneyAddIndex, mLayoutOneMoneySecParams);
        tckViewOneMoneyAddIndex ++ ;


        m_llOneMoneySecLeft = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                mOneMoneySecHeight);
        mLayoutOneMoneySecLeftParams.gravity = Gravity.CENTER_VERTICAL;
        // Each image takes half of mLcdMaxWidth, whatever width the layout params were created
        // with.
        mLayoutOneMoneySecLeftParams.width = mLcdMaxWidth/2;
        m_llOneMoneySecLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // mTckOneMoneyDataList must hold at least two entries, since index 0 and index 1 are read
        // here and in the click handlers. The "" + prefix turns a missing imgUrl into the text
        // "null" rather than passing null.
        if(mTckOneMoneyDataList != null){
            imageLoader.displayImage("" + mTckOneMoneyDataList.get(0).get("imgUrl"), m_llOneMoneySecLeft);
        }

        m_llOneMoneySecLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mTckOneMoneyDataList != null && mTckOneMoneyDataList != null)
                {
                    JSONObject shareJson = (JSONObject)mTckOneMoneyDataList.get(0).get("urlParam");
                    boolean  isShare = false ;
                    if(shareJson != null )
                    {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String pennyStr = "penny" + String.valueOf(1) ;
                    MobclickAgent.onEvent(getActivity(), pennyStr);

                    if(!isShare){
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(0).get("url"), false);
                    }
                    else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(0).get("url"), false , "earn");
                    }
                }
            }
        });

        m_llOneMoneySec.addView(m_llOneMoneySecLeft, 0, mLayoutOneMoneySecLeftParams);


        View oneMoneySecDevMid = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevMidLayoutParams = new LinearLayout.LayoutParams(
                2, LinearLayout.LayoutParams.MATCH_PARENT);
        oneMoneySecDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneySec.addView(oneMoneySecDevMid, 1 , mOneMoneyDevMidLayoutParams);

        m_llOneMoneySecRight = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                mOneMoneySecHeight);
        mLayoutOneMoneySecRightParams.gravity = Gravity.CENTER_VERTICAL;
        mLayoutOneMoneySecRightParams.width = mLcdMaxWidth/2;
        m_llOneMoneySecRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if(mTckOneMoneyDataList != null){
            imageLoader.displayImage("" + mTckOneMoneyDataList.get(1).get("imgUrl"), m_llOneMoneySecRight);
        }

        m_llOneMoneySecRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mTckOneMoneyDataList != null)
                {
                    JSONObject shareJson = (JSONObject)mTckOneMoneyDataList.get(1).get("urlParam");
                    boolean  isShare = false ;
                    if(shareJson != null )
                    {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String pennyStr = "penny" + String.valueOf(2) ;
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if(!isShare)
                    {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(1).get("url"), false);
                    }
                    else
                    {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(1).get("url"), false , "earn");
                    }
                }
            }
        });

        m_llOneMoneySec.addView(m_llOneMoneySecRight, 2,mLayoutOneMoneySecRightParams);

        View oneMoneySecDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2);
        oneMoneySecDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        // This divider goes into the outer container, not the row, and the shared index moves past
        // it.
        m_llOneMoney.addView(oneMoneySecDevEnd, tckViewOneMoneyAddIndex , mOneMoneyDevEndLayoutParams);
        tckViewOneMoneyAddIndex ++ ;
    }

    // These are insertion positions for the next child in m_llManualMainView and in m_llOneMoney.
    int tckViewAddIndex = 0 ;
    int tckViewOneMoneyAddIndex = 0 ;
    int mMainMargin = 0 ;

    private TckMainActivity mHomeActivity ;
    private ImageLoader imageLoader;
    private LinearLayout m_llManualMainView ;

    //  宝贝一块钱控件
    private LinearLayout m_llOneMoney ;
    private LinearLayout m_llOneMoneyFirst ;

    ImageView  m_llOneMoneySecLeft  ;
    ImageView  m_llOneMoneySecRight ;

    int mLcdMaxWidth = 0 ;
    int mOneMoneyHeight = 0 ;
    int mOneMoneySecHeight = 0 ;
    int mOneMoneyThirdHeight = 0 ;
    int mOneMoneyRightSpace = 0 ;
    //  控件之间分隔条
    int mDeviderWidhtHeight = 2 ;

    private Map<String ,Object> mTckOneMoney ;
    private ArrayList<Map<String,Object>> mTckOneMoneyDataList ;

    boolean isRemoveAllViews = false ;
}
