package com.dorsarex.doorplayer.Bean.Comment;

import java.util.List;

/**
 * A page of a song's comments. hotComments may be absent and then stays null.
 */
public class MusicComments {
    public List<Comment> hotComments;
    public List<Comment> comments;

    public List<Comment> getHotComments() {
        return hotComments;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
