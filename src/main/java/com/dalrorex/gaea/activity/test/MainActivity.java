/*
 * Test screen that pages through nearby activities from the server and appends each one as an
 * inflated row in a LinearLayout, without using an adapter. onCreate captures the device position
 * once. setListAdapter sends that position with the next page number, replaces pageBean with the
 * reply's counters, converts each result with turn, and adds it to listItem and to the layout. The
 * touchListener field polls for a finished scroll and then calls setListAdapter to request more.
 * getAdapter returns null and item clicks do nothing, so rows are built only by makeItemView.
 */
package com.dalrorex.gaea.activity.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;

import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.PointUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams", "ClickableViewAccessibility" })
public class MainActivity extends ListViewActivity {

	private LinearLayout listMessage;
	// point[0] is sent as longitude and point[1] as latitude.
	private double point[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_test);
		listMessage = findView(R.id.listMessage);
		point = PointUtil.get().getPoint();
	}

	@Override
	public void setListAdapter() {
		// Asks for page pageBean.getPage()+1 with 15 items; for example, once page 2 has loaded,
		// the next call requests page 3.
		String param = web.getParams(
				new String[] { "longitude", "latitude", "page", "pageSize" },
				new Object[] { point[0], point[1],
						pageBean.getPage() + 1L, 15 });
		// 接口回调
		requestTck(getString(R.string.bossActivity_scope_url), param, "正在加载数据....",
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							JSONObject obj = (JSONObject) json
									.getKeyData("pageBean");
							// pageBean is replaced with the server's own counters, so the next
							// request advances from the page just received.
							pageBean = new PageBean<JSONObject>(
									obj.getLong("page"), obj
											.getLong("pageSize"), obj
											.getLong("totalItems"));
							JSONArray jsonArr = obj.getJSONObject(
									"params").getJSONArray(
									"result");
							// Rows are only appended, never cleared, so each successful call
							// extends the visible list.
							for (int i=0;i < jsonArr.length();i++) {
								Map<String, Object> map = turn(jsonArr
										.getJSONObject(i));
								listItem.add(map);
								listMessage.addView(makeItemView(map));
							}
						} catch (Exception e) {
							// A bad item ends the loop; rows added before it stay in both listItem
							// and the layout.
							DensityUtil.e("setListAdapter");
						}
					}
				}, true, true, 0L);
	}

	@Override
	protected SimpleAdapter getAdapter() {
		return null;
	}

	@Override
	public void listItemClick(Map<String, Object> map, View view, int position) {

	}

	private Map<String, Object> turn(JSONObject json) throws Exception {
		Map<String, Object> map = EntityUtil.get().jsonToMap(json);
		// The picture URL is requested at w by w/2, with w taken from win_size[0]; for example,
		// 1080 gives 1080x540, and integer halving turns 1081 into 540.
		int w = ComplexRes.context.win_size[0];
		map.put("pic1",
				DatabaseService.get().getImgCenterUrl(
						map.get("pic"), w, w / 2));
		// Keeps only the text before the first space, so a date-time value loses its time part
		// before dateUtil.getWeek sees it.
		String startDate = json.getString("startDate").split(" ")[0];
		String endDate = json.getString("endDate").split(" ")[0];
		// Produces "start(week)至end(week)".
		map.put("date", startDate + "("
				+ dateUtil.getWeek(startDate) + ")至" + endDate + "("
				+ dateUtil.getWeek(endDate) + ")");
		// Province, city and district are joined without separators, then the street address is
		// appended.
		String addr = json.getString("provinceName")
				+ json.getString("cityName") + json.getString("districtName");
		map.put("address1", addr + json.getString("address"));
		// likeCount is read with get, so any JSON type is printed; pv goes through getInt and must
		// be numeric.
		map.put("likeCount1", "喜欢(" + json.get("likeCount") + ")");
		map.put("pv1", "围观(" + json.getInt("pv")
				+ ")");
		return map;
	}

	public View makeItemView(Map<String, Object> map) {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) mInflater.inflate(
				R.layout.item_nearbysale, null);
		ImageView ivPic = (ImageView) ll.findViewById(R.id.ivPic);
		// Passes a random placeholder bitmap from CouponService along with the resized URL built
		// in turn.
		loadImage(map.get("pic1").toString(), ivPic,
				CouponService.get().getRandomBitmap());
		TextView tvTitle = (TextView) ll.findViewById(R.id.tvTitle);
		tvTitle.setText(map.get("title").toString());
		TextView tvDate = (TextView) ll.findViewById(R.id.tvDate);
		tvDate.setText(map.get("date").toString());
		TextView tvAddress = (TextView) ll.findViewById(R.id.tvAddress);
		tvAddress.setText(map.get("address1").toString());
		TextView tvLike = (TextView) ll.findViewById(R.id.tvLike);
		tvLike.setText(map.get("likeCount1").toString());
		// The record id is stored as the like view's tag, so a handler can find the record from
		// the view alone.
		tvLike.setTag(map.get("id"));
		TextView tvPv = (TextView) ll.findViewById(R.id.tvPv);
		tvPv.setText(map.get("pv1").toString());
		TextView tvDis = (TextView) ll.findViewById(R.id.tvDis);
		// turn does not add distance; it must come in the server record itself.
		tvDis.setText(map.get("distance").toString());
		return ll;
	}

	// 拖动
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		// lastY holds the scroll offset from the previous poll; it starts at 0, so a view that has
		// not scrolled loads on the first poll.
		private int lastY = 0;
		private int touchEventId = -9983761;
		// Each poll re-reads scrollY. If it is unchanged since the last poll, the scroll has
		// stopped and the next page is requested; otherwise the handler posts again 1 ms later.
		// For example, offsets 300, 420, 420 trigger a load on the third poll.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scroller = (View) msg.obj;
				if (msg.what == touchEventId) {
					if (lastY == scroller.getScrollY())// 停止滚动
						setListAdapter();
					else {
						handler.sendMessageDelayed(
								handler.obtainMessage(touchEventId, scroller), 1);
						lastY = scroller.getScrollY();
					}
				}
			}
		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Only ACTION_UP starts polling, 5 ms after release, with the touched view as the
				// scroller.
				handler.sendMessageDelayed(handler.obtainMessage(touchEventId,
						v), 5);
				break;
			}
			// Returning false leaves the event to the view, so normal scrolling still happens.
			return false;
		}
	};

	public void nearbyClick(View view) {
		Intent intent;
		// Opens TestFavoriteActivity whichever view was clicked.
		intent = new Intent(this, TestFavoriteActivity.class);
		startActivity(intent);
	}
}
