/*
 * Starts a server on a port given by AppHarness.startServer, launches StartActivity and follows it
 * to MainActivity. It waits for the music service binder, then prints the home screen's texts and
 * the drawer's header texts and menu titles. The finally block stops MusicApiServer even when the
 * launch or an assert fails.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertNotNull;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.google.android.material.navigation.NavigationView;

import musicapi.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The README's start command: runs the app in its host and prints the screen that shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        int port = AppHarness.startServer();
        try {
            ActivityController<StartActivity> start = AppHarness.launch(true);
            MainActivity main = AppHarness.next(start.get(), MainActivity.class).get();
            // The binder is set asynchronously; it is awaited before musicService is checked.
            AppHarness.waitFor(() -> StartActivity.serviceBinder != null);
            assertNotNull(StartActivity.musicService);
            System.out.println("DoorPlayer is running against the stand-in server on port " + port);
            System.out.println("Screen: " + main.getClass().getSimpleName() + " (" + main.getTitle() + ")");
            System.out.println("MusicService bound: " + (StartActivity.serviceBinder != null));
            for (String text : AppHarness.texts(main.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            NavigationView drawer = main.findViewById(R.id.navigationView);
            System.out.println("Drawer: " + AppHarness.texts(drawer.getHeaderView(0)));
            // Prints the menu titles in menu order.
            for (int i = 0; i < drawer.getMenu().size(); i++) {
                System.out.println("  " + drawer.getMenu().getItem(i).getTitle());
            }
        } finally {
            MusicApiServer.stop();
        }
    }
}
