package com.dorsarex.doorplayer.Bean.DailyFavorite;

import java.util.List;

/**
 * The daily recommendation response; the songs are under data.dailySongs.
 */
public class DailySongBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<DailySongs> dailySongs;

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<DailySongs> getDailySongs() {
            return dailySongs;
        }
    }
}
