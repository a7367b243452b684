/*
 * Describes one playlist as mutable public fields with plain getters and setters, none of which
 * validate, copy or derive values. Counts, times and ids are primitive longs, so an unset value
 * reads as 0 and cannot be told apart from a real zero. Fields typed Object or List<?> hold
 * whatever is assigned and leave interpretation to callers. The creator uses the Creator type
 * nested in User.
 */
package com.dorsarex.doorplayer.Bean;

import com.dorsarex.doorplayer.Bean.User.Creator;

import java.util.List;

public class PlayList {

    public long subscribedCount;
    /**
     * Typed by the imported User.Creator, which the single-type import selects over any same-named
     * type in this package.
     */
    public Creator creator;
    public boolean subscribed;
    /**
     * Declared as Object, so any value fits; callers need an instanceof check before casting.
     */
    public Object artists;
    public long updateTime;
    public String commentThreadId;
    public long userId;
    public boolean anonimous;
    public long adType;
    public long playCount;
    public long trackUpdateTime;
    public long backgroundCoverId;
    public long trackNumberUpdateTime;
    public long totalDuration;
    public Object updateFrequency;
    public Object backgroundCoverUrl;
    public boolean newImported;
    public String description;
    /**
     * coverImgId and coverImgId_str are separate fields; setting one leaves the other unchanged.
     */
    public long coverImgId;
    public long cloudTrackCount;
    public long status;
    /**
     * status and privacy are raw longs; no constants or checks here give their values meaning.
     */
    public long privacy;
    public boolean highQuality;
    public long trackCount;
    public boolean ordered;
    public Object englishTitle;
    public String coverImgId_str;
    /**
     * Typed Object rather than as a list, so reading tracks needs a cast to whatever type was
     * stored.
     */
    public Object tracks;
    public long id;
    public long titleImage;
    public Object titleImageUrl;
    public String coverImgUrl;
    /**
     * createTime, updateTime and the other time fields are plain longs with no unit conversion in
     * this class.
     */
    public long createTime;
    public Object recommendInfo;
    public boolean opRecommend;
    public String name;
    public long specialType;
    /**
     * The wildcard type lets a list of any element type be stored, but only null can be added
     * through this reference.
     */
    public List<?> subscribers;
    public List<?> tags;


    public long getSubscribedCount() {
        return subscribedCount;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this playlist.
     */
    public Creator getCreator() {
        return creator;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public Object getArtists() {
        return artists;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getCommentThreadId() {
        return commentThreadId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isAnonimous() {
        return anonimous;
    }

    public long getAdType() {
        return adType;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getTrackUpdateTime() {
        return trackUpdateTime;
    }

    public long getBackgroundCoverId() {
        return backgroundCoverId;
    }

    public long getTrackNumberUpdateTime() {
        return trackNumberUpdateTime;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * Returns Object like its field; a null result means nothing was assigned or null was set.
     */
    public Object getUpdateFrequency() {
        return updateFrequency;
    }

    public Object getBackgroundCoverUrl() {
        return backgroundCoverUrl;
    }

    public boolean isNewImported() {
        return newImported;
    }

    public String getDescription() {
        return description;
    }

    public long getCoverImgId() {
        return coverImgId;
    }

    public long getCloudTrackCount() {
        return cloudTrackCount;
    }

    public long getStatus() {
        return status;
    }

    public long getPrivacy() {
        return privacy;
    }

    public boolean isHighQuality() {
        return highQuality;
    }

    /**
     * trackCount is not checked against tracks or cloudTrackCount; each is set independently.
     */
    public long getTrackCount() {
        return trackCount;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public Object getEnglishTitle() {
        return englishTitle;
    }

    public String getCoverImgId_str() {
        return coverImgId_str;
    }

    /**
     * Returns the stored value unchanged; no list is built from it.
     */
    public Object getTracks() {
        return tracks;
    }

    public long getId() {
        return id;
    }

    public long getTitleImage() {
        return titleImage;
    }

    public Object getTitleImageUrl() {
        return titleImageUrl;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Object getRecommendInfo() {
        return recommendInfo;
    }

    public boolean isOpRecommend() {
        return opRecommend;
    }

    public String getName() {
        return name;
    }

    public long getSpecialType() {
        return specialType;
    }

    /**
     * Returns the list itself rather than a copy, so modifying it changes this playlist's state.
     */
    public List<?> getSubscribers() {
        return subscribers;
    }

    public List<?> getTags() {
        return tags;
    }

    /**
     * Setters store their argument as is, with no range or null checks, so negative counts or
     * times are accepted.
     */
    public void setSubscribedCount(long subscribedCount) {
        this.subscribedCount = subscribedCount;
    }

    /**
     * Keeps the passed Creator reference; later changes to that object are visible here.
     */
    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setArtists(Object artists) {
        this.artists = artists;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCommentThreadId(String commentThreadId) {
        this.commentThreadId = commentThreadId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAnonimous(boolean anonimous) {
        this.anonimous = anonimous;
    }

    public void setAdType(long adType) {
        this.adType = adType;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setTrackUpdateTime(long trackUpdateTime) {
        this.trackUpdateTime = trackUpdateTime;
    }

    public void setBackgroundCoverId(long backgroundCoverId) {
        this.backgroundCoverId = backgroundCoverId;
    }

    public void setTrackNumberUpdateTime(long trackNumberUpdateTime) {
        this.trackNumberUpdateTime = trackNumberUpdateTime;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * Accepts any object, including null, and replaces whatever was stored.
     */
    public void setUpdateFrequency(Object updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    public void setBackgroundCoverUrl(Object backgroundCoverUrl) {
        this.backgroundCoverUrl = backgroundCoverUrl;
    }

    public void setNewImported(boolean newImported) {
        this.newImported = newImported;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Does not update coverImgId_str; callers set both to keep them in step.
     */
    public void setCoverImgId(long coverImgId) {
        this.coverImgId = coverImgId;
    }

    public void setCloudTrackCount(long cloudTrackCount) {
        this.cloudTrackCount = cloudTrackCount;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setPrivacy(long privacy) {
        this.privacy = privacy;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public void setTrackCount(long trackCount) {
        this.trackCount = trackCount;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public void setEnglishTitle(Object englishTitle) {
        this.englishTitle = englishTitle;
    }

    public void setCoverImgId_str(String coverImgId_str) {
        this.coverImgId_str = coverImgId_str;
    }

    /**
     * Stores the reference without copying, so the caller and this playlist share it.
     */
    public void setTracks(Object tracks) {
        this.tracks = tracks;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitleImage(long titleImage) {
        this.titleImage = titleImage;
    }

    public void setTitleImageUrl(Object titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    /**
     * Stores the string as given; no URL format check is done.
     */
    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRecommendInfo(Object recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public void setOpRecommend(boolean opRecommend) {
        this.opRecommend = opRecommend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpecialType(long specialType) {
        this.specialType = specialType;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list change this
     * playlist.
     */
    public void setSubscribers(List<?> subscribers) {
        this.subscribers = subscribers;
    }

    /**
     * The tags list is shared by reference the same way as subscribers, and it may be null.
     */
    public void setTags(List<?> tags) {
        this.tags = tags;
    }
}
