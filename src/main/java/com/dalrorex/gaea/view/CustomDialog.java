/*
 * Builder collects a title, a message and two button texts with listeners. create then inflates
 * the layout the caller passes, which must contain views with the ids title, message,
 * positiveButton and negativeButton. Each part with null text is hidden. Buttons call their
 * listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and nothing dismisses the
 * dialog automatically, so listeners call dismiss themselves.
 */
package com.dalrorex.gaea.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrorex.gaea.R;

/**
 * 自定义对话框：标题、内容和左右两个按钮，由 Builder 创建
 */
public class CustomDialog extends Dialog {

	private CustomDialog(Context context) {
		super(context);
		// Must run before setContentView in create, because a window feature cannot be requested
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private boolean cancelable;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			// Cancelable by default.
			this(context, true);
		}

		/** cancelable：返回键或点击外部能否关闭 */
		public Builder(Context context, boolean cancelable) {
			this.context = context;
			this.cancelable = cancelable;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create(int layoutRes) {
			final CustomDialog dialog = new CustomDialog(context);
			View layout = View.inflate(context, layoutRes, null);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			set(layout.findViewById(R.id.title), title, null, dialog, 0);
			set(layout.findViewById(R.id.message), message, null, dialog, 0);
			set(layout.findViewById(R.id.positiveButton), positiveText, positiveListener, dialog,
					DialogInterface.BUTTON_POSITIVE);
			set(layout.findViewById(R.id.negativeButton), negativeText, negativeListener, dialog,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		// 没有文字的部分隐藏；按钮点击时回调监听，由监听决定是否关闭
		private void set(View v, String text, final DialogInterface.OnClickListener l,
				final CustomDialog dialog, final int which) {
			// Any of these views that gets non-null text must be a TextView, such as a Button, or
			// the cast below throws.
			if (text == null) {
				v.setVisibility(View.GONE);
				return;
			}
			((TextView) v).setText(text);
			// A button with text but no listener is shown and does nothing when tapped.
			if (l != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// which lets one listener tell the two buttons apart.
						l.onClick(dialog, which);
					}
				});
			}
		}
	}
}
