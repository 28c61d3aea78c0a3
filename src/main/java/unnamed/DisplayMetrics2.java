package unnamed;

/**
 * The screen figures that the home screen measures, in pixels.
 */
public class DisplayMetrics2 {
	public static int width;
	public static int height;
	public static int realWidth;
	public static int realHeight;
}
