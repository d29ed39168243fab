package com.jalvedex.support;

/** One queued analytics hit: a page view or an event. */
public final class Hit {
    long hitId;
    final int storeId;
    final String trackingId;
    final String category;
    final String action;
    final String label;
    final int value;
    final int width;
    final int height;

    public Hit(int storeId, String trackingId, String category, String action, String label, int value, int width, int height) {
        this.storeId = storeId;
        this.trackingId = trackingId;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.width = width;
        this.height = height;
    }
}
