package app.ui2;

import android.annotation.SuppressLint;
import android.util.Log;

import d.b.k.i_2;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("Registered")
public class BaseActivity extends i_2 {
    public static Set<i_2> activeActivities = new HashSet<>();

    @Override
    public void onResume() {
        super.onResume();
        activeActivities.add(this);
    }

    public void recreateAll() {
        for (i_2 activity : activeActivities) {
            activity.recreate();
        }
    }

    @Override
    public void onDestroy() {
        Runtime.getRuntime().gc();
        Log.d("tag123", "Runtime.GC");
        super.onDestroy();
    }
}
