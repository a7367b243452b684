/*
 * Dialog that shows a song's cover, name and singer with like, delete, remove and download
 * buttons. Like calls ApiClient.likeSong with true, and delete and remove call it with false. The
 * response code chooses which toast appears. The download button has the shared click listener,
 * but no switch case matches it, so its taps do nothing. Views are looked up in onCreate, so they
 * are null before the dialog is created.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.dorsarex.doorplayer.R;

import app.network.ApiClient;

import io.reactivex.Observer;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SongMoreDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public int layoutRes;
    public String songName;
    public String singerName;
    public String coverUrl;
    public long songId;
    public TextView nameText;
    public TextView singerText;
    public TextView likeButton;
    public TextView deleteButton;
    public TextView removeButton;
    public TextView downloadButton;
    public ImageView coverImage;

    public SongMoreDialog(Context context, int position, long songId, String songName, String singerName, String coverUrl) {
        super(context, R.style.DialogTheme);
        this.context = context;
        layoutRes = R.layout.dialog_more;
        this.songId = songId;
        this.songName = songName;
        this.singerName = singerName;
        this.coverUrl = coverUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        // The constructor's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity)context;
        Display display = activity.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog is 4/5 of the display width, so a 1080-pixel display gives 864.
        lp.width = display.getWidth() * 4 / 5; //设置宽度
        getWindow().setAttributes(lp);

        nameText = findViewById(R.id.name);
        singerText = findViewById(R.id.singer);
        likeButton = findViewById(R.id.like);
        deleteButton = findViewById(R.id.delete);
        removeButton = findViewById(R.id.remove);
        downloadButton = findViewById(R.id.download);
        coverImage = findViewById(R.id.albumimage);

        // The cover fades in over 300 ms, and a 10%-size thumbnail is shown while the full image
        // loads. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        Glide.with(context)
                .load(coverUrl)
                .transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                .format(DecodeFormat.PREFER_RGB_565)
                .thumbnail(0.1f)
                .into(coverImage);
        nameText.setText(songName);
        singerText.setText(singerName);

        likeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like:
                setLiked(true);
                break;
            case R.id.remove:
            case R.id.delete:
                setLiked(false);
                break;
        }
    }

    /**
     * The request result comes back through the Observer. Only onNext reacts; onError and
     * onComplete are empty, so a failed request shows no toast.
     */
    public final void setLiked(final boolean liked) {
        ApiClient.likeSong(context, songId, liked, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // OkHttp's string() consumes the body, so it can be read only once.
                    String responseStr = responseBody.string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // The first toast needs both liked and a code of 200. Every other outcome
                    // shows the second toast, including an unlike and a like that returns another
                    // code.
                    if (liked && jsonObject.getInt("code") == 200) {
                        Toast.makeText(context, "喜欢", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "取消喜欢", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
