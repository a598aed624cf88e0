/*
 * Shows one free-offer detail page and changes its join button as the offer passes each time
 * boundary. onStart calls initData, which loads the page into a WebView and requests the offer as
 * JSON. The success callback fills the views and picks a button state by comparing the offer's
 * times with a server-adjusted "now". It also schedules Timer tasks at the next boundaries; each
 * task messages the handler, which reruns initData on the main thread. Clicks are ignored until
 * that JSON is stored in result, and the later network calls (remind, favourite) update the
 * buttons or the caller's result.
 */
package com.dalrorex.gaea.activity.home.free;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.DateUtils;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.view.MyScrollView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class FreeDetailsActivity extends AbstractActivity implements MyScrollView.OnScrollListener {
    private ImageView ivFree; // 图片
    private TextView tvPhone, tvTel, tvAddress; // 商家电话、地址
    private MyScrollView svFreeDetails; // 滚动layout
    private WebView wvFreeDeails; // 内容
    private Button btnJoin, btnJoin1; // 参加
    private LinearLayout llJoin, llWinners, llWinners1; // 参加提示布局、中奖名单
    private ImageView ivCollect, ivLogo;// 收藏、商铺logo
    // 转页传值参数
    private String id; // id
    private String name; // 名称
    // json对象
    private JSONObject result; // 详情
    private Timer timer; // 计时器
    private Date startTime, endTime, resultTime; // 开始、结束、开奖时间
    private TextView tvStorePrice, tvResultTime; // 原店铺价格、开奖时间
    private String url;
    private View layout; // 布局
    private Dialog dialog; // 弹出框
    private EditText etPhone; // 输入的电话号码
    // Offset derived from the server's date; every "now" in this class is
    // DateUtils.checkDate(dif), so all phase checks and timer delays use server time rather than
    // the device clock.
    private long dif = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_details);
        // initView must run first: it inflates the dialog layout whose tvCancel and tvComfirm
        // buttons setListener wires, so the reverse order would dereference a null layout.
        initView();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate means every return to the screen refetches the
        // offer; onStop cancels the timer, so boundaries that pass while stopped are picked up by
        // this reload instead.
        initData();
    }

    private void setListener() {
        tvAddress.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvTel.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        findView(R.id.tvShop).setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        btnJoin1.setOnClickListener(this);
        findView(R.id.ivShare).setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        layout.findViewById(R.id.tvCancel).setOnClickListener(this);
        layout.findViewById(R.id.tvComfirm).setOnClickListener(this);
        ivFree.setOnClickListener(this);
        svFreeDetails.setOnScrollListener(this);
        findView(R.id.tvGoPc).setOnClickListener(this);
    }

    private void initData() {
        try {
            // A cancelled java.util.Timer cannot accept new tasks, so each reload cancels the old
            // one (dropping its pending boundary tasks) and creates a fresh timer before any
            // startTimer call.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            DialogUtil.showLoading(this);
            id = getIntent().getStringExtra("id");
            // The page width sent to the server is the screen width in pixels converted by
            // DensityUtil.px2dip; goPc later reuses this same url with an extra zoom flag.
            url = getString(R.string.root_url) + getString(R.string.freeDetail_url, id) + "&width="
                    + DensityUtil.px2dip(this, ComplexRes.context.win_size[0]);
            new BrowserUtil(wvFreeDeails, null, true, null, this).loadUrl(url);
            // Both join buttons stay hidden until the success callback reaches its end, so a
            // response missing any read key leaves them hidden.
            btnJoin.setVisibility(View.GONE);
            btnJoin1.setVisibility(View.GONE);
            String[] key = {"id", "cityId"};
            Object[] value = {id, JdbcUtil.get().getSetting("selectCity")};
            String params = web.getParams(key, value);
            requestTck(getString(R.string.dailyFree_detail_url), params, null, new ResponseListener() {

                @Override
                public void onSuccess(Json resultJson) {
                    try {
                        DialogUtil.closeLoading();
                        result = (JSONObject) resultJson.getKeyData("result");

                        // 商品图片
                        int w = ComplexRes.context.win_size[0];
                        int h = DensityUtil.dip2px(FreeDetailsActivity.this, 300);
                        String imgUrl = DatabaseService.get().getImgReduceUrl(result.getString("pic"), w, h);
                        loadImage(imgUrl, ivFree, CouponService.get().getRandomBitmap());

                        // 标题
                        name = result.getString("title");
                        ((TextView) findView(R.id.tvTitle)).setText(name);

                        // 店铺价格
                        tvStorePrice.setText(getString(R.string.store_price_1, result.getString("shopPrice")));
                        // OR-ing the strike-through flag into the existing paint flags keeps flags
                        // such as anti-aliasing intact while crossing out the original shop price.
                        tvStorePrice.getPaint().setFlags(tvStorePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        // 距离开始与结束时间
                        dif = DateUtils.getDif(result.getString("serverDate"));
                        startTime = DateUtil.get().formatDateTime().parse(result.getString("startTime"));
                        // Schedules refreshes at three moments: the reminder cutoff that
                        // dateUtil.getDetachDate derives from startTime with 60*10, the start, and
                        // (below) the end; startTimer skips any that are already past.
                        startTimer(dateUtil.getDetachDate(startTime, 1, 60 * 10));
                        startTimer(startTime);

                        endTime = DateUtil.get().formatDateTime().parse(result.getString("endTime"));
                        startTimer(endTime);

                        // 次数
                        ((TextView) findView(R.id.tvCount)).setText(result.getString("joinCount"));

                        // 开奖时间
                        resultTime = DateUtil.get().formatDateTime().parse(result.getString("resultTime"));

                        JSONArray winners = result.getJSONArray("winning");
                        llWinners1.setVisibility(View.GONE);
                        // Phases are tested from latest to earliest: past resultTime means
                        // finished; before startTime splits on the reminder cutoff; before endTime
                        // means joinable; otherwise the offer has ended but the draw is pending.
                        // E.g. now between startTime and endTime with myJoin 0 gives an enabled
                        // "立即参与" button.
                        if (resultTime.before(DateUtils.checkDate(dif))) {
                            btnJoin.setEnabled(false);
                            btnJoin.setText("已结束");
                            btnJoin1.setEnabled(false);
                            btnJoin1.setText("已结束");

                            // 中奖名单
                            if (winners != null && winners.length() > 0) {
                                llWinners1.setVisibility(View.VISIBLE);
                                // Clearing first keeps a timer-driven reload from appending a
                                // second copy of the winner list.
                                llWinners.removeAllViews();
                                for (int i = 0; i < winners.length(); i++) {
                                    View item = View.inflate(FreeDetailsActivity.this, R.layout.item_winner, null);
                                    JSONObject winner = winners.getJSONObject(i);
                                    ((TextView) item.findViewById(R.id.tvName)).setText(winner.getString("name"));
                                    ((TextView) item.findViewById(R.id.tvPhone)).setText(encryptPhone(winner
                                            .getString("mobile")));
                                    ((TextView) item.findViewById(R.id.tvCode)).setText("奖券号:"
                                            + winner.getString("code"));
                                    llWinners.addView(item);
                                }
                            }
                        } else if (startTime.after(DateUtils.checkDate(dif))) {
                            if (dateUtil.getDetachDate(startTime, 1, 60 * 10).after(
                                    DateUtils.checkDate(dif))) {
                                // A remidn count of zero or less means no reminder has been set
                                // for this offer yet, so the reminder button is offered; a
                                // positive count shows it as already set.
                                if (result.getInt("remidn") <= 0) {
                                    btnJoin.setEnabled(true);
                                    btnJoin.setText("开始提醒");
                                    btnJoin1.setEnabled(true);
                                    btnJoin1.setText("开始提醒");
                                } else {
                                    btnJoin.setEnabled(false);
                                    btnJoin.setText("已提醒");
                                    btnJoin1.setEnabled(false);
                                    btnJoin1.setText("已提醒");
                                }
                            } else {
                                btnJoin.setEnabled(false);
                                btnJoin.setText("即将开始");
                                btnJoin1.setEnabled(false);
                                btnJoin1.setText("即将开始");
                            }
                        } else if (endTime.after(DateUtils.checkDate(dif))) {
                            if (result.getInt("myJoin") <= 0) {
                                btnJoin.setEnabled(true);
                                btnJoin.setText("立即参与");
                                btnJoin1.setEnabled(true);
                                btnJoin1.setText("立即参与");

                            } else {
                                btnJoin.setEnabled(false);
                                btnJoin.setText("已参与");
                                btnJoin1.setEnabled(false);
                                btnJoin1.setText("已参与");
                            }

                        } else {
                            btnJoin.setEnabled(false);
                            btnJoin.setText("等待开奖");
                            btnJoin1.setEnabled(false);
                            btnJoin1.setText("等待开奖");
                        }

                        // logo
                        int with = DensityUtil.dip2px(FreeDetailsActivity.this, 60);
                        // Rounded logo URL sized to 60 dp; this local url shadows the page url
                        // field, which goPc still needs unchanged.
                        String url = DatabaseService.get().getImgRoundedUrl(result.getString("logo"), with);
                        loadImage(url, ivLogo, CouponService.get().getRoundedBitmap_60());

                        // 商铺名称
                        ((TextView) findView(R.id.tvShopName)).setText(result.getString("shopName"));

                        // 联系号码
                        tvPhone.setText(getString(R.string.phone_num, result.getString("mobile")));

                        // 电话
                        tvTel.setText(getString(R.string.tel_num, result.getString("phone")));

                        // 地址
                        tvAddress.setText(getString(
                                R.string.address,
                                result.getString("provinceName") + result.getString("cityName")
                                        + result.getString("districtName") + result.getString("address")));

                        // 使用须知
                        ((TextView) findView(R.id.tvUseNotes)).setText(result.getString("memo").replaceAll("<br/>",
                                "\n"));

                        // 收藏
                        ivCollect.setSelected(result.getInt("favorite") > 0);

                        // 开奖时间
                        startTimer(resultTime);
                        // Scheduling resultTime last makes the page reload when the draw happens,
                        // so the winner list appears without user action.
                        tvResultTime.setText(getString(R.string.ResultTime,
                                dateUtil.formatDateTimeJieStr(resultTime)));

                        // 开奖条件
                        ((TextView) findView(R.id.tvResultNum)).setText(getString(R.string.ResultNum,
                                result.getString("personLimit")));
                        btnJoin.setVisibility(View.VISIBLE);
                        btnJoin1.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // Any missing key or unparsable date lands here; views filled before the
                        // failure keep their new values and the rest keep the old ones.
                        DensityUtil.e("initData requestTck");
                    }
                }
            }, true, true, 0L);

        } catch (Exception e) {
            DensityUtil.e("FreeDetailsActivity initData");
        }
    }

    // Fires one refresh at the given moment. The delay is the target minus server-adjusted now,
    // e.g. startTime 12:00:00 with now 11:59:30 gives 30000 ms; null or past times are skipped so
    // no negative delay reaches Timer.schedule.
    private void startTimer(Date time) {
        if (time != null && time.after(DateUtils.checkDate(dif))) {
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The TimerTask runs on the timer's background thread, so it only sends a
                    // message; the handler does the view work on the main thread.
                    handler.sendEmptyMessage(0);
                }
            }, time.getTime() - DateUtils.checkDate(dif).getTime());
        }
    }

    private void initView() {
        ivFree = findView(R.id.ivFree);
        ivLogo = findView(R.id.ivLogo);
        tvPhone = findView(R.id.tvPhone);
        tvTel = findView(R.id.tvTel);
        tvAddress = findView(R.id.tvAddress);
        svFreeDetails = findView(R.id.svFreeDetails);
        wvFreeDeails = findView(R.id.wvFreeDeails);
        btnJoin = findView(R.id.btnJoin);
        btnJoin1 = findView(R.id.btnJoin1);
        llJoin = findView(R.id.llJoin);
        ivCollect = findView(R.id.ivCollect);
        llWinners = findView(R.id.llWinners);
        llWinners1 = findView(R.id.llWinners1);
        tvStorePrice = findView(R.id.tvStorePrice);
        tvResultTime = findView(R.id.tvResultTime);
        // The phone-input dialog is built once and reused; its EditText keeps the last typed
        // number until the join button prefills it again.
        layout = View.inflate(this, R.layout.dialog_input, null);
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(layout);
        etPhone = (EditText) layout.findViewById(R.id.etPhone);

        String from = getIntent().getStringExtra("from");
        Button button = findView(R.id.btnBack);
        // The back button shows the caller's label passed as "from", falling back to the generic
        // back text when that extra is blank or absent.
        button.setText(toolUtil.isBlank(from) ? getString(R.string.back) : from);
    }

    @Override
    public void onClick(View v) {
        try {
            // Every action needs the loaded offer, so taps made before the first successful
            // response do nothing.
            if (result != null) {
                switch (v.getId()) {
                    case R.id.tvPhone:
                        showCallPhone(result.getString("mobile"));
                        break;
                    case R.id.tvGoPc:
                        goPc();
                        break;
                    case R.id.ivCollect:
                        collect();
                        break;
                    case R.id.ivShare:
                        share();
                        break;
                    case R.id.tvShop:
                        goShop(v);
                        break;
                    case R.id.tvTel:
                        showCallPhone(result.getString("phone"));
                        break;
                    case R.id.tvAddress:
                        String address = result.getString("provinceName") + result.getString("cityName")
                                + result.getString("districtName") + result.getString("address");
                        showNav(address, getString(R.string.free_details));
                        break;
                    case R.id.ivFree:
                        String images = "[\"" + result.getString("pic") + "\"]";
                        showGallery(images, 0, false);
                        break;
                    case R.id.btnJoin:
                    case R.id.btnJoin1:
                        // Before the reminder cutoff a logged-in user gets the phone dialog,
                        // prefilled with the member's mobile number; between start and end the tap
                        // goes to join(). At any other moment, including before the cutoff without
                        // a login, no action is taken here.
                        if (dateUtil.getDetachDate(startTime, 1, 60 * 10).after(DateUtils.checkDate(dif))
                                && isLogin(getString(R.string.free_details))) {
                            etPhone.setText(Member.loginer.getMobilePhone());
                            dialog.show();
                        } else if (startTime.before(DateUtils.checkDate(dif))
                                && endTime.after(DateUtils.checkDate(dif))) {
                            join();
                        }
                        break;
                    case R.id.tvCancel:
                        dialog.dismiss();
                        break;
                    case R.id.tvComfirm:
                        remidn();
                        break;
                }
            }
        } catch (JSONException e) {
            DensityUtil.e("onClick");
        }
    }

    private void goPc() {
        // Opens the same detail page as the embedded WebView, with isZoom appended to the existing
        // query string.
        showBrowser(url + "&isZoom=true", false);
    }

    private void join() {
        if (isLogin(getString(R.string.free_details))) {
            Intent intent = new Intent(this, FreeJoinActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            // Request code 100 is matched in onActivityResult, which closes this screen once the
            // join screen reports RESULT_OK.
            startActivityForResult(intent, 100);
        }
    }

    // Submits a start reminder for this offer to the number typed in the dialog. A blank number
    // only shows a prompt; success marks both buttons as reminded and closes the dialog, while a
    // server refusal shows its message and leaves the dialog open for another try.
    private void remidn() {
        String phone = etPhone.getText().toString();
        if (toolUtil.isBlank(phone)) {
            prompt(getString(R.string.phone_blank));
        } else {
            String params = web.getParams(new String[]{"freeId", "mobile"}, new Object[]{id, phone});
            requestTck(getString(R.string.freeJoin_remidn_url), params, "正在提交数据....", new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    try {
                        if (resultJson.getSuccess()) {
                            btnJoin.setEnabled(false);
                            btnJoin.setText("已提醒");
                            btnJoin1.setEnabled(false);
                            btnJoin1.setText("已提醒");
                            dialog.dismiss();
                        } else {
                            prompt(resultJson.getMessage());
                        }
                    } catch (Exception e) {
                        DensityUtil.e("requestTck collect");
                    }
                }
            }, false, false, 0L);

        }
    }

    // Sends the favourite request for this offer and trusts the returned favorite count for the
    // icon state rather than toggling locally, so the icon matches the server after each tap.
    private void collect() {
        if (isLogin(getString(R.string.free_details))) {
            String params = web.getParams(new String[]{"freeId"}, new Object[]{id});
            requestTck(getString(R.string.freeJoin_addFavorite_url), params, null, new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    try {
                        int favorite = (Integer) resultJson.getKeyData("favorite");
                        ivCollect.setSelected(favorite > 0);
                        Intent data = new Intent();
                        data.putExtra("favorite", favorite);
                        // Returns the new favourite value to the calling screen, which receives it
                        // when this activity finishes.
                        setResult(RESULT_OK, data);
                    } catch (Exception e) {
                        DensityUtil.e("requestTck collect");
                    }
                }
            }, false, true, 0L);

        }
    }

    private void share() {
        try {
            int w = ComplexRes.context.win_size[0];
            int h = DensityUtil.dip2px(this, 300);
            // Uses the same reduced image URL as the header so the cached file path looked up
            // through JdbcUtil matches the image already loaded; a missing cache entry throws and
            // is logged, and nothing is shared.
            String imageUrl = DatabaseService.get().getImgReduceUrl(result.getString("pic"), w, h);
            String imagePath = JdbcUtil.get().getImgMap(imageUrl).get("path").toString();
            final String title = "【家装汇】" + result.getString("title");
            final String url = "http://m.store.example/dailyFree/detail.htm?freeId=" + result.getString("id");
            final String content = "你的小伙伴刚刚参加了家装汇“" + result.getString("title") + "”免单；一起来省钱当土豪吧，上家装汇，赢装修免单。【家装汇】" + url;

            share(title, content, url, imagePath);
        } catch (Exception e) {
            DensityUtil.e("FreeDetailsActivity share");
        }
    }

    // Opens the shop page given in the offer's url field; the null check keeps calls made before
    // loading from doing anything.
    public void goShop(View v) {
        if (result != null) {
            try {
                showBrowser(result.getString("url"), false);
            } catch (JSONException e) {
                DensityUtil.e("goShop");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
    }

    // Created during activity construction on the main thread, so handleMessage, and the initData
    // it calls, run on the main thread. The message content is ignored: any timer boundary
    // triggers a full reload.
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            initData();
        }

    };

    @Override
    public void onScroll(int scrollY) {
        // The bottom join bar appears once the scroll offset reaches the header image's height,
        // e.g. an image 900 px tall shows it from scrollY 900 upward and hides it above that.
        llJoin.setVisibility(scrollY >= ivFree.getHeight() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the join screen, started with code 100, closes the
        // details; backing out of the join screen leaves this page open.
        if (100 == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

}
