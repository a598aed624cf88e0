/*
 * Shows the user's favorite cases in a staggered grid, loading them ten at a time from the
 * favorite-case endpoint. initCase resets the paging state and the adapter, then asks for page 1.
 * onScroll asks for the next page once the last item is visible and no request is in flight, and
 * onSuccess adds the rows and advances mPage. Tapping a case opens its details for a result; on
 * return that case is fetched again and removed if it is no longer a favorite. Edit mode, read
 * from the host activity, turns off taps, scroll loading and pull-to-refresh, and leaving it
 * reloads from page 1.
 */
package com.dalrorex.gaea.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.cases.CaseDetailsActivity;
import com.dalrorex.gaea.activity.my.MyFavoritesActivity;
import com.dalrorex.gaea.adapter.StaggeredGridViewAdapter;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.PullToRefresh;
import com.dalrorex.gaea.view.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.ViewUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class CaseFragment extends MyFavoritesFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefresh.UpdateHandle, AbsListView.OnScrollListener {
    /**
     * Next page to request; starts at 1 and goes up by one after each successful load, so it holds
     * 2 once page 1 has arrived.
     */
    private long mPage = 1L;
    private static final long PAGE_SIZE = 10L;
    /**
     * Set before each request and cleared in onSuccess; onScroll checks it so that scrolling
     * through the end of the list does not fire duplicate requests.
     */
    private boolean isLoading = false;
    private StaggeredGridViewAdapter adapter;
    /**
     * One list instance is shared with the adapter and cleared or refilled in place; each row is a
     * map parsed from one JSON result.
     */
    private ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
    private StaggeredGridView grid;
    /**
     * Stays null until the first successful response; getCase then uses its page count to stop
     * requesting past the last page.
     */
    private PageBean pageBean;
    private MyFavoritesActivity main;
    private LinearLayout lltGress;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept because the private findViewById below searches it, so
        // initView only works after onCreateView.
        view = inflater.inflate(R.layout.fragment_case, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because setListener and initCase use grid, refresh and main,
        // which it assigns.
        initView();
        setListener();
        initCase();
    }

    private void setListener() {
        grid.setOnScrollListener(this);
        grid.setOnItemClickListener(this);
        refresh.setUpdateHandle(this);
    }

    private void initView() {
        // The host must be a MyFavoritesActivity, or this cast throws ClassCastException.
        main = (MyFavoritesActivity) getActivity();
        refresh = (PullToRefresh) findViewById(R.id.refresh);
        grid = (StaggeredGridView) findViewById(R.id.grid);
        lltGress = (LinearLayout) findViewById(R.id.lltGress);
        // This empty header takes adapter position 0, which is why onItemClick subtracts one and
        // onScroll leaves the header count out.
        grid.addHeaderView(new View(main));
    }

    public void initCase() {
        mPage = 1;
        pageBean = null;
        listItem.clear();
        // A new adapter is built on every reset, so rows from an earlier edit state are not kept.
        adapter = new StaggeredGridViewAdapter(main, listItem);
        grid.setAdapter(adapter);
        getCase(mPage, PAGE_SIZE);
    }

    @SuppressWarnings("unchecked")
    private void getCase(long page, long pageSize) {
        // Past the last page no request is made; with 3 pages and page 4 requested, only message 1
        // goes to the inherited refreshHandler, the same message onSuccess sends.
        if (null != pageBean && page > pageBean.getPages()) {
            refreshHandler.sendEmptyMessage(1);
        } else {
            isLoading = true;
            ViewUtil.get().showDispGress("正在加载数据....", lltGress, main);
            // The width sent is half of the screen width less 30dp, using integer division: on a
            // 1080 px screen at density 3 this gives (1080 - 90) / 2 = 495.
            String par = WebUtil.get().getParams(new String[]{"page", "pageSize", "width"}, new Object[]{page, pageSize, (ComplexRes.context.win_size[0] - DensityUtil.dip2px(main, 30)) / 2});
            main.requestTck(getString(R.string.bossCase_favorite_url), par, null, new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    // The refresh message, hiding the progress view and clearing isLoading all
                    // come before the success check, so a failed response still ends loading.
                    refreshHandler.sendEmptyMessage(1);
                    lltGress.setVisibility(View.GONE);
                    isLoading = false;
                    if (!resultJson.getSuccess()) {
                        prompt(resultJson.getMessage());
                    } else {
                        try {
                            JSONObject jsonObj = (JSONObject) resultJson.getKeyData("pageBean");
                            // Built with PAGE_SIZE, not with the pageSize that was requested.
                            pageBean = new PageBean<>(jsonObj.getLong("page"), PAGE_SIZE, jsonObj
                                    .getLong("totalItems"));
                            JSONArray result = jsonObj.getJSONObject("params").getJSONArray("result");
                            List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < result.length(); i++) {
                                temp.add(EntityUtil.get().jsonToMap(result.getJSONObject(i)));
                            }
                            // The list is replaced when loading the first page, or when the page
                            // size is not the usual one (the reload after login); any other load
                            // appends.
                            if (1L == mPage || PAGE_SIZE != pageSize) {
                                listItem.clear();
                            }
                            listItem.addAll(temp);
                            adapter.setListItem(listItem);
                            mPage++;
                        } catch (Exception e) {
                            // When parsing fails, listItem and mPage stay as they were, but
                            // pageBean may already hold the new value.
                            e.printStackTrace();
                        }
                    }
                }
            }, true, false, 0L);
        }
    }

    public void prompt(String msg) {
        Toast.makeText(ComplexRes.context.application, msg, Toast.LENGTH_LONG).show();
    }

    private View findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        caseDetails(position - 1);
    }

    private void caseDetails(int position) {
        try {
            Map<String, Object> map = listItem.get(position);
            // Increments the view count in the shared row before opening it. pv must parse as an
            // integer, and position must be valid (a tap on the header gives -1); otherwise the
            // catch only logs and nothing opens.
            listItem.get(position).put("pv", Integer.parseInt(map.get("pv").toString()) + 1);
            Intent intent = new Intent(main, CaseDetailsActivity.class);
            intent.putExtra("case", EntityUtil.get().toJson(map));
            intent.putExtra("from", getString(R.string.my_favorites));
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            DensityUtil.e("grid click");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row to refresh comes from the "click" extra sent back by the details screen, not
        // from the tapped position. It defaults to 0, the first row.
        if (requestCode == 0 && null != data) {
            refreshCase(data.getIntExtra("click", 0));
        }
        // mPage drops by one (not below 1), then everything reloads as page 1 with pageSize
        // mPage * PAGE_SIZE. With mPage 3 this asks for 20 items and onSuccess brings it back to 3.
        if (AbstractActivity.LOGIN_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            if (1 != mPage) {
                mPage--;
            }
            getCase(1, mPage * PAGE_SIZE);
        }
    }

    private void refreshCase(final int which) {
        // which must be a valid index into listItem, because this read happens outside any try.
        final Map<String, Object> map = listItem.get(which);
        String par = WebUtil.get().getParams(new String[]{"caseId"}, new Object[]{map.get("id")});
        main.requestTck(getString(R.string.bossCase_detail_url), par, null, new ResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Json resultJson) {
                try {
                    JSONObject result = (JSONObject) resultJson.getKeyData("result");
                    // These values are stored back as strings; caseDetails parses pv with
                    // toString, so a string pv still counts up.
                    map.put("pv", result.getString("pv"));
                    map.put("likeCount", result.getString("likeCount"));
                    map.put("love", result.getString("love"));
                    map.put("favorite", result.getString("favorite"));
                    // A favorite count of zero or less means the case is no longer a favorite;
                    // remove(Object) drops the first row equal to this map.
                    if (result.getInt("favorite") <= 0) {
                        listItem.remove(map);
                    }
                    adapter.setListItem(listItem);
                } catch (Exception e) {
                    DensityUtil.e("CaseFragment onActivityResult refreshCase");
                }
            }
        }, true, true, 0L);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load needs all of the following: no load in progress, the last row visible, a
        // non-empty list, and more than header and footer rows. With only the header present,
        // total 1 equals the header count, so nothing loads.
        if (!isLoading && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != grid.getHeaderViewsCount() + grid.getFooterViewsCount()) {
            getCase(mPage, PAGE_SIZE);
        }
    }

    @Override
    public void onUpdate() {
        // Pull-to-refresh starts over from page 1.
        initCase();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEdit:
                edit();
                break;
            default:
                break;
        }
    }

    @Override
    public void edit() {
        // Acts only while the host reports fragment index 0 and an adapter exists.
        if (0 == main.getCurrentFragment() && null != adapter) {
            // Entering edit mode detaches the tap and scroll listeners, disables pull-to-refresh
            // and host scrolling, and passes the list again so the rows redraw in edit state.
            if (main.isEdit()) {
                adapter.setEdit(true);
                grid.setOnItemClickListener(null);
                grid.setOnScrollListener(null);
                refresh.setCallPull(false);
                main.setCanScroll(false);
                adapter.setListItem(listItem);
            } else {
                grid.setOnScrollListener(this);
                adapter.setEdit(false);
                grid.setOnItemClickListener(this);
                refresh.setCallPull(true);
                main.setCanScroll(true);
                // Leaving edit mode puts every listener back and reloads from page 1.
                initCase();
            }
        }
    }
}
