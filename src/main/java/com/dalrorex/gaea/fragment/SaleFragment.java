/*
 * Loads pages of activity rows from the server into the inherited listItem and lets a button in
 * each row drop that row. setListAdapter asks for the page after the one held in pageBean. It then
 * appends the rows converted by SaleService.cityTurn, replaces pageBean with the server's counts
 * and notifies the adapter. A tap on a row opens the activity by its id. onClick posts the tagged
 * row's id and removes the row once the request succeeds.
 */
package com.dalrorex.gaea.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SimpleAdapter;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.service.SaleService;

import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ViewUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class SaleFragment extends ListViewFragment implements View.OnClickListener {
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The divider is cleared before its height is set, because setDivider resets the height;
		// this leaves 5 dp gaps with no line drawn.
		listView.setDivider(null);
		listView.setDividerHeight(DensityUtil.dip2px(main, 5));
	}
	protected SimpleAdapter getAdapter(){
		// This fragment is handed in as the click listener, which is how the row buttons reach
		// onClick below.
		return SaleService.get().getCityAdapter(main,listItem,this);
	}
	@Override
	public void setListAdapter() {
		// With page 1 already loaded, this asks for page 2 with the same pageSize.
		String param = web.getParams(new String[]{"page","pageSize"},new Object[]{pageBean.getPage()+1,pageSize});
		ViewUtil.get().showDispGress("正在加载数据....", lltGress, main);
		main.requestTck(getString(R.string.bossActivity_favorite_url), param, null, new ResponseListener() {
			public void onSuccess(Json json) {
				try {
					lltGress.setVisibility(View.GONE);
					JSONObject obj = (JSONObject)json.getKeyData("pageBean");
					pageBean = new PageBean<JSONObject>(obj.getLong("page"), obj.getLong("pageSize"), obj.getLong("totalItems"));
					JSONArray jsonArr = obj.getJSONObject("params").getJSONArray("result");
					for (int i = 0; i < jsonArr.length(); i++) {
						// Each row gets its index in listItem as "i".
						listItem.add(SaleService.get().cityTurn(jsonArr.getJSONObject(i), listItem.size(), main));
				}
				} catch (Exception e) {
					// On a parse error, rows already appended stay and the adapter is still
					// notified.
					DensityUtil.e("setListAdapter");
				}
				// The adapter notification and refresh message are sent even when parsing failed
				// part way.
				adapter.notifyDataSetChanged();
				refreshHandler.sendEmptyMessage(1);
			}}, true, true, 0);
	}
	public void listItemClick(Map<String, Object> data,View listView,int position) {
		main.showActivity(data.get("id").toString());
	}
	public void onClick(View view) {
		// The tapped row is found again when the reply arrives and is removed only after the
		// request succeeds.
		final Map<String,Object> map = (Map<String,Object>)view.getTag();
		String param = web.getParams(new String[]{"activityId"}, new Object[]{map.get("id")});
		String url = getString(R.string.bossActivity_addFavorite_url);
		main.requestTck(url, param, "正在提交数据....", new ResponseListener() {
			public void onSuccess(final Json resultJson) {
				// The row is looked up again by map equality because the list may have changed
				// while the request was pending. A row no longer present (-1) leaves the list
				// alone.
				int click = listItem.indexOf(map);
				if (click < 0)
					return;
				// Each row from the removed one onward has "i" lowered by one so the later rows
				// keep "i" equal to their position. For example, removing index 2 of 5 turns rows
				// with i 3 and 4 into 2 and 3.
				for (int i=click;i<listItem.size();i++) {
					listItem.get(i).put("i", Integer.parseInt(listItem.get(i).get("i").toString())-1);
				}
				listItem.remove(click);
				adapter.notifyDataSetChanged();
			}}, false, true ,0);
	}
}
