package com.jalvedex.stubs;

/** Stand-in for the ad networks the web bridge names: there are never any ads, so each request answers "none". */
public final class AdNetwork {
    private AdNetwork() {
    }

    public static boolean isSupported(String network) {
        return false;
    }

    public static String show(String network, String placement) {
        return "none";
    }
}
