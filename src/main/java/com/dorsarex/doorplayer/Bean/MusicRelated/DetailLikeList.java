package com.dorsarex.doorplayer.Bean.MusicRelated;

import java.util.List;

/**
 * A playlist detail response: the playlist with its cover and its tracks.
 */
public class DetailLikeList {
    public PlaylistBean playlist;

    public PlaylistBean getPlaylist() {
        return playlist;
    }

    public static class PlaylistBean {
        public String       coverImgUrl;
        public List<Tracks> tracks;

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<Tracks> getTracks() {
            return tracks;
        }
    }
}
