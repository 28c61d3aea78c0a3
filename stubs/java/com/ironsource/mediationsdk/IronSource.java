// Stand-in for ironSource's offerwall SDK, which no registry here serves: nothing is fetched, the
// offerwall is never available, so the listener is never called.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import unnamed.tb;

public class IronSource {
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
