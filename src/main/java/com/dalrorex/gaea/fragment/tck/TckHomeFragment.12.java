package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.view.ScrollTextViewLayout;
import com.dalrorex.gaea.view.pullrefresh.PullToRefreshScrollView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.view.Validate;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home fragment. It loads all sections for one city from /data/index.htm, renders them into
 * m_llManualMainView, and caches the payload locally for use when a request returns nothing.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {

    public static String s_strMyAccountUrl;
    private PullToRefreshScrollView mPullScrollView;
    private LinearLayout m_llManualMainView;
    private ImageView m_ivFitHeadLineImage;
    private ScrollTextViewLayout m_tvShowTitle;
    private String cityId = "";
    private boolean isRefreshing = false;
    private ImageLoader imageLoader;
    // Returned to 0 whenever the container is cleared.
    int tckViewAddIndex = 0;
    String strSetUpFileName = "tckSetup.txt";
    boolean isRemoveAllViews = false;

    // Each header map holds name and type, and most also hold title, url, imgUrl and an optional
    // urlParam. Each list item holds url, title, subTitle, sort, optional urlParam and, except for
    // headlines, imgUrl.
    private Map<String, Object> mHeadLine, mTckMenu, mTckCoupon, mTckOperation, mTckBottomnav;
    private ArrayList<Map<String, Object>> mHeadLineDataList, mTckMenuDataList, mTckCouponDataList, mTckOperationDataList, mTckBottomnavDataList;

    //优惠券
    void tckCouponParse(JSONObject tckCoupon) {
        if (tckCoupon != null) {
            mTckCoupon = new HashMap<String, Object>();
            try {
                mTckCoupon.put("name", tckCoupon.getString("name"));
                mTckCoupon.put("type", tckCoupon.getInt("type"));
                mTckCoupon.put("title", tckCoupon.getString("title"));
                mTckCoupon.put("url", tckCoupon.getString("url"));
                mTckCoupon.put("imgUrl", tckCoupon.getString("img"));
                // urlParam is optional. When it is absent or not an object, the key is simply left
                // out of the map.
                try {
                    mTckCoupon.put("urlParam", tckCoupon.getJSONObject("urlParam"));
                } catch (JSONException e) {
                }
                // A missing "data" array, or an item missing any required key, stops parsing at
                // that point. Items read before the failure stay in the list, so it can be
                // partial. A missing header key stops parsing before the list is rebuilt.
                JSONArray mTckCouponData = tckCoupon.getJSONArray("data");
                mTckCouponDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mTckCouponData.length(); i++) {
                    Map<String, Object> mTckCouponDataItem = new HashMap<String, Object>();
                    mTckCouponDataItem.put("url", mTckCouponData.getJSONObject(i).getString("url"));
                    mTckCouponDataItem.put("title", mTckCouponData.getJSONObject(i).getString("title"));
                    mTckCouponDataItem.put("subTitle", mTckCouponData.getJSONObject(i).getString("subTitle"));
                    mTckCouponDataItem.put("sort", mTckCouponData.getJSONObject(i).getInt("sort"));
                    mTckCouponDataItem.put("imgUrl", mTckCouponData.getJSONObject(i).getString("img"));
                    try {
                        mTckCouponDataItem.put("urlParam", mTckCouponData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mTckCouponDataList.add(mTckCouponDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Coupon views are added only when at least one coupon item was read.
            if (mTckCouponDataList != null && mTckCouponDataList.size() > 0) {
                veryCouponRemoveAndAdd();
            }
        }

    }

    ImageView ivMyScanImage;
    ImageView ivQcode;
    ImageView ivOrder;
    TextView tvMyScan;
    TextView tvQcode;
    TextView tvOrder;

    //运营区块，前三项依次显示在三个入口上
    void tckOperationParse(JSONObject tckOperation) {
        if (tckOperation != null) {
            mTckOperation = new HashMap<String, Object>();
            try {
                mTckOperation.put("name", tckOperation.getString("name"));
                mTckOperation.put("type", tckOperation.getInt("type"));
                mTckOperation.put("title", tckOperation.getString("title"));
                mTckOperation.put("url", tckOperation.getString("url"));
                mTckOperation.put("imgUrl", tckOperation.getString("img"));
                try {
                    mTckOperation.put("urlParam", tckOperation.getJSONObject("urlParam"));
                } catch (JSONException e) {
                }

                JSONArray mTckOperationData = tckOperation.getJSONArray("data");
                mTckOperationDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mTckOperationData.length(); i++) {
                    Map<String, Object> mTckOperationDataItem = new HashMap<String, Object>();
                    mTckOperationDataItem.put("url", mTckOperationData.getJSONObject(i).getString("url"));
                    mTckOperationDataItem.put("title", mTckOperationData.getJSONObject(i).getString("title"));
                    mTckOperationDataItem.put("subTitle", mTckOperationData.getJSONObject(i).getString("subTitle"));
                    mTckOperationDataItem.put("sort", mTckOperationData.getJSONObject(i).getInt("sort"));
                    mTckOperationDataItem.put("imgUrl", mTckOperationData.getJSONObject(i).getString("img"));
                    try {
                        mTckOperationDataItem.put("urlParam", mTckOperationData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mTckOperationDataList.add(mTckOperationDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mTckOperationDataList != null) {
                // Expects at least three operation items. Items 0, 1 and 2 feed the scan, code and
                // order entries in that order, whatever their sort values.
                if (ivMyScanImage != null) {
                    imageLoader.displayImage(mTckOperationDataList.get(0).get("imgUrl") + "", ivMyScanImage);
                }
                if (tvMyScan != null) {
                    tvMyScan.setText((String) (mTckOperationDataList.get(0).get("title")));
                }
                if (ivQcode != null) {
                    imageLoader.displayImage(mTckOperationDataList.get(1).get("imgUrl") + "", ivQcode);
                }
                if (tvQcode != null) {
                    tvQcode.setText((String) (mTckOperationDataList.get(1).get("title")));
                }
                if (ivOrder != null) {
                    imageLoader.displayImage(mTckOperationDataList.get(2).get("imgUrl") + "", ivOrder);
                }
                if (tvOrder != null) {
                    tvOrder.setText((String) (mTckOperationDataList.get(2).get("title")));
                }
            }
        }
    }

    //底部导航
    void tckBottomnavParse(JSONObject tckBottomnav) {
        if (tckBottomnav != null) {
            mTckBottomnav = new HashMap<String, Object>();
            try {
                mTckBottomnav.put("name", tckBottomnav.getString("name"));
                mTckBottomnav.put("type", tckBottomnav.getInt("type"));
                mTckBottomnav.put("title", tckBottomnav.getString("title"));
                mTckBottomnav.put("url", tckBottomnav.getString("url"));
                mTckBottomnav.put("imgUrl", tckBottomnav.getString("img"));
                try {
                    mTckBottomnav.put("urlParam", tckBottomnav.getJSONObject("urlParam"));
                } catch (JSONException e) {
                }

                JSONArray mTckBottomnavData = tckBottomnav.getJSONArray("data");
                mTckBottomnavDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mTckBottomnavData.length(); i++) {
                    Map<String, Object> mTckBottomnavDataItem = new HashMap<String, Object>();
                    mTckBottomnavDataItem.put("url", mTckBottomnavData.getJSONObject(i).getString("url"));
                    mTckBottomnavDataItem.put("title", mTckBottomnavData.getJSONObject(i).getString("title"));
                    mTckBottomnavDataItem.put("subTitle", mTckBottomnavData.getJSONObject(i).getString("subTitle"));
                    mTckBottomnavDataItem.put("sort", mTckBottomnavData.getJSONObject(i).getInt("sort"));
                    // The item with sort 2 supplies the account link. It goes into a static field
                    // shared by all instances and is overwritten by every parse that contains such
                    // an item.
                    if (mTckBottomnavData.getJSONObject(i).getInt("sort") == 2) {
                        //为我的账户链接
                        s_strMyAccountUrl = mTckBottomnavData.getJSONObject(i).getString("url");
                    }
                    mTckBottomnavDataItem.put("imgUrl", mTckBottomnavData.getJSONObject(i).getString("img"));
                    try {
                        mTckBottomnavDataItem.put("urlParam", mTckBottomnavData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mTckBottomnavDataList.add(mTckBottomnavDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void refresh() {
        // Only one request runs at a time. The flag is cleared at the start of onSuccess on both
        // the result and the no-result paths.
        if (!isRefreshing) {
            isRefreshing = true;
            String url = "/data/index.htm";
            if (ToolUtil.get().isBlank(cityId)) {
                // Falls back to a fixed city id when none is set. The value is stored in cityId,
                // so later refreshes reuse it.
                cityId = "383";
            }
            String params = "cityId=" + cityId;
            ((Validate) getActivity()).requestTck(url, params, null, new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    isRefreshing = false;
                    mPullScrollView.onPullDownRefreshComplete();
                    if(resultJson != null){
                        // Reset before parsing, so the flag records only whether a clear happened
                        // during this pass.
                        isRemoveAllViews = false;

                        // Every parser accepts null and does nothing, so a section missing from
                        // the response leaves its previous state and views untouched.
                        JSONObject tckOperation = (JSONObject) resultJson.getKeyData("operation");
                        tckOperationParse(tckOperation);

                        JSONObject tckBottomnav = (JSONObject) resultJson.getKeyData("bottomnav");
                        tckBottomnavParse(tckBottomnav);

                        // Headlines are parsed before every section that adds views, because a
                        // non-empty headline block clears the container and resets tckViewAddIndex
                        // before adding itself. Moving it later would wipe views the earlier
                        // sections had already added.
                        JSONObject headLine = (JSONObject) resultJson.getKeyData("headlines");
                        headLineNewParse(headLine);

                        JSONObject tckMenu = (JSONObject) resultJson.getKeyData("entrance");
                        tckMenuNewParse(tckMenu);

                        JSONObject tckSlider = (JSONObject) resultJson.getKeyData("slider");
                        tckSliderNewParse(tckSlider);

                        JSONObject tckTodaySpecial = (JSONObject) resultJson.getKeyData("rushbuy1");
                        tckTodaySpecialParse(tckTodaySpecial);

                        JSONObject tckOneMoney = (JSONObject) resultJson.getKeyData("rushbuy2");
                        tckOneMoneyParse(tckOneMoney);

                        JSONObject tckYouMeFit = (JSONObject) resultJson.getKeyData("brand");
                        tckYouMeFitParse(tckYouMeFit);

                        JSONObject tckCoupon = (JSONObject) resultJson.getKeyData("activity");
                        tckCouponParse(tckCoupon);

                        if(!isRemoveAllViews){
                            removeAllViews();
                        }

                        //把服务端数据缓存到本地
                        String jsonContent = resultJson.getData().toString();
                        if (jsonContent != null) {
                            try {
                                writeSetupFile(strSetUpFileName, jsonContent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mPullScrollView.onPullDownRefreshComplete();

                    }
                    else{
                        //请求无结果时使用本地缓存
                        String readContent = "";
                        try {
                            readContent = readSetupFile(strSetUpFileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A blank read means no usable cache, and the views are left exactly as
                        // they were.
                        if (!ToolUtil.get().isBlank(readContent)) {
                            try {
                                JSONObject localJson = new JSONObject(readContent);
                                if (localJson != null) {
                                    // The cache is read when the request gives no result. Each
                                    // section has its own try, so a missing or malformed section
                                    // skips only that section. Unlike the live path, this path
                                    // neither clears the container at the end nor rewrites the
                                    // cache.
                                    isRemoveAllViews = false;

                                    try {
                                        JSONObject tckOperation = localJson.getJSONObject("operation");
                                        tckOperationParse(tckOperation);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckBottomnav = localJson.getJSONObject("bottomnav");
                                        tckBottomnavParse(tckBottomnav);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject headLine = localJson.getJSONObject("headlines");
                                        headLineNewParse(headLine);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckMenu = localJson.getJSONObject("entrance");
                                        tckMenuNewParse(tckMenu);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckSlider = localJson.getJSONObject("slider");
                                        tckSliderNewParse(tckSlider);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckTodaySpecial = localJson.getJSONObject("rushbuy1");
                                        tckTodaySpecialParse(tckTodaySpecial);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckOneMoney = localJson.getJSONObject("rushbuy2");
                                        tckOneMoneyParse(tckOneMoney);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckYouMeFit = localJson.getJSONObject("brand");
                                        tckYouMeFitParse(tckYouMeFit);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONObject tckCoupon = localJson.getJSONObject("activity");
                                        tckCouponParse(tckCoupon);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }, false, true, 0L);
        }
    }

    /***
     *  功能:写入配置文件
     ***/
    private void writeSetupFile(String fileName, String writestr) throws IOException {
        try {
            // MODE_PRIVATE replaces any previous content instead of appending, so the file always
            // holds one payload. Failures are caught and only printed.
            FileOutputStream fout = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] bytes = writestr.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 功能:读取配置文件
     ***/
    private String readSetupFile(String fileName) throws IOException {
        String res = "";
        try {
            FileInputStream fin = getActivity().openFileInput(fileName);
            // The buffer is sized from available() and filled with a single read. Any failure is
            // caught here, so callers get "" rather than an exception.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            // Decoded as UTF-8. The writer must produce bytes in the same encoding for the cache
            // to parse.
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // The receiver is registered on the hosting activity for the new-message, login and logout
    // actions, so it has to be unregistered from that same activity.
    private void registerReceiver() {
        IntentFilter commonfilter = new IntentFilter();
        commonfilter.addAction(ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN);
        commonfilter.addAction(ConstantNew.TCK_MSG_USER_LOGIN);
        commonfilter.addAction(ConstantNew.TCK_MSG_USER_EXIT_LOGIN);
        getActivity().registerReceiver(JTCKpushReceiver, commonfilter);
    }

    //删除所有控件，并把tckViewAddIndex置为0
    private void removeAllViews() {
        // Because the index is reset together with the container, later additions in the same pass
        // start again from 0.
        m_llManualMainView.removeAllViews();
        tckViewAddIndex = 0;
        // Marks that this pass has already cleared the container, so the success path skips a
        // second clear.
        isRemoveAllViews = true;
    }

    //头条
    private void headLineNewParse(JSONObject headLine) {
        if (headLine != null) {
            mHeadLine = new HashMap<String, Object>();
            try {
                mHeadLine.put("name", headLine.getString("name"));
                mHeadLine.put("imgUrl", headLine.getString("img"));
                mHeadLine.put("type", headLine.getInt("type"));
                JSONArray mHeadLineData = headLine.getJSONArray("data");
                mHeadLineDataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mHeadLineData.length(); i++) {
                    Map<String, Object> mHeadLineDataItem = new HashMap<String, Object>();
                    mHeadLineDataItem.put("url", mHeadLineData.getJSONObject(i).getString("url"));
                    mHeadLineDataItem.put("title", mHeadLineData.getJSONObject(i).getString("title"));
                    mHeadLineDataItem.put("subTitle", mHeadLineData.getJSONObject(i).getString("subTitle"));
                    mHeadLineDataItem.put("sort", mHeadLineData.getJSONObject(i).getInt("sort"));
                    try {
                        mHeadLineDataItem.put("urlParam", mHeadLineData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mHeadLineDataList.add(mHeadLineDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A non-empty headline list clears the container first, so the headline is always the
            // first view added in a pass.
            if (mHeadLine != null && mHeadLineDataList != null && mHeadLineDataList.size() > 0) {
                removeAllViews();
                headLineadd();

                if (m_ivFitHeadLineImage != null) {
                    imageLoader.displayImage(mHeadLine.get("imgUrl") + "", m_ivFitHeadLineImage);
                }
                if (mHeadLineDataList.size() > 0) {
                    // Titles go to the scrolling text in data order, not sort order. For example,
                    // three items give a three-element array.
                    String[] mutiString = new String[mHeadLineDataList.size()];
                    for (int i = 0; i < mHeadLineDataList.size(); i++) {
                        mutiString[i] = (String) (mHeadLineDataList.get(i).get("title"));
                    }
                    if (m_tvShowTitle != null) {
                        m_tvShowTitle.setTextArray(mutiString);
                    }
                }
            }
        }
    }

    //入口小区块
    private void tckMenuNewParse(JSONObject tckmenu) {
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
                        mTckMenuDataItem.put("urlParam", mTckMenuData.getJSONObject(i).getJSONObject("urlParam"));
                    } catch (JSONException e) {
                    }
                    mTckMenuDataList.add(mTckMenuDataItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The entrance block is added only when at least one item was read.
            if (mTckMenu != null && mTckMenuDataList != null && mTckMenuDataList.size() > 0) {
                tckMenuNewAdd();


            }
        }
    }

}
