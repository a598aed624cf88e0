/*
 * Shows the member's coupons as a paged list filtered by a status tab, and lets the user delete a
 * coupon or open its QR code. setListAdapter requests the next page with the current status. Each
 * JSON row becomes a display map through turn and getStatusStr, and is appended to listItem. The
 * view binder then draws every row from those maps. Checking a tab, pulling to refresh, a
 * successful delete and a result intent carrying success all reload the list. Row buttons carry
 * their list index as a tag, which onClick uses to find the row's map again.
 */
package com.dalrorex.gaea.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.view.PullToRefresh;

import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的现金券
 */
public class MineCouponsActivity extends ListViewActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Static handle to the live instance; onDestroy clears it only while it still points to this
	 * instance, so a newer instance's reference is left in place.
	 */
	public static MineCouponsActivity bean;
	/**
	 * Sent as the status filter in every page request; it is -1 until a radio tab is checked, then
	 * holds that tab's tag as an int.
	 */
	private int status = -1;
	private TextView tvTitle;
	private RadioGroup rgStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = this;
		setContentView(R.layout.activity_mine_coupons);
		gressLayout = findView(R.id.lltGress);
		tvTitle = findView(R.id.title);
		// The "from" extra replaces the layout title only when it is not blank; this title text is
		// later passed on to the detail page in listItemClick.
		if(!toolUtil.isBlank(getIntent().getStringExtra("from"))) {
			tvTitle.setText(getIntent().getStringExtra("from"));
		}
		rgStatus = findView(R.id.rgStatus);
		rgStatus.setOnCheckedChangeListener(this);
		refresh = findView(R.id.refresh);
		refresh.setUpdateHandle(this);
		initListView(R.id.listview, true);
		// Loads the first page once the list view and refresh handle are wired.
		setListAdapter();
	}

	@Override
	protected void onDestroy() {
		if(bean == this) {
			bean = null;
		}
		super.onDestroy();
	}

	@Override
	public void setListAdapter() {
		// Asks for the page after the one last received, e.g. after page 2 has loaded it requests
		// page 3.
		String params = web.getParams(new String[]{"page", "pageSize", "status"},
				new Object[]{pageBean.getPage() + 1, pageSize, status});
		requestTck(getString(R.string.couponMember_list_url), params, "正在加载数据....", new ResponseListener() {
			public void onSuccess(Json json) {
				try {
					JSONObject jsonObject = (JSONObject) json.getKeyData("pageBean");
					// The server's paging numbers replace pageBean, so the next call to this
					// method asks for the following page.
					pageBean = new PageBean<JSONObject>(jsonObject.getLong("page"), jsonObject.getLong("pageSize"),
							jsonObject.getLong("totalItems"));
					JSONArray jsonArr = jsonObject.getJSONObject("params").getJSONArray("result");
					for(int i = 0; i < jsonArr.length(); i ++) {
						listItem.add(turn(jsonArr.getJSONObject(i)));
					}
				} catch (Exception e) {
					// A malformed response is logged and ends the refresh; rows added before the
					// failure stay in the list.
					DensityUtil.e("setListAdapter");
				}
				// Runs after both success and failure, so the list redraws with whatever was added
				// and the refresh handler is always signalled.
				adapter.notifyDataSetChanged();
				refreshHandler.sendEmptyMessage(1);
			}
		}, true, true, 0);
	}
	
	/**
	 * Copies every JSON field into a map and adds display-ready values for the binder. "i" is
	 * listItem.size() before the row is appended, which is the index this map will take; the
	 * binder reads it back as the row position.
	 */
	private Map<String, Object> turn(JSONObject json) throws Exception {
		Map<String, Object> map = EntityUtil.get().jsonToMap(json);
		map.put("snCode1", "SN码：" + json.getString("snCode"));
		Json vo = getStatusStr(json);
		map.put("status1", vo.getKeyData("status1"));
		map.put("name1", toolUtil.cutStrEl(json.getString("name"), 40));
		// Only the part of endDate before the first space is shown.
		map.put("endDate1", getString(R.string.coupon_end, json.getString("endDate").split(" ")[0]));
		map.put("fullBack", "再返现" + json.getString("amount") + "元");
		map.put("style1", vo.getKeyData("style1"));
		map.put("i", listItem.size());
		return map;
	}
	
	@Override
	public void onUpdate() {
		super.reloadListAdapter();
	}
	
	/**
	 * Status 0 is unused or expired depending on the server date against endDate. Expired gets
	 * style 9, and statuses 1, 2 and 3 all get "used" with style 10; the binder shows the expired
	 * or used stamp from these two numbers. Any other status adds neither key.
	 */
	private Json getStatusStr(JSONObject json) throws Exception {
		Json vo = new Json(true);
		switch(json.getInt("status")) {
		case 0:
			Date newDate = dateUtil.formatDateTime().parse(json.get("serverDate").toString());
			Date endTime = dateUtil.formatDateTime().parse(json.get("endDate").toString());
			// A positive difference from serverDate to endDate counts as still unused, and the
			// coupon keeps its server style.
			if(dateUtil.getDateDiff(newDate, endTime) > 0) {
				vo.addData("status1", getResources().getString(R.string.unused));
				vo.addData("style1", json.getInt("style"));
			} else {
				vo.addData("status1", getResources().getString(R.string.expired));
				vo.addData("style1", 9);
			}
			break;
		case 1:
			vo.addData("status1", getResources().getString(R.string.used));
			vo.addData("style1", 10);
			break;
		case 2:
			vo.addData("status1", getResources().getString(R.string.used));
			vo.addData("style1", 10);
			break;
		case 3:
			vo.addData("status1", getResources().getString(R.string.used));
			vo.addData("style1", 10);
			break;
		}
		return vo;
	}

	@Override
	protected SimpleAdapter getAdapter() {
		// Keys pair with view ids by position. Views bound to "i" receive the row index and read
		// the rest from listItem; llItem, imgUsed and imgOutTime receive style1.
		String[] from = {"style1", "i", "snCode1", "status1", "i", "i", "i", "i", "i", "style1", "style1"};
		SimpleAdapter adapter = new SimpleAdapter(this, listItem, R.layout.item_mine_coupons, 
				from, new int[]{R.id.llItem, R.id.tvBack, R.id.tvSncode, R.id.tvStatus, 
				R.id.tvAmount, R.id.tvName, R.id.tvEnd, R.id.tvDelete, R.id.tvCheck, 
				R.id.imgUsed, R.id.imgOutTime});
		adapter.setViewBinder(binder);
		return adapter;
	}
	
	private SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
		public boolean setViewValue(View view, Object data,String textRepresentation) {
			boolean result = false;
			Map<String, Object> map = null;
			int position = 0;
			int style = 0;
			try {
				// Each bound view gets either the row index or the style number, so the same value
				// is parsed as both and each case uses the one that fits. If parsing or the lookup
				// throws, both stay 0 and map stays null.
				position = Integer.parseInt(data.toString());
				style = Integer.parseInt(data.toString());
				map = listItem.get(position);
			} catch (Exception e) {
			}
			switch(view.getId()) {
			case R.id.llItem:
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// The card is the screen width minus 20dp, with height kept at the 608:280 ratio;
				// e.g. a width of 608 px gives a height of 280 px.
				lp.width = ComplexRes.context.win_size[0] - DensityUtil.dip2px(MineCouponsActivity.this, 20);
				lp.height = lp.width * 280 / 608;
				view.setLayoutParams(lp);
				((RelativeLayout) view).setBackgroundDrawable(getResources().getDrawable(
						CouponService.get().getCouponBg(Integer.parseInt(data.toString()))));
				result = true;
				break;
			case R.id.tvDelete:
				view.setOnClickListener(MineCouponsActivity.this);
				// The row index is stored as the tag so onClick can find this row's map.
				view.setTag(position);
				result = true;
				break;
			case R.id.tvCheck:
				view.setOnClickListener(MineCouponsActivity.this);
				view.setTag(position);
				// The check button shows only for status 0 coupons that isExpired does not report
				// as expired.
				if(Integer.parseInt(map.get("status").toString()) == 0 && !isExpired(map)) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
				result = true;
				break;
			case R.id.tvAmount:
				((TextView) view).setText(map.get("amount").toString());
				result = true;
				break;
			case R.id.tvName:
				((TextView) view).setText(map.get("name1").toString());
				result = true;
				break;
			case R.id.tvBack:
				((TextView) view).setText(map.get("fullBack").toString());
				setColor(view, map.get("style1"));
				result = true;
				break;
			case R.id.tvEnd:
				((TextView) view).setText(map.get("endDate1").toString());
				result = true;
				break;
			case R.id.imgUsed:
				// Style 10 is set only for used coupons and style 9 only for expired ones.
				view.setVisibility(style == 10 ? View.VISIBLE : View.GONE);
				result = true;
				break;
			case R.id.imgOutTime:
				view.setVisibility(style == 9 ? View.VISIBLE : View.GONE);
				result = true;
				break;
			}
			return result;
		}
		
		// Text colour and background colour both come from CouponService by the row's style
		// number.
		private void setColor(View view, Object data) {
			((TextView) view).setTextColor(getResources().getColor(
					CouponService.get().getCouponTextColor(Integer.parseInt(data.toString()))));
			((TextView) view).setBackgroundColor(getResources().getColor(
					CouponService.get().getCouponColor(Integer.parseInt(data.toString()))));
		}
		
	};
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button's tag holds its status number, and checking one reloads the list with
		// that filter.
		status = Integer.parseInt(this.findView(checkedId).getTag().toString());
		reloadListAdapter();
	}
	
	private boolean isExpired(Map<String, Object> data) {
		// Defaults to expired, so missing or unparsable dates make the coupon count as expired.
		boolean result = true;
		try {
			Date newDate = dateUtil.formatDateTime().parse(data.get("serverDate").toString());
			Date endTime = dateUtil.formatDateTime().parse(data.get("endDate").toString());
			// Here endDate is the first argument and serverDate the second, the reverse of the
			// order used in getStatusStr.
			result = dateUtil.getDateDiff(endTime, newDate) > 0;
		} catch (Exception e) {
		}
		return result;
	}
	
	@Override
	public void listItemClick(Map<String, Object> map, View view, int position) {
		try {
			// An expired coupon shows a prompt instead of opening its detail page.
			if(isExpired(map)) {
				prompt("该现金券已经过期了");
			} else {
				CouponService.get().toDetail(this, map.get("id").toString(), tvTitle.getText().toString());
			}
		} catch (Exception e) {
			DensityUtil.e(this.getClass().getName() + ".listItemClick");
		}
	}

	@Override
	public void onClick(View view) {
		// Both row buttons look up their row by the index tag set in the binder.
		final Map<String, Object> map = listItem.get(Integer.parseInt(view.getTag().toString()));
		switch(view.getId()) {
		case R.id.tvDelete:
			// Deletion runs only after the user confirms; it sends the coupon's cmid and reloads
			// the list on success.
			this.confirm("您确定要删除该现金券吗？", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String params = web.getParams(new String[] {"cmid"}, 
									new Object[] { map.get("cmid") });
							String url = getString(R.string.couponMember_delWithdraw_url);
							requestTck(url, params, "正在提交数据....", new ResponseListener() {
								public void onSuccess(Json body) {
									reloadListAdapter();
								}
							}, false, true, 0);
						}
					}, null);
			break;
		case R.id.tvCheck:
			Intent main = new Intent(this, QRCodeActivity.class);
			main.putExtra("cmid", map.get("cmid").toString());
			startActivity(main);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads only when the returned intent carries success=true; requestCode and
		// resultCode are not checked.
		if(data != null && data.getBooleanExtra("success", false)){
			reloadListAdapter();
		} 
	}
}
