package com.jalvedex.core;

/** The logged-in user's profile, filled at login. */
public final class UserProfile {
    private static final UserProfile instance = new UserProfile();
    private String nickname;

    public static UserProfile getInstance() {
        return instance;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
