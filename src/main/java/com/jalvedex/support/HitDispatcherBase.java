package com.jalvedex.support;

/** Sends analytics hits and reports each sent one, and the end of the dispatch, to its callback. */
public abstract class HitDispatcherBase {
    protected HitUploadCallback callback;
    protected String sessionInfo;

    public void init(HitUploadCallback callback, String sessionInfo) {
        this.callback = callback;
        this.sessionInfo = sessionInfo;
    }

    public abstract void dispatchHits(Hit[] hits);
}
