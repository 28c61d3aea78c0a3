// Stand-in for the ad service's set-up: it fetches nothing, and the unit ids are empty, so the home
// screen falls back to the demo unit ids in strings.xml.
package unnamed;

import android.app.Application;

public class AdConfig {
    public AdConfig(Application application) {
    }

    public void init() {
    }

    public static String getBannerId(Application application) {
        return "";
    }

    public static String getInterstitialId(Application application) {
        return "";
    }
}
