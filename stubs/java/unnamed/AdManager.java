// Stand-in for the ad service's per-screen set-up: it loads nothing.
package unnamed;

import android.app.Activity;

public class AdManager {
    public static void init(Activity activity) {
    }
}
