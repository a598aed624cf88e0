/*
 * Callbacks a player calls on a playback error and on an orientation switch.
 */
package com.dalrorex.gaea.activity.home.monitoring;

public interface IPlayerClick {
	//播放错误触发方法
	void playErrorFun();
	
	//横竖屏切换触发方法
	void playerLandscapePortrait();
}
