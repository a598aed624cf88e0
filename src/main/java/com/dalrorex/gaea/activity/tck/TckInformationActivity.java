/*
 * Shows and edits the logged-in member's profile, which is held in the shared Member.loginer.
 * onCreate builds the views and loads the avatar. onStart refreshes the name, email and city each
 * time the screen becomes visible, so values changed on screens opened from here appear on return.
 * Gender and avatar changes are sent to the server, then written to loginer and serialized to
 * memberInfo.app under the context root. Logout deletes that file, clears loginer and broadcasts
 * an exit message.
 */
package com.dalrorex.gaea.activity.tck;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.city.ChangeCityActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.common.WebViewImpl;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.util.TckUtil;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ImageUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/**
 * 功能描述：用户个人信息<br/>
 */
@SuppressLint("HandlerLeak")
public class TckInformationActivity extends WebViewImpl {
	private RelativeLayout rlMineIco, rlUsername, rlUserEmail, rlSex, rlAddress, rlModPwd;
	private TextView tvUserName, tvUserEmail, tvSex, tvAddress;
	private Button cancelbtn;
	private ImageView ivPhoto;

	String mEmail = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tck_information);
		setTopTitle(getString(R.string.person_date), false, null);
		initView();
		if (Member.loginer != null) {
			// Gender is set once here rather than in onStart, because on this screen it changes
			// only through showDialog, which updates the label itself.
			tvSex.setText(Member.loginer.getGender());
		}
		setListener();
		String photoUrl = DatabaseService.get().getImgRoundedUrl(Member.loginer.getAvatar(), Constant.PHOTO_SIZE);
		// The rounded default photo is passed to loadImage together with the avatar URL, which is
		// built at PHOTO_SIZE.
		loadImage(photoUrl, ivPhoto, ImageUtil.get().getRounded(resBitmap(R.drawable.def_photo)));
	}

	/**
	 * 设置用户当前城市
	 * 
	 * @param cityId
	 */
	private void setFcity(long cityId) {
		// Ids of zero or below are skipped, leaving tvAddress with its previous text.
		if (cityId > 0) {
			try {
				// The city name comes from the local region table by id, and a failed lookup is
				// only logged.
				RegionService.Region regin = (RegionService.Region) JdbcUtil.get().getById("region", cityId, RegionService.Region.class);
				tvAddress.setText(regin.getName());
			} catch (Exception e) {
				DensityUtil.e("setFcity");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Member.loginer != null) {
			tvUserName.setText(Member.loginer.getName());
			// A blank email is not written, so the layout's own text stays.
			if (!ToolUtil.get().isBlank(Member.loginer.getEmail())) {
				tvUserEmail.setText(Member.loginer.getEmail());
			}
			long cityId = RegionService.point_city_id;
			Long fcityId = Member.loginer.getFcityId();
			// A set, positive city on the member wins over RegionService.point_city_id; for
			// example, a null fcityId with point_city_id 5 shows region 5.
			if (fcityId != null && fcityId > 0) {
				cityId = fcityId;
			}
			setFcity(cityId);
		}
	}

	public void initView() {
		ivPhoto = findView(R.id.ivPhoto);
		rlMineIco = findView(R.id.rlMineIco);
		rlUsername = findView(R.id.rlUserName);
		rlUserEmail = findView(R.id.rlUserEmail);
		rlSex = findView(R.id.rlSex);
		rlAddress = findView(R.id.rlAddress);
		rlModPwd = findView(R.id.rlModPwd);
		cancelbtn = findView(R.id.cancelbtn);
		tvUserName = findView(R.id.tvUserName);
		tvUserEmail = findView(R.id.tvUserEmail);
		tvSex = findView(R.id.tvSex);
		tvAddress = findView(R.id.tvAddress);
	}

	public void setListener() {
		rlMineIco.setOnClickListener(this);
		rlUsername.setOnClickListener(this);
		rlUserEmail.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlModPwd.setOnClickListener(this);
		rlMineIco.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
	}

	/**
	 * The option text the user taps becomes the gender value sent to member_gender_url.
	 */
	private void showDialog(final String[] text) {
		DialogUtil.showTwo(text, this, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.closeLoading();
				final String text = getText((TextView) view);
				String url = getString(R.string.member_gender_url);
				String paramString = web.getParams(new String[] { "gender" }, new Object[] { text });
				requestTck(url, paramString, null, new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							// On a reply the label, loginer and the saved member file are updated
							// together, and any exception there is ignored.
							tvSex.setText(text);
							Member.loginer.setGender(text);
							FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);
						} catch (Exception e) {
						}
					}
				}, false, true, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlUserName:
			try {
				// Name and email both open TckUpdateUsernameActivity and differ only in the
				// changeType value, name or email.
				jump(TckUpdateUsernameActivity.class, getString(R.string.person_date), new String[] { "changeType" }, new Object[] { "name" }, null);
			} catch (Exception e) {
				DensityUtil.e(getClass().getName() + ".rlUserName", e);
			}
			break;
		case R.id.rlUserEmail:
			try {
				jump(TckUpdateUsernameActivity.class, getString(R.string.person_date), new String[] { "changeType" }, new Object[] { "email" }, null);
			} catch (Exception e) {
				DensityUtil.e(getClass().getName() + ".rlUserName", e);
			}
			break;
		case R.id.rlSex:
			showDialog(new String[] { "男", "女" });
			break;
		case R.id.rlAddress:
			// onStart re-reads the member's city each time this screen shows again.
			jump(ChangeCityActivity.class, getString(R.string.person_date), new String[] { "type" }, new Object[] { "1" }, null);
			break;
		case R.id.rlModPwd:
			jump(TckAlertPassActivity.class, getString(R.string.person_date), null, null, null);
			break;
		case R.id.rlMineIco:
			try {
				// cut holds the avatar's pixel size converted from PHOTO_SIZE dip and upload is
				// true; the map reaches showUploadImg as URL-encoded JSON.
				Object[] values = { DensityUtil.dip2px(this, Constant.PHOTO_SIZE),// 头像实际大小
						true,
				};
				Map<String, Object> map = toolUtil.createMap(new String[] { "cut", "upload" }, values);
				showUploadImg(URLEncoder.encode(EntityUtil.get().toJson(map), "UTF-8"));
			} catch (Exception e) {
			}
			break;
		case R.id.cancelbtn:
			FileUtil fileUtil = FileUtil.get();
			try {
				// A failed delete is ignored, so logout still completes.
				fileUtil.deleteFolder(fileUtil.getContextRoot() + "memberInfo.app");
			} catch (Exception e) {
			}
			// loginer is cleared before setCookie and the broadcast run, so both see the
			// logged-out state.
			Member.loginer = null;
			TckUtil.setCookie(this);
			Intent intent = new Intent(ConstantNew.TCK_MSG_USER_EXIT_LOGIN);
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void uploadImageAfter(final Object object) {
		// object is the uploaded avatar value. It is sent as the avatar parameter, and on reply
		// its toString is stored in loginer, saved to memberInfo.app and used to reload the
		// rounded photo.
		String paramString = web.getParams(new String[] { "avatar" }, new Object[] { object });
		String url = getString(R.string.member_avatar_url);
		requestTck(url, paramString, null, new ResponseListener() {
			@Override
			public void onSuccess(Json json) {
				try {
					Member.loginer.setAvatar(object.toString());
					FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);
					String photoUrl = DatabaseService.get().getImgRoundedUrl(Member.loginer.getAvatar(), Constant.PHOTO_SIZE);
					loadImage(photoUrl, ivPhoto, ImageUtil.get().getRounded(resBitmap(R.drawable.def_photo)));
				} catch (Exception e) {
				}
			};
		}, false, true, 0);
	}

}
