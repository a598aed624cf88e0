/*
 * Lists the user's favorite free-join items through a SimpleAdapter backed by ListViewFragment's
 * listItem, pageBean and adapter. Each load asks for the page after the current one and adds its
 * rows to the end of the list. The binder loads item images, strikes through the store price and
 * turns one packed time value into the start, state and time views. Delete icons appear only in
 * edit mode and send the free id to the server. A result from the details screen removes the
 * tapped row when its favorite count is zero or less.
 */
package com.dalrorex.gaea.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.free.FreeDetailsActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.FreeService;
import com.dalrorex.gaea.util.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ViewUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FreeFragment extends ListViewFragment implements View.OnClickListener {
    /**
     * Position of the last tapped row, used in onActivityResult to remove that row.
     */
    private int click;

    @Override
    public void setListAdapter() {
        // Requests pageBean's page plus one; pageBean must already be set.
        String par = web.getParams(new String[]{"page", "pageSize"}, new Object[]{pageBean.getPage() + 1, pageSize});
        ViewUtil.get().showDispGress("正在加载数据....", lltGress, main);
        main.requestTck(getString(R.string.freeJoin_favorite_url), par, null, new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                try {
                    lltGress.setVisibility(View.GONE);
                    JSONObject obj = (JSONObject) json.getKeyData("pageBean");
                    pageBean = new PageBean<>(obj.getLong("page"), obj.getLong("pageSize"), obj
                            .getLong("totalItems"));
                    JSONArray jsonArr = obj.getJSONObject("params").getJSONArray("result");
                    // The existing size offsets the indices handed to FreeService.turn, so
                    // numbering carries on across pages.
                    int size = listItem.size();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        listItem.add(FreeService.get().turn(jsonArr.getJSONObject(i), i + size, main));
                    }
                } catch (Exception e) {
                    DensityUtil.e("setListAdapter");
                }
                // Redraws the list and signals the end of refreshing even when parsing failed.
                adapter.notifyDataSetChanged();
                refreshHandler.sendEmptyMessage(1);
            }
        }, true, true, 0L);
    }

    private SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
        // These fields are shared by every row and overwritten on each bind, so they only hold
        // meaning inside a single setViewValue call.
        private Date startTime, endTime, resultTime;
        private long dif = 0;

        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            switch (view.getId()) {
                case R.id.ivDailyFree:
                    // The image comes from the "pic1" URL, with a bitmap from CouponService passed
                    // as the third argument.
                    main.loadImage(data.toString(), (ImageView) view, CouponService.get().getRandomBitmap());
                    return true;
                case R.id.tvStorePrice:
                    TextView tvStorePrice = (TextView) view;
                    tvStorePrice.setText(data.toString());
                    // ORs in the strike-through flag so that the paint keeps its other flags.
                    tvStorePrice.getPaint().setFlags(tvStorePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    return true;
                // All three views are bound to the same "fullTime" value. Its "Φ"-separated parts
                // 0 to 2 are parsed as date-times, and part 3 goes to DateUtils.getDif. The value
                // needs at least four parts, and a parse failure is only logged.
                case R.id.tvIsStart:
                case R.id.tvState:
                case R.id.tvStartTime:
                    try {
                        startTime = DateUtil.get().formatDateTime().parse(data.toString().split("Φ")[0]);
                        endTime = DateUtil.get().formatDateTime().parse(data.toString().split("Φ")[1]);
                        resultTime = DateUtil.get().formatDateTime().parse(data.toString().split("Φ")[2]);
                        dif = DateUtils.getDif(data.toString().split("Φ")[3]);
                        FreeService.get().initTimeView(startTime, endTime, resultTime, dif, view);
                    } catch (ParseException e) {
                        DensityUtil.e("set tvIsStart");
                    }
                    return true;
                case R.id.ivDelete:
                    // The tag holds the "hasFavorite" value, and delete reads the id from its
                    // first "Φ" part.
                    view.setTag(data.toString());
                    // Shown and clickable only while the host is in edit mode when the row is
                    // bound.
                    if (main.isEdit()) {
                        view.setOnClickListener(FreeFragment.this);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setOnClickListener(null);
                        view.setVisibility(View.GONE);
                    }
                    return true;
            }
            return false;
        }
    };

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

    private void delete(View view) {
        // If isLogin returns false, nothing is sent.
        if (main.isLogin(getString(R.string.my_favorites))) {
            final String data = view.getTag().toString();
            String url = getString(R.string.freeJoin_addFavorite_url);
            // Tag part 0 is the free id. The item carrying this free id is removed on success.
            String par = web.getParams(new String[]{"freeId"}, new Object[]{data.split("Φ")[0]});
            main.requestTck(url, par, "正在提交数据....", new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    // On success, the row matching the full tag string is removed through the
                    // inherited removeFavorite.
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
            // The default of 1 keeps the row when the extra is absent; the row at click is removed
            // by index, outside any try.
            if (data.getIntExtra("favorite", 1) <= 0) {
                listItem.remove(click);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected SimpleAdapter getAdapter() {
        // "fullTime" appears three times, so each time view gets the same packed value; the order
        // of the keys must match the order of the ids.
        SimpleAdapter adapter = new SimpleAdapter(main, listItem, R.layout.item_free, new String[]{"pic1",
                "title", "fullShopPrice", "fullJoinCount", "fullTime", "fullTime", "fullTime",
                "hasFavorite"}, new int[]{R.id.ivDailyFree, R.id.tvDailyFreeTitle, R.id.tvStorePrice,
                R.id.tvPeople, R.id.tvIsStart, R.id.tvStartTime, R.id.tvState, R.id.ivDelete});
        adapter.setViewBinder(binder);
        return adapter;
    }

    @Override
    public void listItemClick(Map<String, Object> data, View view, int position) {
        // Recorded before the details screen opens so the returning result can find the row.
        click = position;
        Intent intent = new Intent(getActivity(), FreeDetailsActivity.class);
        // Each row must have a non-null "id"; this method has no try.
        intent.putExtra("id", data.get("id").toString());
        intent.putExtra("from", getString(R.string.my_favorites));
        startActivityForResult(intent, 0);
    }
}
