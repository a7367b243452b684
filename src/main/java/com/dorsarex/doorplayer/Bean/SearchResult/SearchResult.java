/*
 * Models a song search result as a tree. SearchResult holds a long code and a ResultBean, and that
 * ResultBean holds songCount and a list of SongsBean. Each song holds one AlbumBean with its own
 * ArtistBean, plus a separate list of ArtistsBean. The two artist classes declare the same fields
 * but are distinct types, so one cannot be assigned to the other. Each accessor reads or writes
 * one public field directly, and nothing checks for null or keeps related values consistent.
 */
package com.dorsarex.doorplayer.Bean.SearchResult;

import java.util.List;

public class SearchResult {
    /**
     * Null until set; check it before reading songs.
     */
    public ResultBean result;
    public long       code;

    /**
     * Though each is written on one line, these accessors only read or write a field, like those
     * of the other beans.
     */
    public ResultBean getResult() {return result;}

    public long getCode() {return code;}

    public void setResult(ResultBean result) {this.result = result;}

    public void setCode(long code) {this.code = code;}

    public static class ResultBean {

        /**
         * Stored separately from songs and never computed from it, so the two need not match; for
         * example, songCount 300 with a list of 30 songs is representable and nothing here flags
         * it.
         */
        public long            songCount;
        public List<SongsBean> songs;

        public long getSongCount() {return songCount;}

        public List<SongsBean> getSongs() {return songs;}

        public void setSongCount(long songCount) {this.songCount = songCount;}

        public void setSongs(List<SongsBean> songs) {this.songs = songs;}

        /**
         * Static nested class, so a song can be built without an enclosing ResultBean.
         */
        public static class SongsBean {

            /**
             * album is a single object while artists is a list, so a song can carry both the
             * album's ArtistBean and several ArtistsBean entries that nothing here reconciles.
             */
            public AlbumBean   album;
            public long        copyrightId;
            public long        id;
            public long        duration;
            public long        mark;
            public long        mvid;
            public String      name;
            /**
             * Its accessors are named getRUrl and setRUrl, with the field's leading r capitalised.
             */
            public Object      rUrl;
            public long        rtype;
            public long        status;
            public long        fee;
            /**
             * Wildcard list: elements read back as Object, and nothing except null can be added
             * through this reference.
             */
            public List<?>     alias;
            public List<ArtistsBean> artists;
            public long                ftype;

            public AlbumBean getAlbum() {return album;}

            public List<?> getAlias() {return alias;}

            public List<ArtistsBean> getArtists() {return artists;}

            public long getCopyrightId() {return copyrightId;}

            public long getDuration() {return duration;}

            public long getFee() {return fee;}

            public long getFtype() {return ftype;}

            public long getId() {return id;}

            public long getMark() {return mark;}

            public long getMvid() {return mvid;}

            public String getName() {return name;}

            public Object getRUrl() {return rUrl;}

            public long getRtype() {return rtype;}

            public long getStatus() {return status;}

            public void setAlbum(AlbumBean album) {this.album = album;}

            public void setAlias(List<?> alias) {this.alias = alias;}

            public void setArtists(List<ArtistsBean> artists) {this.artists = artists;}

            public void setCopyrightId(long copyrightId) {this.copyrightId = copyrightId;}

            public void setDuration(long duration) {this.duration = duration;}

            public void setFee(long fee) {this.fee = fee;}

            public void setFtype(long ftype) {this.ftype = ftype;}

            public void setId(long id) {this.id = id;}

            public void setMark(long mark) {this.mark = mark;}

            public void setMvid(long mvid) {this.mvid = mvid;}

            public void setName(String name) {this.name = name;}

            public void setRUrl(Object rUrl) {this.rUrl = rUrl;}

            public void setRtype(long rtype) {this.rtype = rtype;}

            public void setStatus(long status) {this.status = status;}

            /**
             * Static, so it can be built on its own; its artist field uses the nested ArtistBean
             * type, not SongsBean.ArtistsBean.
             */
            public static class AlbumBean {

                public ArtistBean      artist;
                public long            copyrightId;
                public long            id;
                public long            mark;
                public String          name;
                public long            picId;
                public long            publishTime;
                public long            size;
                public long            status;

                public ArtistBean getArtist() {return artist;}

                public long getCopyrightId() {return copyrightId;}

                public long getId() {return id;}

                public long getMark() {return mark;}

                public String getName() {return name;}

                public long getPicId() {return picId;}

                public long getPublishTime() {return publishTime;}

                public long getSize() {return size;}

                public long getStatus() {return status;}

                public void setArtist(ArtistBean artist) {this.artist = artist;}

                public void setCopyrightId(long copyrightId) {this.copyrightId = copyrightId;}

                public void setId(long id) {this.id = id;}

                public void setMark(long mark) {this.mark = mark;}

                public void setName(String name) {this.name = name;}

                public void setPicId(long picId) {this.picId = picId;}

                public void setPublishTime(long publishTime) {this.publishTime = publishTime;}

                public void setSize(long size) {this.size = size;}

                public void setStatus(long status) {this.status = status;}

                /**
                 * Declares the same nine fields as SongsBean.ArtistsBean but is a separate class,
                 * so moving data between the two must copy field by field.
                 */
                public static class ArtistBean {
                    public long       albumSize;
                    public List<?>    alias;
                    public long       id;
                    public long       img1v1;
                    public String     img1v1Url;
                    public String     name;
                    public long       picId;
                    /**
                     * picUrl and trans are Object while img1v1Url is a String, so only img1v1Url
                     * can be read as text without a type check.
                     */
                    public Object     picUrl;
                    public Object     trans;

                    public long getAlbumSize() {return albumSize;}

                    public List<?> getAlias() {return alias;}

                    public long getId() {return id;}

                    public long getImg1v1() {return img1v1;}

                    public String getImg1v1Url() {return img1v1Url;}

                    public String getName() {return name;}

                    public long getPicId() {return picId;}

                    public Object getPicUrl() {return picUrl;}

                    public Object getTrans() {return trans;}

                    public void setAlbumSize(long albumSize) {this.albumSize = albumSize;}

                    public void setAlias(List<?> alias) {this.alias = alias;}

                    public void setId(long id) {this.id = id;}

                    public void setImg1v1(long img1v1) {this.img1v1 = img1v1;}

                    public void setImg1v1Url(String img1v1Url) {this.img1v1Url = img1v1Url;}

                    public void setName(String name) {this.name = name;}

                    public void setPicId(long picId) {this.picId = picId;}

                    public void setPicUrl(Object picUrl) {this.picUrl = picUrl;}

                    public void setTrans(Object trans) {this.trans = trans;}
                }
            }

            /**
             * Each song's artists list holds this type. Its fields match those of
             * AlbumBean.ArtistBean, but the compiler treats the two classes as unrelated.
             */
            public static class ArtistsBean {
                public long    albumSize;
                public List<?> alias;
                public long    id;
                public long    img1v1;
                public String  img1v1Url;
                public String  name;
                public long    picId;
                /**
                 * Untyped like picUrl in ArtistBean; whatever was stored comes back as Object.
                 */
                public Object  picUrl;
                public Object  trans;
                public long getAlbumSize() {return albumSize;}

                public List<?> getAlias() {return alias;}

                public long getId() {return id;}

                public long getImg1v1() {return img1v1;}

                public String getImg1v1Url() {return img1v1Url;}

                public String getName() {return name;}

                public long getPicId() {return picId;}

                public Object getPicUrl() {return picUrl;}

                public Object getTrans() {return trans;}

                public void setAlbumSize(long albumSize) {this.albumSize = albumSize;}

                public void setAlias(List<?> alias) {this.alias = alias;}

                public void setId(long id) {this.id = id;}

                public void setImg1v1(long img1v1) {this.img1v1 = img1v1;}

                public void setImg1v1Url(String img1v1Url) {this.img1v1Url = img1v1Url;}

                public void setName(String name) {this.name = name;}

                public void setPicId(long picId) {this.picId = picId;}

                /**
                 * Stores the reference as given, null included, with no copy or check.
                 */
                public void setPicUrl(Object picUrl) {this.picUrl = picUrl;}

                public void setTrans(Object trans) {this.trans = trans;}
            }
        }
    }
}
