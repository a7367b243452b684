package com.dorsarex.doorplayer.Bean.Comment;

/**
 * One comment on a song. time is the posting time in milliseconds since the epoch.
 */
public class Comment {
    public long     commentId;
    public UserBean user;
    public String   content;
    public long     time;
    public long     likedCount;

    public long getCommentId() {
        return commentId;
    }

    /**
     * UserBean does not override equals, so two users compare equal only when they are the same
     * object.
     */
    public UserBean getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public long getLikedCount() {
        return likedCount;
    }

    public static class UserBean {
        public String nickname;
        public String avatarUrl;

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
