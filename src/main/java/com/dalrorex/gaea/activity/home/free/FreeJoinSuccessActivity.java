/*
 * Confirmation screen shown after joining a free-order period. It reads the "id" and "title"
 * extras set by the joining screen and offers three actions: share the period, open the member's
 * free-order list, or go back home.
 */
package com.dalrorex.gaea.activity.home.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.my.FreeActivity;
import com.dalrorex.gaea.common.AbstractActivity;

/**
 * @Description: 参与一期免单
 */
public class FreeJoinSuccessActivity extends AbstractActivity {

    private LinearLayout llMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_join_success);
        initView();
    }

    /** 初始化view **/
    private void initView() {
        findView(R.id.tvShare).setOnClickListener(this);
        findView(R.id.tvShowFree).setOnClickListener(this);
        findView(R.id.tvGoHome).setOnClickListener(this);
        llMain = findView(R.id.llMain);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvShare:
                share();
                break;
            case R.id.tvGoHome:
                // The static Main.isHome flag is set before Main is launched. This screen is not
                // finished on this path.
                Main.isHome = true;
                startActivity(new Intent(this, Main.class));
                break;
            case R.id.tvShowFree:
                // The free-order list opens only when isLogin returns true, and only then does
                // this screen finish.
                if (isLogin("参与成功")) {
                    Intent freeIntent = new Intent(this, FreeActivity.class);
                    freeIntent.putExtra("from", "主页");
                    startActivity(freeIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /** 分享 **/
    private void share() {
        String title = "【优品家】" + getIntent().getStringExtra("title");
        String freeId = getIntent().getStringExtra("id");
        // The detail link is built by appending the period id directly to the query string. The
        // same link appears again at the end of the share text.
        String url = "http://m.shop.example/dailyFree/detail.htm?freeId=" + freeId;
        String content = "你的小伙伴刚刚参加了优品家“" + getIntent().getStringExtra("title") + "”免单；一起来省钱当土豪吧，上优品家，赢装修免单。【优品家】" + url;
        // The assembled title, message and link go to the inherited share, together with llMain.
        super.share(title, content, url, llMain);
    }

}
