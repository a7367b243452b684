package com.dorsarex.doorplayer.Bean.MusicRelated;

/**
 * The high quality file of a track ("h" in the song JSON): bit rate, file id, size in bytes and
 * volume delta.
 */
public class H {
    public long   br;
    public long   fid;
    public long   size;
    public double vd;
}
