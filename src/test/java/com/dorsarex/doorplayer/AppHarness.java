package com.dorsarex.doorplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.activity.MainActivity;

import com.dorsarex.doorplayer.activity.StartActivity;
import com.dorsarex.doorplayer.activity.mediaPlayer.MusicService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import musicapi.MusicApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does: the stand-in server, MusicService bound, StartActivity. */
public final class AppHarness {
    public static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.INTERNET", "android.permission.RECORD_AUDIO",
            "android.permission.MODIFY_AUDIO_SETTINGS"};

    private AppHarness() {
    }

    /** Starts the stand-in server on a free port and points the app's address setting at it. */
    public static int startServer() throws Exception {
        int port = MusicApiServer.start(0);
        System.setProperty("doorplayer.api.url", "http://127.0.0.1:" + port + "/");
        return port;
    }

    /** Launches StartActivity through the launcher intent; the service binds as StartActivity binds it. */
    public static ActivityController<StartActivity> launch(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent bind = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MusicService.class), service.onBind(bind));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        idle();
        return start;
    }

    /** Opens the activity that the given one started last, as the system would. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * Opens the home screen after a fresh start with the stand-in server, the repeat mode kept at
     * single track so that a tapped track stays the playing one.
     */
    public static MainActivity openHome() throws Exception {
        startServer();
        MainActivity.likeLists.clear();
        MainActivity.trackList.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("MusicCache", 0).edit().putInt("repeatFlag", 0).commit();
        return next(launch(true).get(), MainActivity.class).get();
    }

    /** Ends the repeat of the track a test started, which the next test's statics would meet. */
    public static void stopTrack() {
        MainActivity.playingNetMusic = false;
        StartActivity.serviceBinder.pausePlayback();
        MusicApiServer.stop();
    }

    /** The row view at the position, after laying the list out tall enough to hold it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the steps with the network's io work held until they trigger it, then lets the rest
     * through; returns the errors RxJava could hand to no observer (a crash on a device).
     */
    public static List<Throwable> undeliveredErrors(Consumer<TestScheduler> steps) {
        List<Throwable> errors = new ArrayList<>();
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            steps.accept(io);
            io.triggerActions();
            idle();
        } finally {
            RxJavaPlugins.reset();
        }
        return errors;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
