/*
 * Lists the user's favorite coupons through a SimpleAdapter built on the listItem, pageBean and
 * adapter inherited from ListViewFragment. setListAdapter asks for the page after pageBean's
 * current one and adds the converted rows to the end of the list. The binder sizes each coupon
 * card and shows its delete icon only in edit mode. A delete posts the coupon id and removes the
 * row on success, and a result from the details screen removes the tapped row when its favorite
 * count is zero or less.
 */
package com.dalrorex.gaea.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.coupons.CouponDetailsActivity;
import com.dalrorex.gaea.service.CouponService;

import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ViewUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券列表页面
 *
 */
public class CouponFragment extends ListViewFragment implements View.OnClickListener {
    /**
     * Position of the last tapped row; listItemClick sets it and onActivityResult uses it to
     * remove that row.
     */
    private int click;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setDividerHeight(0);
    }

    @Override
    public void setListAdapter() {
        // Requests the page after the one pageBean last held, so after page 2 it asks for page 3;
        // pageBean must already be non-null.
        String param = web.getParams(new String[]{"page", "pageSize"}, new Object[]{pageBean.getPage() + 1, pageSize});
        ViewUtil.get().showDispGress("正在加载数据....", lltGress, main);
        main.requestTck(getString(R.string.couponMember_favorite_url), param, null, new ResponseListener() {
            @Override
            public void onSuccess(Json resultJson) {
                try {
                    lltGress.setVisibility(View.GONE);
                    JSONObject jsonObj = (JSONObject) resultJson.getKeyData("pageBean");
                    pageBean = new PageBean<>(jsonObj.getLong("page"), jsonObj.getLong("pageSize"), jsonObj
                            .getLong("totalItems"));
                    JSONArray result = jsonObj.getJSONObject("params").getJSONArray("result");
                    // The current size is passed as an offset, so the new rows carry indices that
                    // follow the existing ones: with 10 rows loaded, they get 10, 11 and so on.
                    int size = listItem.size();
                    for (int i = 0; i < result.length(); i++) {
                        listItem.add(CouponService.get().turn(result.getJSONObject(i), i + size, main));
                    }
                } catch (Exception e) {
                    DensityUtil.e("setListAdapter");
                }
                // Runs even when parsing failed, so the list redraws and refreshing ends either
                // way.
                adapter.notifyDataSetChanged();
                refreshHandler.sendEmptyMessage(1);
            }
        }, true, true, 0L);
    }

    private SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            switch (view.getId()) {
                case R.id.llItem:
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // Each card spans the screen less 20dp and keeps a 608:280 shape. A 1020 px
                    // width gives a height of 1020 * 280 / 608 = 469 after integer division.
                    lp.width = ComplexRes.context.win_size[0] - DensityUtil.dip2px(main, 20);
                    lp.height = lp.width * 280 / 608;
                    view.setLayoutParams(lp);
                    // The "bg" value must parse as an integer resource id.
                    view.setBackgroundResource(Integer.parseInt(data.toString()));
                    return true;
                case R.id.ivDelete:
                    // The tag carries the "hasFavorite" value. delete takes the coupon id from its
                    // part 0, before "Φ".
                    view.setTag(data.toString());
                    // Visibility follows main.isEdit() when the row is bound, so toggling edit
                    // mode shows only after the rows are bound again.
                    if (main.isEdit()) {
                        view.setOnClickListener(CouponFragment.this);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setOnClickListener(null);
                        view.setVisibility(View.GONE);
                    }
                    return true;
            }
            // Other views fall through to SimpleAdapter's default binding.
            return false;
        }
    };

    @Override
    public void listItemClick(Map<String, Object> data, View view, int position) {
        click = position;
        try {
            Intent intent = new Intent(main, CouponDetailsActivity.class);
            intent.putExtra("id", data.get("id").toString());
            intent.putExtra("from", getString(R.string.my_favorites));
            // onActivityResult does not check this request code; any result that carries data is
            // handled.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            DensityUtil.e("CouponFragment listItemClick");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDelete:
                delete(v);
                break;
            case R.id.tvEdit:
                edit();
                break;
            default:
                break;
        }
    }

    private void delete(View v) {
        // If isLogin returns false, nothing is sent.
        if (main.isLogin(getString(R.string.my_favorites))) {
            final String data = v.getTag().toString();
            // Sent to the addFavorite url with the coupon id. On success the item carrying this
            // coupon id is removed.
            String par = web.getParams(new String[]{"couponId"}, new Object[]{data.split("Φ")[0]});
            main.requestTck(getString(R.string.couponMember_addFavorite_url), par, "正在提交数据....", new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    // removeFavorite receives the whole tag string.
                    removeFavorite(data);
                }
            }, false, true, 0L);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            try {
                // When the extra is missing the default is 1, so only an explicit value of zero or
                // less removes the row at click; an out-of-range index is caught and logged.
                if (data.getIntExtra("favorite", 1) <= 0) {
                    listItem.remove(click);
                }
            } catch (Exception e) {
                DensityUtil.e("CouponFragment onActivityResult");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected SimpleAdapter getAdapter() {
        // The keys and the view ids pair up by position. "bg" and "hasFavorite" go to llItem and
        // ivDelete, which the binder handles.
        SimpleAdapter adapter = new SimpleAdapter(main, listItem, R.layout.item_coupon,
                new String[]{"amount", "name", "bg", "fullEnd", "hasFavorite"}, new int[]{R.id.tvAmount,
                R.id.tvName, R.id.llItem, R.id.tvEnd, R.id.ivDelete});
        adapter.setViewBinder(binder);
        return adapter;
    }
}
