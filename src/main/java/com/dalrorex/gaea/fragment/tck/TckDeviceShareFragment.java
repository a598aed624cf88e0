/*
 * Shows one device, chosen by its position in the stored device list, as a page of the share-list
 * activity's pager, with the device picture, name, page number and a row for each active share.
 * onCreate must run before onCreateView, since it sets the host activity, device map, page count
 * and shares array that the view code reads. Tapping a share's icon sends an open/close request to
 * the server. A successful reply, like a pending refresh flag seen in onStart, reloads the shares
 * and rebuilds the rows through initData.
 */
package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckShareListActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamPlayActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.util.TckUtil;

import java.util.Map;

import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.ContactUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TckDeviceShareFragment extends AbstractFragment {

	/**
	 * Device entry parsed from the stored list; its "monitorId" goes into every server request.
	 */
	private Map<String, Object> map;
	
	/**
	 * Shares of the device; each refresh replaces this array.
	 */
	private JSONArray array;

	private int count;

	private TckShareListActivity activity;

	private LinearLayout layout;

	/**
	 * Zero-based position in the stored list, also used as the pager page.
	 */
	private int index;

	
	public TckDeviceShareFragment(int index) {
		this.index = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tck_fragment_device_share, container, false);
		layout = (LinearLayout) view.findViewById(R.id.lltShares);
		// The page label below shows a one-based position, so index 0 of 3 devices reads "1/3".
		activity.loadImage(map.get("pic1").toString(), (ImageView) view.findViewById(R.id.imgPic), CouponService.get().getRandomBitmap());
		((TextView) view.findViewById(R.id.txtName)).setText(ToolUtil.get().cutStrEl(map.get("name").toString(), 50));
		((TextView) view.findViewById(R.id.txtPage)).setText(new StringBuilder(index + 1 + "").append("/").append(count).toString());

		view.findViewById(R.id.rltDeviceItem).setOnClickListener(this);
		view.findViewById(R.id.ivPlayerButton).setOnClickListener(this);
		view.findViewById(R.id.lltLeft).setOnClickListener(this);
		view.findViewById(R.id.lltRight).setOnClickListener(this);
		initData();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			activity = (TckShareListActivity) getFragmentActivity();
			// Any failure here, such as a missing setting or an index past the end, is swallowed
			// and leaves the fields unset.
			JSONArray array = new JSONArray(JdbcUtil.get().getSetting("mainDeviceList"));
			count = array.length();
			map = EntityUtil.get().jsonToMap(array.getJSONObject(index));
			this.array = new JSONArray(map.get("shares").toString());
		} catch (Exception e) {}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(TckShareListActivity.isRefreshData){
			// Clearing the flag makes the reload run once, and the device list is marked for
			// reloading too.
			TckShareListActivity.isRefreshData = false;
			TckDeviceListActivity.isRefreshData = true;
			// The Thread is used only as a Runnable: its run method is called on this thread's
			// looper after one second, and no thread is started.
			new Handler().postDelayed(new Thread() {
				@Override
				public void run() {
					refresh();
				}
			}, 1000);
		}
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.ivPlayerButton) {
			if (TckUtil.isCheckNetwork(activity))
				try {
					// The device map goes to the player as JSON under the key "data".
					activity.jump(TckWifiCamPlayActivity.class, null, new String[] { "data" }, new Object[] { EntityUtil.get().toJson(map) }, null);
				} catch (Exception e) {}
		} else if (view.getId() == R.id.lltLeft) {
			// These bounds keep the pager in range: with 3 devices, left does nothing on index 0
			// and right does nothing on index 2.
			if (index > 0) {
				activity.index = index - 1;
				activity.viewPager.setCurrentItem(activity.index);
			}
		} else if (view.getId() == R.id.lltRight) {
			if (index < count - 1) {
				activity.index = index + 1;
				activity.viewPager.setCurrentItem(activity.index);
			}
		} else if (view.getId() == R.id.imgIsDelete) {
			// The dialog wording and the isDelete value both follow the icon's selection, and a
			// selected icon sends isDelete=1.
			activity.confirm("您确定要" + (view.isSelected() ? "关闭" : "开启") + "这个用户的分享吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String param = "monitorId=" + map.get("monitorId") + "&shareMemberId=" + view.getTag() + "&isDelete=" + (view.isSelected() ? 1 : 0);
					activity.requestTck("/bossMonitorMember/manageShare.htm", param, "正在提交数据....", new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							// The icon flips only after the server accepts; then this page reloads
							// and the device list is flagged.
							view.setSelected(!view.isSelected());
							activity.prompt(resultJson.getMessage());
							TckDeviceListActivity.isRefreshData = true;
							refresh();
						}
					}, false, true, 0);
				}
			}, null);
		} else if (view.getId() == R.id.txtUserName) {
			// The tag keeps the number even when a contact name is shown in the text.
			String number = String.valueOf(view.getTag());
			if(activity.isMobile(number, true, false, null)){
				activity.showCallPhone(number);
			}
		}
	}

	private void initData() {
		try {
			// Old rows are cleared first so that a rebuild after refresh does not duplicate them.
			layout.removeAllViews();
			for (int i = 0; i < array.length(); i++) {
				// Each entry has its own try, so a malformed share is skipped without losing the
				// rest.
				try {
				JSONObject json = array.getJSONObject(i);
				// Only shares with isDelete 0 get a row, so every icon starts selected.
				if(json.getInt("isDelete") == 0){
					View view = View.inflate(activity, R.layout.tck_item_device_share, null);
					String content = json.getString("mobile");
					// Falls back to the name when the mobile is blank.
					if(ToolUtil.get().isBlank(json.getString("mobile"))) 
						content = json.getString("name");
					// show the contact name for the number when one is known
					String contact = ContactUtil.get().getNameByNum(content, activity);
					// The tag keeps the raw value before a contact name replaces the shown text.
					view.findViewById(R.id.txtUserName).setTag(content);
					if(!ToolUtil.get().isBlank(contact))
						content = contact;
					((TextView) view.findViewById(R.id.txtUserName)).setText(content);
					view.findViewById(R.id.txtUserName).setOnClickListener(this);
					((TextView) view.findViewById(R.id.txtDate)).setText(json.getString("createTime").split(" ")[0]);
					ImageView imgIsDelete = (ImageView) view.findViewById(R.id.imgIsDelete);
					imgIsDelete.setSelected(json.getInt("isDelete") == 0);
					// The share member id on the tag is sent as shareMemberId when the icon is
					// toggled.
					imgIsDelete.setTag(json.get("shareMemberId"));
					imgIsDelete.setOnClickListener(this);
					layout.addView(view);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {}
	}
	
	private void refresh() {
		String url = "/bossMonitorMember/shares.htm";
		activity.requestTck(url, "monitorId=" + map.get("monitorId"), "正在加载数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json resultJson) {
				// The "result" data replaces the whole shares array before the rows are rebuilt.
				array = (JSONArray) resultJson.getKeyData("result");
				initData();
			}
		}, true, true, 0);
	}

}
