/*
 * Loads the animation resource effectId through AnimationUtils and starts it on the given view at
 * once.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

	public static void animateView(Context context, View view, int effectId) {
		Animation animation = AnimationUtils.loadAnimation(
				context, effectId);
		view.startAnimation(animation);
	}

}
