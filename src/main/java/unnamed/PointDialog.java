/*
 * Shows a dialog with a random score and a message chosen by the band the score falls into.
 * touchCount is fixed at construction and picks the score's range: more touches give a lower,
 * narrower range. showDialog styles the two text views, fills them through setRandomPoint, then
 * shows the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.garleVik.R;

import java.util.Random;

public class PointDialog {
	private Context context;
	/**
	 * Null until showDialog assigns it; each call replaces it with a new Dialog.
	 */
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

	private void setRandomPoint(int touchCount, TextView tvPoint, TextView tvMss) {
		Log.w("randomPoint", "touchCount = " + touchCount);
		// Every score the switch can produce (60 to 99) falls into one band below, so this default
		// is always replaced or matched.
		tvMss.setText(context.getString(R.string.str_chamdiem_80));
		int score;
		Random random = new Random();
		// nextInt(n) returns 0 to n-1. So touchCount 0 gives 80–99, 2 gives 75–84, 4 gives 70–79,
		// and 5 or more, or a negative count, gives 60–79.
		switch (touchCount) {
		case 0:
			score = 80 + random.nextInt(20);
			break;
		case 1:
			score = 75 + random.nextInt(15);
			break;
		case 2:
			score = 75 + random.nextInt(10);
			break;
		case 3:
			score = 70 + random.nextInt(15);
			break;
		case 4:
			score = 70 + random.nextInt(10);
			break;

		default:
			score = 60 + random.nextInt(20);
			break;
		}

		tvPoint.setText(String.format(context.getString(R.string.str_chamdiem_point), score));

		// khoang diem < 70 --> message 1
		if (0 <= score && score < 70) {
			// The bands don't overlap, so exactly one message is set. For example, 84 keeps
			// str_chamdiem_80, and both 87 and 95 get str_chamdiem_90.
			tvMss.setText(context.getString(R.string.str_chamdiem_60));
		}
		// khoang diem >= 70 --> message 2
		if (70 <= score && score < 80) {
			tvMss.setText(context.getString(R.string.str_chamdiem_70));
		}
		// khoang diem >= 80 --> message 3
		if (80 <= score && score < 85) {
			tvMss.setText(context.getString(R.string.str_chamdiem_80));
		}
		// khoang diem >= 85 --> message 4
		if (85 <= score && score < 93) {
			tvMss.setText(context.getString(R.string.str_chamdiem_90));
		}
		// khoang diem >= 93 --> message 5
		if (93 <= score && score <= 100) {
			tvMss.setText(context.getString(R.string.str_chamdiem_90));
		}
	}
}
