package com.garleVik;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Song;

/**
 * Starts the app in Robolectric as a user would: the launcher activity, the permission prompt
 * granted, then the home screen with the search stand-in on loopback. Prints what the home screen
 * shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRun.useSearchServer();
        ActivityHome home = AppRun.launchHome();
        final ListView list = home.findViewById(R.id.lstDsBaiHat);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        System.out.println("== " + ((TextView) home.findViewById(R.id.nameapp)).getText());
        ListAdapter songs = list.getAdapter();
        for (int i = 0; songs != null && i < songs.getCount(); i++) {
            System.out.println("   " + ((Song) songs.getItem(i)).getTitle());
        }
    }
}
