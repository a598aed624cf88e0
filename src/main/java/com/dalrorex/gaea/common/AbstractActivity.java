/*
 * Base activity that the app's screens extend. It adds loading-dialog callbacks, login checks,
 * screen navigation, image pick, capture and crop intents, sharing, an in-app browser, the title
 * bar and bottom-tab switching. Almost every navigation helper ends in jump, which hands the
 * target class, parallel arrays of extra names and values, and an optional request code to
 * TckUtil.jump. After login, initMemberServer fills Member.loginer and then triggers the tag
 * request (getUserTags) and a background push-alias update, and refreshes the cookie.
 * refreshHandler is the shared way to end a pull-to-refresh; requestError and singleLogin both
 * post to it.
 */
package com.dalrorex.gaea.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.found.PosterGiftActivity;
import com.dalrorex.gaea.activity.home.coupons.CouponDetailsActivity;
import com.dalrorex.gaea.activity.my.outer.BindPhoneActivity;
import com.dalrorex.gaea.activity.tck.TckLoginActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.fragment.tck.TckHomeFragment;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.PullToRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.view.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象活动
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public abstract class AbstractActivity extends Validate implements PullToRefresh.UpdateHandle,
		View.OnClickListener {

	// May be null; refreshHandler checks it before ending an update, so screens without
	// pull-to-refresh can still post to the handler.
	protected PullToRefresh refresh;

	public JSONObject webParam = null;

	/** 绑定请求码 */
	public static final int BINDING_REQUEST_CODE = 100;

	/** 登录请求码 */
	public static final int LOGIN_REQUEST_CODE = 200;

	/** 选择相册返回 */
	public static final int ACT_RESULT_ALBUM = 3;

	/** 拍照返回 */
	public static final int ACT_RESULT_CAMERA = 4;

	/** 剪切图像 */
	public static final int ACT_RESULT_CUT_IMG = 5;

	/** 临时拍照图片 */
	public static final String CATEMP_IMG = "cam_temp.jpg";

	/** 临时压缩图片 */
	public static final String TEMP_IMG = "temp.jpg";

	public static final String SPLIT_STR = "Φ";

	/** 当前登录者ID */
	private long m_memberId = 0;

	/** 保存推送别名对应会员ID的配置 */
	private SharedPreferences mJPushMemberTag = null;

	// Created lazily on the background thread in initMemberServer from the jPushMemberTag
	// preferences, then reused.
	SharedPreferences.Editor mJPushMemberTagEditor = null;

	public JSONObject webTestParam = null;

	// Written by the getTags response callback and then read by the thread it starts; each
	// response clears the list and refills it.
	private List<String> m_strTags = new ArrayList<String>();

	/**
	 * 关闭加载框
	 */
	@Override
	public void closeCustomDialog() {
		DialogUtil.closeLoading();
	}

	/**
	 * 登录状态失效，提示后返回主页
	 */
	@Override
	public void singleLogin() {
		// The cookie is reset and the refresh indicator stopped before the message is shown. Three
		// seconds (3 * 1000 ms) later the dialog closes and TckMainActivity opens with no extras
		// and no request code. new Handler() binds to the calling thread's Looper, so this must
		// run on a thread that has one.
		TckUtil.setCookie(this);

		// The message value 1 is not inspected; any message sent to refreshHandler ends the
		// refresh.
		refreshHandler.sendEmptyMessage(1);
		DialogUtil.showSuccess("您的登录状态已经失效，请重新登录!", AbstractActivity.this);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogUtil.closeLoading();
				jump(TckMainActivity.class, null, null, null, null);
			}
		}, 3 * 1000);

	}

	/**
	 * 出错
	 */
	@Override
	public void requestError() {
		refreshHandler.sendEmptyMessage(1);
	}

	/**
	 * 显示加载框
	 */
	@Override
	public void showCustomDialog() {
		DialogUtil.showLoading(this);
	}

	/**
	 * 获取随机的bitmap
	 */
	@Override
	public Bitmap getRandomBitmap() {
		return CouponService.get().getRandomBitmap();
	}

	/**
	 * 获取资源图片
	 * 
	 * @param resId
	 * @return
	 */
	public Bitmap resBitmap(int resId) {
		return BitmapFactory.decodeResource(this.getResources(), resId);
	}

	/**
	 * 动作
	 */
	@Override
	public void onUpdate() {
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 是否登录，如果未登录提示用户登录
	 * 
	 * @return
	 */
	protected boolean isLogin() {
		// Shows the login_please prompt when no member is logged in. isLogin(null) is then
		// evaluated again for the return value, so the result reflects Member.loginer after the
		// prompt.
		if (!isLogin(null)) {
			prompt(getString(R.string.login_please));
		}
		return isLogin(null);
	}

	/**
	 * 是否登录，如果未登录提示用户登录
	 * 
	 * @return
	 */
	public boolean isLogin(String from, int click) {
		// Only a non-blank from with no logged-in member opens TckLoginActivity, passing click as
		// an extra and LOGIN_REQUEST_CODE (200) for the result. The return value is the state at
		// call time, so a caller can get false while the login screen opens.
		if (!toolUtil.isBlank(from) && Member.loginer == null) {
			jump(TckLoginActivity.class, from, new String[] { "click" },
					new Object[] { click }, LOGIN_REQUEST_CODE);
		}
		return Member.loginer != null;
	}

	// Same check as the two-argument form, but the login screen receives no click extra.
	public boolean isLogin(String from) {
		if (!toolUtil.isBlank(from) && Member.loginer == null) {
			jump(TckLoginActivity.class, from, null, null, LOGIN_REQUEST_CODE);
		}
		return Member.loginer != null;
	}

	/**
	 * 绑定手机
	 */
	protected void bindPhone(String from) {
		// BINDING_REQUEST_CODE (100) lets the caller recognise the bind screen's result.
		jump(BindPhoneActivity.class, from, null, null, BINDING_REQUEST_CODE);
	}

	/**
	 * 手机加密
	 */
	protected String encryptPhone(String phoneNo) {
		// Masks only 11-character numbers by keeping the first three and last four characters,
		// e.g. "12345678901" becomes "123****8901". Blank input and any other length are returned
		// unchanged.
		if (!toolUtil.isBlank(phoneNo) && phoneNo.length() == 11) {
			return phoneNo.substring(0, 3) + "****"
					+ phoneNo.substring(7, phoneNo.length());
		}
		return phoneNo;
	}

	/**
	 * 电子相册
	 */
	public void showAlbumChooser() {
		// The picked image comes back in onActivityResult with request code ACT_RESULT_ALBUM (3).
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, ACT_RESULT_ALBUM);
	}

	/**
	 * 显示拍照页面
	 */
	public void showCameraChooser() {
		try {
			// The camera writes the full-size picture to the TEMP_IMG file under FileUtil's root
			// and reports back with ACT_RESULT_CAMERA (4). Any failure, such as no camera app, is
			// only logged.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(FileUtil.get().getRoot() + "/"
							+ TEMP_IMG)));
			startActivityForResult(intent, ACT_RESULT_CAMERA);
		} catch (Exception e) {
			DensityUtil.e("showCameraChooser");
		}
	}

	/**
	 * 剪切图片
	 */
	public void showCutImg(File file, int width) {
		// Asks the system crop activity for a square (aspectX = aspectY = 1) 200 x 200 result.
		// With return-data true the bitmap arrives inside the result Intent under request code
		// ACT_RESULT_CUT_IMG (5).
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACT_RESULT_CUT_IMG);
	}

	/**
	 * 分享
	 * 
	 * @param title
	 * @param content
	 * @param url
	 * @param imagePath
	 */
	public void share(String title, String content, String url, String imagePath) {
		// A local image is passed under the "imagePath" key, while webShare uses "imageUrl", so
		// ShareActivity can tell a file path from a web address.
		jump(ShareActivity.class, null, new String[] { "title", "content",
				"url", "imagePath" }, new Object[] { title, content, url,
				imagePath }, null);
	}

	/**
	 * 分享
	 * 
	 * @param title
	 * @param content
	 * @param url
	 * @param imageUrl
	 *            图片为网页地址
	 */
	public void webShare(String title, String content, String url,
			String imageUrl) {
		jump(ShareActivity.class, null, new String[] { "title", "content",
				"url", "imageUrl" }, new Object[] { title, content, url,
				imageUrl }, null);
	}

	/**
	 * 分享
	 * 
	 * @param title
	 * @param content
	 * @param url
	 * @param view
	 *            分享的view
	 */
	public void share(String title, String content, String url, View view) {
		// Captures the view through CouponService.getCapture and shares its String result as the
		// local image path.
		share(title, content, url, CouponService.get().getCapture(view));
	}

	/**
	 * 扫描二维码查询
	 */
	@Override
	public void scannerResult(Intent data) {
		try {
			// App-specific scan handling comes first; if it throws for any reason, the Validate
			// superclass handles the same Intent instead.
			TckUtil.scannerResult(data, this);
		} catch (Exception e) {
			super.scannerResult(data);
		}

	}

	/**
	 * 指定跳转
	 * 
	 * @param clazz
	 * @param keys
	 * @param values
	 * @param requestCode
	 */
	public void jump(Class clazz, String from, String[] keys, Object[] values,
			Integer requestCode) {
		// All navigation helpers in this class end here; keys[i] names the extra that carries
		// values[i].
		TckUtil.jump(clazz, from, keys, values, requestCode, this);
	}

	/**
	 * 跳转网页
	 * 
	 * @param uri
	 * @param isNewWindow
	 */

	@Override
	public void showBrowser(String uri, boolean isNewWindow) {
		// A blank uri does nothing. isNewWindow is sent as the string "true" or "false", and
		// Constant.REQUEST_CODE_WEB marks the browser's result.
		if (!toolUtil.isBlank(uri)) {
			jump(PosterGiftActivity.class, null,
					new String[] { "url", "isNewWindow" }, new Object[] { uri,
							String.valueOf(isNewWindow) },
					Constant.REQUEST_CODE_WEB);
		}
	}

	/**
	 * 跳转网页
	 * 
	 * @param uri
	 * @param isNewWindow
	 */
	public void showFitBrowser(String uri, boolean isNewWindow, String extOption) {
		// Same as showBrowser, plus the extOption extra for PosterGiftActivity.
		if (!toolUtil.isBlank(uri)) {
			jump(PosterGiftActivity.class, null, new String[] { "url",
					"isNewWindow", "extOption" }, new Object[] { uri,
					String.valueOf(isNewWindow), extOption },
					Constant.REQUEST_CODE_WEB);
		}

	}

	/**
	 * 停止时隐藏键盘
	 */

	@Override
	protected void onStop() {
		super.onStop();
		// Runs after super.onStop, so the keyboard is dismissed whenever the screen stops, not
		// only when it finishes.
		viewUtil.hideKeyboard(this);
	}

	/**
	 * 设置顶部标题
	 * 
	 * @param txtTopTitle
	 *            标题
	 * @param isShowCollectAndShare
	 *            是否显示收藏和分享
	 * @param txtTopRight
	 *            右侧文字，为空时隐藏
	 */
	public void setTopTitle(String txtTopTitle, boolean isShowCollectAndShare,
			String txtTopRight) {
		((TextView) findView(R.id.txtTopTitle)).setText(txtTopTitle);
		// The collect and share icons are shown or hidden together by one flag. Clicks on them and
		// on the right text go to this activity's onClick, which subclasses override. For example,
		// setTopTitle("X", false, null) hides both icons and the right text.
		findView(R.id.imgCollect).setOnClickListener(this);
		findView(R.id.imgCollect).setVisibility(
				isShowCollectAndShare ? View.VISIBLE : View.GONE);
		findView(R.id.imgShare).setOnClickListener(this);
		findView(R.id.imgShare).setVisibility(
				isShowCollectAndShare ? View.VISIBLE : View.GONE);

		findView(R.id.txtTopRight).setOnClickListener(this);
		((TextView) findView(R.id.txtTopRight)).setText(toolUtil
				.isBlank(txtTopRight) ? "" : txtTopRight);
		findView(R.id.txtTopRight).setVisibility(
				toolUtil.isBlank(txtTopRight) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 获取用户的标签
	 */
	void getUserTags() {
		// Response parsing runs in the listener, and the push tag update runs on a separate thread
		// so the tag manager calls stay off the callback.
		requestTck("/member/getTags.htm", null, null, new ResponseListener() {
			@Override
			public void onSuccess(Json json) {
				if (json != null) {
					// The received tags replace the contents of m_strTags. The push tag set is then
					// reset and replaced with the whole list.
					JSONArray m_menuArray = (JSONArray) json.getKeyData("result");
					m_strTags.clear();
					try {
						// If an element fails to read, the loop stops with the tags collected so
						// far, and those are still sent to the push agent below.
						for (int i = 0; i < m_menuArray.length(); i++) {
							m_strTags.add(m_menuArray.get(i).toString());
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					new Thread() {
						public void run() {
							try {
								int intSize = m_strTags.size();
								// Reset comes before add so tags from an earlier member do not
								// remain. The array is sized from the list so toArray fills it
								// exactly.
								TckMainActivity.mPushAgent.getTagManager().reset();
								TckMainActivity.mPushAgent.getTagManager().add(
										m_strTags.toArray(new String[intSize]));

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		}, true, true, 0);
	}

	/**
	 * 获取用户的信息，并保存到本地
	 */
	public void initMemberServer(Json json) {
		try {
			// Order matters: Member.loginer must be set before getUserTags, the alias thread and
			// serialization read it. Any exception here, such as a failed jsonToBean, is logged
			// and skips the remaining steps, including the cookie update.
			JSONObject resultJson = (JSONObject) json.getKeyData("result");
			Member.loginer = (Member) EntityUtil.get().jsonToBean(resultJson, Member.class);
			if (Member.loginer != null) {
				// Saves the member's name under "lastLoginer" in local storage.
				JdbcUtil.get().write("lastLoginer", Member.loginer.getName());
				getUserTags();

				// 修改用户账号
				if (TckMainActivity.isTckChangeMyAccount
						&& !ToolUtil.get().isBlank(TckHomeFragment.s_strMyAccountUrl)) {
					// Reopens the account page in the main activity's browser when the main screen
					// flagged an account change and the URL is not blank.
					TckUtil.getMain().showBrowser(TckHomeFragment.s_strMyAccountUrl,
							false);
				}
			}

			// Runs off the calling thread and acts only for a member id above 0. The id saved
			// under "jpushmemberid" (default 0) is compared with the current id. When they differ,
			// the old alias is removed, the new id is saved and the new alias is added. Example:
			// saved 0, login as 42 gives removeAlias("0", "tck"), stores 42, then addAlias("42",
			// "tck"); logging in again as 42 changes nothing. Member.loginer is serialized to
			// memberInfo.app and the cookie set without waiting for this thread.
			new Thread() {
				public void run() {
					if (Member.loginer != null && Member.loginer.getId() > 0) {
						try {
							if (Member.loginer != null) {

								if (mJPushMemberTag == null) {
									mJPushMemberTag = AbstractActivity.this
											.getSharedPreferences("jPushMemberTag",
													Context.MODE_PRIVATE);
								}
								if (mJPushMemberTagEditor == null) {
									mJPushMemberTagEditor = mJPushMemberTag.edit();
								}

								if (mJPushMemberTag != null) {
									m_memberId = mJPushMemberTag.getLong("jpushmemberid",
											0L);

									// 登录者变化时更换推送别名
									if (m_memberId != Member.loginer.getId()) {
										TckMainActivity.mPushAgent.removeAlias(
												String.valueOf(m_memberId), "tck");
										m_memberId = Member.loginer.getId();
										if (mJPushMemberTagEditor != null) {
											mJPushMemberTagEditor.putLong(
													"jpushmemberid", m_memberId);
											mJPushMemberTagEditor.commit();
										}
										if (m_memberId > 0) {
											TckMainActivity.mPushAgent.addAlias(
													String.valueOf(Member.loginer.getId()),
													"tck");
										}
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}.start();
			// 序列化user
			FileUtil.get().serialize(
					FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);

			// 设置cookie
			TckUtil.setCookie(this);
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".initMemberServer", e);
		}
	}

	/**
	 * 获取选择器
	 */
	public PopupWindow getSelectWindow(View vm) {

		// The popup fills the screen, takes focus and accepts outside touches. A fully transparent
		// ColorDrawable (ARGB 0x00000000) gives it a background without drawing over vm.
		PopupWindow pop = new PopupWindow(vm, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow可触摸
		pop.setOutsideTouchable(true);
		// 设置SelectPicPopupWindow可聚焦
		pop.setFocusable(true);

		pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pop.update();
		return pop;
	}

	/**
	 * 刷新
	 */
	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the update the same way, whatever its contents.
			if (refresh != null) {
				refresh.endUpdate();
			}
		}
	};

	/**
	 * 底部栏目切换：新建的（created）加入 rlFragment，已有的显示，其余隐藏，选中的栏目标红
	 */
	protected void showTab(Fragment[] fragments, TextView[] tabs, int index, boolean created) {
		// Hides every non-null fragment except fragments[index]. Pass created = true only for a
		// fragment not yet added to the manager; it is then added into rlFragment, while false
		// just shows it. index must be valid for both arrays. commitAllowingStateLoss lets the
		// switch commit even after the activity state is saved. Example: index 1 of three tabs
		// hides fragments 0 and 2 and colours tab 1 red and the rest gray.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[index] != null) {
			if (created) {
				ft.add(R.id.rlFragment, fragments[index]);
			} else {
				ft.show(fragments[index]);
			}
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.red : R.color.gray_757576));
		}
	}

	/**
	 * 点击地址进行导航
	 * 
	 * @param address
	 * @param from
	 */
	public void showNav(String address, String from) {
		// The address goes to NavActivity as its only extra.
		jump(NavActivity.class, from, new String[] { "address" },
				new Object[] { address }, null);
	}

	/**
	 * 打开现金券详情
	 * 
	 * @param couponId
	 */
	public void showCoupon(String couponId) {
		jump(CouponDetailsActivity.class, null, new String[] { "id" },
				new Object[] { couponId }, null);
	}

	/**
	 * 显示gallery
	 * 
	 * @param pics
	 * @param position
	 * @param isWeb
	 */
	public void showGallery(String pics, int position, boolean isWeb) {
		// pics is handed to GalleryActivity, which parses it as a JSON array of image paths.
		jump(GalleryActivity.class, null, new String[] { "pics", "position",
				"isWeb" }, new Object[] { pics, position, isWeb }, null);
	}

}
