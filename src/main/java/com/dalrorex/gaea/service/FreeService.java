/*
 * Stateless singleton helpers for the free-item screens. turn flattens a server item into a
 * list-row map and adds derived image, price, count, time and id fields. computeTime and
 * initTimeView render a countdown and a stage label for one view at a time. checkVerification
 * fetches a join record for the signed-in member and opens AwardFreeActivity with the result.
 */
package com.dalrorex.gaea.service;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.my.AwardFreeActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.DateUtils;

import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.json.JSONObject;

public final class FreeService {
	/**
	 * Created eagerly when the class loads; the constructor is private, so get() always returns
	 * this one instance.
	 */
	private static FreeService bean = new FreeService();
	private FreeService() {
	}
	public static FreeService get() {
		return bean;
	}
	public Map<String,Object> turn(JSONObject obj, int i, AbstractActivity activity)throws Exception{
		Map<String,Object> map = EntityUtil.get().jsonToMap(obj);
		// The reduced image is sized to 150 by 120 dp, converted to pixels for the given activity.
		map.put("pic1", DatabaseService.get().getImgReduceUrl(map.get("pic"), DensityUtil.dip2px(activity, 150), DensityUtil.dip2px(activity, 120)));
		map.put("fullShopPrice", activity.getString(R.string.yuan1,obj.getString("shopPrice")));
		map.put("fullJoinCount", activity.getString(R.string.join_people,obj.getString("joinCount")));
		// Four times are packed into one value separated by Φ in the order start, end, result,
		// server date. A reader must split them in that same order.
		map.put("fullTime", obj.getString("startTime") + "Φ"+ obj.getString("endTime")+ "Φ"+ obj.getString("resultTime")+ "Φ"+ obj.getString("serverDate"));
		// Joins the item id and the row index, so id 42 at row 3 becomes "42Φ3".
		map.put("hasFavorite",obj.get("id") +"Φ"+i);
		map.put("index", i);
		return map;
	}
	/**
	 * Measures from the device clock, not the server date. The largest non-zero unit picks the
	 * format: days give days, hours and minutes; hours give hours, minutes and seconds; and so on
	 * down to seconds. For example, 90061000 ms gives "1天1时1分" with the second dropped. Any past
	 * time, or less than a second left, returns "已结束", because truncating division keeps every
	 * part at zero or negative.
	 */
	public String computeTime(Date startTime) {
		long intentTime = startTime.getTime()-System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		// 86400000 fits in an int, so this constant does not overflow before the long division.
		long days = intentTime/(1000*60*60*24);
		intentTime = intentTime-days*(1000*60*60*24);
		long hours,miutes,seconds;
		if (days>0) {
			hours= intentTime/(1000*60*60);
			intentTime = intentTime-hours*(1000*60*60);
			miutes = intentTime/(1000*60);
			sb.append(days+"天").append(hours+"时").append(miutes+"分");
		}else {
			hours= intentTime/(1000*60*60);
			intentTime = intentTime-hours*(1000*60*60);
			if (hours>0) {
				miutes = intentTime/(1000*60);
				intentTime = intentTime-miutes*(1000*60);
				seconds = intentTime/1000;
				sb.append(hours+"时").append(miutes+"分").append(seconds+"秒");
			}else {
				miutes = intentTime/(1000*60);
				intentTime = intentTime-miutes*(1000*60);
				if (miutes>0) {
					seconds = intentTime/1000;
					sb.append(miutes+"分").append(seconds+"秒");
				}else {
					seconds = intentTime/1000;
					if (seconds>0) {
						sb.append(seconds+"秒");
					}else {
						return "已结束";
					}
				}
			}
		}
		
		return sb.toString();
	}
	// 按当前所处阶段设置倒计时与状态视图
	public void initTimeView(Date startTime,Date endTime,Date resultTime, long serverDate,View view) {
		// Deadlines are checked in the order start, end, result against the server date. The first
		// one still in the future picks the stage, and the last branch means all three have
		// passed. Only the tvIsStart, tvStartTime and tvState ids are handled; any other view is
		// left unchanged.
		if (startTime.after(DateUtils.checkDate(serverDate))) {
			switch (view.getId()) {  
			case R.id.tvIsStart:
				view.setVisibility(View.VISIBLE);
				((TextView) view).setText("距离开始还剩:");
				break;
			case R.id.tvStartTime:
				((TextView) view).setText(computeTime(startTime));
				break;
			case R.id.tvState:
				view.setSelected(false);
				((TextView) view).setText("状态: 未开始");
				break;
		}
		}else if (endTime.after(DateUtils.checkDate(serverDate))) {
			switch (view.getId()) {  
			case R.id.tvIsStart:
				view.setVisibility(View.VISIBLE);
				((TextView) view).setText("距离结束还剩:");
				break;
			case R.id.tvStartTime:
				((TextView) view).setText(computeTime(endTime));
				break;
			case R.id.tvState:
				view.setSelected(false);
				((TextView) view).setText("状态: 进行中");
				break;
		}
		}else if (resultTime.after(DateUtils.checkDate(serverDate))) {
			switch (view.getId()) {  
			case R.id.tvIsStart:
				view.setVisibility(View.VISIBLE);
				((TextView) view).setText("距离开奖还剩:");
				break;
			case R.id.tvStartTime:
				((TextView) view).setText(computeTime(resultTime));
				break;
			case R.id.tvState:
				view.setSelected(false);
				((TextView) view).setText("状态: 待开奖");
				break;
		}
		}else {
			switch (view.getId()) {  
			case R.id.tvIsStart:
				// Once every deadline has passed, the countdown caption is hidden rather than
				// filled in.
				view.setVisibility(View.GONE);
				break;
			case R.id.tvStartTime:
				((TextView) view).setText("已结束");
				break;
			case R.id.tvState:
				// Only this branch marks tvState selected; earlier stages clear it.
				view.setSelected(true);
				((TextView) view).setText("状态: 已结束");
				break;
		}
		}
	}
	//-----------------------验证中奖信息是否准确----------
	public void checkVerification(long joinId, final AbstractActivity activity) {
		// A missing login ends here with an alert, and no request is sent.
		if (Member.loginer == null) {
			activity.alert(null, "您未登录，扫描无效", null);
			return;
		}
		String url = activity.getString(R.string.freeJoin_detail_url);
		activity.requestTck(url, "joinId="+joinId, "正在加载数据....", new ResponseListener() {
			public void onSuccess(Json resultJson) {
				// A server-side failure shows the server's message and opens nothing.
				if (!resultJson.getSuccess()) {
					activity.alert(null, resultJson.getMessage(), null);
				}else {
					try {
						Intent intent = new Intent(activity,AwardFreeActivity.class);
						// The result is passed on as a JSON string under the "result" extra.
						intent.putExtra("result",EntityUtil.get().toJson(resultJson.getKeyData("result")));
						activity.startActivity(intent);
					} catch (Exception e) {
						// A serialization or start failure is only logged, so the user sees
						// nothing.
						DensityUtil.e(FreeService.class.getName()+".checkVerification");
					}
				}
			}},false, false, 0);
	}
}
