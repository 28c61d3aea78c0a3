/*
 * Maps display density to a pixel text size multiplied by scale; TextStyler passes the result to
 * setTextSize as pixels.
 */
package unnamed;

public class DimenScaler {
	// Picks a text size from the display density bucket and the screen width.
	public static float scaleForDensity(float density, float scale) {

		// Starts at 26 * scale and is overwritten by whichever density range matches; below 0.75
		// the result is 8 * scale.
		float scaledSize = 26 * scale;
		if (density < 0.75) {
			scaledSize = 8 * scale;
		}

		if (0.75 <= density && density < 1.0) {
			scaledSize = 10 * scale;
			if (DisplayMetrics2.width == 240) {
				scaledSize = 10 * scale;
			}
		}

		if (1.0 <= density && density < 1.5) {
			scaledSize = 26 * scale;
			if (DisplayMetrics2.width == 800) {
				scaledSize = 26 * scale;
			}
		}

		// Only some widths change the result here: density 1.5 at width 1600 gives 20 * scale
		// instead of 18 * scale.
		if (1.5 <= density && density < 2) {
			scaledSize = 18 * scale;
			if (DisplayMetrics2.width == 480 || DisplayMetrics2.width == 540) {
				scaledSize = 18 * scale;
			}
			if (DisplayMetrics2.width == 1600) {
				scaledSize = 20 * scale;
			}
		}

		// Example: density 2.0 at width 1200 with scale 1.1 gives 40 * 1.1 = 44 px; widths 1536
		// and 1600 give 50 and 60 times scale, and other widths give 28 times scale.
		if (2 <= density && density < 3) {
			scaledSize = 28 * scale;
			if (DisplayMetrics2.width == 720 || DisplayMetrics2.width == 768) {
				scaledSize = 28 * scale;
			}
			if (DisplayMetrics2.width == 1200) {
				scaledSize = 40 * scale;
			}
			if (DisplayMetrics2.width == 1536) {
				scaledSize = 50 * scale;
			}
			if (DisplayMetrics2.width == 1600) {
				scaledSize = 60 * scale;
			}
		}

		if (3 <= density && density < 3.5) {
			scaledSize = 42 * scale;
			if (DisplayMetrics2.width == 1080) {
				scaledSize = 42 * scale;
			}

		}

		if (3.5 <= density && density < 4) {
			scaledSize = 52 * scale;
			if (DisplayMetrics2.width == 1440) {
				scaledSize = 52 * scale;
			}

		}
		// Density 4 and above gives 60 * scale whatever the width.
		if (4 <= density) {
			scaledSize = 60 * scale;
		}

		return scaledSize;
	}
}
