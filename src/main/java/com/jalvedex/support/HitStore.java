package com.jalvedex.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Random;

/** The analytics hits awaiting dispatch and the session they belong to, in SQLite. */
public final class HitStore {
    private final SQLiteDatabase db;
    private int storeId;
    private int visits;
    private long sessionStart;

    public HitStore(Context context) {
        db = context.openOrCreateDatabase("analytics.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists session (store_id integer, visits integer, session_start integer)");
        db.execSQL("create table if not exists hits (hit_id integer primary key autoincrement, store_id integer,"
                + " tracking_id text, category text, action text, label text, value integer, width integer, height integer)");
        try (Cursor c = db.rawQuery("select store_id, visits, session_start from session", null)) {
            if (c.moveToFirst()) {
                storeId = c.getInt(0);
                visits = c.getInt(1);
                sessionStart = c.getLong(2);
            } else {
                storeId = new Random().nextInt(Integer.MAX_VALUE);
                db.execSQL("insert into session values (?, 0, 0)", new Object[] {storeId});
            }
        }
    }

    public void beginSession() {
        visits++;
        sessionStart = System.currentTimeMillis() / 1000;
        db.execSQL("update session set visits = ?, session_start = ?", new Object[] {visits, sessionStart});
    }

    /** The store id, the visit count and the session's start, joined by dots. */
    public String getSessionInfo() {
        return storeId + "." + visits + "." + sessionStart;
    }

    public int getStoreId() {
        return storeId;
    }

    public void putHit(Hit hit) {
        ContentValues v = new ContentValues();
        v.put("store_id", hit.storeId);
        v.put("tracking_id", hit.trackingId);
        v.put("category", hit.category);
        v.put("action", hit.action);
        v.put("label", hit.label);
        v.put("value", hit.value);
        v.put("width", hit.width);
        v.put("height", hit.height);
        hit.hitId = db.insert("hits", null, v);
    }

    public int getHitCount() {
        try (Cursor c = db.rawQuery("select count(*) from hits", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public Hit[] getHits() {
        try (Cursor c = db.rawQuery("select hit_id, store_id, tracking_id, category, action, label, value, width, height"
                + " from hits order by hit_id", null)) {
            Hit[] hits = new Hit[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                hits[i] = new Hit(c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getInt(6), c.getInt(7), c.getInt(8));
                hits[i].hitId = c.getLong(0);
            }
            return hits;
        }
    }

    void deleteHit(long hitId) {
        db.execSQL("delete from hits where hit_id = ?", new Object[] {hitId});
    }
}
