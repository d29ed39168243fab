package com.jalvedex.core;

import android.content.Context;

/** Opens the pages' databases, one file per scope and user. */
public final class DatabaseManager {
    private final Context context;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    public Database open(String scope, int userId) {
        return new Database(context, StringUtils.format("web_%s_%d.db", CryptoUtils.md5(scope), userId));
    }
}
