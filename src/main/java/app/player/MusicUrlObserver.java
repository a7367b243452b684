/*
 * Receives the reply to a request for a track's stream URL and passes it to the music service.
 * onNext reads data[0].url. With code 200 and a usable URL, it builds a Bundle of name, singer and
 * album from the current entry of MainActivity.trackList and plays it through the service's
 * binder. When the URL reads as the text null, it calls MusicService.dispatchPlayback instead.
 * Stream errors are shown as a toast with their message.
 */
package app.player;

import android.os.Bundle;
import android.widget.Toast;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.mediaPlayer.MusicService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicUrlObserver implements Observer<ResponseBody> {
    private final MusicService service;

    public MusicUrlObserver(MusicService service) {
        this.service = service;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody response) {
        try {
            String result = response.string();
            JSONObject jsonObject = new JSONObject(result);
            // "data" is read before the code check, so a reply without it throws and is caught
            // even when the code is not 200.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int code = jsonObject.getInt("code");
            if (code == 200) {
                // Takes the first array entry only; the URL counts as missing when it equals the
                // text null.
                if (!jsonArray.getJSONObject(0).getString("url").equals("null")) {
                    Bundle bundle = new Bundle();
                    // currentPosition must index trackList, and only the first artist becomes the
                    // singer.
                    bundle.putString("name", MainActivity.trackList.get(MainActivity.currentPosition).getName());
                    bundle.putString("singer", MainActivity.trackList.get(MainActivity.currentPosition).getAr().get(0).getName());
                    bundle.putString("album", MainActivity.trackList.get(MainActivity.currentPosition).getAl().getName());
                    // Holding the binder's monitor keeps this call from overlapping other code
                    // that locks the same binder.
                    synchronized (service.binder) {
                        service.binder.playTrack(jsonArray.getJSONObject(0).getString("url"), bundle);
                    }
                } else {
                    // no playable url for this track
                    MusicService.dispatchPlayback(service, false, true, service, true);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(service, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {

    }
}
