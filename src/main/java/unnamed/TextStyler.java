/*
 * Sets a TextView's size in pixels from DimenScaler's density table and applies the font at
 * AppConfig.fonts[6], bold when asked. If loading the font fails, the new size stays and the
 * typeface is left as it was.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TextStyler {
	public static void applyStyle(Context context, TextView view, float factor,
			boolean bold) {

		float displayDensity = context.getResources().getDisplayMetrics().density;
		float scaledSize = DimenScaler.scaleForDensity(displayDensity,
				factor);

		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize);
		try {
			Typeface fontType = Typeface.createFromAsset(
					context.getAssets(),AppConfig.fonts[6]);
			if (bold)
				view.setTypeface(fontType, Typeface.BOLD);
			else view.setTypeface(fontType);

		} catch (Exception e) {}
	}
}
