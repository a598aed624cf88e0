package com.dalrorex.gaea.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.common.AbstractActivity;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.WebUtil;
import org.apache.commons.wsclient.view.ScannerActivity;

/**
 * <p>
 * Title: Main父类
 * </p>
 * <p>
 * Description: 该父类为主页填充视图提供了便利性
 * </p>
 * 
 */
public abstract class MainBaseFragment extends Fragment implements android.view.View.OnClickListener {

	/** 主要的视图. */
	protected View view;

	/** 初始化类<code>WebUtil</code>对象.*/
	protected WebUtil web = WebUtil.get();

	/**
	 * 根据Id获取视图对象.
	 * 
	 * @param id
	 *            视图Id
	 * @return 视图对象
	 */
	protected View findViewById(int id) {
		return view.findViewById(id);
	}

	/**
	 * Scanner.
	 */
	public void scanner() {
		Intent intent = new Intent(getActivity(), ScannerActivity.class);
		// Request code 1 is matched in onActivityResult to pick out the scanner result.
		startActivityForResult(intent, 1);
	}

	/** 主Activity. */
	protected Main main;

	/** {@inheritDoc} */
	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		main = (Main) getActivity();
	}

	/** {@inheritDoc} */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, for example when the scanner returns no data, is ignored. The cast
		// assumes the host activity is an AbstractActivity.
		if (1 == requestCode && data != null) {
			AbstractActivity activity = (AbstractActivity) getActivity();
			activity.scannerResult(data);
		}
	}

	/**
	 * Prompt.
	 * 
	 * @param msg
	 *            the msg
	 */
	public void prompt(String msg) {
		Toast.makeText(ComplexRes.context.application, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Find view.
	 * 
	 * @param <T>
	 *            the generic type
	 * @param id
	 *            the id
	 * @return the t
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		// Unchecked cast: asking for the wrong view type fails with ClassCastException where the
		// result is assigned.
		return (T) findViewById(id);
	}
}
