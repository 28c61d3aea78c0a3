package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.garleVik.R;

import java.util.Random;

/**
 * Shows a randomly generated score. Its range narrows and drops as the touch count passed in
 * grows.
 */
public class PointDialog {
	private Context context;
	public Dialog dialog;
	private int touchCount;

	public PointDialog(Context contextNew, int touchCountNew) {
		context = contextNew;
		touchCount = touchCountNew;
	}

	public void showDialog() {
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_cham_diem);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		TextView tvPoint = (TextView) dialog.getWindow().findViewById(R.id.tv_point);
		TextView tvMss = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
		// chuyen font gia da
		tvPoint.setTextColor(Color.RED);
		tvMss.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, tvPoint, 4.0f, true);
		TextStyler.applyStyle(context, tvMss, 1.2f, true);

		setRandomPoint(touchCount, tvPoint, tvMss);

		dialog.show();
	}

	private void setRandomPoint(int numberTouchSearBar, TextView tvPoint, TextView tvMss) {
		Log.w("randomPoint", "numberTouchSearBar = " + numberTouchSearBar);
		// This is a fallback only. Every score produced below falls in 60..99, so one of the range
		// checks always replaces it.
		tvMss.setText(context.getString(R.string.str_chamdiem_80));
		int resutl;
		Random randompoint = new Random();
		// nextInt(n) gives 0..n-1. Case 0 gives 80..99, 1 gives 75..89, 2 gives 75..84, 3 gives
		// 70..84, 4 gives 70..79. Any other value, negatives included, gives 60..79.
		switch (numberTouchSearBar) {
		case 0:
			resutl = 80 + randompoint.nextInt(20);
			break;
		case 1:
			resutl = 75 + randompoint.nextInt(15);
			break;
		case 2:
			resutl = 75 + randompoint.nextInt(10);
			break;
		case 3:
			resutl = 70 + randompoint.nextInt(15);
			break;
		case 4:
			resutl = 70 + randompoint.nextInt(10);
			break;

		default:
			resutl = 60 + randompoint.nextInt(20);
			break;
		}

		tvPoint.setText(String.format(context.getString(R.string.str_chamdiem_point), resutl));

		// khoang diem < 70 --> message 1
		if (0 <= resutl && resutl < 70) {
			tvMss.setText(context.getString(R.string.str_chamdiem_60));
		}
		// khoang diem >= 70 --> message 2
		if (70 <= resutl && resutl < 80) {
			tvMss.setText(context.getString(R.string.str_chamdiem_70));
		}
		// khoang diem >= 80 --> message 3
		if (80 <= resutl && resutl < 85) {
			tvMss.setText(context.getString(R.string.str_chamdiem_80));
		}
		// khoang diem >= 85 --> message 4
		if (85 <= resutl && resutl < 93) {
			// 85..92 and 93..100 show the same message.
			tvMss.setText(context.getString(R.string.str_chamdiem_90));
		}
		// khoang diem >= 93 --> message 5
		if (93 <= resutl && resutl <= 100) {
			tvMss.setText(context.getString(R.string.str_chamdiem_90));
		}
	}
}
