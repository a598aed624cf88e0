/*
 * Abstract vertical container holding a header LoadingLayout, the view T made by the subclass, and
 * a footer LoadingLayout, with T taking all leftover height. onInterceptTouchEvent picks a mode
 * once the drag passes the touch slop. Mode 1 pulls the header while T is at its top; mode -1
 * pulls the footer while T is at its bottom and more data is expected. On release past the content
 * size it starts a refresh or load and calls the listener. The caller ends it with
 * onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.dalrorex.gaea.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的视图 T、底部。
 * 下拉（上拉）超过头部（底部）高度松手时回调 OnRefreshListener，完成后调用 onPullDownRefreshComplete（onPullUpRefreshComplete）收起
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	protected LoadingLayout mHeader, mFooter;
	private OnRefreshListener<T> mListener;
	private boolean pullRefreshEnabled = true, pullLoadEnabled, hasMoreData = true;
	/**
	 * Only stored here; subclasses act on it.
	 */
	protected boolean scrollLoadEnabled;
	private float downY;
	/**
	 * mode is 1 while pulling the header, -1 while pulling the footer, and 0 otherwise.
	 */
	private int mode, touchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		// Called from the superclass constructor, so subclass field initializers have not yet run
		// when createRefreshableView executes.
		mRefreshableView = createRefreshableView(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Zero height with weight 1 gives T all the space that the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	/** 滑动到底部时自动加载更多 */
	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// Updates whichever footer is current, so a list footer also shows the no-more-data text.
		getFooterLayout().setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
	}

	protected boolean hasMoreData() {
		return hasMoreData;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.label = label;
	}

	/** 延时 delayMillis 后自动进入刷新状态并回调下拉刷新 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Acts only on a header that is refreshing, so calling it while idle changes nothing.
		if (mHeader.getState() == ILoadingLayout.State.REFRESHING) {
			setHeight(mHeader, 0);
			mHeader.setState(ILoadingLayout.State.RESET);
		}
	}

	public void onPullUpRefreshComplete() {
		setHeight(mFooter, 0);
		// The footer returns to idle or, if hasMoreData is false, to the no-more-data text.
		getFooterLayout().setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
	}

	/** 底部的加载提示：列表自动加载时是列表的 footer */
	protected LoadingLayout getFooterLayout() {
		return mFooter;
	}

	protected boolean isRefreshing() {
		// True while either end is busy; this blocks new pulls and scroll loads.
		return mHeader.getState() == ILoadingLayout.State.REFRESHING
				|| getFooterLayout().getState() == ILoadingLayout.State.REFRESHING;
	}

	private void startRefreshing() {
		setHeight(mHeader, mHeader.getContentSize());
		mHeader.setState(ILoadingLayout.State.REFRESHING);
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	/** 开始加载更多 */
	protected void startLoading() {
		// A list footer sits inside the list and needs no height change, so only the container's
		// own footer is opened.
		if (getFooterLayout() == mFooter) {
			setHeight(mFooter, mFooter.getContentSize());
		}
		getFooterLayout().setState(ILoadingLayout.State.REFRESHING);
		if (mListener != null) {
			mListener.onPullUpToRefresh(this);
		}
	}

	private static void setHeight(View v, int height) {
		v.getLayoutParams().height = height;
		v.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			mode = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mode == 0 && !isRefreshing()) {
			float dy = ev.getY() - downY;
			// canScrollVertically(-1) being false means T is at its top; (1) being false means it
			// is at its bottom.
			if (dy > touchSlop && pullRefreshEnabled && !mRefreshableView.canScrollVertically(-1)) {
				mode = 1;
			} else if (dy < -touchSlop && pullLoadEnabled && hasMoreData && !mRefreshableView.canScrollVertically(1)) {
				mode = -1;
			}
		}
		// Once a mode is set, the rest of the gesture goes to onTouchEvent.
		return mode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == 0) {
			// No pull is in progress, so the event is not consumed.
			return false;
		}
		LoadingLayout l = mode > 0 ? mHeader : mFooter;
		// Multiplying by mode makes an upward drag positive for the footer. For example, a 300px
		// upward drag gives (-300 * -1) / 2 = 150.
		int h = Math.max(0, (int) ((ev.getY() - downY) * mode / 2));
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			setHeight(l, h);
			l.onPull((float) h / l.getContentSize());
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// The row collapses first; startRefreshing or startLoading then reopens it at its
			// content size.
			setHeight(l, 0);
			// The release threshold is the row's content size. At density 2 that is 120px, so a
			// height of 150 starts the work.
			if (h <= l.getContentSize()) {
				l.setState(ILoadingLayout.State.RESET);
			} else if (mode > 0) {
				startRefreshing();
			} else {
				startLoading();
			}
			// Ends the pull; later events are ignored until the next intercept chooses a mode.
			mode = 0;
		}
		return true;
	}

	/** 头部、底部的提示文字 */
	protected static class LoadingLayout extends TextView implements ILoadingLayout {
		private final boolean header;
		private State state = State.NONE;
		/**
		 * Package-visible so setLastUpdatedLabel can set it; only header text shows it.
		 */
		CharSequence label;

		public LoadingLayout(Context context, boolean header) {
			super(context);
			this.header = header;
			setGravity(Gravity.CENTER);
		}

		@Override
		public int getContentSize() {
			// Fixed at 60dp in pixels. It is both the release threshold and the height held while
			// working.
			return (int) (60 * getResources().getDisplayMetrics().density);
		}

		@Override
		public State getState() {
			return state;
		}

		@Override
		public void onPull(float scale) {
			// scale is the pulled height over the content size, so a value above 1 means past the
			// threshold.
			setState(scale > 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}

		@Override
		public void setState(State state) {
			this.state = state;
			String text;
			switch (state) {
			case PULL_TO_REFRESH:
				text = header ? "下拉可以刷新" : "上拉可以加载更多";
				break;
			case RELEASE_TO_REFRESH:
				text = header ? "松开后刷新" : "松开后加载";
				break;
			case REFRESHING:
				text = "正在加载...";
				break;
			case NO_MORE_DATA:
				text = "没有更多数据了";
				break;
			default:
				text = "";
			}
			// The header adds the last-updated label on a second line, but only when there is
			// text, so the idle header stays empty.
			setText(header && label != null && text.length() > 0 ? text + "\n最后更新时间：" + label : text);
		}
	}
}
