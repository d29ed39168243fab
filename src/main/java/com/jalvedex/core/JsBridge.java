package com.jalvedex.core;

/** A page bridge told of the social connection's state. */
public interface JsBridge {
    void onConnectionEstablished();

    void onConnectionLost();
}
