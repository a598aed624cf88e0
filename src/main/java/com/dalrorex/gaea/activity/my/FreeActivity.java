/*
 * Lists the user's daily-free draw entries page by page, filtered by the status of the checked
 * radio button. setListAdapter requests the next page with the current status and appends
 * converted rows to listItem. turn builds each row's display fields, and getAdapter binds them; a
 * row's check view opens FreeQRCodeActivity when its status is 2. Changing the radio selection or
 * pulling to refresh calls reloadListAdapter, and tapping a row opens FreeDetailsActivity.
 */
package com.dalrorex.gaea.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.free.FreeDetailsActivity;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.view.PullToRefresh;

import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class FreeActivity extends ListViewActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgStatus;
	/**
	 * Status filter sent with each page request; it is 0 until a radio button is checked, then the
	 * integer in that button's tag.
	 */
	private int status = 0;
	/**
	 * Points at the most recently created instance. It is set in onCreate and cleared in
	 * onDestroy when it still points at that instance.
	 */
	public static FreeActivity bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = this;
		setContentView(R.layout.activity_mine_free);
		// When the caller passes a non-blank "from" extra, it becomes the text of btnFrom.
		if(!toolUtil.isBlank(getIntent().getStringExtra("from"))){
			((TextView) findView(R.id.btnFrom)).setText(getIntent().getStringExtra("from"));
		}
		gressLayout = findView(R.id.lltGress);
		rgStatus = findView(R.id.rgStatus);
		rgStatus.setOnCheckedChangeListener(this);
		refresh = findView(R.id.refresh);
		refresh.setUpdateHandle(this);

		initListView(R.id.listview, true);
		setListAdapter();
	}

	@Override
	public void setListAdapter() {
		// Asks for page pageBean.getPage() + 1, so each call fetches the page after the last one
		// loaded.
		String param = web.getParams(new String[] { "page", "pageSize", "status" }, new Object[] { pageBean.getPage() + 1, pageSize, status });
		requestTck(getString(R.string.freeJoin_list_url), param, "正在加载数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json json) {
				try {
					JSONObject obj = (JSONObject) json.getKeyData("pageBean");
                    // pageBean is replaced with the server's page numbers before rows are added,
                    // so the next call asks for the following page.
                    pageBean = new PageBean<JSONObject>(obj.getLong("page"), obj.getLong("pageSize"), obj.getLong("totalItems"));
                    JSONArray jsonArr = obj.getJSONObject("params").getJSONArray("result");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        listItem.add(turn(jsonArr.getJSONObject(i)));
                    }
				} catch (Exception e) {
					DensityUtil.e("setListAdapter");
				}
				// Runs even when parsing failed, so rows added before the failure are still shown
				// and refreshHandler still gets message 1.
				adapter.notifyDataSetChanged();
				refreshHandler.sendEmptyMessage(1);
			}
		}, true, true, 0);

	}

    /**
     * Copies the entry's fields into a map and adds display keys with a 1 suffix for getAdapter.
     * "i" is listItem.size() here, which equals the row's index because the caller adds the map
     * right after; the tvCheck binder uses it to find the row again. A missing title, joinTime,
     * resultTime, serverDate or status throws and ends that page's loop. So does a missing snCode
     * when status is 2 or more.
     */
    private Map<String, Object> turn(JSONObject json) throws Exception{
        Map<String, Object> map = EntityUtil.get().jsonToMap(json);
        // The thumbnail is requested at 150 by 120 dp, each passed through DensityUtil.dip2px.
        int wdh = DensityUtil.dip2px(this, 150);
        int hgh = DensityUtil.dip2px(this, 120);
        String pic1 = DatabaseService.get().getImgReduceUrl(map.get("pic"),wdh,hgh);
        map.put("pic1", pic1);
        map.put("title1", toolUtil.cutStrEl(json.getString("title"), 22));//商品名称
        // Keeps only the text before the first space of joinTime, so a "date time" value shows
        // just its date part.
        map.put("joinTime1", "抽奖日期："+json.getString("joinTime").split(" ")[0]);
        String resultTime = json.getString("resultTime"); //开奖日期
        String serverDate = json.getString("serverDate"); //系统当前时间
        map.put("status1", getStatus1(json.getInt("status"),resultTime,serverDate));
        // The SN line is filled only from status 2 up and only for a non-blank snCode; the &&
        // short-circuit means snCode is never read for lower statuses.
        map.put("snCode1", json.getInt("status") >= 2&&!toolUtil.isBlank(json.getString("snCode"))  ? "SN码："+json.getString("snCode") : "");
        map.put("i", listItem.size());
        return map;
    }

	/**
	 * 获取状态描述
	 * 
	 * @param status
	 * @throws Exception
	 */
	private String getStatus1(int status, String resultTime, String serverDate) throws Exception {
		// Maps status 1, 2 and 3 to labels and leaves any other value as an empty string. Then,
		// when dateUtil.getDateDiff(server time, result time) is positive, the label becomes "未开奖"
		// whatever the status. A time that fails to parse throws back to turn.
		String status1 = "";
		switch (status) {
		case 1:
			status1 = "未中奖";
			break;
		case 2:
			status1 = "未领奖";
			break;
		case 3:
			status1 = "已领奖";
			break;
		}
		Date ne = dateUtil.formatDateTime().parse(serverDate);
		Date ot = dateUtil.formatDateTime().parse(resultTime);
		if (dateUtil.getDateDiff(ne, ot) > 0) {
			status1 = "未开奖";
		}
		return status1;
	}

	@Override
	protected SimpleAdapter getAdapter() {
		SimpleAdapter adapter = new SimpleAdapter(this, listItem, R.layout.item_mine_free,
				new String[] { "pic1", "title1", "joinTime1", "status1", "snCode1", "i" }, new int[] { R.id.ivpic, R.id.tvtitle, R.id.tvjoinTime, R.id.tvstatus, R.id.tvsnCode,
						R.id.tvCheck });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				switch (view.getId()) {
				case R.id.ivpic:
					loadImage(data.toString(), (ImageView) view, CouponService.get().getRandomBitmap());
					break;
				case R.id.tvCheck:
					// data is the row's "i" value, so the row map is looked up by index; its
					// joinId is read when the view is clicked.
					final Map<String, Object> map = listItem.get(Integer.parseInt(data.toString()));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FreeActivity.this, FreeQRCodeActivity.class);
							intent.putExtra("joinId", map.get("joinId").toString());
							FreeActivity.this.startActivity(intent);
						}
					});
					view.setTag(Integer.parseInt(data.toString()));
					// The check view is shown only for status 2 and set GONE otherwise, so a
					// reused view never keeps the previous row's visibility.
					if (Integer.parseInt(map.get("status").toString()) == 2) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					break;
				// Returning false leaves the other views to SimpleAdapter's default text binding.
				default:
					return false;
				}
				return true;
			}
		});
		return adapter;
	}

	@Override
	public void listItemClick(Map<String, Object> map, View view, int i) {
		Intent intent = new Intent(FreeActivity.this, FreeDetailsActivity.class);
		intent.putExtra("id", map.get("id").toString());
		intent.putExtra("from", getString(R.string.mine_free));
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button's tag must hold an integer string; a missing or non-numeric tag throws
		// here.
		status = Integer.parseInt(findView(checkedId).getTag().toString());
		reloadListAdapter();
	}

	@Override
	public void onUpdate() {
		super.reloadListAdapter();
	}

	@Override
	protected void onDestroy() {
		if (bean == this) {
			bean = null;
		}
		super.onDestroy();
	}
}
