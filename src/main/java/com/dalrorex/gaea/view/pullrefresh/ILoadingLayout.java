package com.dalrorex.gaea.view.pullrefresh;

/**
 * Define the anime for loading layout
 */
public interface ILoadingLayout {

	/**
	 * States a loading layout reports through getState and receives through setState. NONE is the
	 * starting value, and LOADING remains only as a deprecated constant.
	 */
	public enum State {
		/**
		 * Initial state
		 */
		NONE,
		/**
		 * When the UI is in a state which ready to refresh
		 */
		RESET,
		/**
		 * When the content is pulled enough to refresh
		 */
		PULL_TO_REFRESH,
		/**
		 * Release to refresh
		 */
		RELEASE_TO_REFRESH,
		/**
		 * Refreshing
		 */
		REFRESHING,
		/**
		 * Loading
		 */
		@Deprecated
		LOADING,
		/**
		 * No more data
		 */
		NO_MORE_DATA;
	}

	/**
	 * @return The content height
	 */
	public int getContentSize();

	/**
	 * Get current state
	 * 
	 * @return 当前状态
	 */
	public State getState();

	/**
	 * @param scale
	 *          Pull to refresh progress
	 */
	public void onPull(float scale);

	/**
	 * Set the state for loading layout
	 * 
	 * @param state
	 *          加载状态
	 */
	public void setState(final State state);
}
