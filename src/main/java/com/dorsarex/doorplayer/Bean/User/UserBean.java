/*
 * Groups a response code, an account, a profile, a binding list, a login type and a token, each
 * with a pass-through getter and setter.
 */
package com.dorsarex.doorplayer.Bean.User;

import com.dorsarex.doorplayer.Bean.Bindings;
import com.dorsarex.doorplayer.Bean.Profile;

import java.util.List;

public class UserBean {
    public long code;
    public List<Bindings> bindings;
    /**
     * account and profile start as empty instances, so their getters return non-null until a
     * setter is given null; bindings and token start null and need a check.
     */
    public Account account = new Account();
    public Profile profile = new Profile();
    public long loginType;

    public String token;

    public Account getAccount() {
        return account;
    }

    public List<Bindings> getBindings() {
        return bindings;
    }

    public long getCode() {
        return code;
    }

    public long getLoginType() {
        return loginType;
    }

    public Profile getProfile() {
        return profile;
    }

    public String getToken() {
        return token;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setBindings(List<Bindings> bindings) {
        this.bindings = bindings;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setLoginType(long loginType) {
        this.loginType = loginType;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
