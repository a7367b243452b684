/*
 * Holds a set of user-profile values (ids, image references, names, status flags) as a plain
 * object with public fields and pass-through getters and setters. Unlike Account it does not
 * extend LitePalSupport, so LitePal does not store it on its own. Numeric values use long and
 * flags use boolean with is-style getters. Three fields are left as Object, so they accept
 * whatever value is assigned.
 */
package com.dorsarex.doorplayer.Bean.User;

public class Creator {
    /**
     * Unset fields keep Java defaults: 0 for each long, false for each boolean and null for each
     * String or Object. A zero or null here may therefore mean the value was never filled rather
     * than a real value.
     */
    public long accountStatus;
    public long authStatus;
    public long authority;
    public long avatarImgId;
    /**
     * avatarImgIdStr and avatarImgId_str are two separate fields with their own accessors. Nothing
     * copies one into the other or into avatarImgId, so a reader must check the one its source
     * actually fills.
     */
    public String avatarImgIdStr;
    public String avatarImgId_str;
    public String avatarUrl;
    /**
     * The background image likewise has a numeric id, a string id and a URL, held independently
     * with no code keeping them consistent.
     */
    public long backgroundImgId;
    public String backgroundImgIdStr;
    public String backgroundUrl;
    public long birthday;
    public long city;
    public boolean defaultAvatar;
    public String description;
    public String detailDescription;
    public long djStatus;
    /**
     * Typed as Object so any value can be stored; callers must test and cast it before use, and it
     * may be null.
     */
    public Object expertTags;
    public Object experts;
    public boolean followed;
    public long gender;
    public boolean mutual;
    public String nickname;
    public long province;
    /**
     * remarkName is also Object rather than String, so code that wants text must check its runtime
     * type instead of assuming a string.
     */
    public Object remarkName;
    public String signature;
    /**
     * userId is the numeric key for the user here; userType and vipType are stored as raw numbers
     * with no mapping in this class to named values.
     */
    public long userId;
    public long userType;
    public long vipType;

    public long getAccountStatus() {
        return accountStatus;
    }

    public long getAuthStatus() {
        return authStatus;
    }

    public long getAuthority() {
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

    public long getBirthday() {
        return birthday;
    }

    public long getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public long getDjStatus() {
        return djStatus;
    }

    public Object getExpertTags() {
        return expertTags;
    }

    public Object getExperts() {
        return experts;
    }

    public long getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public long getProvince() {
        return province;
    }

    public Object getRemarkName() {
        return remarkName;
    }

    public String getSignature() {
        return signature;
    }

    public long getUserId() {
        return userId;
    }

    public long getUserType() {
        return userType;
    }

    public long getVipType() {
        return vipType;
    }

    /**
     * Boolean fields use is-prefixed getters, so bean-style tools see the properties
     * defaultAvatar, followed and mutual.
     */
    public boolean isDefaultAvatar() {
        return defaultAvatar;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isMutual() {
        return mutual;
    }

    public void setAccountStatus(long accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setAuthStatus(long authStatus) {
        this.authStatus = authStatus;
    }

    public void setAuthority(long authority) {
        this.authority = authority;
    }

    public void setAvatarImgId(long avatarImgId) {
        this.avatarImgId = avatarImgId;
    }

    public void setAvatarImgIdStr(String avatarImgIdStr) {
        this.avatarImgIdStr = avatarImgIdStr;
    }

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

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCity(long city) {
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

    public void setDjStatus(long djStatus) {
        this.djStatus = djStatus;
    }

    public void setExpertTags(Object expertTags) {
        this.expertTags = expertTags;
    }

    public void setExperts(Object experts) {
        this.experts = experts;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setGender(long gender) {
        this.gender = gender;
    }

    public void setMutual(boolean mutual) {
        this.mutual = mutual;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProvince(long province) {
        this.province = province;
    }

    public void setRemarkName(Object remarkName) {
        this.remarkName = remarkName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(long userType) {
        this.userType = userType;
    }

    public void setVipType(long vipType) {
        this.vipType = vipType;
    }
}
