package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dorsarex.doorplayer.Bean.MusicRelated.MusicBase;
import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.R;
import com.dorsarex.doorplayer.activity.MainActivity;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The app's static helpers: image loading, bar sizes, audio routing and track stepping.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Loads url into imageView. With fade true the image cross-fades in over 300 ms.
     */
    public static void loadImage(Context context, String url, ImageView imageView, boolean fade) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (fade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade(300));
        }
        request.into(imageView);
    }

    /**
     * Loads url blurred into imageView, for backgrounds. fade as in {@link #loadImage(Context, String, ImageView, boolean)}.
     */
    public static void loadBlurredImage(Context context, String url, ImageView imageView, boolean fade) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(30, 5)));
        if (fade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade(300));
        }
        request.into(imageView);
    }

    /**
     * Shows the cover of the track at MainActivity.currentPosition.
     */
    public static void loadPlayingCover(Context context, ImageView imageView, boolean fade) {
        loadImage(context,
                getCoverUrl(MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MainActivity.musicList,
                        MainActivity.trackList, MainActivity.currentPosition, context),
                imageView,
                fade);
    }

    /**
     * The cover address of the track at position: the album picture of a network track, the
     * app's own cover drawable for a local file.
     */
    public static String getCoverUrl(boolean playingLocalMusic, boolean playingNetMusic, List<MusicBase> musicList,
                           List<Tracks> trackList, int position, Context context) {
        if (!playingLocalMusic && playingNetMusic) {
            return trackList.get(position).getAl().getPicUrl();
        }
        return "android.resource://" + context.getPackageName() + "/" + R.drawable.indicator;
    }

    /**
     * Status bar height in px.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Navigation bar height in px.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Whether a navigation bar takes part of the display: the real display is larger than the
     * area left to the app.
     */
    public static boolean hasNavigationBar(Context context, WindowManager windowManager, Window window) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return realMetrics.heightPixels > metrics.heightPixels || realMetrics.widthPixels > metrics.widthPixels;
    }

    /**
     * Routes sound to the loudspeaker, or with speakerOut false to the earpiece.
     */
    public static void setSpeakerOut(Context context, boolean speakerOut) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (speakerOut) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Moves MainActivity.currentPosition to the next (next true) or previous track of the list
     * that plays (musicList for local, trackList for network music), following
     * MainActivity.repeatMode: 0 keeps the track, 1 steps through the list and wraps, 2 picks a
     * random track.
     */
    public static void stepCurrentPosition(boolean next, boolean playingLocalMusic, boolean playingNetMusic) {
        int size = playingLocalMusic && !playingNetMusic ? MainActivity.musicList.size() : MainActivity.trackList.size();
        switch (MainActivity.repeatMode) {
            case 1:
                if (next) {
                    MainActivity.currentPosition = (MainActivity.currentPosition + 1) % size;
                } else {
                    MainActivity.currentPosition = (MainActivity.currentPosition - 1 + size) % size;
                }
                break;
            case 2:
                MainActivity.currentPosition = (int) (Math.random() * size);
                break;
            default:
                break;
        }
    }

    /**
     * The file path of a picked image: the MediaStore DATA column of a content uri, or the path of
     * a file uri.
     */
    public static String getImagePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
