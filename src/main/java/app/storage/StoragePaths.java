/*
 * Holds the app folder on the external storage root plus its lyrics and music cache subfolders,
 * computed once when the class loads.
 */
package app.storage;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储路径常量。
 */
public final class StoragePaths {
    public static final String appDir = Environment.getExternalStorageDirectory().getPath()+ File.separator+"DoorPlayer";
    public static final String lyricsDir = appDir + File.separator + "lyrics_cache";
    public static final String musicDir = appDir + File.separator + "music_cache";
}
