/*
 * Shows and edits the logged-in member's profile held in Member.loginer. onCreate binds views and
 * click handlers and shows the avatar, and onStart refreshes name, phone and city each time the
 * screen becomes visible. onClick routes rows to editor activities, to a two-choice dialog or to
 * logout. Gender and avatar changes go to the server, and on success they are stored on
 * Member.loginer and serialized to memberInfo.app. A new avatar passes from the crop result to
 * savePhoto's background upload, then to photoHandler, which records the uploaded filename.
 */
package com.dalrorex.gaea.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.city.ChangeCityActivity;
import com.dalrorex.gaea.activity.my.information.AlertPassActivity;
import com.dalrorex.gaea.activity.my.information.ConfirmPassActivity;
import com.dalrorex.gaea.activity.my.information.RelieveThirdActivity;
import com.dalrorex.gaea.activity.my.information.UpdateUsernameActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.util.DialogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ImageUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class InformationActivity extends AbstractActivity {

	private RelativeLayout rlMineIco,rlUsername,rlSex,rlAddress,rlPhone,rlThird,rlModPwd;
	private Button cancelbtn;
	
	private TextView tvUserName,tvSex,tvPhone,tvAddress;
	private ImageView ivPhoto; //头像
	
	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there. The upload
	 * thread only sets avatar and sends a message; this handler then posts that filename to the
	 * avatar URL before updating Member.loginer.
	 */
	private Handler photoHandler = new Handler() {
		public void handleMessage(Message msg) {
			String param = web.getParams(new String[]{"avatar"},new Object[]{avatar});
			requestTck(getString(R.string.member_avatar_url), param, null, new ResponseListener() {
				public void onSuccess(Json json) {
					try {
						Member.loginer.setAvatar(avatar);
						FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);
					} catch (Exception e) {
						DensityUtil.e("photoHandler");
					}
				}
			}, false, true, 0);
		}
	};
	
	/**
	 * Filename returned by the upload; the upload thread writes it before it signals photoHandler.
	 */
	private String avatar = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		initView();
		tvSex.setText(Member.loginer.getGender());
	    setListener();
	    // A blank avatar falls back to the bundled def_photo, reduced and rounded by setPhoto.
	    if(!toolUtil.isBlank(Member.loginer.getAvatar())){
			String url = DatabaseService.get().getImgRoundedUrl(Member.loginer.getAvatar(),Constant.PHOTO_SIZE);
			loadImage(url, ivPhoto,null);
		}else{
			setPhoto(resBitmap(R.drawable.def_photo));
		}
	}
	
	/**
	 * Looks the id up in the local "region" table and shows its name. An id of 0 or less leaves
	 * the address text unchanged, and a lookup failure is only logged.
	 */
	private void setFcity(long city){
		try {
			if(city > 0){
				RegionService.Region region = (RegionService.Region)JdbcUtil.get().getById("region", city, RegionService.Region.class);
				tvAddress.setText(region.getName());
			}
		} catch (Exception e) {
			DensityUtil.e("setFcity");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		tvUserName.setText(Member.loginer.getName());
		tvPhone.setText(encryptPhone(Member.loginer.getMobilePhone()));
		// Uses the member's own city id when it is set and above 0, otherwise
		// RegionService.point_city_id; being in onStart, this is re-read whenever the screen
		// becomes visible again.
		long city = RegionService.point_city_id;
		Long fcity = Member.loginer.getFcityId();
		if (fcity != null && fcity > 0) {
			city = fcity;
		}
		setFcity(city);
	}
	
	private void setPhoto(Bitmap bitmap){
		if(bitmap != null){
			// Scales to Constant.PHOTO_SIZE on both sides before rounding; a null bitmap leaves
			// the current picture in place.
			Bitmap b1 = ImageUtil.get().reduce(bitmap,Constant.PHOTO_SIZE,Constant.PHOTO_SIZE,false);
        	Bitmap b2 = ImageUtil.get().getRounded(b1);
        	ivPhoto.setImageBitmap(b2);
		}
	}
	
	public void initView() {
		ivPhoto = findView(R.id.ivPhoto);
		rlMineIco = findView(R.id.rlMineIco);
		rlUsername = findView(R.id.rlUserName);
		rlSex = findView(R.id.rlSex);
		rlAddress = findView(R.id.rlAddress);
		rlPhone = findView(R.id.rlPhone);
		rlThird = findView(R.id.rlThird);
		rlModPwd = findView(R.id.rlModPwd);
		
		cancelbtn = findView(R.id.cancelbtn);
		
		tvUserName = findView(R.id.tvUserName);
		tvSex = findView(R.id.tvSex);
		tvPhone = findView(R.id.tvPhone);
		tvAddress = findView(R.id.tvAddress);
	}

	public void setListener() {
		rlMineIco.setOnClickListener(this);
		rlUsername.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlModPwd.setOnClickListener(this);
		rlMineIco.setOnClickListener(this);
		rlThird.setOnClickListener(this);
		
		cancelbtn.setOnClickListener(this);
	}

	/**
	 * The same dialog serves the avatar choice and the gender choice, and the clicked option's
	 * text decides the action. The two photo option strings open a chooser. Any other text is
	 * posted as the gender; on success it is shown, stored on Member.loginer and serialized.
	 */
	private void showDialog(String[] text) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.dialog.cancel();
				final String text = getText((TextView)view);
				if(getString(R.string.up_phone_photo).equals(text)){
					showAlbumChooser();
				}else if(getString(R.string.up_photo).equals(text)){
					showCameraChooser();
				}else{
					String param = web.getParams(new String[]{"gender"},new Object[]{text});
					requestTck(getString(R.string.member_gender_url), param, null, new ResponseListener() {
						@Override
						public void onSuccess(Json json) {
							try {
								tvSex.setText(text);
								Member.loginer.setGender(text);
								FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app", Member.loginer);
							} catch (Exception e) {
								DensityUtil.e("gender");
							}
						}
					}, false, true, 0);
				}
			}
		};
		DialogUtil.showTwo(text, this, listener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlMineIco://头像
			showDialog(new String[]{getString(R.string.up_photo),getString(R.string.up_phone_photo)});
			break;
		case R.id.rlUserName://昵称
			startActivity(new Intent(InformationActivity.this, UpdateUsernameActivity.class));
			break;
		case R.id.rlSex://性别
			showDialog(new String[]{"男","女"});
			break;
		case R.id.rlAddress://市
			Intent intent = new Intent(this, ChangeCityActivity.class);
			intent.putExtra("type",1);
			startActivity(intent);
			break;
		case R.id.rlPhone://手机号
			startActivity(new Intent(InformationActivity.this, ConfirmPassActivity.class));
			break;
		case R.id.rlThird://第三方绑定
			startActivity(new Intent(this,RelieveThirdActivity.class));
			break;
		case R.id.rlModPwd://修改密码
			startActivity(new Intent(InformationActivity.this, AlertPassActivity.class));
			break;
		case R.id.cancelbtn://退出
			// Logout deletes the serialized member file, ignoring any failure, and clears
			// Member.loginer before closing.
			FileUtil util = FileUtil.get();
			try {
				util.deleteFolder(util.getContextRoot()+"memberInfo.app");
			} catch (Exception e) {}
			Member.loginer = null;
            finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results with request codes 3, 4 and 5 are handled. Album (3) and camera
		// (4) results go to cropping at PHOTO_SIZE, and the crop result (5) is shown and uploaded.
		if(Activity.RESULT_OK == resultCode){
			try {
				Bitmap bitmap;
				switch (requestCode) {
				case 3: // 从相册中选择
					showCutImg(FileUtil.get().getFile(this,data.getData()), Constant.PHOTO_SIZE);
					break;
				case 4://拍照后返回
					// The camera result is read from temp.png under FileUtil's root, not from
					// data.
					showCutImg(new File(FileUtil.get().getRoot() + "/" + "temp.png"), Constant.PHOTO_SIZE);
					break;
				case 5://剪切后返回
					// The cropped bitmap comes back as the "data" parcelable extra.
					bitmap = (Bitmap) data.getExtras().getParcelable("data");
	            	setPhoto(bitmap);
	            	savePhoto(bitmap);
					break;
				}
			} catch (Exception e) {
				DensityUtil.e("onActivityResult", e);
			}
		}
	}
	
    private void savePhoto(final Bitmap bitmap) {
		// Without network nothing is uploaded: the new picture stays shown but Member.loginer is
		// not updated.
		if (WebUtil.get().isNet()) {
			new Thread() {
				public void run() {
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The bitmap is written as a JPEG at quality 100 to photo.jpg under the
						// context root, and that file is uploaded to /other/takeFileTck.htm.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						String path = FileUtil.get().getContextRoot() + "photo.jpg";
						FileUtil.get().copyFile(new ByteArrayInputStream(baos.toByteArray()), path);
						JSONObject photoJson = new JSONObject(FileUtil.get().upload(getString(R.string.root_url) + "/other/takeFileTck.htm", path));
						// Only a response with success true yields data.filename. Otherwise, as
						// with any exception, no message is sent and avatar keeps its previous
						// value.
						if (photoJson.getBoolean("success")) {
							avatar = photoJson.getJSONObject("data").getString("filename");
							photoHandler.sendMessage(new Message());
						}
					} catch (Exception e) {
						DensityUtil.e("savePhoto");
					}
				}
			}.start();			
		}
	}
}
