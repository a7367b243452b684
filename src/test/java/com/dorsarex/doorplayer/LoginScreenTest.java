/*
 * Checks logging in and out from Main's drawer header. setUp clears the static user, like lists
 * and active-activity set, starts the API server and opens Start and then Main. openLogin taps the
 * header avatar and captures the LoginActivity it starts, and submit types an id and password and
 * presses the button. Results are read from toasts, StartActivity.user, the MusicCache preferences
 * and Main's header views.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.dorsarex.doorplayer.activity.login.LoginActivity;

import app.ui2.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 (log in from the drawer header) and 3 (log out). */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /**
     * Controllers in the order opened. tearDown reverses them so later screens close before the
     * ones that opened them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a single activity, so each test starts logged out with no lists
        // and no tracked screens.
        StartActivity.user = null;
        MainActivity.likeLists.clear();
        BaseActivity.activeActivities.clear();
        AppHarness.startServer();
        ActivityController<StartActivity> start = AppHarness.launch(true);
        opened.add(start);
        main = open(start.get(), MainActivity.class);
    }

    @After
    public void tearDown() {
        Collections.reverse(opened);
        for (ActivityController<?> controller : opened) {
            // Each controller goes through pause and stop before destroy, as a real screen closes.
            controller.pause().stop().destroy();
        }
        MusicApiServer.stop();
    }

    @Test
    public void phoneLoginAfterAWrongPasswordShowsTheUserAndPlaylists() {
        LoginActivity login = openLogin();
        // Each failed attempt must show its own toast and keep the login screen open.
        submit(login, "13800000009", "door2024");
        AppHarness.waitFor(() -> ShadowToast.showedToast("登录失败，请重试"));
        assertFalse(login.isFinishing());
        submit(login, "13800000001", "door2023");
        AppHarness.waitFor(() -> ShadowToast.showedToast("密码错误，请重试"));
        assertFalse(login.isFinishing());
        // After both failures no user is set and no login is cached.
        assertNull(StartActivity.user);
        assertFalse(cache().contains("userlogincache"));

        // A correct password closes the screen and caches the login JSON, which must carry this
        // nickname.
        submit(login, "13800000001", "door2024");
        AppHarness.waitFor(login::isFinishing);
        assertTrue(cache().getString("userlogincache", "").contains("\"nickname\":\"LinYu\""));
        assertEquals("LinYu", main.userNameText.getText().toString());
        // The like lists and avatar arrive from the server after login, so both are polled.
        AppHarness.waitFor(() -> AppHarness.texts(main.likeListRecycler).contains("Late Night Drive Mix"));
        AppHarness.waitFor(() -> main.headerAvatar.getDrawable() != main.defaultAvatar);
        // The fetched lists are also written to the cache.
        assertTrue(cache().getString("likelistcache", "").contains("Rainy Day Letters"));
    }

    @Test
    public void emailLoginThenLogoutClearsTheCachedLoginAndLikeLists() {
        LoginActivity login = openLogin();
        // An email address is accepted in the same field as a phone number.
        submit(login, "kai.chen@example.org", "harbor42");
        AppHarness.waitFor(login::isFinishing);
        assertEquals("KaiChen", main.userNameText.getText().toString());
        AppHarness.waitFor(() -> AppHarness.texts(main.likeListRecycler).contains("Sunday Morning"));
        CharSequence loggedOutName = main.getString(R.string.not_logged_in);

        LoginActivity again = openLogin();
        // Tapping the header again opens a new login screen, which offers the logout button.
        assertNotSame(login, again);
        again.logoutButton.performClick();
        // Logout must clear the user, both cache keys, the header name, the like list and the
        // avatar.
        AppHarness.waitFor(again::isFinishing);
        assertNull(StartActivity.user);
        assertFalse(cache().contains("userlogincache"));
        assertFalse(cache().contains("likelistcache"));
        assertEquals(loggedOutName, main.userNameText.getText().toString());
        assertEquals(Collections.emptyList(), AppHarness.texts(main.likeListRecycler));
        assertEquals(main.defaultAvatar, main.headerAvatar.getDrawable());
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        ActivityController<T> controller = AppHarness.next(from, type);
        opened.add(controller);
        return controller.get();
    }

    private LoginActivity openLogin() {
        main.headerAvatar.performClick();
        return open(main, LoginActivity.class);
    }

    private static void submit(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.userid)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
    }

    private static SharedPreferences cache() {
        // Reuses MainScreenTest's preference lookup for the MusicCache file.
        return MainScreenTest.prefs("MusicCache");
    }
}
