// Stand-in for ironSource's offerwall SDK, which no registry here serves: nothing is fetched, the
// offerwall is never available, and the listener is only kept.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import unnamed.tb;

public class IronSource {
    private static tb offerwallListener;

    /** Shows the offerwall: there is none to show. */
    public static void a() {
    }

    /** Whether the offerwall is available. */
    public static boolean b() {
        return false;
    }

    /** The user id: the device's Android id. */
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void a(tb listener) {
        offerwallListener = listener;
    }

    public static void a(String userId) {
    }

    public static void a(Activity activity, String appKey) {
    }

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }
}
