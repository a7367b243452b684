package app.filename;

import com.dorsarex.doorplayer.activity.StartActivity;

import com.danikula.videocache.file.FileNameGenerator;

public class FileNameBuilder implements FileNameGenerator {

    @Override
    public String generate(String s) {
        // Only the extension is taken from s. The name is always "artist - name" from
        // StartActivity.serviceBinder.
        int extIndex = s.lastIndexOf('.');
        int pathIndex = s.lastIndexOf('/');
        String extension = "";
        // Only an extension of at most four characters after the last path separator is kept
        if (extIndex != -1 && extIndex > pathIndex) {
            // "a/song.flac" (dot at 6, length 11) keeps "flac"; "x.abcde" has five characters and
            // gives "".
            extension = (extIndex + 2 + 4) > s.length() ? s.substring(extIndex + 1) : "";
        }
        String filename = StartActivity.serviceBinder.title;
        String artist = StartActivity.serviceBinder.artist;
        return artist + " - " + filename + "." + extension;
    }
}
