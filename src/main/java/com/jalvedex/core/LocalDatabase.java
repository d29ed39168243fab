/*
 * Opens papaya_local.db in the app's private storage once, lazily on the first getInstance, and
 * exposes only its SQLite user version.
 */
package com.jalvedex.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The app's local SQLite database; its version is sent at login. */
public final class LocalDatabase {
    private static LocalDatabase instance;
    private final SQLiteDatabase database;

    private LocalDatabase() {
        database = ResourceManager.getApplicationContext().openOrCreateDatabase("papaya_local.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Being synchronized keeps two threads from opening the database twice.
     */
    public static synchronized LocalDatabase getInstance() {
        if (instance == null) {
            instance = new LocalDatabase();
        }
        return instance;
    }

    public int getVersion() {
        return database.getVersion();
    }
}
