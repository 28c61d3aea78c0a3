/*
 * Checks the permission gate on launch: it asks for camera, storage and microphone in one request,
 * and once all three are granted it opens the home screen and finishes. A denial shows one of two
 * dialogs. When a rationale is due, the dialog's OK asks again; without one, as after never ask
 * again, its OK opens the app's settings page, and coming back with the permissions granted opens
 * the home screen.
 */
package com.garleVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class LaunchGateTest extends AppTest {
    /**
     * The three permissions the gate asks for, granted by hand in the settings test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Test
    public void grantingAllThreeOpensTheHomeScreen() {
        CheckMultipleMarshmallow gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);

        // Answers the whole request with a grant.
        AppRun.answerPrompt(gate, request, PackageManager.PERMISSION_GRANTED);

        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void aDenialShowsTheReAskDialogWhoseOkAsksAgain() {
        CheckMultipleMarshmallow gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        // Marking the camera for a rationale before the answer selects the dialog that asks again.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ShadowActivity.PermissionsRequest first = shadowOf(gate).getLastRequestedPermission();
        AppRun.answerPrompt(gate, first, PackageManager.PERMISSION_DENIED);

        assertFalse(gate.isFinishing());
        // This path shows a framework AlertDialog, while the never-ask-again path shows the
        // support library's one.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that the request made from the button's handler gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object shows that the gate asked again instead of keeping the first
        // request.
        assertNotSame(first, shadowOf(gate).getLastRequestedPermission());
        assertEquals(3, shadowOf(gate).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void aDenialWithNeverAskAgainOffersTheAppSettings() {
        CheckMultipleMarshmallow gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        AppRun.answerPrompt(gate, shadowOf(gate).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package through a package: URI.
        assertEquals("package:com.garleVik", settings.getDataString());

        shadowOf(gate.getApplication()).grantPermissions(PERMISSIONS);
        // Even a cancelled result from settings leads to the home screen once the permissions are
        // granted, so the gate checks the permissions again rather than the result code.
        shadowOf(gate).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(ActivityHome.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}
