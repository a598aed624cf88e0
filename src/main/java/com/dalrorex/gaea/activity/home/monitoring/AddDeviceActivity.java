/*
 * Adds a camera by sending it Wi-Fi settings and then registering it with the server. onCreate
 * asks the server whether the device id from the Intent is already taken and closes the screen if
 * it is. tvNext reveals the Wi-Fi form and fills the spinner from the latest scan. tvConnect
 * validates the input, starts LinkIPCProxy with the SSID, password, security capabilities and
 * device id, and arms a 60-second timeout. Message 22345 on mHandler stops configuration and
 * inserts the device, while progressRun reports failure. stopConfig removes the timeout and stops
 * the proxy, so whichever path runs first cancels the other.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import android.annotation.SuppressLint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.dhcommonlib.smartConfig.LinkIPCProxy;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.List;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;

@SuppressLint("HandlerLeak")
public class AddDeviceActivity extends AbstractActivity {

    private EditText edtwifiPwd;

    // wifi列表下拉列表框
    private Spinner spWifi;

    private WifiManager wifiManager;

    private LinkIPCProxy mLinkIPCProxy;

    /**
     * 设备编号
     */
    private String edtDevice;

    /**
     * Milliseconds for Handler.postDelayed: 60 × 1000 = 60000, so configuration is abandoned after
     * one minute.
     */
    private static final int PROGRESS_TIMEOUT_TIME = 60 * 1000;

    /**
     * Passed to the LinkIPCProxy constructor.
     */
    private static final int SOCKET_TIMEOUT_MS = 45 * 1000;

    /**
     * 接收设备配置完成的消息
     */
    private Handler mHandler = new Handler() {

        // mHandler is created with the activity, so this method and the delayed progressRun run on
        // the main thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22345: {
                    // Stops the proxy and removes the pending timeout before inserting, so the
                    // failure prompt can't follow a success.
                    stopConfig();
                    // 完成配置，以输入的设备名称添加设备
                    insert(getText((TextView) findView(R.id.edtDeviceName)));
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Scan results from wifiList; tvConnect looks up the chosen SSID here, so it depends on tvNext
     * having run first.
     */
    private List<ScanResult> list;

    private Runnable progressRun = new Runnable() {

        @Override
        public void run() {
            // progress消失，弹出提示框

            prompt("给设备配置wifi失败，请检查设备和网络");
            stopConfig();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        setTopTitle("添加摄像机", false, null);
        spWifi = findView(R.id.spWifi);
        edtwifiPwd = findView(R.id.edtWifiPwd);
        findView(R.id.tvNext).setOnClickListener(this);

        edtDevice = getIntent().getStringExtra("device");

        mLinkIPCProxy = new LinkIPCProxy(SOCKET_TIMEOUT_MS);

        // 先调用方法判断监控设备是否已经存在,已存在则无法添加
        requestTck("/bossMonitorMember/exist.htm", "deviceId=" + edtDevice, null, new ResponseListener() {

            @Override
            public void onSuccess(Json resultJson) {

                // The server answers with a boolean result, and true means the id is already
                // registered.
                Boolean flag = (Boolean) resultJson.getKeyData("result");

                if (flag) {
                    prompt("该设备已经被人添加");
                    finish();
                }
            }
        }, false, true, 0L);

    }

    @Override
    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvNext: {
                findView(R.id.llwifi).setVisibility(View.GONE);
                findView(R.id.llAddDevice).setVisibility(View.VISIBLE);
                findView(R.id.tvConnect).setOnClickListener(this);
                wifiList();
                break;
            }
            case R.id.tvConnect: {
                // This is null when the scan gave no networks and the spinner is empty.
                Object selectedWifi = spWifi.getSelectedItem();
                if (selectedWifi == null) {
                    prompt("wifi未打开或找不到可用的wifi");
                    return;
                }
                final String ssid = selectedWifi.toString();
                if (toolUtil.isBlank(getText(edtwifiPwd))) {
                    prompt("密码不能为空！");
                    return;
                }else if(toolUtil.isBlank(getText((TextView) findView(R.id.edtDeviceName)))){
                    prompt("设备名称不能为空！");
                    return;
                }
                viewUtil.hideKeyboard(this);
                // 获取选中的wifi对应的封装的ScanResult
                ScanResult mScanResult = null;
                for (int i = 0; i < list.size(); i++) {
                    // Scan SSIDs are compared with their double quotes removed. If none matches,
                    // capabilities stay null and are passed on as null.
                    if (list.get(i).SSID.replaceAll("\"", "").equals(ssid)) {
                        mScanResult = list.get(i);
                        break;
                    }
                }
                findView(R.id.llAddDevice).setVisibility(View.GONE);
                findView(R.id.rlLoading).setVisibility(View.VISIBLE);
                String mCapabilities = null;
                if (mScanResult != null) {
                    mCapabilities = mScanResult.capabilities;
                }
                // The timeout is armed before starting, so progressRun fires if no message arrives
                // within 60 seconds.
                mHandler.postDelayed(progressRun, PROGRESS_TIMEOUT_TIME);
                // 传入当前wifi的密码
                mLinkIPCProxy.start(ssid, getText(edtwifiPwd), mCapabilities, edtDevice);
                // Registers mHandler to receive the reply for edtDevice.
                mLinkIPCProxy.hasReceiveSign(edtDevice, mHandler);
                break;
            }
            default:
                break;
        }
    }

    private void insert(String deviceName) {
        // Sends the device id from the Intent together with the name typed into edtDeviceName.
        String param = web.getParams(new String[] { "deviceId", "name" }, new Object[] { edtDevice, deviceName });
        requestTck("/bossMonitorMember/insert.htm", param, "正在加载数据....", new ResponseListener() {

            @Override
            public void onSuccess(Json resultJson) {

                prompt("添加成功，请进入我的设备中查看");
                finish();
            }
        }, false, true, 0L);
    }

    private void wifiList() {
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        ArrayAdapter<Object> listAdapter = new ArrayAdapter<Object>(this, R.layout.item_type);
        // Wi-Fi is switched on if it is off, before the scan results are read.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // 初始化spinner的值
        list = wifiManager.getScanResults();
        // A null scan list closes the screen after the prompt instead of showing an empty spinner.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                listAdapter.add(list.get(i).SSID);
            }
            listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWifi.setAdapter(listAdapter);
        } else {
            prompt("wifi未打开或找不到可用的wifi");
            finish();
        }

        spWifi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> element, View view, int position, long id) {
                spWifi.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * 停止配置
     */
    private void stopConfig() {
        findView(R.id.llAddDevice).setVisibility(View.VISIBLE);
        findView(R.id.rlLoading).setVisibility(View.GONE);
        // This is also called from onDestroy, so leaving the screen removes a pending timeout and
        // stops the proxy.
        mHandler.removeCallbacks(progressRun);
        mLinkIPCProxy.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopConfig();
    }
}
