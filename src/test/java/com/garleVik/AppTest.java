package com.garleVik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import multimediasol.app.microphone.MainActivity;
import unnamed.AppConfig;

/** Each test starts with the search stand-in and the app's shared values as a new process has them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void freshApp() throws Exception {
        AppRun.useSearchServer();
        AppConfig.playlist.clear();
        AppConfig.recordMode = false;
        AppConfig.showExitConfirm = true;
        MainActivity.disableMic();
        MainActivity.headphonePlugged = false;
    }

    /** Taps a row of the home screen's list and the given button of the options dialog it opens. */
    static void tapOption(ActivityHome home, int row, int button) {
        shadowOf((ListView) home.findViewById(R.id.lstDsBaiHat)).performItemClick(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }
}
