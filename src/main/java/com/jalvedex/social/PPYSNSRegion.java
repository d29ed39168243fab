package com.jalvedex.social;

/** The social network region of the app, from the settings. */
public enum PPYSNSRegion {
    GLOBAL, CHINA
}
