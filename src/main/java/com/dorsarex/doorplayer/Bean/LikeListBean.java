/*
 * Wraps a paged playlist result: a code, a more flag and the list of PlayList entries.
 */
package com.dorsarex.doorplayer.Bean;

import java.util.ArrayList;
import java.util.List;

public class LikeListBean {

    public int code;
    public boolean more;
    /**
     * Starts as an empty list, so getPlaylist returns non-null until setPlaylist(null) is called.
     */
    public List<PlayList> playlist=new ArrayList<>();

    public int getCode() {
        return code;
    }

    public boolean isMore() {
        return more;
    }

    public List<PlayList> getPlaylist() {
        return playlist;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setPlaylist(List<PlayList> playlist) {
        this.playlist = playlist;
    }
}
