/*
 * Each emission, whatever its value, advances the repeat mode through 0, 1 and 2, then back to 0.
 * It also updates the mode button's icon and saves the mode under repeatFlag.
 */
package app.ui2;

import android.content.SharedPreferences;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.PlayingActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RepeatModeObserver implements Observer<Integer> {
    public final PlayingActivity activity;
    public RepeatModeObserver(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Integer integer) {
        // From 2, adding one gives 3, which is not below 3, so the mode wraps to 0; playModeIcons
        // needs at least three entries. Errors and completion are ignored.
        MainActivity.repeatMode += 1;
        if (MainActivity.repeatMode < 3) {
            activity.more.setImageResource(MainActivity.playModeIcons[MainActivity.repeatMode]);
        } else {
            MainActivity.repeatMode = 0;
            activity.more.setImageResource(MainActivity.playModeIcons[MainActivity.repeatMode]);
        }
        SharedPreferences.Editor editor = MainActivity.preferences.edit();
        editor.putInt("repeatFlag", MainActivity.repeatMode);
        editor.apply();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
