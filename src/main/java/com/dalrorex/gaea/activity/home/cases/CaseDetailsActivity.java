/*
 * Shows one design case passed in as a JSON string extra. A WebView loads the case page, then a
 * detail request fills in the title, counters, image carousel and contact dialog, and click
 * handlers drive like, favorite, share, panorama and zoomed-page actions. The parsed case in
 * caseDetails is shared state: the detail, like and favorite responses write values into it, and
 * share and the phone row later read them back. onCreate must bind views before initData uses
 * them, and a successful login result reruns initData.
 */
package com.dalrorex.gaea.activity.home.cases;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Advert;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.listener.UrlBitmapListener;
import org.apache.commons.wsclient.util.AdvertUtil;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.apache.commons.wsclient.view.AdvertView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener so the panorama bar can follow scrolling; the listener is
 * attached only when the case has a valid panorama URL.
 */
@SuppressLint("HandlerLeak")
public class CaseDetailsActivity extends AbstractActivity implements MyScrollView.OnScrollListener {

	private AdvertView gallery;
	private RelativeLayout rlGallery;
	private RelativeLayout rlMain;
	private LinearLayout llPoints;
	private LinearLayout llPanorama;
	private TextView tvRead;
	private TextView tvLike;
	private TextView tvName;
	private TextView tvGoPc;
	private ImageView ivCollect;
	private ImageView iv3d;
	private MyScrollView svCaseDetails;
	private WebView wvCaseDeails;
	/**
	 * Case page address, kept so goPc can reload it with a zoom flag.
	 */
	private String url;
	private Button btnBack;
	private Button btnContact;
	private LinearLayout llLink;
	/**
	 * Parsed from the "case" extra and later enriched with pics, contact fields, like and favorite
	 * values from responses, so readers must expect missing keys until the detail request
	 * succeeds.
	 */
	private JSONObject caseDetails;
	/**
	 * Carousel entries, cleared and rebuilt each time images arrive, so a rerun of initData does
	 * not append duplicates.
	 */
	private List<Advert> adverts = new ArrayList<Advert>();
	private int previousSelectPosition;
	/**
	 * Contact dialog, null until a detail response with a non-blank linkName creates it.
	 */
	private Dialog dialog;
	private BrowserUtil browserUtil;
	/**
	 * Result sent back to the caller after a like or favorite, carrying the incoming "click" extra
	 * (0 when absent).
	 */
	private Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound first because initData and setListener dereference the fields set in
		// initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_details);
		initView();
		initData();
		setListener();

	}

	private void initData() {
		String caseStr = getIntent().getStringExtra("case");
		String from = getIntent().getStringExtra("from");
		// Without a case payload there is nothing to show, so the screen closes at once.
		if (ToolUtil.get().isBlank(caseStr)) {
			finish();
		} else {
			// The back button shows the caller-supplied "from" label, with a fixed default when it
			// is blank.
			btnBack.setText(toolUtil.isBlank(from) ? "返回" : from);
			try {
				caseDetails = new JSONObject(caseStr);
				result = new Intent();
				String panoramicUrl = caseDetails.getString("panoramicUrl");
				// The panorama link and 3D badge appear only for a valid URL, and only then is the
				// scroll listener wired, so onScroll never runs for cases without a panorama.
				if (!WebUtil.get().isUrl(panoramicUrl)) {
					llLink.setVisibility(View.GONE);
					iv3d.setVisibility(View.GONE);
				} else {
					llLink.setVisibility(View.VISIBLE);
					iv3d.setVisibility(View.VISIBLE);
					svCaseDetails.setOnScrollListener(this);
				}
				browserUtil = new BrowserUtil(wvCaseDeails, null, true, null, this);
				// Builds the page address from the case id, the saved selectCity setting and the
				// screen width converted by DensityUtil.px2dip.
				url = getString(R.string.root_url) + getString(R.string.caseDetail_url, caseDetails.getString("id"))
						+ "&cityId=" + JdbcUtil.get().getSetting("selectCity") + "&width="
						+ DensityUtil.px2dip(this, ComplexRes.context.win_size[0]);
				browserUtil.loadUrl(url);
				String params = web.getParams(new String[] { "caseId" }, new Object[] { caseDetails.getString("id") });
				DialogUtil.showLoading(this);
				// Requests live details by caseId; the response supplies pics, counters, like and
				// favorite flags, and contact fields.
				requestTck(getString(R.string.bossCase_detail_url), params, null, new ResponseListener() {

					@Override
					public void onSuccess(Json json) {
						try {
							DialogUtil.closeLoading();
							JSONObject obj = (JSONObject) json.getKeyData("result");
							initImage(obj.getJSONArray("pics"));
							// Pics are stored back into caseDetails because share reads the first
							// one from there.
							caseDetails.put("pics", obj.getJSONArray("pics"));
							tvName.setText(caseDetails.getString("title"));
							tvLike.setText(getString(R.string.like, obj.getInt("likeCount")));
							// A love or favorite value above zero marks the like text or favorite
							// icon as already selected.
							tvLike.setSelected(obj.getInt("love") > 0);
							ivCollect.setSelected(obj.getInt("favorite") > 0);
							tvRead.setText(getString(R.string.read, obj.getInt("pv")));
							// A blank contact name keeps the contact button disabled and leaves
							// dialog unset, so the btnContact click shows nothing.
							if (toolUtil.isBlank(obj.getString("linkName"))) {
								btnContact.setEnabled(false);
								btnContact.setClickable(false);
							} else {
								btnContact.setEnabled(true);
								btnContact.setClickable(true);

								// 联系设计师详情 dialog
								View contactView = View.inflate(CaseDetailsActivity.this, R.layout.dialog_contact_designer, null);
								dialog = new Dialog(CaseDetailsActivity.this, R.style.dialog);
								dialog.setContentView(contactView);
								((TextView) contactView.findViewById(R.id.tvName)).setText(obj.getString("linkName"));
								View trTel = contactView.findViewById(R.id.trTel);
								// Each contact row is hidden when its value is blank; only the
								// phone row gets a click handler, which is routed to the trTel
								// case of onClick.
								if (toolUtil.isBlank(obj.getString("linkMobile"))) {
									trTel.setVisibility(View.GONE);
								} else {
									trTel.setVisibility(View.VISIBLE);
									((TextView) contactView.findViewById(R.id.tvTel)).setText(obj.getString("linkMobile"));
									trTel.setOnClickListener(CaseDetailsActivity.this);
								}
								// The contact values are copied into caseDetails, and the trTel
								// click reads the mobile number from there.
								caseDetails.put("linkMobile", obj.getString("linkMobile"));
								View trQQ = contactView.findViewById(R.id.trQQ);
								if (toolUtil.isBlank(obj.getString("linkQq"))) {
									trQQ.setVisibility(View.GONE);
								} else {
									trQQ.setVisibility(View.VISIBLE);
									((TextView) contactView.findViewById(R.id.tvQQ)).setText(obj.getString("linkQq"));
								}
								caseDetails.put("linkQq", obj.getString("linkQq"));
								View trWeiXin = contactView.findViewById(R.id.trWeiXin);
								if (toolUtil.isBlank(obj.getString("linkWeixin"))) {
									trWeiXin.setVisibility(View.GONE);
								} else {
									trWeiXin.setVisibility(View.VISIBLE);
									((TextView) contactView.findViewById(R.id.tvWeiXin)).setText(obj.getString("linkWeixin"));
								}
								caseDetails.put("linkWeixin", obj.getString("linkWeixin"));
							}
						} catch (Exception e) {
							// A failure while reading the response is only logged, and the UI
							// keeps whatever was already filled in.
							DensityUtil.e("initData requestTck");
						}
					}
				}, true, true, 0);
			} catch (JSONException e) {
				DensityUtil.e("CaseDetailsActivity initData");
			}
		}
	}

	private void initImage(final JSONArray array) throws Exception {
		// A null or empty array leaves the carousel untouched.
		if (array == null || array.length() <= 0) {
			return;
		} else {
			String[] urls = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				// Each image is requested as a square the width of the screen, for example 720 by
				// 720 on a 720-pixel-wide display.
				int size = ComplexRes.context.win_size[0];
				urls[i] = DatabaseService.get().getImgReduceUrl(array.getString(i), size, size);
			}
			getUrlBitmap(urls, new UrlBitmapListener() {

				@Override
				public void onSuccess(Bitmap[] bitmap) {
					adverts.clear();
					for (int i = 0; i < bitmap.length; i++) {
						adverts.add(new Advert(bitmap[i]));
					}
					View.OnClickListener itemClick = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each carousel view carries its position as its tag; tag "2" opens
							// the gallery on the third image of the full pics array.
							int index = Integer.parseInt(v.getTag().toString());
							showGallery(array.toString(), index, false);
						}
					};
					// AdvertUtil binds the bitmaps to the gallery and uses the two oval drawables
					// as indicator dots in llPoints.
					new AdvertUtil(gallery, llPoints, adverts, R.drawable.red_oval, R.drawable.white_oval, CaseDetailsActivity.this,
							itemClick, null).set();
				}
			});
		}
	}

	private void setListener() {
		btnContact.setOnClickListener(this);
		tvLike.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		findView(R.id.ivShare).setOnClickListener(this);
		tvGoPc.setOnClickListener(this);
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		svCaseDetails = findView(R.id.svCaseDetails);
		gallery = findView(R.id.gallery);
		rlGallery = findView(R.id.rlGallery);
		rlMain = findView(R.id.rlMain);
		llPoints = findView(R.id.llPoints);
		llPanorama = findView(R.id.llPanorama);
		llLink = findView(R.id.llLink);
		iv3d = findView(R.id.iv3d);
		tvName = findView(R.id.tvName);
		tvRead = findView(R.id.tvRead);
		tvLike = findView(R.id.tvLike);
		btnBack = findView(R.id.btnBack);
		ivCollect = findView(R.id.ivCollect);
		wvCaseDeails = findView(R.id.wvCaseDeails);
		btnContact = findView(R.id.btnContact);
		tvGoPc = findView(R.id.tvGoPc);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes this activity to the page's scripts under the name android, only on API 17
			// and above.
			wvCaseDeails.addJavascriptInterface(this, "android");
		}
		// Contact stays disabled until the detail response provides a contact name.
		btnContact.setEnabled(false);
		btnContact.setClickable(false);
	}

	public void showPanorama(View view) {
		try {
			// Opens the panorama URL only when the case has one; a missing key throws, and the
			// error is only logged.
			if (caseDetails != null && !toolUtil.isBlank(caseDetails.getString("panoramicUrl"))) {
				showBrowser(caseDetails.getString("panoramicUrl"), false);
			}
		} catch (JSONException e) {
			DensityUtil.e("showPanorama");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGoPc:
			goPc();
			break;
		case R.id.ivCollect:
			collect();
			break;
		case R.id.ivShare:
			share();
			break;
		case R.id.tvLike:
			like();
			break;
		case R.id.btnContact:
			// dialog is null until the detail response builds it.
			if (dialog != null) {
				dialog.show();
			}
			break;
		case R.id.trTel:
			try {
				// linkMobile is present here because the trTel row gets this listener only after
				// the response has stored the number.
				showCallPhone(caseDetails.getString("linkMobile"));
			} catch (JSONException e) {
				DensityUtil.e("showCallPhone ");
			}
			break;

		default:
			break;
		}
	}

	private void goPc() {
		// Opens the same case page in a browser screen with isZoom=true appended.
		showBrowser((url + "&isZoom=true"), false);
	}

	private void share() {
		try {
			int size = ComplexRes.context.win_size[0];
			// Uses the first pic as the share image, taking its local path from the image map
			// stored under its reduced URL. If pics is not yet stored or is empty, this throws,
			// and the share is skipped after logging.
			String imgRUrl = DatabaseService.get().getImgReduceUrl(((JSONArray) caseDetails.get("pics")).getString(0), size, size);
			String imgPath = JdbcUtil.get().getImgMap(imgRUrl).get("path").toString();
			String title = "【示例商城】" + caseDetails.getString("title");
			String surl = "http://m.shop.example/case/detail.htm?id=" + caseDetails.getString("id");
			String content = "Hi~,我刚刚看到许多精美的装修全景，有些蛮对你的味儿，一般人儿我不告诉他！【示例商城】" + surl;
			share(title, content, surl, imgPath);
		} catch (Exception e) {
			DensityUtil.e("CaseDetailsActivity share");
		}
	}

	private void collect() {
		try {
			// isLogin gates the request; after a login that returns RESULT_OK, onActivityResult
			// reruns initData to refresh the flags.
			if (isLogin(getString(R.string.case_details))) {
				String params = WebUtil.get().getParams(new String[] { "caseId" }, new Object[] { caseDetails.getString("id") });
				requestTck(getString(R.string.bossCase_addFavorite_url), params, null, new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							// The server's favorite value replaces the local one, and a value
							// above zero selects the icon.
							caseDetails.put("favorite", json.getKeyData("favorite"));
							ivCollect.setSelected(caseDetails.getInt("favorite") > 0);
							// Echoes the incoming click extra and marks the result OK so the
							// caller receives the changed state.
							result.putExtra("click", getIntent().getIntExtra("click", 0));
							setResult(Activity.RESULT_OK, result);
						} catch (Exception e) {
							DensityUtil.e("CaseDetailsActivity like requestTck");
						}
					}
				}, false, true, 0);
			}
		} catch (Exception e) {
			DensityUtil.e("CaseDetailsActivity like");
		}
	}

	private void like() {
		try {
			if (isLogin(getString(R.string.case_details))) {
				String params = WebUtil.get().getParams(new String[] { "caseId" }, new Object[] { caseDetails.getString("id") });
				requestTck(getString(R.string.bossCase_addLove_url), params, null, new ResponseListener() {

					@Override
					public void onSuccess(Json json) {
						try {
							// The count and flag are taken from the response rather than changed
							// locally, so repeated taps show what the server reports.
							caseDetails.put("likeCount", json.getKeyData("likeCount"));
							caseDetails.put("love", json.getKeyData("love"));
							tvLike.setText(getString(R.string.like, caseDetails.getInt("likeCount")));
							tvLike.setSelected(caseDetails.getInt("love") > 0);
							result.putExtra("click", getIntent().getIntExtra("click", 0));
							setResult(Activity.RESULT_OK, result);
						} catch (Exception e) {
							DensityUtil.e("CaseDetailsActivity like requestTck");
						}
					}
				}, false, true, 0);
			}
		} catch (Exception e) {
			DensityUtil.e("CaseDetailsActivity like");
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// The panorama bar appears once the scroll reaches the gallery's height: with a 600-pixel
		// gallery, scrollY 600 shows it and 599 hides it.
		llPanorama.setVisibility(scrollY >= rlGallery.getHeight() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login reloads, and initData rebuilds the page, carousel and dialog
		// from the original intent.
		if (requestCode == LOGIN_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
			initData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back just finishes; any other key returns false without calling super, so this method
		// does not handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
}
