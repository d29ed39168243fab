package com.jalvedex.core;

/** A request the queue asks before sending; an expired one is dropped unsent. */
public interface RequestCallback {
    boolean isExpired();
}
