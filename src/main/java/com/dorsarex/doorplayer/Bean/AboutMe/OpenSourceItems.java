package com.dorsarex.doorplayer.Bean.AboutMe;

/**
 * One entry of the open source list: a project name and its link.
 */
public class OpenSourceItems {
    public String name;
    public String url;

    public OpenSourceItems(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
