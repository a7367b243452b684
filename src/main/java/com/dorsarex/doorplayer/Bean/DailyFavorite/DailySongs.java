/*
 * Holds one recommended song's fields for DailySongAdapter; getters return fields unchanged, so
 * album and artists can be null.
 */
package com.dorsarex.doorplayer.Bean.DailyFavorite;

import com.dorsarex.doorplayer.Bean.MusicRelated.Al;
import com.dorsarex.doorplayer.Bean.MusicRelated.Ar;

import java.util.List;

/**
 * One recommended song. mvid is 0 when the song has no MV.
 */
public class DailySongs {
    public long     id;
    public String   name;
    public long     mvid;
    public Al       album;
    /**
     * DailySongAdapter reads only the first entry, so it must not be empty.
     */
    public List<Ar> artists;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getMvid() {
        return mvid;
    }

    public Al getAlbum() {
        return album;
    }

    public List<Ar> getArtists() {
        return artists;
    }
}
