package com.dorsarex.doorplayer.Bean.MusicRelated;

/**
 * One artist of a track ("ar" in the song JSON).
 */
public class Ar {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
