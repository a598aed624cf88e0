/*
 * Swipe-to-reveal row built on a horizontal scroll view. onMeasure stretches the first row child
 * to this view's own width, so the second child starts off-screen. onTouchEvent snaps the scroll
 * fully open or fully closed on release.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 消息行：左滑露出右侧的删除按钮（R.id.holder）。唯一的子布局里第一个子视图占满一行，第二个是删除按钮
 */
public class MessageItemView extends HorizontalScrollView {

	public MessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup row = (ViewGroup) getChildAt(0);
		// Set before super.onMeasure so this measure pass already uses the width. The layout must
		// have one ViewGroup child holding at least two children.
		row.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean r = super.onTouchEvent(ev);
		// 松手时滑过删除按钮一半则完全展开，否则收回
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			int holder = ((ViewGroup) getChildAt(0)).getChildAt(1).getWidth();
			// For example, with a 200 px delete button, releasing at scrollX 120 opens to 200 and
			// releasing at 90 closes to 0.
			smoothScrollTo(getScrollX() > holder / 2 ? holder : 0, 0);
		}
		return r;
	}
}
