package com.telvevio.Login;

/**
 * A platform user: id and name, and the picture URL where the platform gives one.
 */
public class UserInfo {
    private final String id;
    private final String name;
    private String url;

    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
