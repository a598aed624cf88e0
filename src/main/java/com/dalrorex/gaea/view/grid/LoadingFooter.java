/*
 * Wraps an inflated footer view whose text and visibility follow a three-value state. Loading and
 * TheEnd show the footer with a string resource, while Idle hides it. The delayed overload posts
 * the same change on the view after dismissDelay milliseconds.
 */
package com.dalrorex.gaea.view.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;

/**
 * 上拉加载
 */
public class LoadingFooter {
	protected View mLoadingFooter;
	TextView tvFoot;
	public enum State {
		Idle, TheEnd, Loading
	}

	protected State mState = State.Idle;

	public LoadingFooter(Context context) {
		mLoadingFooter = LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
		// An empty click listener still makes the footer clickable, so taps on it are consumed
		// here.
		mLoadingFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tvFoot=(TextView)mLoadingFooter.findViewById(R.id.tvFoot);
		// mState already starts at Idle, so this call returns early and the footer keeps its
		// inflated visibility.
		setState(State.Idle);
	}

	public View getView() {
		return mLoadingFooter;
	}

	public State getState() {
		return mState;
	}

	/**
	 * 设置状态
	 */
	public void setState(State state, long dismissDelay) {
		mLoadingFooter.postDelayed(new Runnable() {

			@Override
			public void run() {
				setState(state);
			}
		}, dismissDelay);
	}

	public void setState(State status) {
		// Repeating the current state changes nothing, including visibility.
		if (mState == status)
			return;
		mState = status;
		mLoadingFooter.setVisibility(View.VISIBLE);
		switch (status) {
		case Loading:
			tvFoot.setVisibility(View.VISIBLE);
			tvFoot.setText(R.string.loading);
			break;
		case TheEnd:
			tvFoot.setVisibility(View.VISIBLE);
			tvFoot.setText(R.string.loadAll);
			break;
		default:
			mLoadingFooter.setVisibility(View.GONE);
			break;
		}
	}
}
