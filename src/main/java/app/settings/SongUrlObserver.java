/*
 * Handles the url reply for a tapped search song. The raw JSON is cached in
 * MainActivity.preferences under "MusicUrl" plus the song id. The first entry of "data" then
 * decides the outcome. With a url, the song's name, first artist and album go with it to
 * StartActivity.serviceBinder.playTrack, and PlayingActivity opens. With the text "null", a toast
 * is posted and a broadcast asks for the next song. The subscription sits in the fragment's
 * requests, so it is disposed when the view goes.
 */
package app.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorsarex.doorplayer.R;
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
public class SongUrlObserver implements Observer<ResponseBody> {
    public final SongSearchFragment fragment;
    public final int position;

    public SongUrlObserver(SongSearchFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Joining requests makes onDestroyView cancel this call before songs becomes null.
        fragment.requests.add(d);
    }

    @Override
    public void onNext(ResponseBody result) {
        try {
            String json = result.string();

            SharedPreferences.Editor editor = MainActivity.preferences.edit();

            // position is read against songs as they stand when the reply arrives, so a page-1
            // search landing in between would point it at another entry.
            editor.putString("MusicUrl"+fragment.songs.get(position).getId(),json);

            // apply commits in memory at once and writes to disk in the background.
            editor.apply();

            JSONObject jsonObject = new JSONObject(json);

            JSONArray array = jsonObject.getJSONArray("data");

            // org.json's getString turns a JSON null into the text "null", so this comparison is
            // how an unavailable url is detected.
            if (!array.getJSONObject(0).getString("url").equals("null")) {
                Log.d("tag123", array.getJSONObject(0).getString("url"));
                //设置数据

                Bundle b = new Bundle();
                // The bundle carries name, first artist and album. An empty artist list throws at
                // get(0), which the catch below does not cover.
                b.putString("name",fragment.songs.get(position).getName());
                b.putString("singer",fragment.songs.get(position).getArtists().get(0).getName());
                b.putString("album",fragment.songs.get(position).getAlbum().getName());
                //播放音乐
                StartActivity.serviceBinder.playTrack(array.getJSONObject(0).getString("url"),b);
                //打开播放界面
                fragment.startActivity(new Intent(fragment.getContext(), PlayingActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP));

                // Swaps in the bottom_in and bottom_slient animations for the activity just
                // started. It only works right after startActivity.
                fragment.getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_slient);
            } else {
                // post runs the toast on the main thread, whichever thread delivered the reply.
                fragment.rootView.post(() -> Toast.makeText(fragment.getContext(), "当前歌曲不可用，已自动跳转下一首", Toast.LENGTH_LONG).show());
                // setPackage restricts the next-song broadcast to receivers in that package.
                fragment.getActivity().sendBroadcast(new Intent("com.lza.next.notification").setPackage("com.dorsarex.doorplayer"));
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Read and parse failures are printed and also shown as a short toast.
            Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {

    }
}
