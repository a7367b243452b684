package com.dorsarex.doorplayer.Bean.MusicRelated;

/**
 * The medium quality file of a track ("m" in the song JSON): bit rate, file id, size in bytes and
 * volume delta.
 */
public class M {
    public long   br;
    public long   fid;
    public long   size;
    public double vd;
}
