/*
 * Shows and dismisses app dialogs that all share one static slot: two loading spinners, a bottom
 * sheet with one or two action buttons plus cancel, and a centred success card sized from the
 * screen width. Each show method overwrites the shared slot, and the loading variants dismiss any
 * dialog still showing first. closeLoading dismisses whatever the slot holds at that moment, so a
 * close that follows a later show closes that later dialog.
 */
package com.dalrorex.gaea.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.math.BigDecimal;

import org.apache.commons.wsclient.ComplexRes;

/**
 * 常用的与对话框相关的基本工具
 */
public final class DialogUtil {
    /**
     * The single dialog that every show method writes and that closeLoading and the cancel buttons
     * act on. Only the loading methods null it, and only after dismissing a showing one, so a
     * hidden or closed dialog stays referenced until the next show.
     */
    public static Dialog dialog;
    
    /**
     * 显示一个无文本提示的等待对话框，在耗时操作时显示，操作结束后会将此对话框关闭
     */
    public static void showLoading(Context context) {
        // Dismissal errors are swallowed, so a dialog whose window is already gone does not stop
        // the new spinner from showing.
        if(dialog != null && dialog.isShowing()) {
        	try{
                dialog.dismiss();
        	}catch (Exception e) {
			}
            dialog = null;
        }
        // With a null context nothing is shown, and the field is left null after a dismissal, or
        // keeps a previous dialog that was not showing.
        if(context != null) {
            View m_vwWaiting = View.inflate(context, R.layout.dialog_loading, null);
            dialog = new Dialog(context, R.style.loading);
            dialog.setContentView(m_vwWaiting);
            dialog.show();
        }
    }
    /**
     * 同上，尺寸为 TckUtil.size 的 BigDecimal
     */
    public static void showLoading(Context context,String textshow,BigDecimal max_X,BigDecimal max_Y) {
        // intValue drops any fraction, e.g. 720.9 becomes 720, before the int overload sizes the
        // dialog.
        showLoading(context, textshow, max_X.intValue(), max_Y.intValue());
    }
    /**
     * 显示一个带文本提示的等待对话框，在耗时操作时显示，操作结束后会将此对话框关闭
     */
    public static void showLoading(Context context,String textshow,int max_X,int max_Y) {
        if(dialog != null && dialog.isShowing()) {
        	try{
                dialog.dismiss();
        	}catch (Exception e) {
			}
            dialog = null;
        }
        if(context != null) {
            View m_vwWaiting = View.inflate(context, R.layout.dialog_loading_withtext, null);
            TextView m_tvShow=(TextView) m_vwWaiting.findViewById(R.id.tvShow);
            m_tvShow.setVisibility(View.VISIBLE);
            m_tvShow.setText(textshow);
            dialog = new Dialog(context, R.style.loading);
            dialog.setContentView(m_vwWaiting);

    		Window window = dialog.getWindow();
    		WindowManager.LayoutParams wl = window.getAttributes();
    		wl.gravity = Gravity.CENTER;
    		// Both sides come from max_X, giving a square a third of that value across, e.g. 720
    		// yields 240 by 240.
    		wl.width=max_X/3;
    		wl.height=max_X/3;
    		// The changed attributes are pushed back to the window so the size and centring apply
    		// before show.
    		dialog.onWindowAttributesChanged(wl);
            
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public static void closeLoading() {
        // Only dismisses; the field keeps its reference, so a later isShowing check is false
        // rather than hitting null.
        if(dialog != null && dialog.isShowing()) {
        	try{
        		dialog.dismiss();
        	}catch (Exception e) {
			}
        }
    }
    /**
     * text needs at least two labels, the first for openPhones and the second for openCamera. Both
     * buttons share listener, which receives the clicked view, and neither button closes the sheet
     * itself.
     */
    public static void showTwo(String[] text, final AbstractActivity activity, OnClickListener listener){
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_up_photo, null);
		Button openPhones = (Button) view.findViewById(R.id.openPhones);
		openPhones.setText(text[0]);
		Button openCamera = (Button) view.findViewById(R.id.openCamera);
		openCamera.setText(text[1]);
		openPhones.setOnClickListener(listener);
		openCamera.setOnClickListener(listener);
		view.findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the static field at click time, so it cancels whatever dialog occupies the
				// slot then, not necessarily this sheet.
				dialog.cancel();
			}
		});
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle) ;
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow() ;
		window.setWindowAnimations(R.style.main_menu_animstyle) ;
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y equal to the full display height pushes the full-width sheet against the bottom edge
		// of the screen.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT ;
		wl.height = LayoutParams.WRAP_CONTENT ;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true) ;
		dialog.show();
	}
    
    /**
     * Reuses the two-button sheet layout, hiding the second button and its divider and giving the
     * first a rounded background.
     */
    public static void showOne(String text, final AbstractActivity activity, OnClickListener listener){
    	View view = activity.getLayoutInflater().inflate(R.layout.dialog_up_photo, null);
    	Button openPhones = (Button) view.findViewById(R.id.openPhones);
    	openPhones.setText(text);
    	openPhones.setBackgroundResource(R.drawable.city_selector_corners);
    	openPhones.setOnClickListener(listener);
    	view.findViewById(R.id.openCamera).setVisibility(View.GONE);
    	view.findViewById(R.id.tvLine).setVisibility(View.GONE);
    	view.findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			dialog.cancel();
    		}
    	});
    	dialog = new Dialog(activity, R.style.transparentFrameWindowStyle) ;
    	final Window window = dialog.getWindow() ;
    	dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	window.setWindowAnimations(R.style.main_menu_animstyle) ;
    	WindowManager.LayoutParams wl = window.getAttributes();
    	wl.x = 0;
    	wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
    	wl.width = LayoutParams.FILL_PARENT ;
    	wl.height = LayoutParams.WRAP_CONTENT ;
    	dialog.onWindowAttributesChanged(wl);
    	dialog.setCanceledOnTouchOutside(true) ;
    	dialog.show();
    }
    
    /**
	 * 成功提示dialog
	 */
	public static void showSuccess(String msg,final AbstractActivity activity) {
		// Both sizes scale a 480-wide reference to the real width in win_size[0]: the padding is
		// 24/480 = 0.05 of it and the text width is 320/480, cut to 0.6666. For 720 these give 36
		// and 479 pixels.
		BigDecimal sidefillet = BigDecimal.valueOf(24).divide(BigDecimal.valueOf(480), 4, BigDecimal.ROUND_DOWN);
		int fillet = sidefillet.multiply(BigDecimal.valueOf(ComplexRes.context.win_size[0])).intValue();
		BigDecimal dt = BigDecimal.valueOf(320).divide(BigDecimal.valueOf(480), 4, BigDecimal.ROUND_DOWN);
		int width = dt.multiply(BigDecimal.valueOf(ComplexRes.context.win_size[0])).intValue();
		LinearLayout lay = new LinearLayout(activity);
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(lparam);
		lay.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_white_corners));
		lay.setGravity(Gravity.CENTER_HORIZONTAL);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setPadding(fillet, fillet, fillet, fillet);
		ImageView image = new ImageView(activity);
		image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		image.setImageResource(R.drawable.success);
		lay.addView(image);
		TextView text = new TextView(activity);
		text.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		text.setPadding(0, fillet, 0, 0);
		text.setTextColor(activity.getResources().getColor(R.color.C323232));
		text.setTextSize(14);
		text.setText(msg);
		text.setGravity(Gravity.CENTER);
		lay.addView(text);
		// Unlike the loading dialogs, this replaces the shared slot without dismissing any dialog
		// already showing.
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(lay);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
