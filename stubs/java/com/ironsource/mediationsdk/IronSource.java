// Stand-in for ironSource's offerwall SDK, which no registry here serves: nothing is fetched, the
// offerwall is never available, so the listener is never called.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {
    /** Shows the offerwall: there is none to show. */
    public static void showOfferwall() {
    }

    /** Whether the offerwall is available. */
    public static boolean isOfferwallAvailable() {
        return false;
    }

    /** The user id: the device's Android id. */
    public static String getAdvertiserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setOfferwallListener(OfferwallListener listener) {
    }

    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, String appKey) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
