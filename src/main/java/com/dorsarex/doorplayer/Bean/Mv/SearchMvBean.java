/*
 * Models a music-video search result as a tree. The outer object holds a long code and a
 * ResultBean. That ResultBean holds a count and a list of MvsBean entries, and each MvsBean in
 * turn lists ArtistsBean entries. References point only downward, and no nested type refers back
 * to the object that holds it. Every accessor only reads or writes one public field, so nothing
 * keeps the count, the lists and the single-artist fields in agreement.
 */
package com.dorsarex.doorplayer.Bean.Mv;

import java.util.List;

public class SearchMvBean {

    /**
     * Null until set; code reaching mvs must first check that result is present.
     */
    public ResultBean result;
    public long          code;

    public ResultBean getResult() {
        return result;
    }

    public long getCode() {
        return code;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setCode(long code) {
        this.code = code;
    }

    /**
     * Static nested class, so it can be created on its own without a SearchMvBean instance.
     */
    public static class ResultBean {

        /**
         * Stored apart from mvs and never derived from mvs.size(), so the two can differ; for
         * example, mvCount can be 20 while mvs holds 10 entries.
         */
        public long         mvCount;
        public List<MvsBean> mvs;

        public long getMvCount() {
            return mvCount;
        }

        public List<MvsBean> getMvs() {
            return mvs;
        }

        public void setMvCount(long mvCount) {
            this.mvCount = mvCount;
        }

        public void setMvs(List<MvsBean> mvs) {
            this.mvs = mvs;
        }

        public static class MvsBean {

            public long          id;
            public String        name;
            public String        cover;
            public long          playCount;
            public String        briefDesc;
            /**
             * Typed Object, so any shape of value fits here, and a reader must check its runtime
             * type before using it.
             */
            public Object        desc;
            /**
             * artistName and artistId are single values held apart from the artists list, and no
             * code ties them to any entry of that list.
             */
            public String        artistName;
            public long          artistId;
            public long          duration;
            public long          mark;
            public String        alg;
            public String        arTransName;
            /**
             * Unlike ArtistsBean, where alias and transNames are lists of strings, these two are
             * plain Object here and need a type check before use.
             */
            public Object                  transNames;
            public Object                  alias;
            /**
             * Null until set; getArtists returns this same list, so changes made through it are
             * seen by every holder of this MvsBean.
             */
            public List<ArtistsBean> artists;

            public String getAlg() {
                return alg;
            }

            public Object getAlias() {
                return alias;
            }

            public String getArTransName() {
                return arTransName;
            }

            public long getArtistId() {
                return artistId;
            }

            public String getArtistName() {
                return artistName;
            }

            public List<ArtistsBean> getArtists() {
                return artists;
            }

            public String getBriefDesc() {
                return briefDesc;
            }

            public String getCover() {
                return cover;
            }

            public Object getDesc() {
                return desc;
            }

            public long getDuration() {
                return duration;
            }

            public long getId() {
                return id;
            }

            public long getMark() {
                return mark;
            }

            public String getName() {
                return name;
            }

            public long getPlayCount() {
                return playCount;
            }

            public Object getTransNames() {
                return transNames;
            }

            public void setAlg(String alg) {
                this.alg = alg;
            }

            public void setAlias(Object alias) {
                this.alias = alias;
            }

            public void setArTransName(String arTransName) {
                this.arTransName = arTransName;
            }

            public void setArtistId(long artistId) {
                this.artistId = artistId;
            }

            public void setArtistName(String artistName) {
                this.artistName = artistName;
            }

            public void setArtists(List<ArtistsBean> artists) {
                this.artists = artists;
            }

            public void setBriefDesc(String briefDesc) {
                this.briefDesc = briefDesc;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setDesc(Object desc) {
                this.desc = desc;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setMark(long mark) {
                this.mark = mark;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPlayCount(long playCount) {
                this.playCount = playCount;
            }

            public void setTransNames(Object transNames) {
                this.transNames = transNames;
            }

            /**
             * Static nested type whose alias and transNames are List<String>, so their elements
             * read as strings without casting.
             */
            public static class ArtistsBean {
                public long         id;
                public String       name;
                public List<String> alias;
                public List<String> transNames;
                /**
                 * Returns the stored list itself, not a copy.
                 */
                public List<String> getAlias() {
                    return alias;
                }

                public long getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<String> getTransNames() {
                    return transNames;
                }

                public void setAlias(List<String> alias) {
                    this.alias = alias;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setTransNames(List<String> transNames) {
                    this.transNames = transNames;
                }
            }
        }
    }
}
