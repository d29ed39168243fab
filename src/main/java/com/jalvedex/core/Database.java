package com.jalvedex.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page's SQLite database for one scope and user: key/value pairs with a life, and the page's own SQL. */
public final class Database {
    private final SQLiteDatabase db;

    Database(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists kv (key text primary key, value text, expire integer)");
    }

    /** The value under key, or null when there is none or its life has ended. */
    public synchronized String get(String key) {
        try (Cursor c = db.rawQuery("select value, expire from kv where key = ?", new String[] {key})) {
            if (!c.moveToFirst()) {
                return null;
            }
            if (c.getLong(1) > 0 && c.getLong(1) <= System.currentTimeMillis()) {
                db.execSQL("delete from kv where key = ?", new Object[] {key});
                return null;
            }
            return c.getString(0);
        }
    }

    /** Stores value under key for life seconds; 0 or less keeps it for good. */
    public synchronized void put(String key, String value, int life) {
        long expire = life > 0 ? System.currentTimeMillis() + life * 1000L : 0;
        db.execSQL("replace into kv (key, value, expire) values (?, ?, ?)", new Object[] {key, value, expire});
    }

    /** The rows of sql, its arguments a JSON array bound as parameters, as a JSON array of objects. */
    public synchronized String query(String sql, String arguments) throws JSONException {
        JSONArray rows = new JSONArray();
        try (Cursor c = db.rawQuery(sql, toStrings(arguments))) {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_NULL ? JSONObject.NULL : c.getString(i));
                }
                rows.put(row);
            }
        }
        return rows.toString();
    }

    /** Runs sql with its JSON array of arguments bound as parameters. */
    public synchronized void update(String sql, String arguments) throws JSONException {
        db.execSQL(sql, toStrings(arguments));
    }

    private static String[] toStrings(String arguments) throws JSONException {
        JSONArray args = StringUtils.isEmpty(arguments) ? new JSONArray() : new JSONArray(arguments);
        String[] values = new String[args.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = args.isNull(i) ? null : args.getString(i);
        }
        return values;
    }
}
