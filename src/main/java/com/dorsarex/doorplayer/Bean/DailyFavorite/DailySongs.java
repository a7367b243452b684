package com.dorsarex.doorplayer.Bean.DailyFavorite;

import java.util.List;

/**
 * One recommended song. mvid is 0 when the song has no MV.
 */
public class DailySongs {
    public long              id;
    public String            name;
    public long              mvid;
    public AlbumBean         album;
    public List<ArtistsBean> artists;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getMvid() {
        return mvid;
    }

    public AlbumBean getAlbum() {
        return album;
    }

    public List<ArtistsBean> getArtists() {
        return artists;
    }

    public static class AlbumBean {
        public String name;
        public String picUrl;

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }

    public static class ArtistsBean {
        public String name;

        public String getName() {
            return name;
        }
    }
}
