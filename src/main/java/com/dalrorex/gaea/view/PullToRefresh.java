/*
 * Vertical container that places a zero-height TextView header above its content and grows it as
 * the user drags down while the second child is at its top. Interception starts only after a
 * downward move beyond the touch slop. onTouchEvent then sets the header to half the drag
 * distance. On release it either holds the header at the trigger height and calls onUpdate, or
 * collapses it. refreshing blocks further pulls until endUpdate resets it.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：包住一个列表（第二个子视图），列表在顶部时下拉超过提示高度松手即刷新，
 * 回调 UpdateHandle.onUpdate()，刷新完成后调用 endUpdate() 收起
 */
public class PullToRefresh extends LinearLayout {
	private UpdateHandle updateHandle;
	private TextView header;
	private boolean callPull = true, refreshing;
	private float downY;
	private int trigger, touchSlop;

	public interface UpdateHandle {
		void onUpdate();
	}

	public PullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Release threshold of 60dp in pixels; the header is also held at this height while
		// refreshing.
		trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Index 0 puts the header above the layout's own children, so the content becomes child 1.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setUpdateHandle(UpdateHandle updateHandle) {
		this.updateHandle = updateHandle;
	}

	/** 编辑状态下关闭下拉 */
	public void setCallPull(boolean callPull) {
		this.callPull = callPull;
	}

	/** 结束刷新，收起头部 */
	public void endUpdate() {
		refreshing = false;
		setHeader(0, "");
	}

	private boolean canPull() {
		// The content is child 1. Pulling is allowed only while it cannot scroll further up, that
		// is, while it sits at its top.
		return callPull && !refreshing && getChildCount() > 1 && !getChildAt(1).canScrollVertically(-1);
	}

	private void setHeader(int height, String text) {
		header.getLayoutParams().height = height;
		header.setText(text);
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		// downY is recorded on DOWN so a later MOVE can be measured. Once this returns true, the
		// rest of the gesture goes to onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canPull();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Header height is half the drag, floored at 0. For example, a 200px drag gives 100, which
		// exceeds a 90px trigger (60dp at density 1.5).
		int h = Math.max(0, (int) (ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (canPull()) {
				setHeader(h, h > trigger ? "松开立即刷新" : "下拉可以刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release while refreshing, or after the content has scrolled away from its top, is
			// ignored and leaves the header as it is.
			if (!canPull()) {
				break;
			}
			if (h > trigger) {
				refreshing = true;
				setHeader(trigger, "正在刷新...");
				if (updateHandle != null) {
					updateHandle.onUpdate();
				}
			} else {
				setHeader(0, "");
			}
			break;
		}
		return true;
	}
}
