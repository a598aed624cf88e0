/*
 * Manages who a single camera is shared with. The intent's "data" extra must be a JSON object
 * whose "sharelist" holds a JSON array of shares and whose "monitorid" identifies the camera.
 * initData renders one row per active share, showing a contact name or the raw value, the date
 * part of createTime and a selected check image tagged with shareMemberId. Confirming a tap on
 * that image posts a delete to manageShare.htm. It then flags TckDeviceListActivity and
 * TckWifiCamSetupActivity to refresh and reloads the shares through refresh, which calls initData
 * again.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.mydevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamSetupActivity;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.ContactUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TckWificamShareManager extends AbstractActivity {
	private LinearLayout layout;
	/**
	 * This holds the share entries. It starts from the intent, and refresh replaces it with the
	 * server's list.
	 */
	JSONArray m_array;
	private String m_strShareList =null;
	private String m_monitorId;
	private Map<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_wificam_share_manager);
		Intent i =this.getIntent();
		
        try {
        	map = EntityUtil.get().jsonToMap(i.getStringExtra("data"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
		try {
			m_strShareList = map.get("sharelist").toString();
			m_monitorId = map.get("monitorid").toString();
			// If sharelist is not a valid array, m_array stays null and initData shows no rows.
			m_array = new JSONArray(m_strShareList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When TckShareListActivity's flag is set, it is cleared, the device list is flagged for
		// its own reload, and the shares are fetched again after one second.
		if (TckShareListActivity.isRefreshData) 
		{
			TckShareListActivity.isRefreshData =false;
			TckDeviceListActivity.isRefreshData =true;
			Handler handler = new Handler();
			Runnable r = new Thread() 
			{
				@Override
				public void run() 
				{
					refresh();
				}
			};
			handler.postDelayed(r, 1000);
		}
	}

	void initView() {
		setTopTitle("分享管理", false, null);
		layout = (LinearLayout) findViewById(R.id.lltShares);
	}

	private void initData() {
		try {
			// Clearing first makes a refresh replace the rows instead of adding to them.
			layout.removeAllViews();
			if (null != m_array) 
			{
				JSONObject object;
				for (int i = 0; i < m_array.length(); i++) 
				{
					// Each entry has its own try, so a malformed entry is skipped while the others
					// still render.
					try {
					object = m_array.getJSONObject(i);
					// Only entries with isDelete 0 get a row, so every rendered check image starts
					// out selected.
					if (object.getInt("isDelete") == 0) 
					{
						View view =View.inflate(this, R.layout.tck_item_device_share, null);
						// The mobile number is shown if it is not blank; otherwise the name is
						// used.
						String strShowName =ToolUtil.get().isBlank(object.getString("mobile"))?object
								.getString("name"): object.getString("mobile");
						// If no contact matches, the raw value is shown. The tag always keeps the
						// raw value for the call action.
						String strOwner =ContactUtil.get().getNameByNum(strShowName, this);
						TextView tv = (TextView) view.findViewById(R.id.txtUserName);
						tv.setTag(strShowName);
						tv.setText(ToolUtil.get().isBlank(strOwner)?strShowName:strOwner);
						view.findViewById(R.id.txtUserName).setOnClickListener(this);
						TextView tvShareDate = (TextView) view.findViewById(R.id.txtDate);
						String createTime = object.getString("createTime");
						// Only the text before the first space of createTime is shown, which is
						// the date part of a "date time" value.
						tvShareDate.setText(createTime.split(" ")[0]);
						ImageView imgCheck = (ImageView) view.findViewById(R.id.imgIsDelete);
						imgCheck.setSelected(object.getInt("isDelete") == 0);
						// The tag carries shareMemberId into the delete request built in onClick.
						imgCheck.setTag(object.get("shareMemberId"));
						imgCheck.setOnClickListener(this);
						layout.addView(view);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void refresh() 
	{
		String url = "/bossMonitorMember/shares.htm";
		String param = "monitorId="+m_monitorId;
		this.requestTck(url, param, "正在加载数据....", new ResponseListener() 
		{
			@Override
			public void onSuccess(Json json) 
			{
				
				try {
					// A failed cast is swallowed and leaves m_array as it was. A null result sets
					// it to null.
					m_array = (JSONArray)json.getKeyData("result");
				} catch (Exception e) {
				}
				// An empty or missing result returns before initData, so the rows already on
				// screen stay unchanged.
				if ((null == m_array) || (m_array.length() <= 0)) 
				{
					return;
				}
				initData();
			}
		}, true, true, 0);
	}

	public void onClick(final View view) 
	{
		// Only a selected image, meaning a share still active on screen, opens the confirmation.
		if (view.getId() == R.id.imgIsDelete && view.isSelected()){
		    confirm("您确定要删除这个用户的分享吗？", new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface arg0, int arg1) 
	            {
	                // The view is still selected here, so isDelete is sent as 1.
	                String sb = "monitorId="+m_monitorId+"&shareMemberId="+view.getTag()+"&isDelete="+(view.isSelected() ? 1
	                        : 0);
	                requestTck("/bossMonitorMember/manageShare.htm", sb, "正在提交数据....", new ResponseListener() 
	                {

	                    @Override
	                    public void onSuccess(Json json) 
	                    {
	                        // Deselecting the image stops a second tap from sending the delete
	                        // again.
	                        view.setSelected(!view.isSelected());
	                        prompt(json.getMessage());
	                        // These flags make the device list and the camera setup screen reload
	                        // on their next start.
	                        TckDeviceListActivity.isRefreshData =true;
	                        TckWifiCamSetupActivity.is_refreshShare =true;//设备设置中是否刷新标志位
	                        refresh();
	                    }
	                }, false, true, 0);
	            }
	        }, null);
		}else if (view.getId() == R.id.txtUserName && isMobile(String.valueOf(view.getTag()), true, false, null)) 
        {
            showCallPhone(String.valueOf(view.getTag()));
        }
	}
}
