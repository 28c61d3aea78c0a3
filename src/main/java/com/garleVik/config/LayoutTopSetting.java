/*
 * Builds a horizontal header bar in code, in the bar colour, with a white back label and a white
 * title. The back label is sized to its text and padded 24 px on each side, and the title takes
 * the remaining width through its weight of 1. Callers add the bar through getView, set its height
 * and title, and listen on the back button, whose tag 0 tells it apart in a shared click handler.
 */
package com.garleVik.config;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleVik.R;

/**
 * The settings screen's header bar: a back button, tagged 0 for the screen's onClick, and a title.
 */
public class LayoutTopSetting {
	private LinearLayout view;
	private TextView backButton;
	private TextView title;

	public LayoutTopSetting(Context context) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setBackgroundColor(context.getResources().getColor(R.color.bar));

		backButton = new TextView(context);
		backButton.setText(R.string.str_back);
		backButton.setTag(0);
		backButton.setGravity(Gravity.CENTER);
		backButton.setPadding(24, 0, 24, 0);
		backButton.setTextColor(Color.WHITE);
		view.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		title = new TextView(context);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextColor(Color.WHITE);
		view.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public void setHeight(int height) {
		// The params are RelativeLayout's, so the height takes effect when the bar sits in a
		// RelativeLayout.
		view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public LinearLayout getView() {
		return view;
	}

	public TextView getBackButton() {
		return backButton;
	}
}
