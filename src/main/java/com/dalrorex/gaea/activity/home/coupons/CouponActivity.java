/*
 * Shows the coupon home screen for the city stored in the "selectCity" setting: a row of
 * hot-category labels above a list of coupons grouped by category. onCreate binds the views and
 * then sends two requests through requestTck. The hot request adds one clickable TextView per
 * category to llHot. The group request flattens each group's coupons into listItem and tags only
 * the first coupon of a group with its id and name. CouponAdapter draws a group header on those
 * tagged rows, and onClick turns a hot-label tap or a header's tvMore tap into a
 * CouponListActivity launch, while a pull on refresh reloads the list through onUpdate.
 */
package com.dalrorex.gaea.activity.home.coupons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.view.PullToRefresh;

import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券
 */
@SuppressLint("SimpleDateFormat")
public class CouponActivity extends ListViewActivity {
    // 热门标签
    private LinearLayout llHot;
    // 城市ID
    private long cityId = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // initView must run first, because it assigns llHot and refresh, which the request
        // callbacks and setListener dereference.
        this.initView();
        this.initData();
        this.setListener();
    }

    // 设置监听
    private void setListener() {
        // This activity, which overrides onUpdate, is registered as the update handle of the
        // pull-to-refresh view.
        refresh.setUpdateHandle(this);
    }

    // 初始化数据
    private void initData() {
        // The stored setting must be a decimal number; otherwise Long.valueOf throws here, before
        // either request is sent.
        cityId = Long.valueOf(JdbcUtil.get().getSetting("selectCity"));
        this.initHot();
        this.setListAdapter();
    }

    // 初始化热门缓存
    private void initHot() {
        String params = web.getParams(new String[] { "cityId" }, new Object[] { cityId });
        // No loading message is passed (null), unlike the list request, and the last argument is
        // 24*60*60 = 86400 where setListAdapter passes 0L.
        super.requestTck(this.getString(R.string.coupon_topCategory_url), params, null, new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                try {
                    JSONArray jsonArray = (JSONArray) json.getKeyData("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        TextView tvHot = new TextView(CouponActivity.this);
                        // Every hot label shares the id R.id.tvHot so onClick can recognise it,
                        // and the category id travels in the tag: an id 7 is stored as Integer 7
                        // and read back with Long.parseLong("7").
                        tvHot.setId(R.id.tvHot);
                        tvHot.setTextColor(CouponActivity.this.getResources().getColor(R.color.black_red));
                        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label text is 12 sp.
                        tvHot.setTextSize(2, 12f);
                        tvHot.setPadding(DensityUtil.dip2px(CouponActivity.this, 15), 0, DensityUtil.dip2px(
                                CouponActivity.this, 15), 0);
                        tvHot.setOnClickListener(CouponActivity.this);
                        tvHot.setTag(jo.getInt("id"));
                        tvHot.setText(jo.getString("name"));
                        llHot.addView(tvHot);
                    }
                } catch (Exception e) {
                    DensityUtil.e("initHot");
                }
            }
        }, true, true, 24 * 60 * 60);
    }

    // 初始化控件
    private void initView() {
        llHot = this.findView(R.id.llHot);
        refresh = this.findView(R.id.refresh);
        this.initListView(R.id.ltvList, true);
        gressLayout = this.findView(R.id.lltGress);
    }

    // 设置列表适配器
    public void setListAdapter() {
        String params = web.getParams(new String[] { "cityId" }, new Object[] { cityId });
        super.requestTck(this.getString(R.string.coupon_group_url), params, "正在加载数据....", new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                try {
                    Map<String, Object> coupon;
                    JSONObject jsonObject;
                    JSONArray jsonArray = (JSONArray) json.getKeyData("result");
                    dateUtil = DateUtil.get();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        JSONArray ja = jo.getJSONArray("list");
                        for (int j = 0; j < ja.length(); j++) {
                            jsonObject = ja.getJSONObject(j);
                            // Only the first coupon of each group carries groupId and group, and
                            // getView draws a header wherever group is present. For groups of 3
                            // and 2 coupons, listItem gains 5 rows and rows 0 and 3 show headers.
                            if (j == 0) {
                                jsonObject.put("groupId", jo.getString("id"));
                                jsonObject.put("group", jo.getString("name"));
                            }
                            coupon = EntityUtil.get().jsonToMap(jsonObject);
                            // color and bg come from CouponService keyed by the coupon's style;
                            // getView parses them back with Integer.parseInt and uses them as
                            // color and drawable resource ids.
                            coupon.put("color", CouponService.get().getCouponColor(jsonObject.getInt("style")));
                            coupon.put("bg", CouponService.get().getCouponBg(jsonObject.getInt("style")));
                            coupon.put("amount", jsonObject.getString("amount"));
                            // views and haveGetCount are replaced by strings formatted with
                            // coupon_views and coupon_get, which SimpleAdapter then binds to
                            // tvViews and tvGet.
                            coupon.put("views", CouponActivity.this.getString(R.string.coupon_views,
                                    jsonObject.getString("views")));
                            coupon.put("haveGetCount",
                                    CouponActivity.this.getString(R.string.coupon_get,jsonObject.getString("haveGetCount")));
                            listItem.add(coupon);
                        }
                    }
                } catch (Exception e) {
                    // If parsing fails partway, rows added so far stay in listItem and the adapter
                    // is notified of them.
                    DensityUtil.e("setListAdapter");
                }
                adapter.notifyDataSetChanged();
                // This runs whether or not parsing finished, since the catch block falls through
                // to it.
                refreshHandler.sendEmptyMessage(1);
            }
        }, true, true, 0L);
    }

    // 列表item点击时获取数据方法
    public void listItemClick(Map<String, Object> item, View view, int position) {
        // The row's id value and the coupon title string are handed to CouponService, which opens
        // the detail screen.
        CouponService.get().toDetail(this, item.get("id").toString(),this.getString(R.string.coupon));
    }

    // 刷新方法
    @Override
    public void onUpdate() {
        super.reloadListAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvHot:
            // For a hot label, the tag holds the category id and the label text holds its name.
            this.goCouponList(Long.parseLong(v.getTag().toString()), ((TextView) v).getText().toString());
            break;
        case R.id.tvMore:
            // getView sets this tag to the position of a row that carries group, so the row looked
            // up here supplies groupId and group.
            Map<String, Object> item = listItem.get(Integer.parseInt(v.getTag().toString()));
            this.goCouponList(Long.parseLong(item.get("groupId").toString()), item.get("group").toString());
            break;
        default:
            break;
        }
    }

    private void goCouponList(long id, String name) {
        // CouponListActivity receives the category as a long extra "id" and its name as "name".
        Intent intent = new Intent(this, CouponListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        CouponActivity.this.startActivity(intent);
    }

    // 获取适配器
    protected SimpleAdapter getAdapter() {
        // Keys bind to view ids by position: amount to tvAmount, name to tvName, views to tvViews,
        // haveGetCount to tvGet, endDate to tvEnd. getView then rewrites tvAmount and tvEnd with
        // formatted text.
        SimpleAdapter adapter = new CouponAdapter(this, listItem, R.layout.item_coupon, new String[] { "amount",
                "name", "views", "haveGetCount", "endDate" }, new int[] { R.id.tvAmount, R.id.tvName, R.id.tvViews,
                R.id.tvGet, R.id.tvEnd });
        return adapter;
    }

    /**
     * Adds group headers and style colors on top of SimpleAdapter's binding. It reads rows from
     * the activity's listItem, the same list passed to the constructor, and keeps the current row
     * and holder in fields during one getView call.
     */
    class CouponAdapter extends SimpleAdapter {
        private ViewHolder holder;
        private Map<String, Object> item;

        public CouponAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            item = listItem.get(position);
            if (convertView == null) {
                // A newly inflated view gets a new holder; a recycled view is bound again by
                // SimpleAdapter and reuses the holder stored in its tag.
                convertView = super.getView(position, convertView, parent);
                holder = new ViewHolder();
                holder.rlGrop = (RelativeLayout) convertView.findViewById(R.id.rlGroup);
                holder.vColor = convertView.findViewById(R.id.vColor);
                holder.tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
                holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
                holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
                holder.tvEnd=(TextView) convertView.findViewById(R.id.tvEnd);
                holder.tvReduction = (TextView) convertView.findViewById(R.id.tvReduction);
                convertView.setTag(holder);
            } else {
                convertView = super.getView(position, convertView, parent);
                holder = (ViewHolder) convertView.getTag();
            }
            // Header rows show rlGroup with the group name and a color strip. Other rows set it to
            // GONE so that a recycled header view does not keep its header.
            if (item.containsKey("group")) {
                holder.rlGrop.setVisibility(View.VISIBLE);
                holder.tvGroup.setText(item.get("group").toString());
                holder.tvMore.setTag(position);
                holder.tvMore.setOnClickListener(CouponActivity.this);
                holder.vColor.setBackgroundColor(getResources().getColor(Integer.parseInt(item.get("color").toString())));
            } else {
                holder.rlGrop.setVisibility(View.GONE);
            }

            holder.tvAmount.setText(CouponActivity.this.getString(R.string.money) + item.get("amount"));
            // Only the text before the first space of endDate is shown, so a value "A B" displays
            // as "A".
            holder.tvEnd.setText(CouponActivity.this.getString(R.string.coupon_end, item.get("endDate").toString().split(" ")[0]));
             
            // bg is a drawable resource id stored as a decimal string, and the same color id tints
            // the strip, tvReduction and tvAmount.
            holder.llItem.setBackgroundResource(Integer.parseInt(item.get("bg").toString()));
            holder.tvReduction.setTextColor(getResources().getColor(Integer.parseInt(item.get("color").toString())));
            holder.tvAmount.setTextColor(getResources().getColor(Integer.parseInt(item.get("color").toString())));
            return convertView;
        }
    }

    /**
     * Holds the views found once per inflated row, so a recycled row reuses them from its tag
     * instead of calling findViewById again.
     */
    static class ViewHolder {
        TextView tvGroup;
        TextView tvMore;
        View vColor;
        RelativeLayout rlGrop;

        LinearLayout llItem;
        TextView tvReduction;
        TextView tvAmount;
        TextView tvEnd;
    }
}
