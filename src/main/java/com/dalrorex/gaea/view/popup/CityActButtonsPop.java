/*
 * A drop-down popup of six fixed buttons, each tagged with its index so one shared click listener
 * can tell them apart. A button click first dismisses the popup, then forwards the clicked view to
 * that listener. show colours the button at the given index red and the rest white before
 * anchoring the popup below a view with a 1-pixel offset.
 */
package com.dalrorex.gaea.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrorex.gaea.R;

public class CityActButtonsPop extends PopupWindow implements View.OnClickListener {
	private TextView[] buttons;
	private View.OnClickListener click;

	public CityActButtonsPop(Context context, View.OnClickListener click,
			OnDismissListener dismissListener) {
		super(context);
		// 获取contentView
		this.click = click;
		View contentView = View.inflate(context, R.layout.pop_city_act_btns,
				null);
		this.buttons = new TextView[] {
				(TextView) contentView.findViewById(R.id.btnDesc),
				(TextView) contentView.findViewById(R.id.btnBrand),
				(TextView) contentView.findViewById(R.id.btnSale),
				(TextView) contentView.findViewById(R.id.btnFree),
				(TextView) contentView.findViewById(R.id.btnMemo),
				(TextView) contentView.findViewById(R.id.btnMap) };

		for (int i = 0; i < buttons.length; i++) {
			// The tag is the Integer index in array order, from 0 for btnDesc to 5 for btnMap.
			buttons[i].setTag(i);
			buttons[i].setOnClickListener(this);
		}

		// popupwindow
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		update();

		// Runs whenever the popup closes, including after a button click dismisses it.
		this.setOnDismissListener(dismissListener);

	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		this.click.onClick(v);
	}

	public void show(int index, View v) {
		// An index outside 0 to 5 leaves every button white.
		for (int i = 0; i < buttons.length; i++) {
			// 高亮选中的按钮
			buttons[i].setTextColor(Color.parseColor(i == index ? "#de3c3a"
					: "#ffffff"));
		}
		super.showAsDropDown(v, 0, 1);
	}

}
