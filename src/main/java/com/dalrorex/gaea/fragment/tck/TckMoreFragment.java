/*
 * Builds the settings tab: its rows open other screens, clear the app cache, or check for a newer
 * build of the app. A version check sends the current version, the selected city and a device
 * code, and if the reply calls for an update, a dialog offers to download it. The download runs on
 * a background thread that writes the package into a download folder on external storage. That
 * thread reports progress through mMoreHandler, which updates the progress dialog, offers a retry
 * on failure and, on completion, passes the file to installApk. installApk opens the installer
 * only when the file's signatures match those of the running app.
 */
package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckAboutUsActivity;
import com.dalrorex.gaea.activity.tck.TckFeedbackActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.TckPrivacyActivity;
import com.dalrorex.gaea.activity.tck.TckUsedActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;

@SuppressLint({ "HandlerLeak", "NewApi", "InflateParams" })
public class TckMoreFragment extends AbstractFragment {
	private Button btnTopBack;
	private RelativeLayout rlCheckUp, rl_clear_cache, rl_aboutus,
			rl_feedback, rl_privacy,rl_used;
	private TextView m_tvCurVersion,tvVersion;
	private Context mContext;

	// Message codes sent from the download thread to mMoreHandler; the progress percent travels in
	// mcheckProgress, not in the message.
	private static final int CHECK_UPDATE_DOWNLOADING = 106;
	private static final int CHECK_UPDATE_DOWNLOAD_FAIL = 107;
	private static final int CHECK_UPDATE_DOWNLOAD_FINISH = 108;
	// Static, so every instance shares it; it is set when a check starts here and cleared when the
	// reply says current, the connection fails, or a download fails or finishes.
	public static boolean isMoreCheckStart = false;
	ProgressDialog mMoreCheckUpdatePg;
	// Set by the download thread and read again by installApk to find the file, so installApk
	// relies on a download having run first.
	String mMoreUpdateFileSavePath = null;
	// Percent from 0 to 100, written by the download thread and read on the handler's thread;
	// reset to 0 when a download ends.
	int mcheckProgress = 0;
	// Set in onDestroy; the download loop checks it after each chunk and stops without sending a
	// finish message.
	boolean mcancelUpdate = false;
	String mstrUpdateContent = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in the inherited view field, which initView reads, so
		// inflation must come first.
		view = inflater.inflate(R.layout.tck_fragment_more, container, false);
		mContext = this.getActivity();
		initView();
		setListener();
		return view;
	}

	private void initView() {
		btnTopBack = (Button) view.findViewById(R.id.btnTopBack);
		btnTopBack.setVisibility(View.GONE);
		rlCheckUp = (RelativeLayout) view.findViewById(R.id.rlCheckUp);
		rl_clear_cache = (RelativeLayout) view
				.findViewById(R.id.rl_clear_cache);
		rl_aboutus = (RelativeLayout) view.findViewById(R.id.rl_aboutus);
		rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		rl_privacy = (RelativeLayout) view.findViewById(R.id.rl_privacy);
		rl_used = (RelativeLayout) view.findViewById(R.id.rl_used);
		tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		m_tvCurVersion = (TextView) view.findViewById(R.id.tvCurVersion);
		// When the shared context has no version, the label keeps its layout text; otherwise it
		// reads '当前版本:' (current version) followed by the version.
		if(!ToolUtil.get().isBlank(ComplexRes.context.version))
		m_tvCurVersion.setText("当前版本:" + ComplexRes.context.version);
	}

	private void setListener() {
		// The fragment itself listens to all six rows, and onClick dispatches on the view id.
		rlCheckUp.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_privacy.setOnClickListener(this);
		rl_used.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are acted on only while TckMainActivity.bottomIndex is 3; any other value drops
		// them silently.
		if(TckMainActivity.bottomIndex == 3){
		switch (v.getId()) {
		case R.id.rlCheckUp:
			// Guarded by the main activity's own check flag; while that flag is set the user only
			// sees a prompt and no second request goes out.
			if (!TckMainActivity.is_checkUpdateStart) {
				isMoreCheckStart = true;
				checkVersion();
			} else {
				prompt("正在检查版本更新");
			}

			break;
		case R.id.rl_clear_cache:
			// Deletion runs only from the confirm dialog's positive button; the null second
			// listener means cancelling does nothing.
			TckUtil.getMain().confirm("确定要清除缓存吗？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							clearCache();
						}
					}, null);
			break;
		case R.id.rl_aboutus:
			// Each info row opens its activity through the same jump call with the setting_more
			// string; only the target class differs.
			TckUtil.getMain().jump(TckAboutUsActivity.class,
					getString(R.string.setting_more), null, null, null);
			break;
		case R.id.rl_feedback:
			TckUtil.getMain().jump(TckFeedbackActivity.class,
					getString(R.string.setting_more), null, null, null);
			break;
		case R.id.rl_used:
			TckUtil.getMain().jump(TckUsedActivity.class,
					getString(R.string.setting_more), null, null, null);
			break;	
		case R.id.rl_privacy:
			TckUtil.getMain().jump(TckPrivacyActivity.class,
					getString(R.string.setting_more), null, null, null);

			break;
		}
		}
	}

	/**
	 * 判断是否版本更新
	 */
	public void checkVersion() {
		String cityId = JdbcUtil.get().getSetting("selectCity");
		String clientCode = "";
		try {
			// Any failure while reading the device code is swallowed, so clientCode stays an empty
			// string and the check still runs.
			clientCode = FileUtil.get().getMobileCode();
		} catch (Exception e) {
		}
		Object[] values = new Object[] { ComplexRes.context.version, cityId,
				clientCode };
		// Names and values are paired by position, so the two arrays must stay in the same order.
		String param = WebUtil.get().getParams(new String[] { "version",
				"cityId", "clientCode" }, values);
		TckUtil.getMain().requestTck(getString(R.string.login_version_url),
				param, "正在提交数据....", new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						if (json.getSuccess()) {

							// The reply's 'version' flag is cast to Boolean: false shows the
							// update dialog with the server's updateContent text, and true marks
							// the row as already current.
							boolean isUpdate = (Boolean) json
									.getKeyData("version");
							if (!isUpdate) {
								mstrUpdateContent = (String) json
										.getKeyData("updateContent");
								checkUpdateDialog();
							} else {
								isMoreCheckStart = false;
								tvVersion.setText("版本更新(已经是最新版本)");
							}
						} else {
							// A reply with success false is shown as a network failure, and the
							// flag is cleared so the user can try again.
							isMoreCheckStart = false;
							tvVersion.setText("联网失败,请检查网络");
						}
					}
				}, false, true, 0L);
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		deleteFilesByDirectory(mContext.getCacheDir());
	}

	private void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Only direct children are deleted; File.delete returns false for a non-empty
			// subdirectory, so its contents stay, and the toast shows either way.
			for (File item : directory.listFiles()) {
				item.delete();
			}
			Toast toast = Toast.makeText(mContext, R.string.toast_cache_cleard,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	// Shows the update notes fetched by checkVersion; the negative button starts the download and
	// the positive button only closes the dialog.
	void checkUpdateDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				getActivity(), true);
		customBuilder
				.setTitle("检查更新")
				.setMessage(mstrUpdateContent)
				.setNegativeButton("立即更新",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApk();
								dialog.dismiss();
							}
						})
				.setPositiveButton("以后再说",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		CustomDialog mdialog = customBuilder
				.create(R.layout.custom_dialog_layout);
		mdialog.show();
	}

	// Shown by the handler after a failed download; retry calls downloadApk again, which builds a
	// new progress dialog and a new thread.
	void goOnUpdateDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				getActivity(), true);
		customBuilder
				.setMessage("下载失败")
				.setNegativeButton("继续下载",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApk();
								dialog.dismiss();
							}
						})
				.setPositiveButton("以后再说",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		CustomDialog mdialog = customBuilder
				.create(R.layout.custom_dialog_layout);
		mdialog.show();
	}

	private void downloadApk() {
		// Max 100 matches the percentage the download thread computes.
		mMoreCheckUpdatePg = new ProgressDialog(getActivity());
		mMoreCheckUpdatePg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mMoreCheckUpdatePg.setMessage("正在下载更新");
		mMoreCheckUpdatePg.setMax(100);
		mMoreCheckUpdatePg.show();
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			int b = 0;
			int j = 0;
			try {
				// Without mounted external storage, nothing is downloaded and no message is sent;
				// only the progress dialog is closed.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mMoreUpdateFileSavePath = sdpath + "download";
					URL url = new URL(getString(R.string.apk_url));
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						conn.connect();
						// j holds the declared length, which HttpURLConnection reports as -1 when
						// the server sends no Content-Length.
						j = conn.getContentLength();
						is = conn.getInputStream();

						File file = new File(mMoreUpdateFileSavePath);
						if (!file.exists()) {
							file.mkdir();
						}
						String apkFile = mMoreUpdateFileSavePath
								+ "/taocaikumore.apk";

						File ApkFileName = new File(apkFile);
						fos = new FileOutputStream(ApkFileName);
						b = 0;
						byte[] buf = new byte[1024];
						while (true) {
							int numread = is.read(buf);
							b += numread;
							// Bytes so far over the declared length, as a percent; for example,
							// 512000 of 1024000 gives 50.
							int progress = (int) (((float) b / j) * 100);
							mcheckProgress = progress;
							mMoreHandler.sendEmptyMessage(CHECK_UPDATE_DOWNLOADING);
							// A read of -1 marks the end of the stream; the thread waits three
							// seconds, then tells the handler to finish and install.
							if (numread <= 0) {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mMoreHandler
										.sendEmptyMessage(CHECK_UPDATE_DOWNLOAD_FINISH);
								break;
							}
							fos.write(buf, 0, numread);
							if (mcancelUpdate)
								break;
						}
					} finally {
						// Nested finally blocks close the file, then the input stream, then the
						// connection, so a close that throws still lets the later ones run.
						try {
							if (fos != null)
								fos.close();
						} finally {
							try {
								if (is != null)
									is.close();
							} finally {
								conn.disconnect();
							}
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// The failure dialog is offered when fewer bytes arrived than the
				// Content-Length, or when no Content-Length arrived.
				if (j <= 0 || b < j)
					mMoreHandler.sendEmptyMessage(CHECK_UPDATE_DOWNLOAD_FAIL);
				e.printStackTrace();
			}
			// Reached after every path, including cancellation and handled errors, so the dialog
			// opened by downloadApk is closed.
			mMoreCheckUpdatePg.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only flags the running download to stop; the thread sees the flag after its next write.
		mcancelUpdate = true;

	}

	// The no-argument Handler constructor binds it to the looper of the thread that constructs the
	// fragment, so messages from the download thread update the dialog there.
	public Handler mMoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_UPDATE_DOWNLOADING:
				mMoreCheckUpdatePg.setProgress(mcheckProgress);
				break;
			case CHECK_UPDATE_DOWNLOAD_FAIL: {
				mcheckProgress = 0;
				if (mMoreCheckUpdatePg != null)
					mMoreCheckUpdatePg.dismiss();
				isMoreCheckStart = false;
				// Offers a retry; isMoreCheckStart is cleared first, so the state reads idle while
				// the dialog shows.
				goOnUpdateDialog();
			}
				break;
			case CHECK_UPDATE_DOWNLOAD_FINISH: {
				mcheckProgress = 0;
				isMoreCheckStart = false;
				if (mMoreCheckUpdatePg != null)
					mMoreCheckUpdatePg.dismiss();
				installApk();
			}
				break;
			default:
				break;
			}
		}
	};

	private void installApk() {
		// Rebuilds the path the download thread wrote to; if the file is missing, the install ends
		// silently.
		File apkfile = new File(mMoreUpdateFileSavePath, "taocaikumore.apk");
		if (!apkfile.exists()) {
			return;
		}
		// A file whose signatures differ from the installed app's is deleted and never handed to
		// the installer.
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(
				Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	private boolean isSignedLikeThisApp(File apkfile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Any missing piece counts as a mismatch, so an archive that cannot be parsed or that
			// carries no signatures is rejected.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0 || own.signatures == null) {
				return false;
			}
			// Arrays.equals compares element by element, so the count and order of signatures must
			// match exactly.
			return Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
