package com.garleVik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import searchstub.SearchServer;
import unnamed.AppConfig;

/** Helpers shared by the tests and the start: the search stand-in and the host's part. */
public class AppRun {
    private static SearchServer server;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Starts the search stand-in once and points the app at it. */
    public static void useSearchServer() throws IOException {
        if (server == null) {
            server = new SearchServer();
        }
        AppConfig.searchUrl = server.url();
    }

    /** Launches the app from its launcher activity, grants the prompt, and opens the home screen. */
    public static ActivityHome launchHome() {
        CheckMultipleMarshmallow gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        if (request != null) {
            answerPrompt(gate, request, PackageManager.PERMISSION_GRANTED);
        }
        ActivityHome home = (ActivityHome) start(gate);
        shadowOf(gate).clearNextStartedActivities();
        return home;
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Does the system's part for an activity that finished: pauses, stops and destroys it. */
    public static void destroy(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    /** Answers the system's permission prompt as a user would, all with the same result. */
    public static void answerPrompt(Activity activity, ShadowActivity.PermissionsRequest request, int result) {
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = result;
            if (result == PackageManager.PERMISSION_GRANTED) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
