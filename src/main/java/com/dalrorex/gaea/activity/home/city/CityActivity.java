/*
 * Base screen for city pickers. onCreate reads the click mode from the launching Intent and
 * precomputes the shared layout params. getChildView builds a tappable city cell whose tag carries
 * the city id, and clickCity handles that id according to the mode. Mode 0 records the visit,
 * stores selectCity, refreshes the cookie and reports the click on a background ClickThread. Mode
 * 1 updates the member's resident city on the server and saves it locally, mode 2 returns the id
 * as the activity result, and mode 4 switches the station and opens the camera purchase page.
 * Subclasses must let onCreate run before calling getChildView, because childParams is set there.
 */
package com.dalrorex.gaea.activity.home.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.util.TckUtil;

import java.math.BigDecimal;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONObject;

public abstract class CityActivity extends AbstractActivity {

    // 点击城市后的处理类型：0切换站点、1修改常住城市、2返回选择结果、4购买相机
    protected int type = 0;

    // 城市子视图的布局参数
    private LinearLayout.LayoutParams childParams;

    // 跳转相机选购页面时携带的broadband参数
    private String broadband;

    // 跳转相机选购页面时携带的renspeed参数
    private String renspeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从Intent中读取类型，兼容字符串和整数两种传法
        String typeTmp = getIntent().getStringExtra("type");
        int ityp = getIntent().getIntExtra("type", 0);
        // A string extra takes precedence over the int extra and must parse as an integer; with
        // neither present the mode defaults to 0.
        type = (typeTmp != null) ? Integer.parseInt(typeTmp) : ityp;

        // 购买相机类型时读取相机选购参数
        if (type == 4) {

            // Only mode 4 reads these; in other modes they stay null.
            broadband = getIntent().getStringExtra("broadband");
            renspeed = getIntent().getStringExtra("renspeed");
        }

        // 初始化布局样式公共数据
        int fontSize = BigDecimal.valueOf(0.25).multiply(TckUtil.size[0]).intValue();
        // fontSize is first used as a horizontal reserve. If TckUtil.size[0] is 400 it is 0.25 ×
        // 400 = 100, so a 1080-pixel window gives cells (1080 - 100) / 3 = 326 wide, three per
        // row.
        int childWidth = (ComplexRes.context.win_size[0] - fontSize) / 3;

        childParams = new LinearLayout.LayoutParams(childWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same variable is reused for the margins: 0.016 × 400 = 6.4, which intValue truncates
        // to 6 on every side.
        fontSize = BigDecimal.valueOf(0.016).multiply(TckUtil.size[0]).intValue();
        childParams.setMargins(fontSize, fontSize, fontSize, fontSize);
    }

    /**
     * 兼容类型处理不同的点击逻辑
     * 
     * @param cityId
     *            城市编码
     */
    protected void clickCity(final long cityId) {
        // Any mode other than 0, 1, 2 or 4 makes a click do nothing.
        switch (type) {
            case 0:
                // 记录访问城市并保存当前选择的城市
                RegionService.get().addVisitCity(cityId);
                JdbcUtil.get().write("selectCity", cityId);

                // 开启后台线程将点击结果通知到网站后台
                new ClickThread(cityId).start();

                // 重新设置一次cookie，更换当前用户的城市站点
                TckUtil.setCookie(this);
                // The report runs on the ClickThread started above, and its outcome is only
                // logged, so the screen closes without waiting for it.
                finish();
                break;
            case 1:
                // 修改常住城市
                requestTck(getString(R.string.member_fcityId_url), web.getParams(new String[] { "fcityId" }, new Object[] { cityId }), null, new ResponseListener() {

                    @Override
                    public void onSuccess(Json json) {
                        // 刷新达人信息
                        try {
                            Member.loginer.setFcityId(cityId);
                            // Writes the updated member to memberInfo.app under the context root.
                            // If this throws, the error is logged and the screen stays open.
                            FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);
                            finish();
                        }
                        catch (Exception e) {
                            DensityUtil.e("修改常住城市");
                        }
                    }
                }, false, true, 0L);
                break;
            case 2:
                // 返回选择的城市
                Intent data = new Intent();
                data.putExtra("success", true);
                data.putExtra("cityId", cityId);
                this.setResult(RESULT_OK, data);
                finish();
                break;
            case 4:
                // 购买相机时选择分站，并跳转到购买相机网页
                RegionService.get().addVisitCity(cityId);
                // Unlike mode 0, the city goes straight to setCookie and is not stored as
                // selectCity.
                TckUtil.setCookie(this,cityId);
                finish();

                // The parameters read in onCreate are appended as they are; a missing one appears
                // as the text null, since StringBuffer appends a null String that way.
                StringBuffer url = new StringBuffer();
                url.append("http://m.shop.example/tm/camera/cameraSel.htm?");
                url.append("broadband=");
                url.append(broadband);
                url.append("&renspeed=");
                url.append(renspeed);
                TckUtil.getMain().showBrowser(url.toString(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Each cell uses the shared childParams and shows the name shortened by cutStrEl with 7. The
     * id is kept as a Long tag. A JSON object without name or id makes getString or getLong throw
     * to the caller.
     */
    protected TextView getChildView(JSONObject jsonO) throws Exception {
        TextView tv = new TextView(this);
        tv.setLayoutParams(childParams);
        tv.setTextSize(12f);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.city_selector_corners));
        tv.setTextColor(getResources().getColor(R.color.C323232));
        tv.setText(toolUtil.cutStrEl(jsonO.getString("name"), 7));
        tv.setTag(jsonO.getLong("id"));
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is turned back into a long, so clickCity receives the id given in the
                // JSON.
                clickCity(Long.parseLong(v.getTag().toString()));
            }
        });
        return tv;
    }

    /**
     * Reports the chosen city to root_url plus region_click_url, sending the city id and the map
     * key. It takes its strings from the application context held by ComplexRes.
     */
    private class ClickThread extends Thread {

        private long cityId;

        public ClickThread(long cityId) {
            this.cityId = cityId;
        }

        @Override
        public void run() {
            try {
                Context context = ComplexRes.context.application;
                String url = new StringBuilder().append(context.getString(R.string.root_url)).append(context.getString(R.string.region_click_url)).toString();
                WebUtil req = new WebUtil(url, 12000, "POST", "UTF-8");
                String params = req.getParams(new String[] { "id", "ak" }, new Object[] { cityId, Constant.Third.URL_MAP_KEY });
                // The response is gunzipped before it is logged; any failure is caught and logged
                // with only the thread name.
                String resp = ToolUtil.get().gunzip(req.request(params, null, false));
                DensityUtil.e(resp);
            }
            catch (Exception e) {
                DensityUtil.e("ClickThread");
            }
        }
    }
}
