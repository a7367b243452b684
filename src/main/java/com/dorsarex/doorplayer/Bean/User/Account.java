/*
 * Holds a user's account record as a LitePal model. Extending LitePalSupport lets instances be
 * saved to and loaded from the local database, with each public field mapped to a column. Each
 * field has a plain getter and setter that stores or returns the value unchanged.
 */
package com.dorsarex.doorplayer.Bean.User;

import org.litepal.crud.LitePalSupport;

public class Account extends LitePalSupport {
    public long id;  //数据库的自增id
    /**
     * Fields are public and no setter checks its input, so any caller can write any value,
     * including null strings, and it is persisted as given on the next save.
     */
    public boolean anonimousUser;
    public long ban;
    public long baoyueVersion;
    public long createTime;
    public long donateVersion;
    public String salt;
    public long status;
    public long tokenVersion;
    public long type;
    public String userName;
    public long vipType;
    public long viptypeVersion;
    public long whitelistAuthority;

    public long getBan() {
        return ban;
    }

    public long getBaoyueVersion() {
        return baoyueVersion;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDonateVersion() {
        return donateVersion;
    }

    public String getSalt() {
        return salt;
    }

    public long getStatus() {
        return status;
    }

    public long getTokenVersion() {
        return tokenVersion;
    }

    public long getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public long getVipType() {
        return vipType;
    }

    public long getViptypeVersion() {
        return viptypeVersion;
    }

    public long getWhitelistAuthority() {
        return whitelistAuthority;
    }

    /**
     * Accessor for id under an underscored name, so code or tools that look for a standard getId
     * will not find it; callers must use get_Id and set_Id.
     */
    public long get_Id() {
        return id;
    }

    public boolean isAnonimousUser() {
        return anonimousUser;
    }

    public void setAnonimousUser(boolean anonimousUser) {
        this.anonimousUser = anonimousUser;
    }

    public void setBan(long ban) {
        this.ban = ban;
    }

    public void setBaoyueVersion(long baoyueVersion) {
        this.baoyueVersion = baoyueVersion;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDonateVersion(long donateVersion) {
        this.donateVersion = donateVersion;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setTokenVersion(long tokenVersion) {
        this.tokenVersion = tokenVersion;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVipType(long vipType) {
        this.vipType = vipType;
    }

    public void setViptypeVersion(long viptypeVersion) {
        this.viptypeVersion = viptypeVersion;
    }

    public void setWhitelistAuthority(long whitelistAuthority) {
        this.whitelistAuthority = whitelistAuthority;
    }

    /**
     * Assigns the id field directly; nothing here checks that the new value matches an existing
     * row.
     */
    public void set_Id(long id) {
        this.id = id;
    }
}
