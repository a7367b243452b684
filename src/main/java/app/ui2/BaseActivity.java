/*
 * Keeps a static set of activities that have resumed and not yet been destroyed, so recreateAll
 * can restart every one of them at once.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    public static Set<AppCompatActivity> activeActivities = new HashSet<>();

    @Override
    public void onResume() {
        super.onResume();
        // Added on every resume but removed only on destroy, so paused or stopped activities stay
        // in the set; repeated resumes add nothing, since the set holds each instance once.
        activeActivities.add(this);
    }

    public void recreateAll() {
        for (AppCompatActivity activity : activeActivities) {
            activity.recreate();
        }
    }

    @Override
    public void onDestroy() {
        activeActivities.remove(this);
        Runtime.getRuntime().gc();
        Log.d("tag123", "Runtime.GC");
        super.onDestroy();
    }
}
