/*
 * Handles a lyrics response. It parses the JSON with Gson and writes the lyric, plus any
 * translation, to .lrc files named after the current artist and title. It then loads those files
 * into the playing screen's lyric view. lyricsFile keeps each such file inside the lyrics cache
 * folder, and request errors are shown as a toast.
 */
package app.ui2;

import android.widget.Toast;

import com.dorsarex.doorplayer.Bean.Lyrics.LyricsBean;
import com.dorsarex.doorplayer.activity.PlayingActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.google.gson.Gson;

import app.storage.StoragePaths;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.ResponseBody;

public class LyricsObserver implements Observer <ResponseBody> {
    public final PlayingActivity activity;
    public LyricsObserver(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // string() reads the whole body, and it can be called only once per response.
            String jsonData = responseBody.string();
            Gson gson = new Gson();
            LyricsBean lyricsBean = gson.fromJson(jsonData, LyricsBean.class);
            String lrc = lyricsBean.getLrc().getLyric();
            String tlrc = lyricsBean.getTlyric().getLyric();
            // A null lyric shows a fixed label in place of lyrics and returns before any file is
            // written.
            if (lrc == null) {
                activity.lrcView.setLabel("纯音乐");
                return;
            }
            if (lyricsBean.getCode() == 200) {
                activity.lrcFile = lyricsFile(StartActivity.serviceBinder.artist + " - " + StartActivity.serviceBinder.title + ".lrc");
                if (!activity.lrcFile.exists()) {
                    // createNewFile throws if the lyrics folder does not exist yet; that
                    // exception, like any IOException here, is caught below and only printed, so
                    // loadLrc is not reached.
                    activity.lrcFile.createNewFile();
                }
                // FileWriter without the append flag replaces earlier content, so a cached file is
                // overwritten; close flushes the buffer.
                BufferedWriter bw = new BufferedWriter(new FileWriter(activity.lrcFile));
                bw.write(lrc);
                bw.close();
                if (tlrc != null) {
                    activity.translationLrcFile = lyricsFile(StartActivity.serviceBinder.artist + " - " + StartActivity.serviceBinder.title + "&translations.lrc");
                    if (!activity.translationLrcFile.exists()) {
                        activity.translationLrcFile.createNewFile();
                    }
                    BufferedWriter bw2 = new BufferedWriter(new FileWriter(activity.translationLrcFile));
                    bw2.write(tlrc);
                    bw2.close();
                }
                activity.lrcView.loadLrc(activity.lrcFile, activity.translationLrcFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Rejects any name that, once ".." and links are resolved, lands outside the lyrics folder.
     * For example, artist "a" with title "/../../x" gives "a - /../../x.lrc", which resolves to
     * x.lrc in the app folder and so throws.
     */
    private static File lyricsFile(String name) throws IOException {
        File file = new File(StoragePaths.lyricsDir + File.separator + name);
        // The trailing separator stops a sibling folder whose name merely starts with the same
        // text from passing the prefix test.
        String base = new File(StoragePaths.lyricsDir).getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("歌词文件路径无效: " + name);
        }
        return file;
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {

    }
}
