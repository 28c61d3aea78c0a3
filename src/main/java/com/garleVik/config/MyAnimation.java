/*
 * Fades views in and out with alpha animations that last 300 ms.
 */
package com.garleVik.config;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides views with a short fade.
 */
public class MyAnimation {
	private static final long DURATION = 300;
	public MyAnimation(Activity activity) {
	}

	public void showLayout(View view) {
		view.setAlpha(0f);
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1f).setDuration(DURATION);
	}

	public void hideLayout(final View view) {
		view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				// Setting alpha back to 1 after hiding means a later plain setVisibility(VISIBLE)
				// shows the view opaque.
				view.setAlpha(1f);
			}
		});
	}
}
