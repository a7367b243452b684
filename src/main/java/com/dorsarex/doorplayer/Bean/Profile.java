/*
 * Holds a user profile as public mutable fields with plain getters and setters. By extending
 * LitePalSupport it also inherits LitePal's persistence operations, such as save and delete. None
 * of the accessors validate, copy or derive values, so keeping related fields consistent is left
 * to callers. Experts data goes into the empty nested ExpertsBean type, while expertTags and
 * remarkName are untyped Object.
 */
package com.dorsarex.doorplayer.Bean;

import org.litepal.crud.LitePalSupport;

public class Profile  extends LitePalSupport {
    public int accountStatus;
    public int authStatus;
    public int authority;
    public long avatarImgId;
    /**
     * avatarImgIdStr and avatarImgId_str are two independent fields; setting one changes neither
     * the other nor avatarImgId.
     */
    public String avatarImgIdStr;
    public String avatarImgId_str;
    public String avatarUrl;
    public long backgroundImgId;
    /**
     * backgroundImgIdStr is likewise not linked to backgroundImgId.
     */
    public String backgroundImgIdStr;
    public String backgroundUrl;
    /**
     * birthday is a long and city and province are ints, all stored as given with no unit or range
     * checks.
     */
    public long birthday;
    public int city;
    public boolean defaultAvatar;
    public String description;
    public String detailDescription;
    public int djStatus;
    public int eventCount;
    /**
     * Typed Object, so it takes any value and needs a type check before use.
     */
    public Object expertTags;
    public boolean followed;
    /**
     * followeds and follows are separate ints; neither field's accessors touch the other.
     */
    public int followeds;
    public int follows;
    public int gender;
    public boolean mutual;
    public String nickname;
    public int playlistBeSubscribedCount;
    public int playlistCount;
    public int province;
    /**
     * Any object may be stored here; the default is null.
     */
    public Object remarkName;
    public String signature;
    /**
     * userId is an int, so values beyond Integer.MAX_VALUE cannot be held.
     */
    public int userId;
    public int userType;
    public int vipType;
    /**
     * Holds an ExpertsBean, which has no members, so an instance carries no data beyond being
     * non-null.
     */
    public ExpertsBean experts;

    public int getAccountStatus() {
        return accountStatus;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public int getAuthority() {
        return authority;
    }

    public long getAvatarImgId() {
        return avatarImgId;
    }

    public String getAvatarImgIdStr() {
        return avatarImgIdStr;
    }

    public String getAvatarImgId_str() {
        return avatarImgId_str;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getBackgroundImgId() {
        return backgroundImgId;
    }

    public String getBackgroundImgIdStr() {
        return backgroundImgIdStr;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    /**
     * Returns the raw long; no date conversion happens here.
     */
    public long getBirthday() {
        return birthday;
    }

    public int getCity() {
        return city;
    }

    public boolean isDefaultAvatar() {
        return defaultAvatar;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public int getDjStatus() {
        return djStatus;
    }

    public int getEventCount() {
        return eventCount;
    }

    public Object getExpertTags() {
        return expertTags;
    }

    /**
     * Returns the stored ExpertsBean reference, which is null unless setExperts or direct
     * assignment filled it.
     */
    public ExpertsBean getExperts() {
        return experts;
    }

    public boolean isFollowed() {
        return followed;
    }

    public int getFolloweds() {
        return followeds;
    }

    public int getFollows() {
        return follows;
    }

    /**
     * Returns the raw int; no gender constants are defined in this class.
     */
    public int getGender() {
        return gender;
    }

    public boolean isMutual() {
        return mutual;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPlaylistBeSubscribedCount() {
        return playlistBeSubscribedCount;
    }

    public int getPlaylistCount() {
        return playlistCount;
    }

    public int getProvince() {
        return province;
    }

    public Object getRemarkName() {
        return remarkName;
    }

    public String getSignature() {
        return signature;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * vipType, userType and the other status ints are returned raw, with no constants here to
     * decode them.
     */
    public int getVipType() {
        return vipType;
    }

    /**
     * Setters only assign their argument; none of them validate ranges, reject null or write to
     * the database.
     */
    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setAvatarImgId(long avatarImgId) {
        this.avatarImgId = avatarImgId;
    }

    public void setAvatarImgIdStr(String avatarImgIdStr) {
        this.avatarImgIdStr = avatarImgIdStr;
    }

    /**
     * Does not update avatarImgIdStr or avatarImgId; callers keep them in step if they use both.
     */
    public void setAvatarImgId_str(String avatarImgId_str) {
        this.avatarImgId_str = avatarImgId_str;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBackgroundImgId(long backgroundImgId) {
        this.backgroundImgId = backgroundImgId;
    }

    public void setBackgroundImgIdStr(String backgroundImgIdStr) {
        this.backgroundImgIdStr = backgroundImgIdStr;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * Accepts any long, including negative values.
     */
    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setDefaultAvatar(boolean defaultAvatar) {
        this.defaultAvatar = defaultAvatar;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    public void setDjStatus(int djStatus) {
        this.djStatus = djStatus;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    /**
     * Stores any object reference and replaces the previous value.
     */
    public void setExpertTags(Object expertTags) {
        this.expertTags = expertTags;
    }

    /**
     * Keeps the given reference; no copy is made.
     */
    public void setExperts(ExpertsBean experts) {
        this.experts = experts;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFolloweds(int followeds) {
        this.followeds = followeds;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMutual(boolean mutual) {
        this.mutual = mutual;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlaylistBeSubscribedCount(int playlistBeSubscribedCount) {
        this.playlistBeSubscribedCount = playlistBeSubscribedCount;
    }

    public void setPlaylistCount(int playlistCount) {
        this.playlistCount = playlistCount;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    /**
     * Any object or null is accepted.
     */
    public void setRemarkName(Object remarkName) {
        this.remarkName = remarkName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }


    /**
     * Declares no fields or methods, so it serves only as a named type for the experts field.
     */
    public static class ExpertsBean {
    }
}
