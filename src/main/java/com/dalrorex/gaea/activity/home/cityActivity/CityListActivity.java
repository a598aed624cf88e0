/*
 * Lists same-city activities page by page, filtered by type, district and sort order chosen from
 * three drop-down popups. Every filter lives in the params map: each choice writes its keys there,
 * dismisses its popup and calls reloadListAdapter. getParam then serializes the map with the next
 * page number for the request to getListUrl. onCreate seeds cityId from a stored setting and
 * builds the popups. initData then fetches the brand and category names for the type popup before
 * the list adapter is first set. Index 0, 1 and 2 of tvs, llPops, popViwes and pops refer to type,
 * region and sort in every array.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.view.PullToRefresh;
import com.dalrorex.gaea.view.popup.RegionsPop;

import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;

/**
 * 同城活动
 * 
 */
public class CityListActivity extends ListActivity {

    /**
     * The order of these keys must match the values array below: cityId, districtId and sort start
     * at 0, page starts at 0, and source, categoryName and brandName start as empty strings.
     */
    private String[] keys = new String[] { "cityId", "districtId", "source", "categoryName", "brandName", "sort",
            "page", "pageSize" };

    /**
     * Holds every query filter sent with the list request; pageSize is fixed here from pageBean.
     */
    private Map<String, Object> params = toolUtil.createMap(keys, new Object[] { 0, 0, "", "", "", 0, 0,
            pageBean.getPageSize() });

    private View tvAll, llBrandGroup, llCategoryGroup, lvBrand, lvCategory, llListBrand;

    private LinearLayout lltSort, lltBrand, lltCategory;

    private LinearLayout[] llPops;

    private View[] popViwes;

    private PopupWindow[] pops;

    private View[] tvSelectTypes;

    private TextView[] tvs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citysale);
        setTopTitle("同城活动", false, null);
        // Replaces the initial 0 with the stored city. initPopRegionView later parses this value
        // with Long.parseLong, so it must be numeric by then.
        params.put("cityId", JdbcUtil.get().getSetting("selectCity"));
        initView();
        initData();
        // Registered last, after initView has assigned refresh.
        refresh.setUpdateHandle(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        refresh = findView(R.id.refresh);
        initListView(R.id.lvSale, true);
        gressLayout = findView(R.id.lltGress);
        tvs = new TextView[] { (TextView) findView(R.id.tvType), (TextView) findView(R.id.tvRegion),
                (TextView) findView(R.id.tvOrder) };
        llPops = new LinearLayout[] { (LinearLayout) findView(R.id.llType), (LinearLayout) findView(R.id.llRegion),
                (LinearLayout) findView(R.id.llOrder) };
        int[] layouts = new int[] { R.layout.item_sale_type, R.layout.popup_region, R.layout.pop_sort };
        popViwes = new View[layouts.length];
        pops = new PopupWindow[layouts.length];

        // For each popup index, inflates its layout, makes its "other" view dismiss the popups,
        // wraps it in a window, and tags the tab with its index. The fallback branch of onClick
        // uses that tag to find the popup.
        for (int i = 0; i < layouts.length; i++) {
            popViwes[i] = View.inflate(this, layouts[i], null);
            popViwes[i].findViewById(R.id.other).setOnClickListener(this);
            pops[i] = getSelectWindow(popViwes[i]);
            llPops[i].setOnClickListener(this);
            llPops[i].setTag(i);
        }

        // initPopRegionView overwrites pops[1] with a RegionsPop, so the region tab shows that
        // popup rather than the window built for popViwes[1] in the loop.
        initPopTypeView();
        initPopRegionView();
        initPopSortView();
    }

    // 类型
    private void initPopTypeView() {
        tvSelectTypes = new View[] { popViwes[0].findViewById(R.id.tvTypeAll),
                popViwes[0].findViewById(R.id.tvTypeTeam), popViwes[0].findViewById(R.id.tvTypeBrand) };
        // The first type option starts selected, matching the empty initial source.
        tvSelectTypes[0].setSelected(true);
        for (int i = 0; i < tvSelectTypes.length; i++) {
            tvSelectTypes[i].setOnClickListener(selectTypeListener);
        }
        llListBrand = popViwes[0].findViewById(R.id.llList);
        lvBrand = popViwes[0].findViewById(R.id.lvBrand);
        lltBrand = (LinearLayout) popViwes[0].findViewById(R.id.lltBrand);
        lvCategory = popViwes[0].findViewById(R.id.lvCategory);
        lltCategory = (LinearLayout) popViwes[0].findViewById(R.id.lltCategory);
        llBrandGroup = popViwes[0].findViewById(R.id.llBrandGroup);
        llBrandGroup.setOnClickListener(this);
        llCategoryGroup = popViwes[0].findViewById(R.id.llCategoryGroup);
        llCategoryGroup.setOnClickListener(this);
        tvAll = popViwes[0].findViewById(R.id.tvAll);
        tvAll.setOnClickListener(this);
    }

    /**
     * Makes the type options single-select, with the source value read from each view's tag. Any
     * type change clears the brand and category filters. Source "1,2" keeps the popup open and
     * reveals the brand and category lists. Every other source hides them, closes the popup and
     * reloads the list.
     */
    private View.OnClickListener selectTypeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < tvSelectTypes.length; i++) {
                tvSelectTypes[i].setSelected(false);
            }
            v.setSelected(true);
            String source = v.getTag().toString();
            params.put("brandName", "");
            params.put("categoryName", "");
            // A blank source shows the default label "活动类型"; otherwise the tab shows the clicked
            // option's text.
            tvs[0].setText(toolUtil.isBlank(source) ? "活动类型" : getText((TextView) v));
            params.put("source", source);
            if ("1,2".equals(source)) {
                llListBrand.setVisibility(View.VISIBLE);
            } else {
                if ("3".equals(source)) {
                    params.put("brandName", "");
                    params.put("categoryName", "");
                }
                llListBrand.setVisibility(View.GONE);
                pops[0].dismiss();
                reloadListAdapter();
            }
        }
    };

    // 区域
    private void initPopRegionView() {
        // Builds the district popup for the city stored in onCreate.
        RegionsPop regionPop = new RegionsPop(this, Long.parseLong(params.get("cityId").toString()));
        regionPop.setOnItemClickListener(new RegionsPop.OnItemClickListener() {
            @Override
            public void OnItemClick(long id, String region) {
                // Choosing "全部" restores the default label "地区"; other names are shortened with
                // cutStrEl and a limit of 9.
                tvs[1].setText("全部".equals(region) ? "地区" : toolUtil.cutStrEl(region, 9));
                // The id from the popup becomes the districtId filter sent with the next request.
                params.put("districtId", id);
                reloadListAdapter();
            }
        });
        pops[1] = regionPop;
    }

    // 排序
    private void initPopSortView() {
        lltSort = (LinearLayout) popViwes[2].findViewById(R.id.lltSort);
        // The first option is marked as the initial choice.
        lltSort.getChildAt(0).setSelected(true);
        // Only LinearLayout children are treated as sort options and get the listener.
        for (int i = 0; i < lltSort.getChildCount(); i++) {
            if (lltSort.getChildAt(i) instanceof LinearLayout) {
                lltSort.getChildAt(i).setOnClickListener(sortClickListener);
            }
        }
    }

    /**
     * Reads the label from the option's first child TextView and takes the sort value from the
     * option's tag. It then single-selects the option, closes the popup and reloads.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout child = (LinearLayout) v;
            tvs[2].setText(toolUtil.cutStrEl(getText((TextView) child.getChildAt(0)), 9));
            for (int i = 0; i < lltSort.getChildCount(); i++) {
                if (lltSort.getChildAt(i) instanceof LinearLayout) {
                    lltSort.getChildAt(i).setSelected(false);
                }
            }
            child.setSelected(true);
            params.put("sort", child.getTag());
            pops[2].dismiss();
            reloadListAdapter();
        }
    };

    /**
     * 加载数据
     */
    private void initData() {
        // Only cityId is sent, so the brand and category names are scoped to the current city.
        String param = web.getParams(new String[] { "cityId" }, new Object[] { params.get("cityId") });
        requestTck("/bossSaleActivity/names.htm", param, null, new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                try {
                    // Each list gets a leading "全部" item followed by one item per returned name.
                    // setListAdapter is called only after both lists are built, so any failure
                    // here skips the first list load silently.
                    createItemText(lltBrand, "全部");
                    JSONArray brandNames = (JSONArray) json.getKeyData("brandNames");
                    for (int i = 0; i < brandNames.length(); i++) {
                        createItemText(lltBrand, brandNames.getString(i));
                    }
                    createItemText(lltCategory, "全部");
                    JSONArray categoryNames = (JSONArray) json.getKeyData("categoryNames");
                    for (int i = 0; i < categoryNames.length(); i++) {
                        createItemText(lltCategory, categoryNames.getString(i));
                    }
                    setListAdapter();
                } catch (Exception e) {
                    // 什么都不做
                }
            }
        }, true, true, 0L);
    }

    // 创建品牌或分类列表项
    private void createItemText(LinearLayout pLayout, String text) {
        // The tag holds the parent layout. onClick uses it to tell brand from category and to
        // clear sibling selections. "全部" starts selected, and a line view from viewUtil follows
        // each item.
        TextView tvItem = (TextView) View.inflate(this, R.layout.item_menu, null);
        tvItem.setTag(pLayout);
        tvItem.setSelected("全部".equals(text));
        tvItem.setText(text);
        tvItem.setOnClickListener(this);
        pLayout.addView(tvItem);
        pLayout.addView(viewUtil.getLine(this));
    }

    @Override
    public void onClick(View v) {
        // The backdrop view of any popup closes whichever popup is currently showing.
        if (v.getId() == R.id.other) {
            for (int i = 0; i < pops.length; i++) {
                if (pops[i].isShowing()) {
                    pops[i].dismiss();
                }
            }
        } else if (v.getId() == R.id.tvAll) {
            // Clears both the brand and category filters but leaves source unchanged.
            tvAll.setSelected(true);
            params.put("brandName", "");
            params.put("categoryName", "");
            pops[0].dismiss();
            reloadListAdapter();
        } else if (v.getId() == R.id.llBrandGroup) {
            // Toggles the brand list and deselects tvAll; the group header's selected state
            // follows the list's new visibility.
            boolean isShow = lvBrand.getVisibility() == View.VISIBLE;
            lvBrand.setVisibility(isShow ? View.GONE : View.VISIBLE);
            tvAll.setSelected(false);
            llBrandGroup.setSelected(isShow ? false : true);
        } else if (v.getId() == R.id.llCategoryGroup) {
            boolean isShow = lvCategory.getVisibility() == View.VISIBLE;
            tvAll.setSelected(false);
            // Opening the category list collapses an open brand list, so at most one of the two is
            // expanded after this click.
            if (!isShow && lvBrand.getVisibility() == View.VISIBLE) {
                lvBrand.setVisibility(View.GONE);
                llBrandGroup.setSelected(false);
            }
            lvCategory.setVisibility(isShow ? View.GONE : View.VISIBLE);
            llCategoryGroup.setSelected(isShow ? false : true);
        } else if (v.getId() == R.id.tvItem) {
            // The tag was set in createItemText.
            LinearLayout pLayout = (LinearLayout) v.getTag();
            String text = getText((TextView) v);
            // 把pLayout所有子view设为未选中
            for (int i = 0; i < pLayout.getChildCount(); i++) {
                if (pLayout.getChildAt(i) instanceof TextView) {
                    pLayout.getChildAt(i).setSelected(false);
                }
            }
            // 按钮设为选中状态
            v.setSelected(true);
            // 设置查询参数
            String key = pLayout.getId() == R.id.lltBrand ? "brandName" : "categoryName";
            // "全部" maps to an empty string, meaning no filter. Only the key for the clicked list
            // changes, so a brand and a category picked one after the other are both sent.
            params.put(key, "全部".equals(text) ? "" : text);
            pops[0].dismiss();
            reloadListAdapter();
        } else {
            // Every click not matched above must come from one of the llPops tabs, whose tag is
            // its index 0 to 2. Any other view would fail to parse here.
            int index = Integer.parseInt(v.getTag().toString());
            for (int i = 0; i < llPops.length; i++) {
                llPops[i].setSelected(false);
            }
            llPops[index].setSelected(true);
            pops[index].showAsDropDown(v, 0, 0);
        }
    }

    @Override
    public String getParam() {
        // Asks for the page after the current one; for example, getPage() returning 0 sends page
        // 1.
        params.put("page", pageBean.getPage() + 1L);
        // The whole map is serialized, including blank filters.
        return web.getMapParam(params);
    }

    @Override
    public String getListUrl() {
        return "/bossActivity/cityList.htm";
    }

}
