/*
 * Base screen for city loan applications. It holds the form's text views, the chosen sex and
 * cityId, which subclasses also change from city results. A subclass must set its layout, then
 * call initView and then initData. Taps on the title row set sex, the birthday row opens a date
 * picker, and submit runs the checks in order. When all checks pass, a confirmation dialog appears
 * and its confirm button posts the fields. A successful post resets the form.
 */
package com.dalrorex.gaea.activity.home.loan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.city.ChangeCityActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.util.DialogUtil;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.JdbcUtil;

public abstract class LoanPublic extends AbstractActivity implements android.view.View.OnClickListener {

    /**
     * The fields are public so subclasses can update txtCity and cityId when a city is chosen.
     */
    public TextView txtCity;
    public TextView txtName;
    public TextView txtMobile;
    public TextView txtCall;
    public TextView txtBirthday;
    public TextView txtAmount;
    public TextView txtAddress;
    public TextView txtError;

    /**
     * Reset by initData and changed by the title dialog; it is sent as the "sex" parameter.
     */
    public String sex = "男";
    /**
     * 0 means no city; doSubmit rejects any value of 0 or less.
     */
    public long cityId = 0l;

    public void initView() {
        txtCity = findView(R.id.txtCity);
        txtName = findView(R.id.txtName);
        txtMobile = findView(R.id.txtMobile);
        txtCall = findView(R.id.txtCall);
        txtBirthday = findView(R.id.txtBirthday);
        txtAmount = findView(R.id.txtAmount);
        txtAddress = findView(R.id.txtAddress);
        txtError = findView(R.id.txtError);
        findView(R.id.rltCall).setOnClickListener(this);
        findView(R.id.rltBirthday).setOnClickListener(this);
        findView(R.id.btnSubmit).setOnClickListener(this);
    }

    public void initData() {
        try {
            // If the setting is missing or not numeric, Long.valueOf throws, the catch swallows
            // it, and cityId keeps its previous value (0 on first load).
            cityId = Long.valueOf(JdbcUtil.get().getSetting("selectCity"));
            sex = "男";
            RegionService.Region city = JdbcUtil.get().getById("region", cityId, RegionService.Region.class);
            txtCity.setText(city.getName());
        } catch (Exception e) {}
        // These resets sit outside the try, so they run even when the city lookup fails.
        txtName.setText("");
        txtMobile.setText("");
        // The first "/"-separated option is the default title, matching the default sex set above.
        txtCall.setText(getString(R.string.call_title_text).split("/")[0]);
        txtBirthday.setText("");
        txtAmount.setText("");
        txtAddress.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rltCity: // 城市
                Intent intent = new Intent(this, ChangeCityActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 0);
                break;
            case R.id.rltCall:
                final String[] arr = getString(R.string.call_title_text).split("/");
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.dialog.cancel();
                        txtCall.setText(getText((TextView) v));
                        // Sex comes from the chosen text: the first option maps to "男" and any
                        // other to "女".
                        sex = arr[0].equals(getText(txtCall)) ? "男" : "女";
                    }
                };
                DialogUtil.showTwo(arr, this, listener);
                break;
            case R.id.rltBirthday:
                // dateUtil's picker gets txtBirthday and the fixed date string "1980-01-01".
                dateUtil.showDateDialog(txtBirthday, "1980-01-01", this, null);
                break;
            case R.id.btnSubmit:
                doSubmit();
                break;
        }
    }

    public void doSubmit() {
        // The old error is hidden first. Because the checks form an else-if chain, only the first
        // failing one is shown.
        txtError.setVisibility(View.GONE);
        if (cityId <= 0) {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText("请选择居住地城市");
        } else if (!isRealName(getText(txtName), true, false, txtName)) {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText("姓名必须是中文或英文组成");
        } else if (!isMobile(getText(txtMobile), true, false, txtMobile)) {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText("手机号码必须是13,15,18开头的11位数字");
        } else if (toolUtil.isBlank(getText(txtBirthday))) {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText("出生日期不能为空");
        } else {
            // Keys and values are paired by index and taken once, before the dialog. The post
            // sends this snapshot even if fields change while the dialog is open.
            final String[] keys = new String[] { "cityId", "name", "mobile", "sex", "birth", "amount", "address" };
            final Object[] values = new Object[] { cityId, getText(txtName), getText(txtMobile), sex, getText(txtBirthday), getText(txtAmount), getText(txtAddress) };
            // The summary takes name, phone, birthday, amount and address from the snapshot but
            // reads city and title straight from their views; sex itself is not listed.
            String msg = new StringBuilder().append(getString(R.string.where_city)).append("：").append(getText(txtCity)).append("\n").append(getString(R.string.real_name)).append("：")
                    .append(values[1]).append("\n").append(getString(R.string.phone)).append("：").append(values[2]).append("\n").append(getString(R.string.call_title)).append("：")
                    .append(getText(txtCall)).append("\n").append(getString(R.string.birthday)).append("：").append(values[4]).append("\n").append(getString(R.string.loan_amount)).append("：")
                    .append(values[5]).append("\n").append(getString(R.string.decoration_address)).append("：").append(values[6]).toString();
            // 构造对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("资料确认");
            builder.setMessage(msg);
            builder.setPositiveButton("继续提交", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = getString(R.string.bossApplyLoan_add_url);
                    // Parameters are built only after the user confirms, so cancelling sends
                    // nothing.
                    String params = web.getParams(keys, values);
                    requestTck(url, params, "正在提交数据....", new ResponseListener() {

                        @Override
                        public void onSuccess(Json res) {
                            // initData re-reads the stored city, so a city chosen through the city
                            // screen is replaced by the saved setting after a successful submit.
                            initData();
                            txtMobile.setText("");
                            DialogUtil.showSuccess(res.getMessage(), LoanPublic.this);
                        }
                    }, false, true, 0L);
                }
            });
            // A null listener lets the cancel button just dismiss the dialog.
            builder.setNegativeButton("取消", null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
