package com.jalvedex.stubs;

/** Stand-in for the Facebook sign-in service: there is no app id here and nobody is ever signed in. */
public final class FacebookSession {
    private FacebookSession() {
    }

    public static String getAppId() {
        return "";
    }

    /** Asks to sign in; the answer is always "not signed in". */
    public static boolean login() {
        return false;
    }

    public static boolean isSessionValid() {
        return false;
    }

    public static String getAccessToken() {
        return null;
    }
}
