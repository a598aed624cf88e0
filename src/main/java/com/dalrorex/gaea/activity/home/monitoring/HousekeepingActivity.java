/*
 * Entry screen for home monitoring that puts each action behind a login check with the lookhome
 * title. Scanning opens ScannerActivity with request code 1, and onActivityResult passes any
 * returned data to scannerResult. Manual entry opens a dialog whose buttons report back to this
 * onClick, and confirming hands the typed id to AddDeviceActivity as the device extra. My
 * equipment opens MyDeviceActivity. The open dialog is kept in the static DialogUtil.dialog, so
 * the cancel, confirm and share branches act on whichever dialog was last assigned there.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.ClearEditText;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.CodeUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HousekeepingActivity extends AbstractActivity {

    /**
     * The inflated manual-entry dialog; edtDeviceId is read from it on confirm.
     */
    private View viewDialog;

    /**
     * 设备号
     */
    private String edtDevice;

    /**
     * 设备编号输入框
     */
    private EditText edtDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekepping);
        setTopTitle(getString(R.string.tck_lookhome), false, null);
        findView(R.id.rlAddEquipment).setOnClickListener(this);
        findView(R.id.rlManualAddEquipment).setOnClickListener(this);
        findView(R.id.rlMyEquipment).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        // 识别二维码
            case R.id.rlAddEquipment:
                if (TckUtil.getMain().isLogin(getString(R.string.tck_lookhome))) {
                    jump(ScannerActivity.class, null, null, null, 1);
                }
                break;
            // 手动添加设备
            case R.id.rlManualAddEquipment:
                if (TckUtil.getMain().isLogin(getString(R.string.tck_lookhome))) {
                    // A new dialog view and Dialog are built on each tap, replacing
                    // DialogUtil.dialog.
                    viewDialog = getLayoutInflater().inflate(R.layout.dialog, null);
                    edtDeviceId = (ClearEditText) viewDialog.findViewById(R.id.edtDeviceId);
                    DialogUtil.dialog = new Dialog(this, R.style.dialogstyle);
                    // Both buttons use this activity as their listener, so their clicks come back
                    // through this switch.
                    viewDialog.findViewById(R.id.Cancel).setOnClickListener(this);
                    viewDialog.findViewById(R.id.btnConfirm).setOnClickListener(this);
                    DialogUtil.dialog.setContentView(viewDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    DialogUtil.dialog.setCanceledOnTouchOutside(true);
                    DialogUtil.dialog.show();

                }

                break;
            // 我的设备
            case R.id.rlMyEquipment:
                if (TckUtil.getMain().isLogin(getString(R.string.tck_lookhome))) {
                    jump(MyDeviceActivity.class, null, null, null, null);
                }
                break;

            // 取消
            case R.id.Cancel:
            case R.id.cancelBtn:
                // Both cancel ids close whatever dialog DialogUtil.dialog holds at that moment.
                DialogUtil.dialog.cancel();
                break;
            // 确定添加设备
            case R.id.btnConfirm:
                if (TckUtil.getMain().isLogin(getString(R.string.tck_lookhome))) {
                    edtDevice = getText(edtDeviceId);
                    // A blank id keeps the dialog open and shows the empty-serial prompt.
                    if (ToolUtil.get().isBlank(edtDevice)) {
                        prompt(getString(R.string.tck_drv_sn_isemp));
                        return;
                    }
                    // The dialog is closed before the jump so it isn't left over the next screen.
                    DialogUtil.dialog.dismiss();
                    jump(AddDeviceActivity.class, null, new String[] { "device" }, new Object[] { edtDevice }, null);
                }
                break;
            // 平台码分享被邀请人
            case R.id.btnSN:
                if (TckUtil.getMain().isLogin(getString(R.string.tck_lookhome))) {
                    // The current dialog is dismissed first, because the share dialog replaces it
                    // in DialogUtil.dialog.
                    DialogUtil.dialog.dismiss();
                    View dialog_sn = this.getLayoutInflater().inflate(R.layout.dialog_sn, null);
                    DialogUtil.dialog = new Dialog(this, R.style.dialogstyle);
                    try {
                        // The QR payload is JSON with codeType shareMonitor and the logged-in
                        // member's name, drawn at Constant.PHOTO_SIZE converted from dip to
                        // pixels.
                        JSONObject json = new JSONObject();
                        json.put("codeType", "shareMonitor");
                        json.put("user", Member.loginer.getName());
                        ((ImageView) dialog_sn.findViewById(R.id.ivQR)).setImageBitmap(CodeUtil.get().createCode(json.toString(), DensityUtil.dip2px(this, Constant.PHOTO_SIZE)));
                    }
                    catch (Exception e) {

                    }
                    // If building the code failed, the exception is swallowed and the dialog is
                    // shown without the image.
                    DialogUtil.dialog.setContentView(dialog_sn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    DialogUtil.dialog.setCanceledOnTouchOutside(true);
                    DialogUtil.dialog.show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 from the scanner is handled. resultCode is not checked, so any
        // returned Intent is passed on.
        if (1 == requestCode && data != null) {
            scannerResult(data);
        }
    }
}
