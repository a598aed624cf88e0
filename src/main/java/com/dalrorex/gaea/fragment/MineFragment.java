/*
 * Shows the signed-in member's avatar, name and chosen city on the mine tab, and sends taps on its
 * rows to the setting, information, coupon, free and favorites screens. onCreateView inflates the
 * layout. onActivityCreated then looks up the views and registers this fragment as their click
 * listener, which has to happen before onStart fills them. onStart runs again on each return to
 * the tab, so the shown profile follows the shared Member.loginer. A null loginer gives a login
 * prompt instead of profile data. Most rows open their screen only when main.isLogin returns true.
 */
package com.dalrorex.gaea.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.my.FreeActivity;
import com.dalrorex.gaea.activity.my.InformationActivity;
import com.dalrorex.gaea.activity.my.MineCouponsActivity;
import com.dalrorex.gaea.activity.my.MyFavoritesActivity;
import com.dalrorex.gaea.activity.my.setting.SettingActivity;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.service.RegionService;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/**
 * 我的首页碎片
 * (我的收藏,优惠券,设置)
 * 
 */
public class MineFragment extends MainBaseFragment{
	/**
	 * View references set by initView; they stay null until onActivityCreated has run, and onStart
	 * and onClick rely on that order.
	 */
	private RelativeLayout rlInformation, rlCastCoupon;
	private ImageView btnSetting;
	private TextView tvUserName, tvAddress;
	private ImageView ivPhoto;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the inherited view field that initView searches; attachToRoot is false because
		// the fragment's container attaches the view itself.
		view = inflater.inflate(R.layout.fragment_mine, container,false);
		return view;
	}
	@Override
	@Nullable
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, since setListener dereferences the fields it fills.
		initView();
		setListener();
	}
	@Override
	public void onStart(){
		super.onStart();
		if (Member.loginer != null){
			// A blank avatar skips loading, so ivPhoto keeps whatever image it already shows.
			if (!ToolUtil.get().isBlank(Member.loginer.getAvatar())) {
				String imgUrl = DatabaseService.get().getImgRoundedUrl(Member.loginer.getAvatar(), Constant.PHOTO_SIZE);
				main.loadImage(imgUrl, ivPhoto, null);
			}
			tvUserName.setText(Member.loginer.getName());
		}else{
			ivPhoto.setImageBitmap(main.resBitmap(R.drawable.photo));
			tvUserName.setText("点击登录");
		}
		// The city line is refreshed whether or not a member is signed in.
		setFcity();
	}
	/**
	 * Only a positive id from RegionService leads to a read of the local region table; zero or
	 * below leaves tvAddress untouched. A lookup that throws, or a null row failing at getName,
	 * ends in the catch and is only logged.
	 */
	private void setFcity() {
		try {
			long fcityId = RegionService.get().getFcityId();
			if (fcityId > 0) {
				RegionService.Region region = (RegionService.Region) JdbcUtil.get().getById("region",fcityId, RegionService.Region.class);
				tvAddress.setVisibility(View.VISIBLE);
				tvAddress.setText(getString(R.string.Address,region.getName()));
			}
		} catch (Exception e) {
			DensityUtil.e("setFcity");
		}
	}

	private void initView(){
		rlInformation = (RelativeLayout)view.findViewById(R.id.rlInformation);
		rlCastCoupon=(RelativeLayout)view.findViewById(R.id.rlCastCoupon);
		btnSetting=(ImageView)view.findViewById(R.id.ivSetting);
		tvUserName=(TextView)view.findViewById(R.id.tvUserName);
		tvAddress=(TextView)view.findViewById(R.id.tvAddress);
		ivPhoto=(ImageView)view.findViewById(R.id.ivPhoto);	
	}
	private void setListener(){
		rlInformation.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		rlCastCoupon.setOnClickListener(this);
		// These two rows are looked up only to bind the listener and are not kept in fields.
		findViewById(R.id.rlMyFavorites).setOnClickListener(this);
		findViewById(R.id.rlfree).setOnClickListener(this);
	}
	@Override
	public void onClick(View view){
		switch(view.getId()){
			// Settings open with no login check.
			case R.id.ivSetting:
				startActivity(new Intent(main,SettingActivity.class));
				break;
			case R.id.rlInformation:
				// This row tests Member.loginer directly and calls isLogin only for its effect
				// when no one is signed in. The later rows instead open their screen when isLogin
				// returns true.
				if (Member.loginer !=null) {
					startActivity(new Intent(main,InformationActivity.class));
				}else{
					main.isLogin(getString(R.string.mine));
				}
				break;
			case R.id.rlCastCoupon:
				if (main.isLogin(getString(R.string.mine))) {
					startActivity(new Intent(main,MineCouponsActivity.class));
				}
				break;
			case R.id.rlfree:
				if(main.isLogin(getString(R.string.mine))) {
					startActivity(new Intent(main, FreeActivity.class));
				}
				break;
			case R.id.rlMyFavorites:
				if(main.isLogin(getString(R.string.mine))) {
					startActivity(new Intent(main, MyFavoritesActivity.class));
				}
				break;
		}
	}
}
