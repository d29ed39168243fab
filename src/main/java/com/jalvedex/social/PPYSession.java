package com.jalvedex.social;

/** The logged-in session, filled at login. */
public final class PPYSession {
    private static final PPYSession instance = new PPYSession();
    private int uid;
    private String sessionId;

    public static PPYSession getInstance() {
        return instance;
    }

    public int getUID() {
        return uid;
    }

    public void setUID(int uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
