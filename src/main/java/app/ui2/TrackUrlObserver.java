/*
 * Handles the url reply for a song tapped in DetailLikeListActivity. The reply JSON is cached in
 * MainActivity.preferences under "MusicUrl" plus the track id. The first entry of "data" then
 * decides the outcome. A real url sends the track's name, first artist and album to
 * StartActivity.serviceBinder.playTrack and opens PlayingActivity. The text "null" posts a toast
 * and broadcasts a request for the next song. A failed call shows a toast and stops the activity's
 * refresh indicator.
 */
package app.ui2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorsarex.doorplayer.R;
import com.dorsarex.doorplayer.activity.DetailLikeListActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.PlayingActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取歌曲链接的回调
public class TrackUrlObserver implements Observer<ResponseBody> {
    public final DetailLikeListActivity activity;
    public final int position;

    public TrackUrlObserver(DetailLikeListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody result) {
        try {
            String json = result.string();

            SharedPreferences.Editor editor = MainActivity.preferences.edit();

            // position indexes displayedTracks, as MainActivity.currentPosition does in the bundle
            // below, so a filtered list caches the url under the tapped song's id.
            editor.putString("MusicUrl"+activity.displayedTracks.get(position).getId(),json);

            editor.apply();

            JSONObject jsonObject = new JSONObject(json);

            JSONArray array = jsonObject.getJSONArray("data");

            // getString yields the text "null" for a JSON null, which marks the song as
            // unavailable.
            if (!array.getJSONObject(0).getString("url").equals("null")) {
                Log.d("tag123", array.getJSONObject(0).getString("url"));
                //设置数据

                Bundle b = new Bundle();
                // These fields come from MainActivity.currentPosition rather than position, so the
                // two must name the same row, or the bundle would describe a different track from
                // the url played.
                b.putString("name",activity.displayedTracks.get(MainActivity.currentPosition).getName());
                b.putString("singer",activity.displayedTracks.get(MainActivity.currentPosition).getAr().get(0).getName());
                b.putString("album",activity.displayedTracks.get(MainActivity.currentPosition).getAl().getName());
                //播放音乐
                StartActivity.serviceBinder.playTrack(array.getJSONObject(0).getString("url"),b);
                //打开播放界面
                activity.startActivity(new Intent(activity, PlayingActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // Applies the bottom_in and bottom_slient transition to the launch just made. It
                // must directly follow startActivity.
                activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_slient);
            } else {
                // Posting through a view runs the toast on the main thread regardless of which
                // thread delivered the reply.
                activity.statusBarBackground.post(() -> Toast.makeText(activity, "当前歌曲不可用，已自动跳转下一首", Toast.LENGTH_LONG).show());
                // Package-scoped broadcast that asks the player to skip to the next song.
                activity.sendBroadcast(new Intent("com.lza.next.notification").setPackage("com.dorsarex.doorplayer"));
            }

        } catch (IOException | JSONException e) {
            // Read and parse errors are only printed. Unlike onError, they show no toast and leave
            // the refresh indicator alone.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        // Stops the pull-to-refresh spinner so a failed request does not leave it running.
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onComplete() {

    }
}
