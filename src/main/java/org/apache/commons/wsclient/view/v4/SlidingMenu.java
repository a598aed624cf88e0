/*
 * Lays a content frame (above) over a menu frame (behind) in one FrameLayout. toggle flips showing
 * at once, slides above sideways by behindWidth toward the side away from the menu, and fades the
 * menu in or out. The menu is shown at the start of each slide and hidden only when a closing
 * slide ends. The constructor reads layout attributes; changing mode or width re-lays the menu.
 * Touches close an open menu when they land on the content, and otherwise go to a fling detector.
 * A shadow is drawn after the children at the content's edge, moving with each animation frame.
 */
package org.apache.commons.wsclient.view.v4;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.apache.commons.wsclient.ComplexRes;

/**
 * 侧滑菜单：菜单（behind）在内容（above）下面，打开时内容让开 behindWidth。
 * mode：0 菜单在左，1 在右；touchModeAbove：0、1 可滑动开关，2 不能滑动；菜单打开时点内容关闭菜单
 */
public class SlidingMenu extends FrameLayout {
	/**
	 * behind is added first, so it is drawn beneath above.
	 */
	private FrameLayout behind, above;

	/**
	 * mode 1 puts the menu on the right, any other value on the left; behindWidth and shadowWidth
	 * are pixels.
	 */
	private int mode, touchModeAbove, behindWidth, shadowWidth;

	/**
	 * While opening, the menu fades from 1 - fadeDegree to 1; with the default 0.33, from 0.67 to
	 * 1.
	 */
	private float fadeDegree;

	/**
	 * showing holds the target state, since toggle sets it before its animation runs.
	 */
	private boolean fadeEnabled, showing;

	private Drawable shadow;

	private GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// touchModeAbove 2 turns flings off; a vertical-dominant fling is ignored, but equal
			// speeds count as horizontal here.
			if (touchModeAbove == 2 || Math.abs(velocityX) < Math.abs(velocityY)) {
				return false;
			}
			// 朝菜单的反方向滑动是打开
			if ((velocityX < 0) == (mode == 1) != showing) {
				toggle();
			}
			return true;
		}
	});

	public SlidingMenu(Activity activity) {
		// With null attrs, every attribute below takes its default value.
		this(activity, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TypedArray a = context.obtainStyledAttributes(attrs, ComplexRes.styleable.SlidingMenu);
		setMode(a.getInt(ComplexRes.styleable.SlidingMenu_mode, 0));
		if (a.hasValue(ComplexRes.styleable.SlidingMenu_viewAbove)) {
			LayoutInflater.from(context).inflate(a.getResourceId(ComplexRes.styleable.SlidingMenu_viewAbove, 0), above);
		}
		if (a.hasValue(ComplexRes.styleable.SlidingMenu_viewBehind)) {
			setMenu(a.getResourceId(ComplexRes.styleable.SlidingMenu_viewBehind, 0));
		}
		setTouchModeAbove(a.getInt(ComplexRes.styleable.SlidingMenu_touchModeAbove, 0));
		if (a.hasValue(ComplexRes.styleable.SlidingMenu_behindOffset)) {
			// behindOffset takes precedence over behindWidth and means the gap left on screen:
			// 1080 px wide minus 200 gives 880.
			setBehindWidth(getResources().getDisplayMetrics().widthPixels - a.getDimensionPixelSize(ComplexRes.styleable.SlidingMenu_behindOffset, 0));
		} else {
			setBehindWidth(a.getDimensionPixelSize(ComplexRes.styleable.SlidingMenu_behindWidth, 0));
		}
		if (a.hasValue(ComplexRes.styleable.SlidingMenu_shadowDrawable)) {
			setShadowDrawable(a.getResourceId(ComplexRes.styleable.SlidingMenu_shadowDrawable, 0));
		}
		shadowWidth = a.getDimensionPixelSize(ComplexRes.styleable.SlidingMenu_shadowWidth, 0);
		fadeEnabled = a.getBoolean(ComplexRes.styleable.SlidingMenu_fadeEnabled, true);
		setFadeDegree(a.getFloat(ComplexRes.styleable.SlidingMenu_fadeDegree, 0.33f));
		a.recycle();
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindWidth(int behindWidth) {
		this.behindWidth = behindWidth;
		layoutBehind();
	}

	private void layoutBehind() {
		// Gravity pins the menu to the right edge for mode 1 and to the left edge otherwise.
		behind.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, mode == 1 ? Gravity.RIGHT : Gravity.LEFT));
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** slideStyle 1：只移动内容区（android.R.id.content），0：移动整个窗口 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle 1 moves only the content frame; any other value moves the whole decor view.
		ViewGroup parent = (ViewGroup) (slideStyle == 1 ? activity.findViewById(android.R.id.content) : activity.getWindow().getDecorView());
		// The existing first child is moved into above, so this must run after the activity's
		// content has been set.
		View content = parent.getChildAt(0);
		parent.removeView(content);
		above.addView(content);
		parent.addView(this);
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind);
	}

	public void showMenu() {
		if (!showing) {
			toggle();
		}
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		showing = !showing;
		// The menu is made visible before every slide so it shows during closing too;
		// withEndAction hides it again.
		behind.setVisibility(VISIBLE);
		if (fadeEnabled) {
			behind.setAlpha(showing ? 1 - fadeDegree : 1);
			behind.animate().alpha(showing ? 1 : 1 - fadeDegree).setDuration(250).start();
		}
		// The translation is negative for a right-side menu. Each animation frame invalidates, so
		// dispatchDraw moves the shadow; the end action reads showing when the slide ends, so if
		// toggle runs again mid-slide, the newest state decides.
		above.animate().translationX(showing ? (mode == 1 ? -behindWidth : behindWidth) : 0).setDuration(250).setUpdateListener(a -> invalidate())
				.withEndAction(() -> behind.setVisibility(showing ? VISIBLE : INVISIBLE)).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// above.getX includes its translation, so when the menu is open a down event on the slid
		// content closes the menu and intercepts the gesture.
		if (showing && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= above.getX() && ev.getX() < above.getX() + above.getWidth()) {
			toggle();
			return true;
		}
		// Interception takes place only when the detector reports a fling, after which the
		// remaining events of that gesture come to onTouchEvent.
		return detector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		// Returning true keeps the rest of the gesture flowing to this view and its detector.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null) {
			// 阴影贴在内容靠菜单的一边
			int x = (int) above.getX() + (mode == 1 ? above.getWidth() : -shadowWidth);
			shadow.setBounds(x, 0, x + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
