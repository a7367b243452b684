package com.dorsarex.doorplayer.Bean.MusicRelated;

import org.litepal.crud.LitePalSupport;

/**
 * A local audio file found by the scan. Extends LitePalSupport, so each field is a column of the
 * table LitePal keeps for this class; album is never filled by the scan and stays null.
 */
public class MusicBase extends LitePalSupport {
    public String name;
    public String singer;
    public String album;
    public String path;

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
