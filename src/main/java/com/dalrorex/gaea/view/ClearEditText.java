/*
 * Edit box with a clear icon in the right compound-drawable slot. The icon is kept in mClear and
 * put into or taken out of that slot whenever focus or text changes. A touch released inside the
 * slot's horizontal band empties the text.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示“×”，点击清空
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局里的 drawableRight 即清除图标，没有时用系统图标
		mClear = getCompoundDrawables()[2];
		if (mClear == null) {
			mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// The fallback icon is sized to the text size in pixels; for example, 42 px text gives
			// 42×42 bounds, which setCompoundDrawables needs.
			int size = (int) getTextSize();
			mClear.setBounds(0, 0, size, size);
		}
		// Hidden at start; mClear still holds the icon so it can be shown again.
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previous) {
		super.onFocusChanged(focused, direction, previous);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在清除图标上则清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables; only the right slot changes.
		setCompoundDrawables(d[0], d[1], visible ? mClear : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// The setText("") from onTouchEvent also comes through here, which hides the icon once the
		// text is empty.
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
