/*
 * Handles the song-URL response for a daily song and caches the raw JSON in preferences. When the
 * response has no URL, it warns and broadcasts a skip to the next song. Otherwise it passes the
 * URL with the song's name, singer and album to the playback service and sends an app-local
 * broadcast.
 */
package app.ui2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsarex.doorplayer.activity.DailyNewSongActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayUrlObserver implements Observer <ResponseBody> {
    public final DailyNewSongActivity activity;
    public final int position;
    public PlayUrlObserver(DailyNewSongActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // 缓存音乐Url
            String jsonData = responseBody.string();
            // 使用SharedPreferences存储数据
            SharedPreferences.Editor editor = MainActivity.preferences.edit();
            // The raw response is cached under "MusicUrl" plus the song id before parsing, so it
            // is stored even when no URL is given or parsing fails.
            editor.putString("MusicUrl" + activity.dailySongBean.getData().getDailySongs().get(position).getId(), jsonData);
            editor.apply();
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // org.json's getString turns a JSON null into the text "null", which is how a missing
            // URL shows up here; an empty data array throws a JSONException that is caught below.
            if (jsonArray.getJSONObject(0).getString("url").equals("null")) {

                // The toast is posted to the toolbar so it runs on the main thread, and the
                // broadcast is limited to this app's package.
                activity.toolbar.post(() -> Toast.makeText(activity, "当前歌曲不可用，已自动跳转下一首", Toast.LENGTH_LONG).show());
                activity.sendBroadcast(new Intent("com.lza.next.notification").setPackage("com.dorsarex.doorplayer"));
            } else {
                Bundle bundle = new Bundle();
                // Metadata is read at MainActivity.currentPosition, not this observer's position;
                // the two agree only if no other row was tapped after the request started.
                bundle.putString("name",activity.dailySongBean.getData().getDailySongs().get(MainActivity.currentPosition).getName());
                bundle.putString("singer",activity.dailySongBean.getData().getDailySongs().get(MainActivity.currentPosition).getArtists().get(0).getName());
                bundle.putString("album",activity.dailySongBean.getData().getDailySongs().get(MainActivity.currentPosition).getAlbum().getName());

                StartActivity.serviceBinder.playTrack(jsonArray.getJSONObject(0).getString("url"), bundle);
                activity.sendBroadcast(new Intent("com.lza.Notification.NotificationKeysPressed").setPackage("com.dorsarex.doorplayer"));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {

    }
}
