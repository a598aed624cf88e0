/*
 * Search entry screen for coupons. It lists saved keywords from DatabaseService, accepts typed or
 * spoken text, and opens CouponListActivity with the chosen word as the "search" extra. Typed
 * keywords are saved before the search starts, while tapping a saved word or using a voice result
 * searches without saving. The history is reloaded in onStart, so it shows any word added before
 * the user comes back.
 */
package com.dalrorex.gaea.activity.home.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.DatabaseService;

import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.util.VoiceUtil;

public class CouponSearchActivity extends AbstractActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private TextView tvEmptySearch;
	private EditText etCoupon;
	private ListView listView;
	private View line;
	private String search;
	private ImageView ivDelete, ivMike;

	private SimpleAdapter adapter;
	/**
	 * Backs the history adapter and is replaced on each initData call; onItemClick reads the
	 * tapped word from it.
	 */
	List<Map<String, Object>> listItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_search);
		initView();
		// Opens the soft keyboard as soon as the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here instead of in onCreate picks up keywords saved during the last visit.
		initData();
	}

	private void setListener() {
		// adapter is still null at this point because initData first runs from onStart; initData
		// attaches the real adapter.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findView(R.id.cancelbtn).setOnClickListener(this);
		etCoupon.setOnEditorActionListener(this);
		tvEmptySearch.setOnClickListener(this);
		ivMike.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
	}

	private void initData() {
		listItem = DatabaseService.get().getKeyword();
		adapter = new SimpleAdapter(this, listItem, R.layout.item_city, new String[] { "word" }, new int[] { R.id.name });
		listView.setAdapter(adapter);
		// The clear-history button and its divider appear only when at least one keyword is saved.
		tvEmptySearch.setVisibility(listItem.size() > 0 ? View.VISIBLE : View.GONE);
		line.setVisibility(listItem.size() > 0 ? View.VISIBLE : View.GONE);
		etCoupon.addTextChangedListener(new MyTextWatcher());
	}
	
	private void initView() {
		ivDelete = findView(R.id.ivDelete);
		ivMike = findView(R.id.ivMike);
		etCoupon = findView(R.id.etCoupon);
		listView = findView(R.id.listview);
		tvEmptySearch = findView(R.id.tvEmptySearch);
		line = findView(R.id.line);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDelete:
			etCoupon.setText("");
			break;
		case R.id.ivMike:
			VoiceUtil.get().showIatDialog(this, "mikeCallback");
			break;
		case R.id.cancelbtn:
			finish();
			break;
		case R.id.tvEmptySearch:
			DatabaseService.get().delKeyword(0);
			etCoupon.setText("");
			// Reloading after the delete empties the list and hides the clear button and the
			// divider.
			initData();
			break;
		}
	}

	/**
	 * The name matches the string passed to showIatDialog in onClick, so the two must change
	 * together. A blank voice result is ignored.
	 */
	public void mikeCallback() {
		if (!toolUtil.isBlank(VoiceUtil.get().getIatResult())) {
			search = VoiceUtil.get().getIatResult();
			prompt(search);
			searchCoupon();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Positions at or beyond the size of the history list are ignored.
		if (position < listItem.size()) {
			search = listItem.get(position).get("word").toString();
			searchCoupon();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			search = etCoupon.getText().toString();
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Blank input is neither saved nor searched, but the action is still consumed.
			if (!toolUtil.isBlank(search)) {
				DatabaseService.get().addKeyword(search);
				// The field is cleared before the list opens, so it is empty when the user comes
				// back.
				etCoupon.setText("");
				searchCoupon();
			}
			return true;
		}
		return false;
	}

	private void searchCoupon() {
		Intent intent = new Intent(this, CouponListActivity.class);
		intent.putExtra("search", search);
		// This screen is not finished, so pressing back from the list returns here.
		startActivity(intent);
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				ivMike.setVisibility(View.GONE);
				ivDelete.setVisibility(View.VISIBLE);
			} else {
				ivDelete.setVisibility(View.GONE);
				ivMike.setVisibility(View.VISIBLE);
			}
		}

	}

}
