package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {
    private LinearLayout m_llManualMainView;

    private LinearLayout m_llOneMoney;
    private LinearLayout m_llOneMoneyFirst;
    ImageView m_llOneMoneyThrOne;
    ImageView m_llOneMoneyThrTwo;
    ImageView m_llOneMoneyThrThree;
    ImageView m_llOneMoneyThrFour;
    // Nullable. Each image and click checks for null before reading it.
    private ArrayList<Map<String, Object>> mTckOneMoneyDataList;

    // Next insertion position in m_llManualMainView.
    int tckViewAddIndex = 0;
    // Next insertion position in m_llOneMoney, reset to 0 whenever that container is rebuilt.
    int tckViewOneMoneyAddIndex = 0;

    int mMainMargin = 0;
    int mLcdMaxWidth = 0;
    int mOneMoneyHeight = 0;
    int mOneMoneySecHeight = 0;
    int mOneMoneyThirdHeight = 0;
    int mOneMoneyRightSpace = 0;

    // Used only in the height sums, while the divider views themselves are built with a literal 2.
    // The sums match the drawn dividers only while this stays 2.
    int mDeviderWidhtHeight = 2;

    private TckMainActivity mHomeActivity;
    private ImageLoader imageLoader;

    // Appends the four-image row and its bottom divider to m_llOneMoney, advancing
    // tckViewOneMoneyAddIndex by 2. This needs m_llOneMoney, mHomeActivity and imageLoader to be
    // set first. With a null list, the cells get no image and clicks do nothing.
    void tckRemoveAndAddOneMoneyThird() {
        // 第三段
        LinearLayout m_llOneMoneyThr = new LinearLayout(mHomeActivity);
        // Row height adds one divider height on top of the cell height. The row's bottom divider
        // is added to m_llOneMoney separately below.
        LinearLayout.LayoutParams mLayoutOneMoneyThrParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mOneMoneyThirdHeight + mDeviderWidhtHeight);
        mLayoutOneMoneyThrParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThr.setOrientation(LinearLayout.HORIZONTAL);
        m_llOneMoneyThr.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llOneMoney.addView(m_llOneMoneyThr, tckViewOneMoneyAddIndex, mLayoutOneMoneyThrParams);
        tckViewOneMoneyAddIndex += 1;

        m_llOneMoneyThrOne = new ImageView(mHomeActivity);
        // Outer cells get a quarter of the width and the two middle cells two pixels less. For
        // example, a width of 720 gives 180, 178, 178 and 180.
        int FourWidth = (mLcdMaxWidth) / 4;
        LinearLayout.LayoutParams mLayoutOneMoneyThrOneParams = new LinearLayout.LayoutParams(FourWidth, mOneMoneyThirdHeight);
        mLayoutOneMoneyThrOneParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThrOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mTckOneMoneyDataList != null) {
            // Entries 2 to 5 of the list feed the four cells, so a non-null list needs at least
            // six entries or get() throws IndexOutOfBoundsException. Appending "" turns a missing
            // imgUrl into the string "null".
            imageLoader.displayImage(mTckOneMoneyDataList.get(2).get("imgUrl") + "", m_llOneMoneyThrOne);
        }
        m_llOneMoneyThrOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTckOneMoneyDataList != null) {
                    // The list is read again at click time, not captured at build time. If the
                    // list is replaced later, the click follows the new entry while the image
                    // still shows the old one. urlParam must be a JSONObject or null, or the cast
                    // throws ClassCastException.
                    JSONObject shareJson = ((JSONObject) mTckOneMoneyDataList.get(2).get("urlParam"));
                    boolean isShare = false;
                    if (shareJson != null) {
                        try {
                            // A missing or non-boolean showShare throws JSONException, which
                            // leaves isShare false and opens the plain browser.
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String pennyStr = "penny3";
                    // The event is logged before the page opens, whether or not a url is present.
                    // Event ids run penny3 to penny6 for list entries 2 to 5.
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if (!isShare) {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(2).get("url"), false);
                    } else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(2).get("url"), false, "earn");
                    }
                }
            }
        });
        // Children are inserted at fixed positions 0 to 6 in build order. addView with an index
        // past the current child count throws, so the cells and dividers must keep this sequence.
        m_llOneMoneyThr.addView(m_llOneMoneyThrOne, 0, mLayoutOneMoneyThrOneParams);

        View oneMoneyThrOneDevMid = new View(mHomeActivity);
        // This one LayoutParams instance is reused for all three vertical dividers in the row, so
        // changing it changes every divider.
        LinearLayout.LayoutParams oneMoneyThrOneDevMidLayoutParams = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
        oneMoneyThrOneDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyThr.addView(oneMoneyThrOneDevMid, 1, oneMoneyThrOneDevMidLayoutParams);

        m_llOneMoneyThrTwo = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyThrTwoParams = new LinearLayout.LayoutParams(FourWidth - 2, mOneMoneyThirdHeight);
        mLayoutOneMoneyThrTwoParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThrTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mTckOneMoneyDataList != null) {
            imageLoader.displayImage(mTckOneMoneyDataList.get(3).get("imgUrl") + "", m_llOneMoneyThrTwo);
        }
        m_llOneMoneyThrTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTckOneMoneyDataList != null) {
                    JSONObject shareJson = ((JSONObject) mTckOneMoneyDataList.get(3).get("urlParam"));
                    boolean isShare = false;
                    if (shareJson != null) {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String pennyStr = "penny4";
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if (!isShare) {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(3).get("url"), false);
                    } else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(3).get("url"), false, "earn");

                    }
                }
            }
        });
        m_llOneMoneyThr.addView(m_llOneMoneyThrTwo, 2, mLayoutOneMoneyThrTwoParams);

        View oneMoneyThrTwoDevMid = new View(mHomeActivity);
        oneMoneyThrTwoDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyThr.addView(oneMoneyThrTwoDevMid, 3, oneMoneyThrOneDevMidLayoutParams);

        m_llOneMoneyThrThree = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyThrThreeParams = new LinearLayout.LayoutParams(FourWidth - 2, mOneMoneyThirdHeight);
        mLayoutOneMoneyThrThreeParams.gravity = Gravity.CENTER_VERTICAL;
        mLayoutOneMoneyThrThreeParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThrThree.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mTckOneMoneyDataList != null) {
            imageLoader.displayImage(mTckOneMoneyDataList.get(4).get("imgUrl") + "", m_llOneMoneyThrThree);
        }
        m_llOneMoneyThrThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTckOneMoneyDataList != null) {
                    JSONObject shareJson = ((JSONObject) mTckOneMoneyDataList.get(4).get("urlParam"));
                    boolean isShare = false;
                    if (shareJson != null) {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String pennyStr = "penny5";
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if (!isShare) {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(4).get("url"), false);
                    } else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(4).get("url"), false, "earn");
                    }
                }
            }
        });
        m_llOneMoneyThr.addView(m_llOneMoneyThrThree, 4, mLayoutOneMoneyThrThreeParams);

        View oneMoneyThrThreeDevMid = new View(mHomeActivity);
        oneMoneyThrThreeDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyThr.addView(oneMoneyThrThreeDevMid, 5, oneMoneyThrOneDevMidLayoutParams);

        m_llOneMoneyThrFour = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyThrFourParams = new LinearLayout.LayoutParams(FourWidth, mOneMoneyThirdHeight);
        mLayoutOneMoneyThrFourParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyThrFour.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mTckOneMoneyDataList != null) {
            imageLoader.displayImage(mTckOneMoneyDataList.get(5).get("imgUrl") + "", m_llOneMoneyThrFour);
        }
        m_llOneMoneyThrFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTckOneMoneyDataList != null) {
                    JSONObject shareJson = ((JSONObject) mTckOneMoneyDataList.get(5).get("urlParam"));
                    boolean isShare = false;
                    if (shareJson != null) {
                        try {
                            isShare = shareJson.getBoolean("showShare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String pennyStr = "penny6";
                    MobclickAgent.onEvent(getActivity(), pennyStr);
                    if (!isShare) {
                        TckUtil.getMain().showBrowser((String) mTckOneMoneyDataList.get(5).get("url"), false);
                    } else {
                        TckUtil.getMain().showFitBrowser((String) mTckOneMoneyDataList.get(5).get("url"), false, "earn");
                    }
                }
            }
        });
        m_llOneMoneyThr.addView(m_llOneMoneyThrFour, 6, mLayoutOneMoneyThrFourParams);

        View oneMoneySecDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        oneMoneySecDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoney.addView(oneMoneySecDevEnd, tckViewOneMoneyAddIndex, mOneMoneyDevEndLayoutParams);
        tckViewOneMoneyAddIndex += 1;

    }

    // Order matters: the first step creates m_llOneMoney and resets its index, and the later steps
    // add into it.
    void oneMoneyAdd() {
        oneMoneyFirstAdd();
        oneMoneySecondAdd();
        oneMoneyThirdAdd();
    }

    void oneMoneyFirstAdd() {
        // m_llOneMoney is recreated here, so its child index restarts at 0. The second and third
        // sections append at this index and advance it.
        tckViewOneMoneyAddIndex = 0;
        m_llOneMoney = new LinearLayout(mHomeActivity);
        // Total block height is the three section heights plus four 2px dividers: the second and
        // third rows each carry one extra divider height, and each is followed by a 2px bottom
        // divider. The first section's two dividers fit inside mOneMoneyHeight. For example, 100 +
        // 200 + 150 + 2 * 4 = 458.
        int oneMoneyHeight = (mOneMoneyHeight + mOneMoneySecHeight + mOneMoneyThirdHeight) + (mDeviderWidhtHeight * 4);
        LinearLayout.LayoutParams mLayoutOneMoneyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, oneMoneyHeight);
        mLayoutOneMoneyParams.topMargin = mMainMargin;
        mLayoutOneMoneyParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoney.setOrientation(LinearLayout.VERTICAL);
        m_llOneMoney.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        // Placed at the next free slot of the main view. tckViewAddIndex then moves past it so
        // later blocks follow this one.
        m_llManualMainView.addView(m_llOneMoney, tckViewAddIndex, mLayoutOneMoneyParams);
        tckViewAddIndex += 1;

        // 第一段
        m_llOneMoneyFirst = new LinearLayout(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneyFirstParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mOneMoneyHeight);
        mLayoutOneMoneyFirstParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyFirst.setOrientation(LinearLayout.VERTICAL);
        m_llOneMoneyFirst.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llOneMoney.addView(m_llOneMoneyFirst, tckViewOneMoneyAddIndex, mLayoutOneMoneyFirstParams);
        tckViewOneMoneyAddIndex += 1;

        View oneMoneyDevStart = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        oneMoneyDevStart.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyFirst.addView(oneMoneyDevStart, 0, mOneMoneyDevLayoutParams);
        RelativeLayout m_llOneMoneyClick = new RelativeLayout(mHomeActivity);
        // Four less than the section height, so the top divider, this area and the bottom divider
        // together fill exactly mOneMoneyHeight.
        LinearLayout.LayoutParams mLayoutOneMoneyClickParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mOneMoneyHeight - 4);
        mLayoutOneMoneyClickParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneyClick.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llOneMoneyFirst.addView(m_llOneMoneyClick, 1, mLayoutOneMoneyClickParams);

        TextView tvOneMoneyText = new TextView(mHomeActivity);
        RelativeLayout.LayoutParams mLayoutOneMoneyTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutOneMoneyTextParams.leftMargin = mMainMargin;
        mLayoutOneMoneyTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvOneMoneyText.setSingleLine(true);
        tvOneMoneyText.setEllipsize(TextUtils.TruncateAt.END);
        tvOneMoneyText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_big_text_size));
        tvOneMoneyText.setTextColor(mHomeActivity.getResources().getColor(R.color.red_ff374d));
        m_llOneMoneyClick.addView(tvOneMoneyText, 0, mLayoutOneMoneyTextParams);

        // 右边
        TextView tvFindMoreText = new TextView(mHomeActivity);
        RelativeLayout.LayoutParams mLayoutFindMoreTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutFindMoreTextParams.rightMargin = mMainMargin;
        mLayoutFindMoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // 1 is RelativeLayout.TRUE, which pins the text to the parent's right edge.
        mLayoutFindMoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        tvFindMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_arrow, 0);
        // Gap between the text and the arrow drawable on its right.
        tvFindMoreText.setCompoundDrawablePadding(mOneMoneyRightSpace);
        tvFindMoreText.setSingleLine(true);
        tvFindMoreText.setEllipsize(TextUtils.TruncateAt.END);
        tvFindMoreText.setTextSize(mHomeActivity.getResources().getDimension(R.dimen.tck_main_midsmall_text_size));
        tvFindMoreText.setTextColor(mHomeActivity.getResources().getColor(R.color.gray_757576));
        m_llOneMoneyClick.addView(tvFindMoreText, 1, mLayoutFindMoreTextParams);

        View oneMoneyDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        oneMoneyDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneyFirst.addView(oneMoneyDevEnd, 2, mOneMoneyDevEndLayoutParams);

    }

    void oneMoneySecondAdd() {
        // 第二段
        LinearLayout m_llOneMoneySec = new LinearLayout(mHomeActivity);
        // Like the third row, the height includes one divider height. The bottom divider is added
        // after the row as a separate child.
        LinearLayout.LayoutParams mLayoutOneMoneySecParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mOneMoneySecHeight + mDeviderWidhtHeight);
        mLayoutOneMoneySecParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneySec.setOrientation(LinearLayout.HORIZONTAL);
        m_llOneMoneySec.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        m_llOneMoney.addView(m_llOneMoneySec, tckViewOneMoneyAddIndex, mLayoutOneMoneySecParams);
        tckViewOneMoneyAddIndex += 1;

        ImageView m_llOneMoneySecLeft = new ImageView(mHomeActivity);
        // Each half takes half the width, so a width of 720 gives 360 per image.
        LinearLayout.LayoutParams mLayoutOneMoneySecLeftParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 2, mOneMoneySecHeight);
        mLayoutOneMoneySecLeftParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneySecLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        m_llOneMoneySec.addView(m_llOneMoneySecLeft, 0, mLayoutOneMoneySecLeftParams);

        View oneMoneySecDevMid = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevMidLayoutParams = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
        oneMoneySecDevMid.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoneySec.addView(oneMoneySecDevMid, 1, mOneMoneyDevMidLayoutParams);

        ImageView m_llOneMoneySecRight = new ImageView(mHomeActivity);
        LinearLayout.LayoutParams mLayoutOneMoneySecRightParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 2, mOneMoneySecHeight);
        mLayoutOneMoneySecRightParams.gravity = Gravity.CENTER_VERTICAL;
        m_llOneMoneySecRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        m_llOneMoneySec.addView(m_llOneMoneySecRight, 2, mLayoutOneMoneySecRightParams);

        View oneMoneySecDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mOneMoneyDevEndLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        oneMoneySecDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        m_llOneMoney.addView(oneMoneySecDevEnd, tckViewOneMoneyAddIndex, mOneMoneyDevEndLayoutParams);
        tckViewOneMoneyAddIndex += 1;
    }

}
