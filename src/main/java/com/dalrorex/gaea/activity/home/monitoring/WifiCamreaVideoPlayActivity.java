/*
 * Plays one recorded video in a PlayWindow, chosen by the "videtype" intent extra: a file under
 * external storage, a cloud recording whose URL comes from a server request, or an SD-card
 * recording played as an RTSP stream. onCreate reads the extras, turns off the system auto-rotate
 * setting (restored in onDestroy), builds the views and starts playback through initPlayVideo. The
 * network cases reach playVideo from their response callbacks, and the file case from a runnable
 * that the handler runs after a delay. playing_type, set by whichever play path ran, decides
 * whether stop, pause and resume use the synchronous or the async window calls.
 * isManualScreenChange keeps a rotation the code requested itself from being laid out twice, and
 * isManualExit tells onStop whether it must stop playback and show the replay button.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Api.CloudCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.RTSPCamera;
import com.mm.uc.PlayWindow;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamPlayActivity;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;

public class WifiCamreaVideoPlayActivity extends AbstractActivity implements
		View.OnClickListener, View.OnTouchListener, IPlayerClick {

	/** 是否继续检查本地文件播放是否结束 */
	private volatile boolean isCheckPlay = true;
	/** 是否已设置过语音通道 */
	private boolean isSetPlayAudio = false;
	/** 是否手动触发了屏幕切换 */
	private boolean isManualScreenChange = false;
	/*** 设置静音状态 **/
	private boolean isMute = false;
	/** 设置是否是全屏状态 **/
	private boolean isFullScreen = false;
	/** 播放窗口 **/
	private PlayWindow m_playWnd;

	private TextView m_tvVideoTime;
	/** 播放按钮 **/
	private ImageView m_ibtnPlay;
	/** 音量开关 **/
	private ImageButton m_ibtnSoundOnOff;// 音量开或关
	/** 全屏播放开关 **/
	private ImageButton m_ibtnFullscreen;
	/** 播放状态 开或暂停 **/
	private ImageButton m_ibtnPlayStatus;

	/**
	 * Hidden while fullscreen and shown again when returning to portrait.
	 */
	private View mTitleBar;
	/** 返回按钮 **/
	private Button m_btnTopButton;
	/** 本地录像文件名 **/
	private String videofilepath;
	private Map<String, Object> map;
	/** 网络视频录像id **/
	private long m_cloudRecordId = 0;
	/** sd卡录像开始时间 **/
	private String m_strSdBeginTime;
	/** sd卡录像结束时间 **/
	private String m_strSdEndTime;
	/** sd卡录像 通道id **/
	private int m_sdChanelId = 0;
	/**
	 * Portrait geometry of the play window, captured just before going fullscreen and used to
	 * restore it afterwards; it stays 0 until the first switch to landscape.
	 */
	private int m_playWndTop, m_playWndHeight, m_playWndWidth;
	/** 视频类型 0手机文件,1网络视频,2SD卡录像 **/
	private int m_videoType = 0;
	/** 播放类型 0文件,1网络视频,2SD卡录像 **/
	private int playing_type = 0;
	/*** 获取屏幕分辨率 **/
	DisplayMetrics dmWin;
	/** 进入前的屏幕自动旋转设置，-1表示未修改 **/
	private int m_prevAutoRotate = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Any value other than 0, 1 or 2 leaves every source field at its default, and no playback
		// is started later.
		m_videoType = intent.getIntExtra("videtype", 0);
		switch (m_videoType) {
		case 0:// 文件
			videofilepath = intent.getStringExtra("videofilepath");
			break;
		case 1:// 网络视频
			m_cloudRecordId = intent.getLongExtra("recordId", 0);
			break;
		case 2:// sd卡录像
			String strChanelId = intent.getStringExtra("channelId");
			m_strSdBeginTime = intent.getStringExtra("beginTime");
			m_strSdEndTime = intent.getStringExtra("endTime");
			// A missing or non-numeric "channelId" extra makes parseInt throw here, before the
			// window or views are set up.
			m_sdChanelId = Integer.parseInt(strChanelId);
			break;

		}
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 关闭屏幕自动旋转
		try {
			// The previous value is saved so that onDestroy can put it back.
			m_prevAutoRotate = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		} catch (SecurityException e) {
			// If either the read or the write is refused, -1 tells onDestroy not to restore
			// anything.
			m_prevAutoRotate = -1;
		}
		dmWin = new DisplayMetrics();
		// These screen metrics size the loading view to a third of the screen width.
		getWindowManager().getDefaultDisplay().getMetrics(dmWin);
		setContentView(R.layout.activity_wificamrea_video_play);
		initView();
		initPlayVideo();
	}

	void initView() {
		setTopTitle("录像播放", false, null);
		mTitleBar = this.findViewById(R.id.rlTitle);
		m_btnTopButton = (Button) mTitleBar.findViewById(R.id.btnTopBack);
		m_btnTopButton.setOnClickListener(this);

		m_ibtnSoundOnOff = (ImageButton) this
				.findViewById(R.id.ibtnSoundOnOff);
		m_ibtnSoundOnOff.setOnClickListener(this);

		m_ibtnFullscreen = (ImageButton) this
				.findViewById(R.id.ibtnFullscreen);
		m_ibtnFullscreen.setOnClickListener(this);

		m_playWnd = (PlayWindow) this.findViewById(R.id.videoplaytckWindow);

		m_ibtnPlayStatus = (ImageButton) this
				.findViewById(R.id.ibtnPlayStatus);
		m_ibtnPlayStatus.setOnClickListener(this);
	}

	void initPlayVideo() {
		m_playWnd.init(1, 1, 1);// 初始化播放窗口
		// 设置窗口参数
		m_playWnd.setToolbarHeight(0);
		// Play events are delivered to myHandler through this listener, which is how message 5
		// (playback started) reaches the UI.
		m_playWnd.setWindowListener(new PlayWindowListener(this, myHandler));// 设置播放事件回调CallBack功能

		m_playWnd.enableEZoom(0);// 启用电子放大
		// audioManager is always set; curVol only when the activity starts in portrait.
		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (audioManager != null) {
				curUserVol = audioManager
						.getStreamVolume(AudioManager.STREAM_SYSTEM);
				int max = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Playback volume is 90% of the music stream's maximum, truncated: a maximum of 15
				// gives 13.5, which becomes 13. If the activity starts in landscape, curVol keeps
				// its default of 15.
				curVol = (int) (max / 10f * 9);
				if (!isMute) {
					m_ibtnSoundOnOff.setImageDrawable(getResources()
							.getDrawable(R.drawable.wificamrea_soundon));
					audioManager.setSpeakerphoneOn(true);

				} else {
					m_ibtnSoundOnOff.setImageDrawable(getResources()
							.getDrawable(R.drawable.wificamrea_soundoff));
				}

			}
		}
		camShowLoading(WifiCamreaVideoPlayActivity.this, "视频请求中...",
				dmWin.widthPixels, dmWin.heightPixels);// 视频
		switch (m_videoType) {
		case 0:
			// Local files start after a 3 second delay on the main thread. onDestroy removes this
			// callback if the activity goes away first.
			myHandler.postDelayed(update_thread, 3 * 1000);
			break;
		case 1:// 网络视频
			cloudVideoPlay();
			break;
		case 2:// sd卡录像
			sdVideoPlay();
			break;
		}
	}

	/** 重新播放 **/
	void rePlay() {
		// Same dispatch as initPlayVideo, but the window and the audio settings are left as they
		// are, because they were set up once already.
		camShowLoading(WifiCamreaVideoPlayActivity.this, "视频请求中...",
				dmWin.widthPixels, dmWin.heightPixels);// 视频
		switch (m_videoType) {
		case 0:
			myHandler.postDelayed(update_thread, 3 * 1000);
			break;
		case 1:
			cloudVideoPlay();
			break;
		case 2:
			sdVideoPlay();
			break;
		}
	}

	/** 网络录像播放 **/
	void cloudVideoPlay() {
		// If the request fails, the loading view stays shown; a reply without "urlById" shows the
		// replay button.
		String params = web.getParams(new String[] { "deviceId", "recordId" },
				new Object[] { TckWifiCamPlayActivity.g_curDeviceId,
						m_cloudRecordId });

		requestTck("/bossMonitor/getRecordUrl.htm", params, null,
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							String url = json.getKeyData("urlById").toString();
							// The file path argument is null because the cloud branch of playVideo
							// only uses the URL.
							playVideo(url, null, true, 1);
						} catch (Exception e) {
							e.printStackTrace();
							addPlayerButtonView();
						}
					}
				}, true, true, 0);
	}

	/** sd卡录像播放 **/
	void sdVideoPlay() {
		String playtype = "playback";
		// Type "playback" is sent with the channel and the begin and end times taken from the
		// intent extras.
		String params = web.getParams(new String[] { "deviceId", "channelId",
				"type", "beginTime", "endTime" }, new Object[] {
				TckWifiCamPlayActivity.g_curDeviceId, m_sdChanelId, playtype,
				m_strSdBeginTime, m_strSdEndTime });

		requestTck("/bossMonitor/getCardRecordUrl.htm", params, null,
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							// The "result" field holds the stream URL; on any exception it is
							// printed and the replay button is shown.
							String sdUrl = json.getKeyData("result").toString();
							playVideo(sdUrl, null, true, 2);
						} catch (Exception e) {
							e.printStackTrace();
							addPlayerButtonView();
						}
					}
				}, true, true, 0);
	}

	/**
	 * Created on first use, then only shown or hidden, so at most one replay button is ever added
	 * to the play window.
	 */
	ImageView m_vwPlayer = null;// 播放按钮

	void addPlayerButtonView() {
		camCloseLoading();
		if (m_vwPlayer == null) {

			m_vwPlayer = new ImageView(this);
			m_vwPlayer.setImageResource(R.drawable.player);
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			m_vwPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button hides itself and posts rePlay instead of calling it, so the
					// restart runs on a later pass of the main loop.
					m_vwPlayer.setVisibility(View.GONE);
					myHandler.post(new Runnable() {
						public void run() {
							rePlay();
						}
					});
				}
			});
			mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			m_playWnd.addView(m_vwPlayer, mLayoutParams);

		} else {
			m_vwPlayer.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Created on first use and then reused; the text passed on later calls is ignored because it
	 * is set only when the view is created.
	 */
	View m_vwWaiting;// 加载状态

	/** 显示加载状态 **/
	private void camShowLoading(Context context, String textshow, int max_X,
			int max_Y) {
		if (m_vwPlayer != null) {
			// The loading view and the replay button are never visible together.
			m_vwPlayer.setVisibility(View.GONE);
		}
		if (m_vwWaiting == null) {
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					max_X / 3, max_X / 3);
			m_vwWaiting = LayoutInflater.from(this).inflate(
					R.layout.dialog_loading_withtext, null);
			TextView m_tvShow = (TextView) m_vwWaiting
					.findViewById(R.id.tvShow);
			m_tvShow.setVisibility(View.VISIBLE);
			m_tvShow.setText(textshow);
			mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			m_playWnd.addView(m_vwWaiting, mLayoutParams);

		} else {
			m_vwWaiting.setVisibility(View.VISIBLE);
		}

	}

	/** 关闭加载状态 **/
	private void camCloseLoading() {
		if (m_vwWaiting != null) {
			m_vwWaiting.setVisibility(View.GONE);
		}

	}

	/** 播放视频 **/
	private void playVideo(String remoteUrl, String fileath, boolean isurl,
			int videotype) {
		// Status 0 (playing), 2 (paused) and 3 all remove the old camera before slot 0 is reused.
		// Any other status, such as the 1 that the polling thread treats as finished, leaves the
		// camera in place.
		int playstatus = m_playWnd.getPlayerStatus(0);
		switch (playstatus) {
		case 0:
		case 2:
		case 3:
			m_playWnd.removeCamera(0);// 先移除播放的Camera
			break;
		}
		// The file case plays synchronously, while the cloud and SD cases use playAsync.
		// playing_type records which one ran, so stop, pause and resume can pick the matching
		// call.
		switch (videotype) {
		case 0:// 播放文件
			FileCamera filecam = new FileCamera();
			// Files are read from the dalrorexCamrea folder under external storage, e.g. "a.mp4"
			// becomes "<external>/dalrorexCamrea/a.mp4".
			StringBuffer shotfilebuffer = new StringBuffer(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			shotfilebuffer.append("/dalrorexCamrea/");
			shotfilebuffer.append(fileath);
			filecam.setFilePath(shotfilebuffer.toString());
			m_playWnd.enablePTZ(0);// 启用云台
			m_playWnd.enableEZoom(0);// 启用电子放大

			m_playWnd.addCamera(0, filecam);// 添加播放的对象
			m_playWnd.play(0);
			playing_type = 0;
			break;
		case 1:// 播放网络视频

			// The device id is passed both to the cloud camera here and as the PSK of the
			// encrypted RTSP camera below.
			CloudCamera mCloudCam = new CloudCamera(remoteUrl,
					"www.lechange.cn", TckWifiCamPlayActivity.g_curDeviceId,
					true);
			m_playWnd.addCamera(0, mCloudCam);
			m_playWnd.enablePTZ(0);
			m_playWnd.enableEZoom(0);
			m_playWnd.playAsync(0);
			playing_type = 1;
			break;

		case 2:// 播放sd卡录像
			RTSPCamera cam = new RTSPCamera();
			cam.setRtspURL(remoteUrl);
			cam.setEncrypt(true);
			cam.setPsk(TckWifiCamPlayActivity.g_curDeviceId);
			m_playWnd.addCamera(0, cam);
			m_playWnd.enableEZoom(0);
			m_playWnd.playAsync(0);
			playing_type = 2;
			break;
		}
		// 默认是一直开启声音的播放状态
		if (!isSetPlayAudio) {
			isSetPlayAudio = true;
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol,
						0);
				m_playWnd.playAudio(0);
			}
		}

	}

	/** 播放本地视频 **/
	Runnable update_thread = new Runnable() {
		public void run() {
			// videofilepath must be non-null here, or length() throws. An empty path does nothing
			// and leaves the loading view showing.
			if (videofilepath.length() > 0) {
				camCloseLoading();
				playVideo(videofilepath);
			}
		}
	};

	/**
	 * Returns true only if it left landscape. In that case it restores the saved portrait geometry
	 * and requests portrait. The flag set here tells the next onConfigurationChanged that the
	 * layout is already done.
	 */
	public boolean backKeyplayerLandscapePortrait() {
		boolean result = false;
		isManualScreenChange = true;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			synchronized (this) {
				mTitleBar.setVisibility(View.VISIBLE);
				m_ibtnPlayStatus.setVisibility(View.VISIBLE);

				m_ibtnSoundOnOff.setVisibility(View.VISIBLE);

				m_ibtnFullscreen.setVisibility(View.VISIBLE);

				this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) m_playWnd
						.getLayoutParams();
				lParams.topMargin = m_playWndTop;
				isFullScreen = false;
				lParams.width = FrameLayout.LayoutParams.FILL_PARENT;
				lParams.height = m_playWndHeight;
				m_playWnd.forceLayout(FrameLayout.LayoutParams.FILL_PARENT,
						m_playWndHeight);
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false after leaving fullscreen means the back key only exits fullscreen. A
		// second back press in portrait stops playback and finishes.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backKeyplayerLandscapePortrait()) {
				result = false;
			} else {
				isManualExit = true;
				stop();
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {// 显示播放按钮，点击后重新播放
			// Setting isManualExit first keeps onStop from stopping playback a second time, and
			// onStop then clears the flag.
			isManualExit = true;
			stop();
			addPlayerButtonView();
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;

	}

	/** 音频管理 **/
	private AudioManager audioManager;
	/** 播放音量 **/
	private int curVol = 15;
	/** 用户声音 **/
	private int curUserVol = 15;
	/**
	 * Created on the main thread, so the polling thread's messages and the play window listener's
	 * events are handled on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:// 开始播放
				isPlaying = true;
				camCloseLoading();
				break;
			case 1:// 播放完成
				prompt("播放完成！");
				break;
			}
		}
	};

	/**
	 * Single-argument version used for local files. Unlike the four-argument version, it marks
	 * playback as started at once and starts a thread that watches for the end of the file.
	 */
	private void playVideo(String fileath) {
		int playstatus = m_playWnd.getPlayerStatus(0);
		switch (playstatus) {
		case 0:
		case 2:
		case 3:
			m_playWnd.removeCamera(0);// 先移除播放的Camera
			break;
		}

		FileCamera filecam = new FileCamera();
		StringBuffer shotfilebuffer = new StringBuffer(Environment
				.getExternalStorageDirectory().getAbsolutePath());
		shotfilebuffer.append("/dalrorexCamrea/");
		shotfilebuffer.append(fileath);
		filecam.setFilePath(shotfilebuffer.toString());
		if (android.os.Build.VERSION.SDK_INT > 17) {// 尝试使用更小的内存
			// Small-memory mode is turned on in both branches.
			filecam.setUseMiniMemory(true);
			m_playWnd.addCamera(0, filecam);// 添加播放的对象
			m_playWnd.play(0);
		} else {
			filecam.setUseMiniMemory(true);
			m_playWnd.addCamera(0, filecam);// 添加播放的对象
			m_playWnd.play(0);
		}
		// Set here instead of waiting for message 5, because file playback uses the synchronous
		// play call.
		isPlaying = true;
		playing_type = 0;

		// 默认是一直开启声音的播放状态
		if (!isSetPlayAudio) {
			isSetPlayAudio = true;
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol,
						0);
				m_playWnd.playAudio(0);
			}

		}
		// 轮询播放状态，播放结束时通知界面
		isCheckPlay = true;
		new Thread() {
			public void run() {
				while (isCheckPlay) {

					// Every 500 ms the window is checked. Status 1 ends the loop and sends what=1
					// to the handler, which shows the "play finished" prompt once.
					if (m_playWnd.getPlayerStatus(0) == 1) {
						isCheckPlay = false;
						myHandler.obtainMessage(1, 0, 0).sendToTarget();
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private boolean isPlaying = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 屏幕方向改变时调用
		super.onConfigurationChanged(newConfig);

		// Rotations the code did not request change the layout here. A rotation the code did
		// request only clears the flag, because playerLandscapePortrait or
		// backKeyplayerLandscapePortrait has already adjusted the layout.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!isManualScreenChange) {
				mTitleBar.setVisibility(View.GONE);

				m_ibtnSoundOnOff.setVisibility(View.GONE);
				m_ibtnFullscreen.setVisibility(View.GONE);
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) m_playWnd
						.getLayoutParams();
				// The portrait size and top are saved before the layout params change, so the
				// portrait branch can restore them.
				m_playWndWidth = m_playWnd.getWidth();
				m_playWndHeight = m_playWnd.getHeight();
				m_playWndTop = m_playWnd.getTop();
				lParams.topMargin = 0;
				lParams.width = FrameLayout.LayoutParams.FILL_PARENT;
				lParams.height = FrameLayout.LayoutParams.FILL_PARENT;
				m_playWnd.forceLayout(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
			} else {
				isManualScreenChange = false;
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (!isManualScreenChange) {
				mTitleBar.setVisibility(View.VISIBLE);
				m_ibtnSoundOnOff.setVisibility(View.VISIBLE);
				m_ibtnFullscreen.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) m_playWnd
						.getLayoutParams();
				lParams.topMargin = m_playWndTop;
				lParams.width = FrameLayout.LayoutParams.FILL_PARENT;
				// Restores the height saved when entering landscape. If the window never went
				// landscape in this activity, that height is still 0.
				lParams.height = m_playWndHeight;
				m_playWnd.forceLayout(FrameLayout.LayoutParams.FILL_PARENT,m_playWndHeight);
			} else {
				isManualScreenChange = false;
			}
		}
	}

	/** 全屏切换 **/
	@Override
	public void playerLandscapePortrait() {
		// Toggles between portrait and fullscreen landscape, and sets isManualScreenChange so the
		// rotation it requests is not laid out again in onConfigurationChanged.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		isManualScreenChange = true;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			synchronized (this) {
				mTitleBar.setVisibility(View.VISIBLE);
				m_ibtnSoundOnOff.setVisibility(View.VISIBLE);
				m_ibtnFullscreen.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) m_playWnd
						.getLayoutParams();
				lParams.topMargin = m_playWndTop;
				lParams.width = FrameLayout.LayoutParams.FILL_PARENT;
				lParams.height = m_playWndHeight;
				isFullScreen = false;
				m_ibtnPlayStatus.setVisibility(View.VISIBLE);
				m_playWnd.forceLayout(FrameLayout.LayoutParams.FILL_PARENT,
						m_playWndHeight);
				this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			synchronized (this) {
				mTitleBar.setVisibility(View.GONE);
				m_ibtnPlayStatus.setVisibility(View.GONE);

				m_ibtnSoundOnOff.setVisibility(View.GONE);

				m_ibtnFullscreen.setVisibility(View.GONE);
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) m_playWnd
						.getLayoutParams();
				isFullScreen = true;
				// The current size and top must be read before the params below change, or the
				// saved portrait geometry would be lost.
				m_playWndWidth = m_playWnd.getWidth();
				m_playWndHeight = m_playWnd.getHeight();
				m_playWndTop = m_playWnd.getTop();
				lParams.topMargin = 0;
				lParams.width = FrameLayout.LayoutParams.FILL_PARENT;
				// The window height becomes the current portrait width, so a portrait width of
				// 1080 gives a height of 1080 before the rotation.
				lParams.height = m_playWnd.getWidth();
				m_playWnd.forceLayout(FrameLayout.LayoutParams.FILL_PARENT,
						m_playWnd.getWidth());
				this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

		}
	}

	/** 标记是否是手动退出当前activity **/
	public boolean isManualExit = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isCheckPlay = false;
		// Removing the pending file-start runnable keeps it from running after the activity is
		// gone, and clearing isCheckPlay ends the polling loop.
		myHandler.removeCallbacks(update_thread);
		if (m_prevAutoRotate >= 0) {
			try {
				Settings.System.putInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, m_prevAutoRotate);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only while playing (status 0), using the synchronous call for files and the async
		// call for streams, as playing_type says.
		if (m_playWnd.getPlayerStatus(0) == 0) {// 当前处于播放状态时暂停
			if (playing_type == 0) {
				if (android.os.Build.VERSION.SDK_INT > 17) {
					m_playWnd.pause(0);
				} else {
					m_playWnd.pause(0);
				}

			} else {
				m_playWnd.pauseAsync(0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_playWnd != null) {
			// Resumes only from paused (status 2). The null check covers the time before the view
			// is found.
			if (m_playWnd.getPlayerStatus(0) == 2) {// 暂停状态时恢复播放
				if (playing_type == 0) {
					if (android.os.Build.VERSION.SDK_INT > 17) {
						m_playWnd.resume(0);
					} else {
						m_playWnd.resume(0);
					}
				} else {
					m_playWnd.resumeAsync(0);
				}

			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// If the activity is left without a manual exit, playback stops and the replay button is
		// shown, so coming back needs a tap to restart. A manual exit has already stopped
		// playback, so only the flag is cleared.
		if (!isManualExit) {

			stop();
			addPlayerButtonView();
		} else {

			isManualExit = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTopBack:
			isManualExit = true;
			stop();
			finish();
			break;
		case R.id.ibtnPlayStatus:
			// This button always uses the synchronous pause and resume, whatever playing_type is,
			// and changes its icon to match the new state.
			if (m_playWnd.getPlayerStatus(0) == 0) {// 播放
				m_playWnd.pause(0);
				m_ibtnPlayStatus.setImageDrawable(getResources().getDrawable(
						R.drawable.wificamrea_play));

			} else if (m_playWnd.getPlayerStatus(0) == 2) {// 暂停
				m_playWnd.resume(0);
				m_ibtnPlayStatus.setImageDrawable(getResources().getDrawable(
						R.drawable.wificamrea_pause));
			}
			break;

		case R.id.ibtnSoundOnOff:
			// The sound toggle does nothing while fullscreen.
			if (!isFullScreen) {
				try {

					if (audioManager != null) {
						// Mutes only when the speakerphone is on and the player is not muted.
						// Every other state, including a speakerphone turned off elsewhere, takes
						// the unmute branch, which turns the speakerphone back on at curVol.
						if (audioManager.isSpeakerphoneOn() && !isMute) {// 关声音
							DensityUtil.e("静音");
							isMute = true;
							audioManager.setSpeakerphoneOn(false);
							m_ibtnSoundOnOff.setImageDrawable(getResources()
									.getDrawable(R.drawable.wificamrea_soundoff));
							m_playWnd.stopAudio(0);
						} else {// 开声音
							DensityUtil.e("开着");
							isMute = false;
							audioManager.setSpeakerphoneOn(true);
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, curVol, 0);
							m_ibtnSoundOnOff.setImageDrawable(getResources()
									.getDrawable(R.drawable.wificamrea_soundon));
							m_playWnd.playAudio(0);
						}
					}

				} catch (Exception e) {
					DensityUtil.e(getClass().getName() + ".ibtnSoundOnOff", e);
				}
			}

			break;

		case R.id.ibtnFullscreen:
			DensityUtil.e("全屏");
			playerLandscapePortrait();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets touch events go on to the view's normal handling.
		return false;
	}

	/**
	 * Synchronized on the activity, the same lock the fullscreen switches use. Audio is closed
	 * first, then the stop call matching playing_type is used, so a stop before any playback takes
	 * the synchronous path for files.
	 */
	synchronized public void stop() {
		isPlaying = false;
		m_playWnd.closeAllAudio();
		if (playing_type == 0) {
			if (android.os.Build.VERSION.SDK_INT > 17) {
				m_playWnd.stop(0);
			} else {
				m_playWnd.stop(0);
			}

		} else {
			m_playWnd.stopAsync(0);
		}
	}

	@Override
	public void playErrorFun() {
		// Marks the exit as manual, so onStop neither stops playback a second time nor adds the
		// replay button after a playback error.
		isManualExit = true;
		stop();
	}
}
