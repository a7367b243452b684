/*
 * Holds one binding record as public mutable fields, with a getter and setter for each. The
 * accessors add no checks, defaults or conversions, so reading or writing a field directly has the
 * same effect.
 */
package com.dorsarex.doorplayer.Bean;

public class Bindings {

    public long bindingTime;
    /**
     * Stored on its own; nothing here derives it from bindingTime or expiresIn, so callers must
     * keep them consistent.
     */
    public boolean expired;
    public int expiresIn;
    public int refreshTime;
    /**
     * Kept as a raw string; this class does no parsing of it.
     */
    public String tokenJsonStr;
    public int type;
    public String url;
    public int userId;
    /**
     * Only id and bindingTime are long; the other numeric fields are int.
     */
    public long id;

    public long getBindingTime() {
        return bindingTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public String getTokenJsonStr() {
        return tokenJsonStr;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getUserId() {
        return userId;
    }

    public void setBindingTime(long bindingTime) {
        this.bindingTime = bindingTime;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setTokenJsonStr(String tokenJsonStr) {
        this.tokenJsonStr = tokenJsonStr;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
