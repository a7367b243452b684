package com.dorsarex.doorplayer.Bean.MusicRelated;

/**
 * The album of a track ("al" in the song JSON).
 */
public class Al {
    public String name;
    public String picUrl;

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
