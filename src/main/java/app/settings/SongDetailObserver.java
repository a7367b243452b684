/*
 * Receives the detail reply for a tapped search song and inserts that track at the front of
 * MainActivity.trackList. Its subscription joins the fragment's requests, so leaving the view
 * disposes it. Replies whose code is not 200 are ignored, and read or parse errors are only
 * printed.
 */
package app.settings;

import android.util.Log;
import android.widget.Toast;

import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.activity.MainActivity;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取歌曲Detail的回调
public class SongDetailObserver implements Observer<ResponseBody> {
    public final SongSearchFragment fragment;

    public SongDetailObserver(SongSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Joining requests lets onDestroyView's clear cancel this call along with pending
        // searches.
        fragment.requests.add(d);
    }

    @Override
    public void onNext(ResponseBody result) {
        try{
            String json = result.string();
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.getInt("code")==200){
                JSONArray jsonArray = jsonObject.getJSONArray("songs");
                Gson gson = new Gson();
                // Only the first element of "songs" is read, since one id was requested. An empty
                // array makes get(0) throw JSONException, which the catch below handles.
                Tracks tracks = gson.fromJson(jsonArray.get(0).toString(), Tracks.class);
                Log.d("tag123","size = "+MainActivity.trackList.size());
                //添加新的歌曲到队列顶部
                MainActivity.trackList.add(0,tracks);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onError(Throwable e) {
        // Shows the failure message as a short toast. The queue stays unchanged.
        Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {

    }
}
