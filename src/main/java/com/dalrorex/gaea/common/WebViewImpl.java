/*
 * Activity that carries out requests from web pages. Most bridge methods URL-decode their string
 * parameter, usually parse it as JSON, and turn it into a screen jump, a share, a login request,
 * an Alipay payment or an image pick. Payment and upload work runs on background threads and
 * reports back through two Handlers, which act on the result on the thread that built this
 * activity. Image picking stores the parsed parameter in webParam, which onActivityResult and
 * selectImageAfter read later for the cut and upload options, so showUploadImg must run before the
 * pick result arrives.
 */
package com.dalrorex.gaea.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.found.PosterGiftActivity;
import com.dalrorex.gaea.activity.home.city.ChangeCityActivity;
import com.dalrorex.gaea.activity.tck.TckLoginActivity;
import com.dalrorex.gaea.pay.alipay.PayResult;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.util.TckUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ImageUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WebViewImpl extends AbstractActivity implements WebViewInterface {
	/** 检测的标识 */
	public static final int SDK_CHECK_FLAG = 25;
	/** 支付宝支付 */
	public static final int SDK_PAY_FLAG = 24;
	public static int m_testCurPage = 0;
	/**
	 * Static, so once a camera result without a cut value sets it, it stays true for every
	 * instance of this class. showUploadImg then offers only the album, and later camera results
	 * are dropped; this class never resets it.
	 */
	public static boolean isWebViewDown = false;
	/** 订单信息 */
	public String m_strOrderInfo = null;
	/** 点击支付后相应的提示 **/
	String successPayPageUrl = null;// 成功提示
	/**
	 * Both URLs are set by mobileAliPay and read by mHandler once the payment result comes back.
	 */
	String errorPayPageUrl = null;// 失败提示

	/**
	 * Expects URL-encoded JSON with orderInfo, successPage and errorPage; a decoding or parse
	 * error is only printed, leaving the earlier values in place.
	 */
	@Override
	public void mobileAliPay(String param) {
		String orderinfo = null;
		try {
			JSONObject json = new JSONObject(URLDecoder.decode(param, "UTF-8"));
			orderinfo = json.get("orderInfo").toString();
			successPayPageUrl = json.get("successPage")
					.toString();// 支付成功后访问的url
			errorPayPageUrl = json.get("errorPage")
					.toString();// 支付失败后访问的url
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			// orderInfo is URL-encoded a second time inside the already decoded JSON, so it is
			// decoded again here.
			m_strOrderInfo = URLDecoder.decode(orderinfo, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the payment finishes, so it runs on its own thread, and
				// the result is posted to mHandler rather than handled here.
				if (!ToolUtil.get().isBlank(m_strOrderInfo)) {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(WebViewImpl.this);
					// 调用支付接口
					String result = alipay.pay(m_strOrderInfo);

					// 封装支付信息
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					// mHandler acts on a pay message only when arg1 is 3, so a pay message
					// carrying any other arg1 is ignored.
					msg.arg1 = 3;
					msg.obj = result;
					// 通知支付过程的控制函数
					mHandler.sendMessage(msg);
				}
			}
		};

		if (!ToolUtil.get().isBlank(m_strOrderInfo)) {
			// 如果信息不为空，则启动支付线程
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	// //////////////////////////////////////控制支付的方法////////////////////////////////////////////////

	/** 处理支付结果 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler. The status string picks the page:
			// success opens successPayPageUrl, "8000" opens nothing, and any other status opens
			// errorPayPageUrl. A blank URL opens nothing.
			switch (msg.what) {
			case SDK_PAY_FLAG:
				if (msg.arg1 == 3) {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档

					if (TextUtils.equals(resultStatus, "9000")) {
						if (!ToolUtil.get().isBlank(successPayPageUrl)) // 支付成功的时候
							showBrowser(successPayPageUrl, false);
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {

						} else {
							if (!ToolUtil.get().isBlank(errorPayPageUrl))
								showBrowser(errorPayPageUrl, false);
						}
					}
				}
				break;
			case SDK_CHECK_FLAG: {
				int obj = msg.arg1;
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 检测是否存在支付宝账户
	 */
	public void webAliPaycheck(View v) {
		// checkAccountIfExist also blocks, so the boolean goes to mHandler in obj with
		// SDK_CHECK_FLAG and arg1 4.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(WebViewImpl.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				msg.arg1 = 4;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * 获取SDK版本号
	 **/
	public void webAliPaygetSDKVersion() {
		PayTask payTask = new PayTask(this);
		payTask.getVersion();
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 * @return
	 */
	public String getOutTradeNo() {
		// Builds ten digits of month, day, hour, minute and second, then appends the text of a
		// random int and keeps the first 15 characters. That is the ten time digits plus the first
		// five characters of the random part, which may start with a minus sign.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Returns sign_type="RSA", with the value wrapped in double quotes.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	@Override
	public void showGallery(String param) {
		try {
			// Needs pics and position; a missing key or bad encoding throws and is swallowed, so
			// nothing is shown.
			JSONObject object = new JSONObject(URLDecoder.decode(param, "UTF-8"));
			showGallery(object.getString("pics"), object.getInt("position"),
					true);
		} catch (Exception e) {
		}
	}

	@Override
	public void showLogin() {
		jump(TckLoginActivity.class, null, null, null,
				LOGIN_REQUEST_CODE);
	}

	@Override
	public void webShowBrowser(String param) {
		try {
			String str = URLDecoder.decode(param, "UTF-8");
			// The decoded text is passed unparsed to PosterGiftActivity as the webParam extra.
			jump(PosterGiftActivity.class, null, new String[] { "webParam" },
					new Object[] { str }, Constant.REQUEST_CODE_WEB);
		} catch (Exception e) {

		}
	}

	@Override
	public void webShowShare(String param) {
		try {
			JSONObject json = new JSONObject(URLDecoder.decode(param, "UTF-8"));
			webShare(json.getString("title"), json.getString("content"),
					json.getString("url"), json.getString("image"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void lookHomeCityName(String param) {
		// finish only marks this activity to close, so the jump below still starts
		// ChangeCityActivity, with type "4" and the broadband and renspeed values copied from the
		// JSON.
		finish();
		try {
			JSONObject json = new JSONObject(URLDecoder.decode(param, "UTF-8"));
			jump(ChangeCityActivity.class, null,
					new String[] { "type", "broadband", "renspeed" },
					new Object[] { "4", json.get("broadband"),
							json.get("renspeed") }, null);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void webShowOrderScanner() {
		// Passes ShopId as the boolean true, not as an id.
		jump(ScannerActivity.class, null, new String[] { "ShopId" },
				new Object[] { true },
				Constant.REQUEST_CODE_SCANNER);
	}

	public void webTckScanner() {
		jump(ScannerActivity.class, null, null, null,
				Constant.REQUEST_CODE_SCANNER);
	}

	@Override
	public void doWebLogin(String param) {
		try {
			JSONObject json = new JSONObject(URLDecoder.decode(param, "UTF-8"));
			// Posts name and pwd with isMd5 "true"; on success the response goes to
			// TckUtil.getMain().initMemberServer. Any failure to decode or parse is swallowed.
			requestTck("/login/login.htm", web.getParams(new String[] { "name",
					"pwd", "isMd5" },
					new Object[] { json.get("name"), json.get("pwd"), "true" }),
					null, new ResponseListener() {
						@Override
						public void onSuccess(Json json) {
							TckUtil.getMain().initMemberServer(json);
						}
					}, false, true, 0L);
		} catch (Exception e) {
		}
	}

	@Override
	public void doCloseWeb(String param) {
		// Only "1" marks the result RESULT_OK for the calling activity; any other value leaves the
		// result as it was before going back.
		if ("1".equals(param)) {
			setResult(RESULT_OK, new Intent());
		}
		toBack(null);
	}

	@Override
	public void showUploadImg(String param) {
		// The choice is made by comparing the tapped button's text with the labels, so those
		// labels and the strings in onClick must match.
		if(!isWebViewDown) {
			try {
				webParam = new JSONObject(URLDecoder.decode(param, "UTF-8"));
				DialogUtil.showTwo(new String[] { "相册", "拍照" }, this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.closeLoading();
						if("相册".equals(getText((TextView) v))) {
							showAlbumChooser();
						}
						else if("拍照".equals(getText((TextView) v))) {
							showCameraChooser();
						}
					}
				});
			} catch (Exception e) {

			}
		} else {
			try {
				webParam = new JSONObject(URLDecoder.decode(param, "UTF-8"));
				DialogUtil.showOne("相册", this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.closeLoading();
						if("相册".equals(getText((TextView) v))) {
							showAlbumChooser();
						}
					}
				});
			} catch (Exception e) {

			}
		}
	}

	public void showUploadImgOne(String param) {
		try {
			webParam = new JSONObject(URLDecoder.decode(param, "UTF-8"));
			DialogUtil.showOne("相册", this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogUtil.closeLoading();
					if("相册".equals(getText((TextView) v))) {
						showAlbumChooser();
					}
				}
			});
		} catch (Exception e) {
			
		}
	}
	
	protected void selectImageAfter(final File file) throws Exception {
		// Reloads the picked file, shrinks it to TckUtil.size, rotates it by its stored angle and
		// writes it back over the same path as PNG, whatever the file name says.
		Bitmap bitmap = ImageUtil.get().getFileBitmap(file.getAbsolutePath());
		bitmap = ImageUtil.get().reduce(bitmap, TckUtil.size[0], TckUtil.size[1], true);
		bitmap = ImageUtil.get().rotate(bitmap,ImageUtil.get().getAngle(file.getAbsolutePath()));
		FileUtil.get().saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
		// If upload is missing or unreadable, it defaults to true.
		boolean upload = true;
		try {
			upload = webParam.getBoolean("upload");
		} catch (Exception e) {
		}
		// Without upload, the hook gets the local File; after an upload it gets the server
		// filename String. Subclasses must accept both.
		if (!upload) {
			uploadImageAfter(file);
		}
		else if (WebUtil.get().isNet()) {
			DialogUtil.showLoading(this,"图片上传中....",
					TckUtil.size[0], TckUtil.size[1]);
			new Thread() {
				public void run() {
					try {
						// The server reply goes to uploadImgHandler in the bundle key "result". On
						// failure, a Runnable is posted to the same handler so the loading dialog
						// closes on that handler's thread.
						String uploadUrl = getString(R.string.root_url)+ "/other/takeFileTck.htm";
						Bundle bundle = new Bundle();
						bundle.putString("result", FileUtil.get().upload(uploadUrl,file));
						Message message = new Message();
						message.setData(bundle);
						uploadImgHandler.sendMessage(message);
					} catch (Exception e) {
						DensityUtil.e("selectImageAfter", e);
						uploadImgHandler.post(new Runnable() {
							@Override
							public void run() {
								DialogUtil.closeLoading();
								prompt("图片上传失败");
							}
						});
					}
				};
			}.start();
		} else {
			prompt("找不到可用的网络连接");
		}
	}

	private Handler uploadImgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.closeLoading();
			try {
				// Expects success, data.filename and message in the reply. The dialog is closed
				// first, so a parse error that is swallowed still leaves no dialog open.
				JSONObject result = new JSONObject(msg.getData().getString(
						"result"));
				if (result.getBoolean("success")) {
					uploadImageAfter(result.getJSONObject("data").getString(
							"filename"));
				} else {
					prompt(result.getString("message"));
				}
			} catch (Exception e) {
			}
		};
	};

	/**
	 * Empty hook for subclasses to override.
	 */
	protected void uploadImageAfter(Object result) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results asked for by a fragment (the favourites tabs) go on to that fragment.
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 takes the file from data.getData(), code 4 reads temp.jpg under FileUtil's root,
		// and code 5 takes a Bitmap from the "data" extra.
		try {
			if (resultCode == RESULT_OK && data != null
					&& requestCode == 3) {
				// getInt throws when cut is absent. The outer catch swallows that, so a code-3
				// result without cut does nothing.
				if (webParam.getInt("cut") > 0) {
					showCutImg(FileUtil.get()
							.getFile(this, data.getData()),
							webParam.getInt("cut"));
				} else {
					selectImageAfter(FileUtil.get().getFile(
							this, data.getData()));
				}
			}
			if (resultCode == RESULT_OK
					&& requestCode == 4) {
				// 参数中没有cut时标记isWebViewDown，已标记时不再处理
				try {
					webParam.getInt("cut");
				} catch (Exception e) {
					isWebViewDown = true;
				} finally {
					if (isWebViewDown)
						return;
				}
				if (webParam.getInt("cut") > 0) {
					// The cut value is passed along, and a value above zero sends the image to
					// showCutImg instead of selectImageAfter.
					showCutImg(new File(FileUtil.get().getRoot() + "/"
							+ "temp.jpg"), webParam.getInt("cut"));
				} else {
					selectImageAfter(new File(FileUtil.get().getRoot() + "/" + "temp.jpg"));
				}
			}
			if (resultCode == RESULT_OK && data != null
					&& requestCode == 5) {
				Bitmap bitmap = data.getExtras().getParcelable("data");
				// The returned bitmap overwrites temp.jpg, and then goes through the same resize,
				// rotate and upload steps as the other picks.
				FileUtil.get().saveBitmap(bitmap,
						FileUtil.get().getRoot() + "/" + "temp.jpg",
						Bitmap.CompressFormat.PNG);
				selectImageAfter(new File(FileUtil.get().getRoot() + "/"
						+ "temp.jpg"));
			}
			if (resultCode == RESULT_OK
					&& requestCode == Constant.REQUEST_CODE_SCANNER && data != null) {
				// Scanner results are handed on only when they come back with RESULT_OK and a
				// non-null Intent.
				scannerResult(data);
			}
		} catch (Exception e) {
		}
	}
}
