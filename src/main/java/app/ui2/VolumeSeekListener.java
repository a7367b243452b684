/*
 * Sets the music stream volume while the user drags the volume bar and shows the bar's position as
 * a percentage of activity.maxVolume.
 */
package app.ui2;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.dorsarex.doorplayer.activity.PlayingActivity;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayingActivity activity;
    public VolumeSeekListener(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The bar value is divided by 10000 using integer division, and flag 0 shows no system
            // volume panel. For example, progress 75000 with maxVolume 150000 sets index 7 and
            // shows 50%.
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress / 10000, 0);
            activity.percentVolume.setText((int)((float) progress / activity.maxVolume * 100f) + "%");
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
