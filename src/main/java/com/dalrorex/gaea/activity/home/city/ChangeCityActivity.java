/*
 * Lets the user choose a city from a list of open cities, with a header that shows the located
 * city, visited cities and hot cities. onCreate binds the views, fills the located city, and
 * starts two requests: one for hot cities and one for the open city ids. The open-city result
 * builds the main list and then the visited-city rows. Both use openIds, a comma-separated string
 * that is also passed to the search screen. Tapping a city calls CityActivity.clickCity, and a
 * successful search result is returned to this activity's caller.
 */
package com.dalrorex.gaea.activity.home.city;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.view.ClearEditText;
import com.dalrorex.gaea.view.MyLetterListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明:更换城市窗口
 */
@SuppressLint({ "DefaultLocale", "NewApi", "InflateParams" })
public class ChangeCityActivity extends CityActivity {
	private ListView listView;
	private ClearEditText CupAddress;

	private LinearLayout llpointcity;
	private LinearLayout llvisitcity;
	private LinearLayout llhotscity;

	private MyLetterListView letterListView;
	private TextView dialog;

	// Replaced when the open-city request succeeds. Each map has "name", "type" and "id"; only
	// rows of type 2 react to a tap, and the letter index looks for rows whose name equals the
	// touched letter.
	private List<Map<String, Object>> cityMaps = new ArrayList<Map<String, Object>>();
	private ImageView searchbtn;
	private View headerView;
	// Open city ids joined with ", ". It stays empty until setCityNames succeeds, and setVisitCity
	// and the search screen both read it.
	private String openIds="";
	private LinearLayout m_llParentHotCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_city);
		initView();
		// type comes from CityActivity: 1 and 2 set these titles, and any other value keeps the
		// layout's title.
		if(type ==1)
			((TextView)findView(R.id.txtTopTitle)).setText("选择常住城市");
		else if(type == 2)
			((TextView)findView(R.id.txtTopTitle)).setText("选择居住地城市");
		setListener();
		setPointCity();
		setHotsCity();
		setCityNames();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header added in initView, so list position 3, for example,
				// maps to cityMaps index 2.
				if (position > 0) {
					Map<String, Object> map = cityMaps.get(position - 1);
					if (Integer.parseInt(map.get("type").toString()) == 2) {
						clickCity(Long.valueOf(map.get("id").toString()));// 操作部分选择城市的方法
					}
				}
			}
		});
	}

	/**
	 * 功能描述:
	 * 点击搜索跳转
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearEditText:
			toSearch();
			break;
		case R.id.searchbtn:
			toSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：进入搜索功能
	 */
	private void toSearch() {
		// Passes openIds and type to SearchActivity. Request code 1 is not checked when the result
		// comes back.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("openIds", openIds);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		intent.setClass(this, SearchActivity.class);
		startActivityForResult(intent, 1);
	}


	/**
	 * 功能描述:用于查询按钮后数据返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data carrying success=true is passed unchanged to this activity's caller
		// and closes the screen. Cancelled or unsuccessful returns keep the list open.
		if (data != null) {
			boolean issuccess = data.getBooleanExtra("success", false);
			if (issuccess) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	private void initView() {
		dialog = findView(R.id.dialog);
		searchbtn = findView(R.id.searchbtn);
		// The header is inflated without a parent and holds the located, visited and hot city
		// containers. It is added to the list before any adapter is set.
		headerView = LayoutInflater.from(this).inflate(R.layout.changcity_header, null);
		CupAddress = findView(R.id.clearEditText);
		llpointcity = (LinearLayout) headerView.findViewById(R.id.llpointcity);
		llvisitcity = (LinearLayout) headerView.findViewById(R.id.llvisitcity);
		llhotscity = (LinearLayout) headerView.findViewById(R.id.llhotscity);
		m_llParentHotCity = (LinearLayout) headerView.findViewById(R.id.llParentHotCity);
		
		listView = findView(R.id.mCityLit);
		listView.addHeaderView(headerView);
		letterListView = findView(R.id.letterListView);
		letterListView.setTextView(dialog);
		letterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Scans for the first row whose name equals the touched letter. The
						// selection is offset by the header count: with one header, a match at
						// index 4 selects position 5. With no match, i becomes -1, so the
						// selection lands on 0, the top of the header.
						int i = 0;
						for (; i < cityMaps.size(); i++) {
							Map<String, Object> map = cityMaps.get(i);
							if (s.equals(map.get("name"))) {
								break;
							}
						}
						if (i >= cityMaps.size()) {
							i = -listView.getHeaderViewsCount();
						}
						listView.setSelection(i + listView.getHeaderViewsCount());
					}
				});
	}

	private void setListener() {
		CupAddress.setOnClickListener(this);
		searchbtn.setOnClickListener(this);
	}

	public void setCityNames() {
		// On success this builds openIds, loads the matching rows through RegionService and binds
		// them to item_city. Only after that does it call setVisitCity, which needs openIds.
		requestTck(getString(R.string.region_openCitys_url), null, null,
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							JSONArray cityJson = (JSONArray) json.getKeyData("result");
							for (int i = 0; i < cityJson.length(); i++) {
								// No separator follows the last element, so ids 10 and 20 give
								// "10, 20".
								openIds += cityJson .getString(i) + ( (i != (cityJson.length() - 1)) ? ", " : "" );
							}
							cityMaps = RegionService.get().getOpenCitys(openIds);
							SimpleAdapter tAdapter = new SimpleAdapter(
									ChangeCityActivity.this, cityMaps,
									R.layout.item_city, new String[] { "name" },
									new int[] { R.id.name });
							tAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
								@Override
								public boolean setViewValue(View view,
										Object data,
										String textRepresentation) {
									// Cells for which mustLet returns true get a plain grey
									// background; all others get the city selector drawable.
									// Returning false lets SimpleAdapter still set the text.
									if (mustLet(data.toString(), null, false,
											null)) {
										view.setBackgroundColor(getResources()
												.getColor(R.color.Cf6f6f6));
									} else {
										view.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.city_selector_rect));
									}
									return false;
								}
							});
							listView.setAdapter(tAdapter);
							setVisitCity();
						} catch (Exception e) {
							DensityUtil.e("setCitys", e);
						}
					}
				}, true, true, 0);
	}

	private void setPointCity() {
		try {
			// An id of zero or less means the location is unknown, so a one-line message replaces
			// the city cell.
			if (RegionService.point_city_id <= 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llpointcity.setLayoutParams(params);
				TextView cityText = new TextView(this);
				cityText.setPadding(15, 0, 0, 0);
				cityText.setText("无法获取当前所在城市");
				llpointcity.addView(cityText);
			} else {
				// The Region is converted to JSON so that getChildView can build its cell the same
				// way as for the other sections.
				RegionService.Region region = (RegionService.Region) JdbcUtil.get().getById("region",
						RegionService.point_city_id, RegionService.Region.class);
				llpointcity.addView(getChildView(new JSONObject(EntityUtil
						.get().toJson(region))));
			}
		} catch (Exception e) {
			DensityUtil.e("setPointCity");
		}
	}

	private void setVisitCity() {
		try {
			// Builds rows of three: a new horizontal row starts at each index divisible by 3 and
			// takes the items i to i+2 that exist, so 8 regions make rows of 3, 3 and 2.
			List<RegionService.Region> regions = RegionService.get().getVisitCitys(8,openIds);
			View childView ;
			for (int i = 0; i < regions.size(); i++) {
				if (i % 3 == 0) {
					LinearLayout parentView = new LinearLayout(this);
					parentView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					parentView.setOrientation(LinearLayout.HORIZONTAL);
					for (int j = i; j < i + 3; j++) {
						if (j < regions.size()) {
							childView = getChildView( new JSONObject( EntityUtil.get().toJson( regions.get( j ) ) ) );
							parentView.addView( childView );
						}
					}
					llvisitcity.addView(parentView);
				}
			}
		} catch (Exception e) {
			// An exception is only logged; rows added before it stay in the header.
			DensityUtil.e("setVisitCity");
		}
	}

	private void setHotsCity() {
		// Asks for num=9. The same three-per-row layout as setVisitCity turns 9 results into three
		// full rows.
		String param = web.getParams(new String[]{"num"},new Object[]{9});
		
		requestTck(getString(R.string.region_topCity_url), param, null,
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							JSONArray cityJson = (JSONArray) json.getKeyData("result");
							View childView ;
							for (int i = 0; i < cityJson.length(); i++) {
								if (i % 3 == 0) {
									LinearLayout parentView = new LinearLayout(ChangeCityActivity.this);
									parentView.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
									parentView.setOrientation(LinearLayout.HORIZONTAL);
									for (int j = i; j < i + 3; j++) {
										if (j < cityJson.length()) {
											childView = getChildView(cityJson.getJSONObject(j));
											
											parentView.addView(childView);
										}
									}
									llhotscity.addView(parentView);
								}
							}
							// 没有热门城市时隐藏热门城市区域
							if(cityJson.length() <= 0)
								m_llParentHotCity.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							// A failure is logged, and rows built before it remain visible.
							DensityUtil.e("setHotsCity");
						}
					}
				}, true, true, 0);
	}

}
