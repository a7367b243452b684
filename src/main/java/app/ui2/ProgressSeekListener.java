/*
 * Lets the user drag the playback position: moves are only recorded while dragging, and the
 * service seeks once when the finger lifts.
 */
package app.ui2;

import android.widget.SeekBar;

import com.dorsarex.doorplayer.activity.PlayingActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayingActivity activity;
    public ProgressSeekListener(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user moves are recorded; progress changes made by code leave pendingValue
            // alone.
            activity.pendingValue = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After seeking, playback resumes and the bar is set from the service's reported position,
        // cast to int.
        StartActivity.serviceBinder.seekTo(activity.pendingValue);
        StartActivity.serviceBinder.resumePlayback();
        seekBar.setProgress((int) StartActivity.serviceBinder.getCurrentPosition());
    }
}
