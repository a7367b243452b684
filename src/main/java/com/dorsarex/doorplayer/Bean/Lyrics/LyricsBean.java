package com.dorsarex.doorplayer.Bean.Lyrics;

/**
 * A lyric response: the lyric and its translation, each as .lrc text.
 */
public class LyricsBean {
    public int        code;
    /**
     * lrc and tlyric start as empty objects, so a response without them reads as a null lyric
     * instead of a null object.
     */
    public LrcBean    lrc    = new LrcBean();
    public TlyricBean tlyric = new TlyricBean();

    public int getCode() {
        return code;
    }

    public LrcBean getLrc() {
        return lrc;
    }

    public TlyricBean getTlyric() {
        return tlyric;
    }

    public static class LrcBean {
        public String lyric;

        public String getLyric() {
            return lyric;
        }
    }

    public static class TlyricBean {
        public String lyric;

        public String getLyric() {
            return lyric;
        }
    }
}
