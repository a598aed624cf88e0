/*
 * Resolves a device location to a city in the local region table, records it, and answers city
 * lookups from that table. point decides whether the location has moved enough to call runPoint.
 * The server callback in runPoint matches the returned province and city through findCity, stores
 * lastPoint, sets point_city_id and reports the position through editMemberPoint. The static
 * point_city_id is shared with getFcityId, which prefers the logged-in member's own fcityId. Other
 * methods group open cities by the first letter of namePy, keep a visit_city history, list child
 * regions, and join region names into an address.
 */
package com.dalrorex.gaea.service;

import android.annotation.SuppressLint;

import com.dalrorex.gaea.location.MapUtil;
import com.dalrorex.gaea.util.TckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Domain;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public final class RegionService {

	/**
	 * Eager singleton: the constructor is private, so every caller shares this instance through
	 * get().
	 */
	private static RegionService bean = new RegionService();
	/**
	 * Id of the city last matched by runPoint; it stays 0 until a match succeeds, and point treats
	 * 0 as "never located".
	 */
	public static long point_city_id = 0;

	private RegionService() {

	}

	public static RegionService get() {
		return bean;
	}

	/** 定位 */
	public void point(double[] point, double oldDistance) {
		String lastPoint = JdbcUtil.get().getSetting("lastPoint");
		// With no matched city or no stored point there is nothing to compare against, so the
		// lookup always runs.
		if (point_city_id <= 0 || ToolUtil.get().isBlank(lastPoint)) {
			runPoint(point);
		} else {
			// lastPoint is stored as "latitude,longitude" (see runPoint), so the parts are swapped
			// back into the {longitude, latitude} order of point.
			String[] arr = lastPoint.split(",");
			double[] old = { Double.parseDouble(arr[1]),
					Double.parseDouble(arr[0]) };
			double distance = MapUtil.get().getDistance(point, old);
			// A new lookup runs only when getDistance reports 5000 or more; smaller moves keep the
			// current city.
			if (distance >= 5000) {
				runPoint(point);
			}
		}

	}

	/** 定位并匹配城市 */
	private synchronized void runPoint(final double[] point) {
		String param = WebUtil.get().getParams(
				new String[] { "longitude", "latitude" },
				new Object[] { point[0], point[1] });
		TckUtil.getMain().requestTck("/region/point.htm", param, null,
				new ResponseListener() {
					@Override
					public void onSuccess(Json resultJson) {
						try {
							JSONObject jsonObj = (JSONObject) resultJson
									.getKeyData("result");

							// findCity may return null when no local city matches, and then
							// nothing is stored, so the next point call looks the location up
							// again.
							Region region = findCity(
									jsonObj.getString("province"),
									jsonObj.getString("city"));
							if (region != null) {
								JdbcUtil.get().write(
										"lastPoint",
										point[1] + "," + point[0]);
								point_city_id = region.getId();
								// 更改选择城市
								if ("0".equals(JdbcUtil.get().getSetting(
										"selectCity")))
									JdbcUtil.get().write("selectCity",
											region.getId());

								/** 更新会员定位 */
								editMemberPoint(point);
							}

						} catch (Exception e) {
						}
					}

				}, false, true, 0);

	}

	/** 更新会员定位 */
	public void editMemberPoint(double[] point) {
		// Without a logged-in member no request is sent; the response body is ignored.
		if (Member.loginer != null) {
			String param = WebUtil.get().getParams(
					new String[] { "longitude", "latitude" },
					new Object[] { point[0], point[1] });
			TckUtil.getMain().requestTck("/memberPoint/edit.htm", param, null,
					new ResponseListener() {

						@Override
						public void onSuccess(Json resultJson) {
						}
					}, false, true, 0);
		}
	}

	/** 找出当前节点 */
	public Region findCity(String provinceStr, String cityStr) throws Exception {
		String province = provinceStr;
		// Only the first two characters of each name are kept for the LIKE match, e.g. "Guangdong"
		// becomes "%Gu%".
		if (!ToolUtil.get().isBlank(province) && province.length() >= 2)
			province = province.substring(0, 2);

		String city = cityStr;
		if (!ToolUtil.get().isBlank(city) && city.length() >= 2)
			city = city.substring(0, 2);

		// Matches a TYPE_CITY row whose parent is a TYPE_PROVINCE row with a matching name.
		String sql = "select * from region where pid in "
				+ "(select id from region where name like ? and type = ?) and "
				+ "name like ? and type = ?";
		Object[] args = new Object[] { "%" + province + "%",
				Region.TYPE_PROVINCE, "%" + city + "%", Region.TYPE_CITY };
		return JdbcUtil.get().getObject(sql, args, Region.class);
	}

	/** 获取开通城市列表 */
	public List<Map<String, Object>> getOpenCitys(String openIds)
			throws Exception {
		// For each initial letter that has open cities, adds a header map {id 0, upper-case letter,
		// type 0} followed by that letter's open cities ordered by id.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] keys = { "id", "name", "type" };
		// Example: openIds "5, 7" gives ids {"5", " 7"} and marks "?, ?"; withIds then builds
		// {"a%", 2, "5", "7"} for the letter a.
		String[] ids = openIds.split(",");
		String idMarks = marks(ids);
		for (int i = 0; i < "abcdefghijklmnopqrstuvwxyz".length(); i++) {
			String letter = "abcdefghijklmnopqrstuvwxyz".substring(i, i + 1);
			String sql = "select id, name, type from region where namePy like ? and type = ? and id in (" + idMarks + ") order by id";
			Object[] args = withIds(new Object[] { letter + "%", Region.TYPE_CITY }, 2, ids);
			List<Map<String, Object>> regions = JdbcUtil.get().getMaps(sql,
					args, keys);
			if (regions.size() > 0) {
				list.add(ToolUtil.get().createMap(
						keys,
						new Object[] { 0, letter.toUpperCase(), 0 }));
				for (Map<String, Object> region : regions) {
					list.add(region);
				}
			}
		}
		return list;
	}

	@SuppressLint("DefaultLocale")
	public List<Group> getGroups(JSONArray array) throws Exception {
		List<Group> list = new ArrayList<Group>();

		String openIds = "";
		List<Object> idArgs = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			// Example: a three-element array gives "?, ?, ?", and idArgs carries the three values
			// in the same order.
			openIds += "?" + (i != array.length() - 1 ? ", " : "");
			idArgs.add(array.getString(i));
		}

		for (int i = 0; i < "abcdefghijklmnopqrstuvwxyz".length(); i++) {
			String letter = "abcdefghijklmnopqrstuvwxyz".substring(i, i + 1);
			// Group is an inner class, so it is created against this service instance; groups
			// whose letter matches no city are dropped.
			Group group = new Group();
			group.setName(letter.toUpperCase());
			String sql = "select * from region where namePy like ? and type = ? and id in (" + openIds + ")";
			List<Object> argList = new ArrayList<Object>();
			argList.add(letter + "%");
			argList.add(Region.TYPE_CITY);
			argList.addAll(idArgs);
			Object[] args = argList.toArray();
			List<Region> regions = JdbcUtil.get().getList(sql, args,
					Region.class);
			if (regions.size() > 0) {
				group.setList(regions);
				list.add(group);
			}
		}
		return list;
	}

	/** 获取访问城市列表 */
	public List<Region> getVisitCitys(int num, String openIds) throws Exception {

		String[] ids = openIds.split(",");
		// The arguments follow the placeholders: type, then one per id, then the limit, e.g. num 5
		// with ids {"3", "9"} becomes {2, "3", "9", 5}.
		String sql = "select a.* from region a, visit_city b where a.id = b.cityId and a.type = ? and a.id in (" + marks(ids) + ") order by b.date desc limit ?";
		return JdbcUtil.get().getList(sql,
				withIds(new Object[] { Region.TYPE_CITY, num }, 1, ids), Region.class);
	}

	/** One "?" per id, for an "id in (...)" clause. */
	private static String marks(String[] ids) {
		return String.join(", ", Collections.nCopies(ids.length, "?"));
	}

	/** The values with the trimmed ids put in at index at, in the order of the "?" marks. */
	private static Object[] withIds(Object[] values, int at, String[] ids) {
		// Example: values {a, b, c}, at 1, ids {x, y} gives {a, x, y, b, c}.
		Object[] args = new Object[values.length + ids.length];
		System.arraycopy(values, 0, args, 0, at);
		for (int j = 0; j < ids.length; j++)
			args[at + j] = ids[j].trim();
		System.arraycopy(values, at, args, at + ids.length, values.length - at);
		return args;
	}

	/** 添加到访问过的城市列表 */
	public void addVisitCity(long cityId) {
		try {
			String sql = "select id from visit_city where cityId = ?";
			// One visit_city row per city: an existing row only has its date refreshed, so
			// getVisitCitys orders cities by their latest visit.
			String id = JdbcUtil.get().getValue(sql, new Object[] { cityId });

			String date = DateUtil.get().formatDateTimeStr(new Date());
			if (ToolUtil.get().isBlank(id)) {
				sql = "insert into visit_city (cityId, date) values (?, ?)";
				JdbcUtil.get().manage(sql, new Object[] { cityId, date });
			} else {
				sql = "update visit_city set date = ? where id = ?";
				JdbcUtil.get().manage(sql, new Object[] { date, id });
			}
		} catch (Exception e) {
			// Failures are only logged; callers never see an exception.
			DensityUtil.e(getClass().getName() + ".addVisitCity");
		}

	}

	/** 获取下一级分类 */
	public List<Region> getChilds(long pid) throws Exception {
		String sql = "select * from region where pid = ? order by id";
		return JdbcUtil.get().getList(sql, new Object[] { pid }, Region.class);

	}

	/** 获取fcityId */
	public long getFcityId() {
		// A positive fcityId on the logged-in member overrides the located city; otherwise the
		// result is point_city_id, which is 0 before any match.
		long fcityId = point_city_id;
		if (Member.loginer != null && Member.loginer.getFcityId() != null
				&& Member.loginer.getFcityId() > 0)
			fcityId = Member.loginer.getFcityId();
		return fcityId;
	}

	public String getFullAddress(JSONObject json) {
		String fullAddress = "";
		try {
			// 收货起地址省信息
			String sql = "select name from region where id = ?";
			String provinceName = JdbcUtil.get().getValue(sql,
					new Object[] { json.get("provinceId") });
			// 收货地址市区信息
			String cityName = JdbcUtil.get().getValue(sql,
					new Object[] { json.get("cityId") });

			// 收货地址区或洲信息
			Object districtId;
			try {
				districtId = json.get("districtId");
			} catch (Exception e) {
				districtId = json.get("district");
			}
			String districtName = JdbcUtil.get().getValue(sql,
					new Object[] { districtId });
			fullAddress = provinceName + cityName + districtName
					+ json.getString("address");
		} catch (Exception e) {
		}
		// Any failure in the lookups or in reading address leaves the result as "".
		return fullAddress;
	}

	/** 行政区划 */
	public static class Region implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 省份 */
		public static final int TYPE_PROVINCE = 1;
		/** 地级市 */
		public static final int TYPE_CITY = 2;
		/** 县级市 */
		public static final int TYPE_DISTRICT = 3;

		private Long id;
		private Long pid;// 父ID
		private String name;
		private Integer type;
		private String namePy;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public Long getPid() {
			return pid;
		}

		public void setPid(Long pid) {
			this.pid = pid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public String getNamePy() {
			return namePy;
		}

		public void setNamePy(String namePy) {
			this.namePy = namePy;
		}

	}

	/** 分组对象 */
	public class Group extends Domain {
		/** 城市列表 */
		private List<Region> list;

		public List<Region> getList() {
			return list;
		}

		public void setList(List<Region> list) {
			this.list = list;
		}

	}

}
