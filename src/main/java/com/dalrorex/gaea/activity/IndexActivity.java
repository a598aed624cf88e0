/*
 * Plays a horizontally scrolling, animated intro screen whose scenery moves at different speeds as
 * the user swipes, then hands off to Main once an arc control is turned far enough. onCreate wires
 * up the views and the SeekArc listener in initView, then starts the frame animations and a
 * pulsing fade in initAnimation. MyHorizontalScrollView reports each scroll offset to
 * onScrollChanged, which sets parallax offsets and visibility and caches layout positions lazily.
 * One AlphaAnimation instance is shared: it first pulses the go hint, is cancelled on the first
 * scroll, and is reused for the final fade before doStart records the shown version and finishes.
 */
package com.dalrorex.gaea.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.MyHorizontalScrollView;
import com.dalrorex.gaea.view.SeekArc;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.PointUtil;

public class IndexActivity extends AbstractActivity implements MyHorizontalScrollView.Callbacks {

    /**
     * Two-press exit window in milliseconds; touchTime starts at 0, so the first back press always
     * prompts instead of exiting.
     */
    private long waitTime = 2000, touchTime = 0;
    private RelativeLayout rlIndex, rlEnd;
    private ImageView ivSun, ivCloud1, ivCloud2, ivThink, ivGuideText1, ivGuideText2, ivGuideText3, ivGuideText4;
    private ImageView ivGuideText6Sub, ivGuideGo, ivBalloon;
    private SeekArc seekArc;
    private ProgressBar pb;
    private AlphaAnimation alphaAnimation;
    private View vEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initView();
        initAnimation();
    }

    private void initView() {
        rlIndex = (RelativeLayout) findViewById(R.id.rlIndex);
        Main.setWelcome(this, findView(R.id.welcome), rlIndex);
        ivSun = (ImageView) findViewById(R.id.ivSun);
        ivCloud1 = (ImageView) findViewById(R.id.ivCloud1);
        ivCloud2 = (ImageView) findViewById(R.id.ivCloud2);
        ivThink = (ImageView) findViewById(R.id.ivThink);
        ivGuideText1 = (ImageView) findViewById(R.id.ivGuideText1);
        ivGuideText2 = (ImageView) findViewById(R.id.ivGuideText2);
        ivGuideText3 = (ImageView) findViewById(R.id.ivGuideText3);
        ivGuideText4 = (ImageView) findViewById(R.id.ivGuideText4);
        ivGuideText6Sub = (ImageView) findViewById(R.id.ivGuideText6Sub);
        ivGuideGo = (ImageView) findViewById(R.id.ivGuideGo);
        seekArc = (SeekArc) findViewById(R.id.seekArc);
        ivBalloon = (ImageView) findViewById(R.id.ivBalloon);
        pb = (ProgressBar) findViewById(R.id.pb);
        vEnd = findViewById(R.id.end);
        rlEnd = (RelativeLayout) findViewById(R.id.rlEnd);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度（像素）   
        // Indents the two later guide texts by a ninth of the screen width, e.g. 120 px on a 1080
        // px display.
        ivGuideText3.setPadding(width / 9, 0, 0, 0);
        ivGuideText4.setPadding(width / 9, 0, 0, 0);
        horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.scrollview);
        horizontalScrollView.setCallbacks(this);
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Above 30 the hint hides and the balloon tilts back one degree per step, e.g.
                // progress 50 gives -20 degrees.
                ivGuideText6Sub.setVisibility(progress > 30 ? View.INVISIBLE : View.VISIBLE);
                ivBalloon.setRotation(progress > 30 ? 30 - progress : 0);
                // Bar mapping: below 15 it stays empty, above 80 it shows full, otherwise it
                // mirrors progress, e.g. 10 gives 0, 50 gives 50, 85 gives 100.
                if (progress < 15) {
                    pb.setProgress(0);
                } else if (progress > 80) {
                    pb.setProgress(100);
                } else if (progress < 60 && progress > 80) {
                    if (progress > 80) {
                        pb.setProgress(100);
                    } else {
                        pb.setProgress(progress - 5);
                    }
                } else {
                    pb.setProgress(progress);
                }
                // The pulse animation is reconfigured as a single 1.5 s fade of the whole layout
                // before leaving, once: doStart finishes this screen.
                if (progress >= 90 && !isFinishing()) {
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(1500);
                    alphaAnimation.setRepeatCount(0);
                    rlIndex.startAnimation(alphaAnimation);
                    doStart();
                }
            }
        });
    }

    /**
     * Each listed ImageView must hold an AnimationDrawable, or the cast in startDrawableAnimation
     * fails; the fade then pulses 1 s each way indefinitely until scrolling cancels it.
     */
    private void initAnimation() {
        startDrawableAnimation(R.id.ivContractor);
        startDrawableAnimation(R.id.ivCar);
        startDrawableAnimation(R.id.ivManSweat);
        startDrawableAnimation(R.id.ivManShake);
        startDrawableAnimation(R.id.ivCouple);
        startDrawableAnimation(R.id.ivManCall);
        startDrawableAnimation(R.id.ivThink);
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        ivGuideGo.startAnimation(alphaAnimation);
    }

    private void startDrawableAnimation(int id) {
        ImageView iv = (ImageView) findViewById(id);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
        animationDrawable.start();
    }

    /**
     * The cached layout positions below use 0 to mean not yet measured and are filled lazily
     * during scrolling.
     */
    private MyHorizontalScrollView horizontalScrollView;
    private int width;
    private int end = 0;
    private int think = 0;
    private int text3 = 0;
    private int text4 = 0;

    /**
     * Receives the current horizontal offset; any positive offset removes the pulsing go hint for
     * good.
     */
    @Override
    public void onScrollChanged(int scrollX) {
        if (scrollX > 0) {
            alphaAnimation.cancel();
            ivGuideGo.setAnimation(null);
            ivGuideGo.setVisibility(View.INVISIBLE);
        }
        // Integer arithmetic: the sun turns half a degree per pixel within each 360 px cycle, e.g.
        // scrollX 500 gives 500 % 360 = 140, then 70 degrees.
        ivSun.setRotation(scrollX % 360 / 2);
        // The different divisors give parallax: the clouds drift at 1/20 and 1/40 of the scroll
        // speed, the first two guide texts at 1/5 and 1/2.
        ivCloud1.scrollTo(scrollX / 20, 0);
        ivCloud2.scrollTo(scrollX / 40, 0);
        ivGuideText1.scrollTo(scrollX / 5, 0);
        ivGuideText2.scrollTo(scrollX / 2, 0);
        // Positions are read on scroll, after layout has placed the views; a value that is still 0
        // is read again on the next call.
        if (end == 0) end = vEnd.getLeft();
        if (think == 0) think = ivThink.getLeft() + ivThink.getWidth();
        // The thinking figure stays hidden until its right edge has entered the viewport, that is
        // until scrollX + width > think.
        if (scrollX <= think - width) {
            ivThink.setVisibility(View.INVISIBLE);
        } else {
            ivThink.setVisibility(View.VISIBLE);
        }
        startTextAnimation(text3, ivGuideText3, scrollX);
        startTextAnimation(text4, ivGuideText4, scrollX);
        // The end panel appears once its left edge is within one screen width; it is offset by the
        // remaining distance until that distance is under a fifth of a screen, then snaps to 0.
        // E.g. width 1080, end 3000: scrollX 2500 gives -500, and scrollX 2900 gives 0.
        if (scrollX > end - width) {
            int temp = (scrollX - end);
            if (temp > -width / 5) temp = 0;
            rlEnd.scrollTo(temp, 0);
            rlEnd.setVisibility(View.VISIBLE);
        } else {
            rlEnd.setVisibility(View.INVISIBLE);
        }
    }

    private void startTextAnimation(int text, ImageView ivGuideText, int scrollX) {
        // A zero threshold is replaced by the view's left minus a third of the screen; past it,
        // the text shifts by a third of the extra scroll, e.g. left 2000, width 900, scrollX 2000
        // gives 100 px.
        text = text == 0 ? ivGuideText.getLeft() - width / 3 : text;
        if (scrollX > text) {
            ivGuideText.scrollTo((scrollX - text) / 3, 0);
        } else {
            ivGuideText.scrollTo(0, 0);
        }
    }

    /**
     * Opens Main with the first flag, then appends the major version to the stored indexVersion
     * list, separated from earlier entries by a fixed character. E.g. stored "2" with version
     * 3.1.0 gives "2", separator, "3"; a blank setting stores just "3".
     */
    public void doStart() {
        Intent intent = new Intent(this, Main.class);
        intent.putExtra("first", true);
        startActivity(intent);
        String versions = JdbcUtil.get().getSetting("indexVersion");
        versions += (toolUtil.isBlank(versions) ? "" : "\u03a6") + ComplexRes.context.version.split("\\.")[0];
        JdbcUtil.get().write("indexVersion", versions);
        finish();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= waitTime) {// 如果两次操作分别在两秒之内,则程序退出  
            prompt(getString(R.string.pressExitAgain));
            touchTime = currentTime;
        } else {
            // On a second press within the window, the point and map services are stopped and
            // validate is finished before the process is killed and the VM exits.
            PointUtil.get().stop();
            ComplexRes.context.map_manager.stop();
            super.onBackPressed();
            ComplexRes.context.validate.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared animation, which otherwise keeps repeating if it is still pulsing.
        alphaAnimation.cancel();
    }
}
