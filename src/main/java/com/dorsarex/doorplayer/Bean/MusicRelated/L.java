package com.dorsarex.doorplayer.Bean.MusicRelated;

/**
 * The low quality file of a track ("l" in the song JSON): bit rate, file id, size in bytes and
 * volume delta.
 */
public class L {
    public long   br;
    public long   fid;
    public long   size;
    public double vd;
}
