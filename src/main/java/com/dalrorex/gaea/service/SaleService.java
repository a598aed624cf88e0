/*
 * Builds and binds the rows of two sale-activity lists and fills the activity detail screen. turn
 * and cityTurn turn each JSON activity into a map row with derived keys (pic1, date, pv1, distance
 * and the row index i). getAdapter and getCityAdapter bind those rows through custom ViewBinders,
 * which use i to find their row again in the list. Like and favorite taps go through
 * AbstractActivity.requestTck and write the server's answer back into the same map or JSON before
 * the view refreshes. setDetailData stores the reduced image URL as imgUrl in the detail JSON, so
 * it must run before share, which reads that key.
 */
package com.dalrorex.gaea.service;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.sales.SaleDetailsActivity;
import com.dalrorex.gaea.common.AbstractActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONObject;

/**
 * 淘好货服务类
 * 
 */
public final class SaleService {
	/**
	 * Eager singleton: created when the class loads and returned by get(); the private constructor
	 * keeps other instances from being made.
	 */
	private static SaleService bean = new SaleService();
	private DateUtil dateUtil = DateUtil.get();
	private WebUtil web = WebUtil.get();

	private SaleService() {
	}

	public static SaleService get() {
		return bean;
	}

	/**
	 * Copies the JSON fields into a map and adds display keys for a list row. pic1 requests a
	 * centered image of screen width by half that height, and date keeps the part of startDate and
	 * endDate before the first space, each followed by its getWeek label. i is the caller's index
	 * and must be the row's position in the list, because the tvLike binder looks the row up with
	 * it. A missing startDate, endDate or pv makes getString or getInt throw to the caller.
	 */
	public Map<String, Object> turn(JSONObject obj, int i) throws Exception {
		Map<String, Object> map = EntityUtil.get().jsonToMap(obj);
		int w = ComplexRes.context.win_size[0];
		map.put("pic1", DatabaseService.get().getImgCenterUrl(map.get("pic"), w, w / 2));
		String startStr = obj.getString("startDate").split(" ")[0];
		String endStr = obj.getString("endDate").split(" ")[0];
		map.put("date", startStr + "(" + dateUtil.getWeek(startStr) + ")至" + endStr + "(" + dateUtil.getWeek(endStr) + ")");
		map.put("i", i);
		map.put("pv1", "围观(" + obj.getInt("pv") + ")");
		// Distance is taken as metres: a whole part above 1000 is divided by 1000 and shown with
		// one decimal, so 1234 gives "1.2km", while exactly 1000 stays "1000m". A missing or
		// non-numeric distance throws here; the exception is swallowed and the key keeps its raw
		// value.
		try {
			// 1000m 折算成 1km
			BigDecimal bigDecimal = new BigDecimal(map.get("distance").toString());
			if (bigDecimal.intValue() > 1000) {
				bigDecimal = bigDecimal.divide(BigDecimal.valueOf(1000));
				map.put("distance", new DecimalFormat("0.0").format(bigDecimal.doubleValue()) + "km");
			} else {
				map.put("distance", map.get("distance") + "m");
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * Holds the row from the last like tap made while isLogin returned false; clickLove sends no
	 * request for that row.
	 */
	public Map<String, Object> clickLoveMap;

	/**
	 * Sends the like only when isLogin, given the sale title string, returns true; otherwise it
	 * just stores the row in clickLoveMap.
	 */
	private void clickLove(final Map<String, Object> map, final AbstractActivity activity, final SimpleAdapter adapter) {
		if (activity.isLogin(activity.getString(R.string.sale))) {
			clickLoveAfter(map, activity, adapter);
		} else {
			clickLoveMap = map;
		}
	}

	/**
	 * Posts the row's id as activityId to the add-love URL. On success, likeCount and love from
	 * the response overwrite the same row map and the adapter is notified, so the tvLike binder
	 * redraws the label and selected state from the new values.
	 */
	public void clickLoveAfter(final Map<String, Object> map, final AbstractActivity activity, final SimpleAdapter adapter) {
		String key[] = { "activityId" };
		Object value[] = { map.get("id") };
		String param = web.getParams(key, value);
		String url = activity.getString(R.string.bossActivity_addLove_url);
		activity.requestTck(url, param, null, new ResponseListener() {
			@Override
			public void onSuccess(Json item) {
				map.put("likeCount", item.getKeyData("likeCount"));
				map.put("love", item.getKeyData("love"));
				adapter.notifyDataSetChanged();
			}
		}, false, true, 0L);
	}

	/**
	 * Handles only the three ids below and returns false for every other id, so SimpleAdapter
	 * applies its default binding to title, date, pv1, distance and recommendReason.
	 */
	private SimpleAdapter.ViewBinder getBinder(final AbstractActivity activity, final List<Map<String, Object>> saleList, final SimpleAdapter adapter) {
		return new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, final Object data, String textRepresentation) {
				boolean isChange = true;
				switch (view.getId()) {
				case R.id.ivPic:
					activity.loadImage(data.toString(), (ImageView) view, CouponService.get().getRandomBitmap());
					break;
				case R.id.tvAddress:
					if (view == null)
						break;
					((TextView) view).setText(data.toString());
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							activity.showNav(data.toString(), activity.getString(R.string.sale));
						}
					});
					break;
				// Here data is the row index i, not display text. The row it selects supplies
				// likeCount for the label, and love above zero marks the view selected. The
				// listener captures that row map, so the like updates the row that was drawn.
				case R.id.tvLike:
					final Map<String, Object> map = saleList.get(Integer.parseInt(data.toString()));
					((TextView) view).setText("喜欢(" + map.get("likeCount") + ")");
					view.setSelected((Integer.parseInt(map.get("love").toString()) > 0));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SaleService.get().clickLove(map, activity, adapter);
						}
					});
					break;
				default:
					isChange = false;
				}
				return isChange;
			}
		};
	}

	/**
	 * Raises the row's pv by one and rebuilds pv1 in the same format as turn, so the visit shows
	 * when the row is next bound. It then opens SaleDetailsActivity with the id and the caller's
	 * from tag, using request code 0. A missing or non-numeric pv, or a missing id, is caught and
	 * passed to DensityUtil.e; if only id is missing, pv has already been raised.
	 */
	public void itemClick(final Map<String, Object> map, final AbstractActivity activity, String from) {
		try {
			map.put("pv", Integer.parseInt(map.get("pv").toString()) + 1);
			map.put("pv1", "围观(" + map.get("pv") + ")");
			Intent intent = new Intent(activity, SaleDetailsActivity.class);
			intent.putExtra("id", map.get("id").toString());
			intent.putExtra("from", from);
			activity.startActivityForResult(intent, 0);
		} catch (Exception e) {
			DensityUtil.e("itemClick");
		}
	}

	/**
	 * from and to pair up by position; i goes to tvLike so the binder receives the row index. The
	 * binder needs the adapter for notifyDataSetChanged, so it is attached after the adapter is
	 * built.
	 */
	public SimpleAdapter getAdapter(List<Map<String, Object>> saleList, AbstractActivity activity, int itemId) {
		String[] from = { "pic1", "title", "date", "i", "pv1", "distance", "recommendReason" };
		int[] to = { R.id.ivPic, R.id.tvTitle, R.id.tvDate, R.id.tvLike, R.id.tvPv, R.id.tvDis, R.id.tvRecommend };
		SimpleAdapter adapter = new SimpleAdapter(activity, saleList, itemId, from, to);
		adapter.setViewBinder(getBinder(activity, saleList, adapter));
		return adapter;
	}

	/**
	 * Fills the detail screen from the activity JSON. The image URL requested at screen width by
	 * 240dp is also stored in json as imgUrl, which share reads later. The title goes through
	 * cutStrEl with 41, and in the date part of each date every '-' becomes '/'.
	 */
	public void setDetailData(final JSONObject json, final AbstractActivity activity) throws Exception {
		activity.findView(R.id.imgCollect).setSelected(json.getInt("favorite") > 0);
		int w = ComplexRes.context.win_size[0];
		int h = DensityUtil.dip2px(activity, 240);
		String imgurl = DatabaseService.get().getImgReduceUrl(json.get("pic"), w, h);
		json.put("imgUrl", imgurl);
		activity.loadImage(imgurl, (ImageView) activity.findView(R.id.imgPic), CouponService.get().getRandomBitmap());
		((TextView) activity.findView(R.id.txtTitle)).setText(ToolUtil.get().cutStrEl(json.getString("title"), 41));
		setScoreView((LinearLayout) activity.findView(R.id.lltScores), json.getDouble("totalScore"));
		String newStartDate = json.getString("startDate").split(" ")[0].replaceAll("-", "/");
		String newEndDate = json.getString("endDate").split(" ")[0].replaceAll("-", "/");
		((TextView) activity.findView(R.id.txtDate)).setText("活动时间：" + newStartDate + " - " + newEndDate);
		((TextView) activity.findView(R.id.txtAddress)).setText(RegionService.get().getFullAddress(json));
		((TextView) activity.findView(R.id.txtTel)).setText(json.getString("tel"));
		// isNull is true both for an absent key and for JSON null, so either case leaves the text
		// empty and hides txtRecommend and tvText.
		String recommendStr = "";
		if (!json.isNull("recommendReason"))
			recommendStr = json.getString("recommendReason");
		TextView txtRecommend = (TextView) activity.findView(R.id.txtRecommend);
		txtRecommend.setText(recommendStr);
		txtRecommend.setVisibility(recommendStr.equals("") ? View.GONE : View.VISIBLE);
		((TextView) activity.findView(R.id.tvText)).setVisibility(recommendStr.equals("") ? View.GONE : View.VISIBLE);

		// 点击地址进行导航
		activity.findView(R.id.lltAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is rebuilt from json at tap time, and the navigation title is
				// whatever txtTopTitle shows then.
				String address = RegionService.get().getFullAddress(json);
				activity.showNav(address, activity.getText((TextView) activity.findView(R.id.txtTopTitle)));
			}
		});

		// 点击电话进行拨打
		activity.findView(R.id.lltTel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showCallPhone(activity.getText((TextView) activity.findView(R.id.txtTel)));
			}
		});

		activity.findView(R.id.imgPic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// showGallery gets a one-element JSON array string built from pic; any
					// exception, including a missing pic, is ignored.
					activity.showGallery("[\"" + json.getString("pic") + "\"]", 0, false);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Expects lltScores to have exactly 11 children: indices 0–4 for whole points, index 5 for a
	 * half point and 6–10 for the remaining places. For scores from 0 to 5 this leaves five
	 * children visible: 3.3 shows 0–2, 5 and 6; 3.7 shows 0–3 and 6; 0 shows 6–10. A null view or
	 * any other child count returns before any child changes.
	 */
	public void setScoreView(LinearLayout lltScores, double totalScore) {
		BigDecimal bigDec = BigDecimal.valueOf(totalScore);
		BigDecimal decimal = bigDec.subtract(BigDecimal.valueOf(bigDec.intValue()));
		// A fraction above 0.5 rounds up to a whole point; a fraction from 0.1 to 0.5, 0.5
		// included, shows index 5 instead; a smaller fraction is dropped.
		int back = decimal.doubleValue() > 0.5 ? 1 : 0;
		int count = bigDec.intValue() + back;
		int size = 5;
		if (count > size)
			count = size;
		if (lltScores == null || lltScores.getChildCount() != 11)
			return;
		for (int j = 0; j < lltScores.getChildCount(); j++) {
			lltScores.getChildAt(j).setVisibility(View.GONE);
		}
		for (int j = 0; j < count; j++) {
			lltScores.getChildAt(j).setVisibility(View.VISIBLE);
		}
		if (decimal.doubleValue() >= 0.1 && decimal.doubleValue() <= 0.5) {
			lltScores.getChildAt(size).setVisibility(View.VISIBLE);
			count++;
		}
		// The bound 11 - count fills the remaining places from index 6, and count already includes
		// the half point: 3.3 gives count 4, so only index 6 is shown.
		for (int j = size + 1; j < size - count + 6; j++) {
			lltScores.getChildAt(j).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns without a request when isLogin, given the top title text, returns false. On success
	 * the server's favorite value is stored in json and selects imgCollect when above zero; if
	 * that value is not an Integer, the cast fails and the answer is ignored.
	 */
	public void collect(final AbstractActivity activity, final JSONObject json) throws Exception {
		if (!(activity.isLogin(activity.getText((TextView) activity.findView(R.id.txtTopTitle))))) {
			return;
		}
		String param = "activityId=" + json.get("id");
		final ResponseListener listener = new ResponseListener() {
			@Override
			public void onSuccess(Json item) {
				try {
					int v = (Integer) item.getKeyData("favorite");
					json.put("favorite", v);
					activity.findView(R.id.imgCollect).setSelected(v > 0);
				} catch (Exception e) {
				}
			}
		};
		String url = activity.getString(R.string.bossActivity_addFavorite_url);
		activity.requestTck(url, param, null, listener, false, true, 0L);
	}

	/**
	 * An activity whose source is "3" shares the tcActivity link keyed by activityId; any other
	 * source uses the detail link. imagePath comes from JdbcUtil.getImgMap for imgUrl, so
	 * setDetailData must have stored that key, or getString throws to the caller.
	 */
	public void share(final AbstractActivity activity, JSONObject json) throws Exception {
		String title = "【易装坊】" + json.getString("title");
		String site = "http://m.shop.example/activity/detail.htm?id=" + json.getString("id");
		String siteForWX = "http://m.shop.example/tcActivity/index.htm?activityId=" + json.getString("id");
		if (!"3".equals(json.getString("source"))) {
			siteForWX = site;
		}
		String content = "你的小伙伴刚刚报名参与了“" + json.getString("title") + "”活动，一起来参与吧！上易装坊，赢装修免单，还有现金券抵用再返现等着你。【易装坊】" + siteForWX;
		String imagePath = JdbcUtil.get().getImgMap(json.getString("imgUrl")).get("path").toString();
		activity.share(title, content, siteForWX, imagePath);
	}
	
	/**
	 * Some keys are bound twice: i drives ivDelete and llRecommend, which use it as a row index,
	 * and recommendReason drives tvRecommend and tvText so the label hides with the text.
	 */
	public SimpleAdapter getCityAdapter(AbstractActivity activity, List<Map<String, Object>> list, View.OnClickListener listener) {
		String[] from = { "title", "pic1", "date", "address", "recommendReason", "pv1","source","totalScore","distance", "i","i","recommendReason" };
		int[] to = { R.id.tvTitle, R.id.imgPic, R.id.tvDate, R.id.tvAddress, R.id.tvRecommend, R.id.tvPv,
				R.id.imglogo, R.id.lltScores, R.id.tvDis, R.id.ivDelete, R.id.llRecommend, R.id.tvText };
		SimpleAdapter adapter = new SimpleAdapter(activity, list, R.layout.item_city_sale, from, to);
		adapter.setViewBinder(getCityBinder(activity, list, listener));
		return adapter;
	}

	private SimpleAdapter.ViewBinder getCityBinder(final AbstractActivity activity, final List<Map<String, Object>> list, final View.OnClickListener listener) {
		return new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {

				switch (view.getId()) {

				case R.id.imgPic:
					activity.loadImage(data.toString(), (ImageView) view, CouponService.get().getRandomBitmap());
					return true;
				// Source "3" picks sales01; any other value picks sales02.
				case R.id.imglogo:
					((ImageView) view).setImageResource("3".equals(data.toString()) ? R.drawable.sales01 : R.drawable.sales02);
					return true;

				// The row map goes in the view's tag so the one shared listener can tell which row
				// was tapped; the button shows only when isEdit is Boolean true.
				case R.id.ivDelete:
					Map<String, Object> map = list.get(Integer.parseInt(data.toString()));
					view.setTag(map);
					view.setVisibility((map.get("isEdit") != null && (Boolean) map.get("isEdit")) ? View.VISIBLE : View.GONE);
					view.setOnClickListener(listener);
					return true;
				// A null or non-numeric totalScore counts as 0, which setScoreView shows as
				// indices 6–10.
				case R.id.lltScores:
					double score = 0d;
					if (data != null && ToolUtil.get().isDouble(data.toString())) {
						score = Double.parseDouble(data.toString());
					}
					SaleService.get().setScoreView((LinearLayout) view, score);
					return true;
				// Hidden only when recommendReason and distance are both null or empty; distance
				// here is already the text built by cityTurn.
				case R.id.llRecommend:
					Map<String, Object> map2 = list.get(Integer.parseInt(data.toString()));
					String recommendStr = "";
					if (map2.get("recommendReason") != null) {
						recommendStr = map2.get("recommendReason").toString();
					}

					String distance = "";
					if (map2.get("distance") != null) {
						distance = map2.get("distance").toString();
					}

					boolean isLlgone = recommendStr.equals("") && distance.equals("");
					view.setVisibility(isLlgone ? View.GONE : View.VISIBLE);
					return true;
				// SimpleAdapter passes an empty string for a null value, so a missing reason hides
				// both this view and tvText.
				case R.id.tvRecommend:
					((TextView) view).setText(textRepresentation);
					view.setVisibility(ToolUtil.get().isBlank(textRepresentation) ? View.GONE : View.VISIBLE);
					return true;
				case R.id.tvText:
					view.setVisibility(ToolUtil.get().isBlank(textRepresentation) ? View.GONE : View.VISIBLE);
					return true;
				default:
					return false;
				}
			}
		};
	}

	/**
	 * Builds the same row as turn, sized for the city card: the image is screen width minus 20dp
	 * by 160dp, and pv1 reads "<pv>人已浏览". Here i is the row index that the ivDelete and
	 * llRecommend binders read.
	 */
	public Map<String, Object> cityTurn(JSONObject obj, int i, AbstractActivity activity) throws Exception {
		Map<String, Object> map = EntityUtil.get().jsonToMap(obj);
		int w = ComplexRes.context.win_size[0] - DensityUtil.dip2px(activity, 20);
		int h = DensityUtil.dip2px(activity, 160);
		map.put("pic1", DatabaseService.get().getImgCenterUrl(map.get("pic"), w, h));
		String startStr = obj.getString("startDate").split(" ")[0];
		String endStr = obj.getString("endDate").split(" ")[0];
		map.put("date", startStr + "(" + dateUtil.getWeek(startStr) + ")至" + endStr + "(" + dateUtil.getWeek(endStr) + ")");
		map.put("pv1", obj.get("pv") + "人已浏览");
		map.put("i", i);
		// Uses the same metre-to-kilometre formatting as turn, and swallows failures the same way.
		try {
			// 1000m 折算成 1km
			BigDecimal bigDecimal = new BigDecimal(map.get("distance").toString());
			if (bigDecimal.intValue() > 1000) {
				bigDecimal = bigDecimal.divide(BigDecimal.valueOf(1000));
				map.put("distance", new DecimalFormat("0.0").format(bigDecimal.doubleValue()) + "km");
			} else {
				map.put("distance", map.get("distance") + "m");
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * 设置报名按钮
	 */
	public void setApplyButton(JSONObject json, AbstractActivity activity, String str) throws Exception {
		// Both dates must match DateUtil's date-time format, or parse throws to the caller. The
		// check uses serverDate from the response, not the device clock. The button is enabled,
		// with str as its text, only while getDateDiff(serverDate, endDate) is positive; otherwise
		// it is disabled and shows the expired label.
		Date endDate = dateUtil.formatDateTime().parse(json.getString("endDate"));
		Date serverDate = dateUtil.formatDateTime().parse(json.getString("serverDate"));
		boolean isDateBefore = dateUtil.getDateDiff(serverDate, endDate) > 0;
		TextView btnApply = (TextView) activity.findView(R.id.btnApply);
		btnApply.setEnabled(isDateBefore);
		btnApply.setText(!isDateBefore ? "该活动已过期" : str);
	}
}
