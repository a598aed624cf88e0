package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment that builds its slider and four-column menu grid in code. Each section is
 * inserted into m_llManualMainView at tckViewAddIndex.
 */
@SuppressLint({"InflateParams", "NewApi"})
public class TckHomeFragment extends AbstractFragment {

    private ImageLoader imageLoader;

    private ArrayList<Map<String, Object>> mTckSliderDataList;
    private ArrayList<Map<String, Object>> mTckMenuDataList;
    private Map<String, Object> mTckSlider;

    private TckMainActivity mHomeActivity;
    // Insert position for the next section in m_llManualMainView. It is advanced after each
    // section is added so the sections stack in the order they are built.
    int tckViewAddIndex = 0;
    int mLcdMaxWidth = 0;
    int mTckMenuHeight = 0;
    // While false, building a section first calls removeAllViews().
    boolean isRemoveAllViews = false;
    private LinearLayout m_llManualMainView;

    LinearLayout m_llMainMenuParent;

    // Parses a slider JSON object into mTckSlider and mTckSliderDataList, then rebuilds the slider
    // views. A null argument does nothing.
    void tckSliderNewParse(JSONObject tckSlider) {
        if (tckSlider != null) {
            mTckSlider = new HashMap<String, Object>();

            try {
                // getString and getInt throw JSONException on a missing key, which ends parsing at
                // the outer catch.
                mTckSlider.put("name", tckSlider.getString("name"));
                mTckSlider.put("type", tckSlider.getInt("type"));

                JSONArray mTckSliderData = tckSlider.getJSONArray("data");
                // The list is replaced on each call, so it never mixes items from two responses.
                mTckSliderDataList = new ArrayList<Map<String, Object>>();

                for (int i = 0; i < mTckSliderData.length(); i++) {
                    Map<String, Object> mTckSliderDataItem = new HashMap<String, Object>();
                    // If an item lacks url, title, subTitle, sort or img, the loop stops there.
                    // Items parsed before it stay in the list and are still shown.
                    mTckSliderDataItem.put("url", mTckSliderData.getJSONObject(i).getString("url"));
                    mTckSliderDataItem.put("title", mTckSliderData.getJSONObject(i).getString("title"));
                    mTckSliderDataItem.put("subTitle", mTckSliderData.getJSONObject(i).getString("subTitle"));
                    mTckSliderDataItem.put("sort", mTckSliderData.getJSONObject(i).getInt("sort"));
                    // The JSON key "img" is stored under "imgUrl".
                    mTckSliderDataItem.put("imgUrl", mTckSliderData.getJSONObject(i).getString("img"));

                    // urlParam is optional
                    try {
                        // When the key is absent, the item has no "urlParam" entry at all rather
                        // than a null value.
                        mTckSliderDataItem.put("urlParam", mTckSliderData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }

                    mTckSliderDataList.add(mTckSliderDataItem);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Only a non-empty list rebuilds the slider. An empty "data" array leaves the current
            // views as they are.
            if (mTckSliderDataList != null && mTckSliderDataList.size() > 0) {
                if (!isRemoveAllViews) {
                    removeAllViews();
                }

                sliderAdd();
                tckRemoveAndAddSlider();
            }
        }
    }

    @SuppressWarnings("deprecation")
    void tckMenuNewAdd() {
        if (!isRemoveAllViews) {
            removeAllViews();
        }

        int menuDataSize = mTckMenuDataList.size();

        // four menu items per line
        int menuLines = menuDataSize / 4 + (menuDataSize % 4 == 0 ? 0 : 1);
        // The extra 2 px makes room for the 2 px divider added after the rows. For example, 3 rows
        // of 120 px give 362 px.
        int tckMenuHeight = (mTckMenuHeight * menuLines + 2);


        // A new grid parent is created on every call, and the field then points to it.
        m_llMainMenuParent = new LinearLayout(mHomeActivity);
        // -1为 LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams mLayoutMainMenuParentParams = new LinearLayout.LayoutParams(-1, tckMenuHeight);
        m_llMainMenuParent.setOrientation(LinearLayout.VERTICAL);
        mLayoutMainMenuParentParams.gravity = Gravity.CENTER_VERTICAL;
        m_llMainMenuParent.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
        // The grid is inserted at the current section position, and tckViewAddIndex is then moved
        // past it.
        m_llManualMainView.addView(m_llMainMenuParent, tckViewAddIndex, mLayoutMainMenuParentParams);

        tckViewAddIndex++;


        // Declared outside the loop because the divider below uses its final value.
        int i;
        for (i = 0; i < menuLines; i++) {
            LinearLayout m_llSubMenu = new LinearLayout(mHomeActivity);

            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutMainMenuParams = new LinearLayout.LayoutParams(-1, mTckMenuHeight);
            m_llSubMenu.setOrientation(LinearLayout.HORIZONTAL);
            mLayoutMainMenuParams.gravity = Gravity.CENTER_VERTICAL;
            m_llSubMenu.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llMainMenuParent.addView(m_llSubMenu, i, mLayoutMainMenuParams);

            LinearLayout m_llSubOne = new LinearLayout(mHomeActivity);

            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutLookHomeParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4, -1);
            m_llSubOne.setOrientation(LinearLayout.VERTICAL);
            mLayoutLookHomeParams.gravity = Gravity.CENTER_VERTICAL;

            // getDimension returns pixels as a float, and the cast truncates it.
            int dimension = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
            mLayoutLookHomeParams.topMargin = dimension;
            mLayoutLookHomeParams.weight = 1;

            m_llSubMenu.addView(m_llSubOne, 0, mLayoutLookHomeParams);

            // Slot k of row i asks for the item whose sort is i*4 + k, counting from 1. For
            // example, row 1, slot 3 asks for sort 7. The result is the list index, and -1 means
            // no item. Slot one checks only for -1, not the list size.
            int oneTag = tckMenuSearchSort((i * 4) + 1);

            if (oneTag != -1) {
                // The click handler reads this list index back from the tag.
                m_llSubOne.setTag(oneTag);
                m_llSubOne.setBackground(mHomeActivity.getResources().getDrawable(R.drawable.home_selector_rect));
                m_llSubOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();

                        if (tag != -1) {
                            // Items titled "看家神器" or "看家" open the device list, but only after the
                            // login check passes. All other items open their "url" in the browser.
                            if (((String) mTckMenuDataList.get(tag).get("title")).equals("看家神器") || ((String) mTckMenuDataList.get(tag).get("title")).equals("看家")) {
                                MobclickAgent.onEvent(getActivity(), "houseKeeping");

                                if (TckUtil.getMain().isLogin("主页")) {
                                    TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                                }

                            } else {
                                // The event name is derived from the list index. For example, tag
                                // 3 sends "houseKeeping2".
                                String houseStr = "houseKeeping" + (tag - 1);
                                MobclickAgent.onEvent(getActivity(), houseStr);

                                TckUtil.getMain().showBrowser((String) mTckMenuDataList.get(tag).get("url"), false);
                            }
                        } else {
                            MobclickAgent.onEvent(getActivity(), "houseKeeping");

                            if (TckUtil.getMain().isLogin("主页")) {
                                TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                            }
                        }
                    }
                });

                ImageView ivMenuSubChildOne = new ImageView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutLookHomeImageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height));

                ivMenuSubChildOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mLayoutLookHomeImageParams.gravity = Gravity.CENTER;


                if (ivMenuSubChildOne != null && mTckMenuDataList != null) {
                    // Concatenating with "" turns a missing imgUrl into the string "null".
                    imageLoader.displayImage(mTckMenuDataList.get(oneTag).get("imgUrl") + "", ivMenuSubChildOne);
                }

                m_llSubOne.addView(ivMenuSubChildOne, 0, mLayoutLookHomeImageParams);

                TextView tvMenuSubChildOne = new TextView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutLookHomeTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mLayoutLookHomeTextParams.gravity = Gravity.CENTER;
                tvMenuSubChildOne.setTextColor(mHomeActivity.getResources().getColor(R.color.black_323232));

                if (tvMenuSubChildOne != null && mTckMenuDataList != null) {
                    tvMenuSubChildOne.setText((String) mTckMenuDataList.get(oneTag).get("title"));
                }

                m_llSubOne.addView(tvMenuSubChildOne, 1, mLayoutLookHomeTextParams);
            }

            LinearLayout m_llSubTwo = new LinearLayout(mHomeActivity);

            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutSubTwoParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4, -1);
            m_llSubTwo.setOrientation(LinearLayout.VERTICAL);
            mLayoutSubTwoParams.gravity = Gravity.CENTER_VERTICAL;

            dimension = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
            mLayoutSubTwoParams.topMargin = dimension;
            mLayoutSubTwoParams.weight = 1;
            m_llSubTwo.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llSubMenu.addView(m_llSubTwo, 1, mLayoutSubTwoParams);

            int twoTag = tckMenuSearchSort((i * 4) + 2);

            // The slot is filled only if the list holds more than i*4 + 1 items. For example, with
            // 5 items, slot two of row 1 needs 6 and stays blank.
            if (twoTag != -1 && ((i * 4) + 1) < menuDataSize) {
                m_llSubTwo.setTag(twoTag);
                m_llSubTwo.setBackground(mHomeActivity.getResources().getDrawable(R.drawable.home_selector_rect));
                m_llSubTwo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();

                        if (tag != -1) {
                            if (((String) mTckMenuDataList.get(tag).get("title")).equals("看家神器") || ((String) mTckMenuDataList.get(tag).get("title")).equals("看家")) {
                                MobclickAgent.onEvent(getActivity(), "houseKeeping");
                                if (TckUtil.getMain().isLogin("主页")) {
                                    TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                                }

                            } else {
                                String houseStr = "houseKeeping" + (tag - 1);
                                MobclickAgent.onEvent(getActivity(), houseStr);
                                TckUtil.getMain().showBrowser((String) mTckMenuDataList.get(tag).get("url"), false);
                            }
                        } else {
                            MobclickAgent.onEvent(getActivity(), "houseKeeping");

                            if (TckUtil.getMain().isLogin("主页")) {
                                TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                            }
                        }
                    }
                });
                ImageView ivMenuSubChildTwo = new ImageView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildTwoParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height));

                ivMenuSubChildTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mLayoutMenuSubChildTwoParams.gravity = Gravity.CENTER;

                if (ivMenuSubChildTwo != null && mTckMenuDataList != null) {
                    imageLoader.displayImage(mTckMenuDataList.get(twoTag).get("imgUrl") + "", ivMenuSubChildTwo);
                }

                m_llSubTwo.addView(ivMenuSubChildTwo, 0, mLayoutMenuSubChildTwoParams);

                TextView tvMenuSubChildTwo = new TextView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildTwoTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mLayoutMenuSubChildTwoTextParams.gravity = Gravity.CENTER;
                tvMenuSubChildTwo.setTextColor(mHomeActivity.getResources().getColor(R.color.black_323232));

                if (tvMenuSubChildTwo != null && mTckMenuDataList != null) {
                    tvMenuSubChildTwo.setText((String) mTckMenuDataList.get(twoTag).get("title"));
                }

                m_llSubTwo.addView(tvMenuSubChildTwo, 1, mLayoutMenuSubChildTwoTextParams);
            }

            LinearLayout m_llSubThree = new LinearLayout(mHomeActivity);



            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutSubThreeParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4, -1);
            m_llSubThree.setOrientation(LinearLayout.VERTICAL);
            mLayoutSubThreeParams.gravity = Gravity.CENTER_VERTICAL;

            dimension = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
            mLayoutSubThreeParams.topMargin = dimension;
            mLayoutSubThreeParams.weight = 1;
            m_llSubThree.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llSubMenu.addView(m_llSubThree, 2, mLayoutSubThreeParams);

            int threeTag = tckMenuSearchSort((i * 4) + 3);

            // Same rule for slot three: the list must hold more than i*4 + 2 items.
            if (threeTag != -1 && ((i * 4) + 2) < menuDataSize) {
                m_llSubThree.setTag(threeTag);
                m_llSubThree.setBackground(mHomeActivity.getResources().getDrawable(R.drawable.home_selector_rect));
                m_llSubThree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();

                        if (tag != -1) {
                            if (((String) mTckMenuDataList.get(tag).get("title")).equals("看家神器") || ((String) mTckMenuDataList.get(tag).get("title")).equals("看家")) {
                                MobclickAgent.onEvent(getActivity(), "houseKeeping");
                                if (TckUtil.getMain().isLogin("主页")) {
                                    TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                                }
                            } else {
                                String houseStr = "houseKeeping" + (tag - 1);
                                MobclickAgent.onEvent(getActivity(), houseStr);
                                TckUtil.getMain().showBrowser((String) mTckMenuDataList.get(tag).get("url"), false);
                            }
                        } else {
                            MobclickAgent.onEvent(getActivity(), "houseKeeping");

                            if (TckUtil.getMain().isLogin("主页")) {
                                TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                            }
                        }
                    }
                });
                ImageView ivMenuSubChildThree = new ImageView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildThreeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height));

                ivMenuSubChildThree.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mLayoutMenuSubChildThreeParams.gravity = Gravity.CENTER;

                if (ivMenuSubChildThree != null && mTckMenuDataList != null) {
                    imageLoader.displayImage(mTckMenuDataList.get(threeTag).get("imgUrl") + "", ivMenuSubChildThree);
                }

                m_llSubThree.addView(ivMenuSubChildThree, 0, mLayoutMenuSubChildThreeParams);

                TextView tvMenuSubChildThree = new TextView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildThreeTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mLayoutMenuSubChildThreeTextParams.gravity = Gravity.CENTER;
                tvMenuSubChildThree.setTextColor(mHomeActivity.getResources().getColor(R.color.black_323232));

                if (tvMenuSubChildThree != null && mTckMenuDataList != null) {
                    tvMenuSubChildThree.setText((String) mTckMenuDataList.get(threeTag).get("title"));
                }

                m_llSubThree.addView(tvMenuSubChildThree, 1, mLayoutMenuSubChildThreeTextParams);
            }

            LinearLayout m_llSubFour = new LinearLayout(mHomeActivity);

            // -1为 LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams mLayoutSubFourParams = new LinearLayout.LayoutParams(mLcdMaxWidth / 4, -1);
            m_llSubFour.setOrientation(LinearLayout.VERTICAL);
            mLayoutSubFourParams.gravity = Gravity.CENTER_VERTICAL;

            dimension = (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_main_menu_margintop);
            mLayoutSubFourParams.topMargin = dimension;
            mLayoutSubFourParams.weight = 1;
            m_llSubFour.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.white_bk));
            m_llSubMenu.addView(m_llSubFour, 3, mLayoutSubFourParams);

            int fourTag = tckMenuSearchSort((i * 4) + 4);

            // Same rule for slot four: the list must hold more than i*4 + 3 items.
            if (fourTag != -1 && ((i * 4) + 3) < menuDataSize) {
                m_llSubFour.setTag(fourTag);
                m_llSubFour.setBackground(mHomeActivity.getResources().getDrawable(R.drawable.home_selector_rect));
                m_llSubFour.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();

                        if (tag != -1) {
                            if (((String) mTckMenuDataList.get(tag).get("title")).equals("看家神器") || ((String) mTckMenuDataList.get(tag).get("title")).equals("看家")) {
                                MobclickAgent.onEvent(getActivity(), "houseKeeping");
                                if (TckUtil.getMain().isLogin("主页")) {
                                    TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                                }
                            } else {
                                String houseStr = "houseKeeping" + (tag - 1);
                                MobclickAgent.onEvent(getActivity(), houseStr);
                                TckUtil.getMain().showBrowser((String) mTckMenuDataList.get(tag).get("url"), false);
                            }
                        } else {
                            MobclickAgent.onEvent(getActivity(), "houseKeeping");

                            if (TckUtil.getMain().isLogin("主页")) {
                                TckUtil.getMain().jump(TckDeviceListActivity.class, null, null, null, null);
                            }
                        }
                    }
                });
                ImageView ivMenuSubChildFour = new ImageView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildFourParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) mHomeActivity.getResources().getDimension(R.dimen.tck_main_headline_menu_button_Image_height));

                ivMenuSubChildFour.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mLayoutMenuSubChildFourParams.gravity = Gravity.CENTER;

                if (ivMenuSubChildFour != null && mTckMenuDataList != null) {
                    imageLoader.displayImage(mTckMenuDataList.get(fourTag).get("imgUrl") + "", ivMenuSubChildFour);
                }

                m_llSubFour.addView(ivMenuSubChildFour, 0, mLayoutMenuSubChildFourParams);

                TextView tvMenuSubChildFour = new TextView(mHomeActivity);

                LinearLayout.LayoutParams mLayoutMenuSubChildFourTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mLayoutMenuSubChildFourTextParams.gravity = Gravity.CENTER;
                tvMenuSubChildFour.setTextColor(mHomeActivity.getResources().getColor(R.color.black_323232));

                if (tvMenuSubChildFour != null && mTckMenuDataList != null) {
                    tvMenuSubChildFour.setText((String) mTckMenuDataList.get(fourTag).get("title"));
                }

                m_llSubFour.addView(tvMenuSubChildFour, 1, mLayoutMenuSubChildFourTextParams);
            }

        }



        // divider line below the menu grid
        View m_llMainMenuDevEnd = new View(mHomeActivity);
        LinearLayout.LayoutParams mMainMenuDevEndLayoutParams = new LinearLayout.LayoutParams(-1, 2);
        m_llMainMenuDevEnd.setBackgroundColor(mHomeActivity.getResources().getColor(R.color.gray_cccccc));
        // After the loop, i equals menuLines, so the divider lands after the last row. For
        // example, 3 rows put it at index 3.
        m_llMainMenuParent.addView(m_llMainMenuDevEnd, i, mMainMenuDevEndLayoutParams);
    }

}
