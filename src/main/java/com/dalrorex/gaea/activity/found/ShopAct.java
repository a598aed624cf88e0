/*
 * Base screen for a paged list of nearby shops. Subclasses supply the request URL, the query
 * string and the row layout. setListAdapter posts them, turns each returned shop into a row map
 * with turnMap and appends it to listItem. The adapter's ViewBinder routes clicks to onClick,
 * which opens a browser, map navigation or a phone call depending on the view. After a successful
 * load, runAfterMethod invokes the method named in afterMethod once, so a subclass can queue a
 * follow-up action to run after the refreshed list.
 */
package com.dalrorex.gaea.activity.found;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.view.PullToRefresh;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ShopAct extends ListViewActivity {
	/**
	 * Logo edge in pixels (60dp), computed in initView and passed to getImgRoundedUrl; it stays 0
	 * if initView has not run.
	 */
	protected int size = 0;
	/**
	 * Set by subclasses before loading; getParam sends index 0 as longitude and index 1 as
	 * latitude.
	 */
	protected double[] point;
	/**
	 * Name of a public no-argument method to call after the next successful load; it is cleared
	 * once it has run.
	 */
	protected String afterMethod;

	protected void initView() {
		gressLayout = findView(R.id.lltGress);
		refresh = findView(R.id.refresh);
		refresh.setUpdateHandle(this);
		initListView(R.id.listview, true);
		size = DensityUtil.dip2px(this, 60);
	}

	@Override
	public void setListAdapter() {
		// New rows are appended to listItem, and the page data from the response is stored in
		// pageBean, which subclasses use to request the following page.
		requestTck(getListUrl(), getParam(), "正在加载数据....",
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							JSONObject obj = ((JSONObject) json
									.getKeyData("pageBean"));
							pageBean = new PageBean<>(obj.getLong("page"),
									obj.getLong("pageSize"),
									obj.getLong("totalItems"));
							JSONArray jsonArr = obj.getJSONObject("params")
									.getJSONArray("result");
							for (int i = 0; i < jsonArr.length(); i++) {
								listItem.add(turnMap(jsonArr.getJSONObject(i)));
							}
							setNoResult();
							adapter.notifyDataSetChanged();
							// Sent on both the success and the failure path, so the handler is
							// signalled whether or not parsing worked.
							refreshHandler.sendEmptyMessage(1);
							// Only the success path runs the queued method, so after a parse
							// failure afterMethod stays set and fires after the next good load.
							runAfterMethod();
						} catch (Exception ex) {
							DensityUtil.e("setListAdapter", ex);
							setNoResult();
							adapter.notifyDataSetChanged();
							refreshHandler.sendEmptyMessage(1);
						}
					}
				}, true, true, 0);
	}

	private void runAfterMethod() {
		if (!toolUtil.isBlank(afterMethod)) {
			try {
				// getMethod finds only public methods, which is why callbacks such as afterTake
				// are public. Any failure is swallowed and afterMethod is still cleared, so a
				// queued method runs at most once.
				Method method = getClass().getMethod(afterMethod);
				method.invoke(this);
			} catch (Exception ex) {
			}
			afterMethod = "";
		}
	}

	/**
	 * Throws if provinceId, cityId, district or address is missing, which sends setListAdapter to
	 * its catch block and stops adding the remaining rows.
	 */
	private Map<String, Object> turnMap(JSONObject obj) throws Exception {
		Map<String, Object> item = EntityUtil.get().jsonToMap(obj);
		item.put("logo1",
				DatabaseService.get().getImgRoundedUrl(item.get("logo"), size));
		RegionService.Region province = (RegionService.Region) JdbcUtil.get().getById("region",
				obj.getInt("provinceId"), RegionService.Region.class);
		RegionService.Region city = (RegionService.Region) JdbcUtil.get().getById("region",
				obj.getInt("cityId"), RegionService.Region.class);
		RegionService.Region district = (RegionService.Region) JdbcUtil.get().getById("region",
				obj.getInt("district"), RegionService.Region.class);
		// A region that is not found adds an empty string; the parts are joined with no separator.
		String address = (province != null ? province.getName() : "")
				+ (city != null ? city.getName() : "")
				+ (district != null ? district.getName() : "")
				+ obj.getString("address");
		item.put("address1", address);
		// Equals the position this map will take, because the caller adds it to listItem right
		// after; the binder uses it to look the row up again.
		item.put("i", listItem.size());
		try {
			BigDecimal dis = new BigDecimal(item.get("distance").toString());
			// For example, 1500 becomes 1.5 and is shown as "1.5km", while 800 (or exactly 1000)
			// is shown as "800m". A missing or non-numeric distance is caught and left unchanged.
			if (dis.intValue() > 1000) {
				// Dividing by 1000 always gives a terminating decimal, so divide without a scale
				// cannot throw here.
				dis = dis.divide(BigDecimal.valueOf(1000));
				DecimalFormat df = new DecimalFormat("0.0");
				item.put("distance", df.format(dis.doubleValue()) + "km");
			} else
				item.put("distance", item.get("distance") + "m");
		} catch (Exception ex) {
		}
		return item;
	}

	@Override
	public void listItemClick(Map<String, Object> mp, View view, int pos) {
	}

	/**
	 * Several columns receive the row index "i" rather than a value, and this binder resolves that
	 * index back into listItem. Returning false leaves the view (such as tvDis) to SimpleAdapter's
	 * default text binding.
	 */
	private SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			switch (view.getId()) {
			case R.id.ivLogo:
				loadImage(data.toString(), (ImageView) view, CouponService.get()
						.getRoundedBitmap_60());
				return true;
			case R.id.tvPhone:
				((TextView) view).setText(data.toString());
				setClickListener(view);
				return true;
			case R.id.tvShopName:
				Map<String, Object> mp = listItem.get(Integer.parseInt(data
						.toString()));
				((TextView) view).setText(mp.get("name").toString());
				// The URL stored in the tag is what onClick opens for the shop name and the
				// go-shop button.
				view.setTag(mp.get("url"));
				setClickListener(view);
				return true;
			case R.id.tvTel:
				((TextView) view).setText(data.toString());
				setClickListener(view);
				return true;
			case R.id.tvAddress:
				((TextView) view).setText(data.toString());
				setClickListener(view);
				return true;
			case R.id.goShopbtn:
				view.setTag(listItem.get(Integer.parseInt(data.toString()))
						.get("url"));
				setClickListener(view);
				return true;
			case R.id.btnTake:
				binderTake((Button) view, Integer.parseInt(data.toString()));
				return true;
			}
			return false;
		}
	};

	@Override
	protected SimpleAdapter getAdapter() {
		// "i" is mapped three times, so the shop name, the go-shop button and the take button each
		// get the row index.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				getItemLayout(), new String[] { "logo1", "i", "mobile", "phone",
						"address1", "distance", "i", "i" }, new int[] {
						R.id.ivLogo, R.id.tvShopName, R.id.tvPhone,
						R.id.tvTel, R.id.tvAddress, R.id.tvDis, R.id.goShopbtn,
						R.id.btnTake });
		adapter.setViewBinder(binder);
		return adapter;
	}

	protected void binderTake(Button button, int pos) {
	}

	protected void setClickListener(View view) {
		view.setOnClickListener(this);
	}

	public abstract String getParam();

	public abstract String getListUrl();

	public abstract int getItemLayout();

	@Override
	public void onUpdate() {
		super.reloadListAdapter();
	}

	@Override
	public void onClick(View view) {
		// Every bound clickable view is a TextView or Button, so the cast holds. The text is the
		// address for navigation and the number for calls.
		String tel = getText((TextView) view);
		switch (view.getId()) {
		case R.id.tvShopName:
		case R.id.goShopbtn:
			showBrowser(view.getTag().toString(), false);
			break;
		case R.id.tvAddress:
			showNav(tel, getString(R.string.merchant));
			break;
		case R.id.tvPhone:
		case R.id.tvTel:
			showCallPhone(tel);
			break;
		case R.id.btnTake:
			takeClick((Button) view);
			break;
		}
	}

	protected void takeClick(Button button) {
	}
}
