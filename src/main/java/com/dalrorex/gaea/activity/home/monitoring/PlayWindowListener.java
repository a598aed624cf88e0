/*
 * Passes player-window events on to the app. A double-click on the window calls IPlayerClick to
 * switch between landscape and portrait. A stream-played event posts a message to an optional
 * Handler. Most other callbacks are empty or defer to BaseWindowListener.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import android.os.Handler;
import android.os.Message;

import com.mm.Api.Time;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.IWindowListener;

/**
 * Player window listener.
 */
public class PlayWindowListener extends BaseWindowListener {
	IPlayerClick mPlayerClick;
	/**
	 * Stays null when the one-argument constructor is used, in which case onStreamPlayed sends
	 * nothing.
	 */
	Handler m_handler;

	public PlayWindowListener(IPlayerClick playerclick) {
		mPlayerClick = playerclick;
	}

	public PlayWindowListener(IPlayerClick playerclick, Handler mhandler) {
		mPlayerClick = playerclick;
		m_handler = mhandler;
	}

	@Override
	public void onPlayerResult(int winIndex, int code, int type) {
	}

	@Override
	public boolean onEvent(IWindowListener.EventType eventCode, String param1, String param2) {

		return super.onEvent(eventCode, param1, param2);
	}

	@Override
	public void onPlayFinished(int winIndex) {
	}

	@Override
	public boolean onWindowDBClick(int nWinIndex, int nType) {
		// The click callback may be null, so the orientation switch is skipped while the base
		// handling still runs.
		if (null != mPlayerClick) {
			mPlayerClick.playerLandscapePortrait();
		}
		return super.onWindowDBClick(nWinIndex, nType);
	}

	@Override
	public boolean onTranslateBegin(int nWinIndex) {
		// Returns true without calling super, so every translate gesture is accepted.
		return true;
	}

	@Override
	public void onTranslate(int nWinIndex, float x, float y) {
		super.onTranslate(nWinIndex, x, y);
	}

	@Override
	public boolean onTranslateEnd(int nWinIndex) {
		return super.onTranslateEnd(nWinIndex);
	}

	/**
	 * Message codes for the handler; of these, only STATE_RTSP_FILE_PLAY_OVER is sent from this
	 * class.
	 */
	static final int STATE_PACKET_FRAME_ERROR = 0;
	static final int STATE_RTSP_TEARDOWN_ERROR = 1;
	static final int STATE_RTSP_DESCRIBE_READY = 2;// 收到描述
	static final int STATE_RTSP_AUTHORIZATION_FAIL = 3;// 访问未授权
	static final int STATE_RTSP_PLAY_READY = 4;
	static final int STATE_RTSP_FILE_PLAY_OVER = 5;

	@Override
	public void onStreamPlayed(int winIndex) {
		if (m_handler != null) {
			// Sends what=5 with both args 0 to m_handler, ignoring winIndex.
			Message msg = m_handler.obtainMessage(STATE_RTSP_FILE_PLAY_OVER, 0,
					0);
			msg.sendToTarget();
		}
	}

	@Override
	public void onStreamStartRequest(int winIndex) {
	}

	@Override
	public void onPlayerTime(int winIndex, Time time) {
	}

	@Override
	public void onReceiveData(int winIndex, int len) {
	}

	@Override
	public void onWindowSelected(int nWinIndex) {
	}

	@Override
	public void onPlayReady(int nWinIndex) {
	}

	@Override
	public void onNetworkDisconnected(int winIndex) {
	}
}
