/*
 * Opens the subscriptions SQLite database. onCreate builds the full current schema, including
 * is_pinned and its index. onUpgrade adds that column to databases created before version 2. The
 * caller picks the name and version, and Android runs create or upgrade on the first open.
 */
package com.mivovex.vpn.subscription;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionDatabaseHelper extends SQLiteOpenHelper {
    public SubscriptionDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Each row is keyed by the text id, and the snapshot is stored as JSON text. New rows
        // default to expanded = 1 and is_pinned = 0 when those columns are not given.
        db.execSQL("CREATE TABLE subscriptions(\n                    id TEXT PRIMARY KEY,\n                    source TEXT NOT NULL,\n                    resolved_source TEXT NOT NULL,\n                    snapshot_json TEXT NOT NULL,\n                    expanded INTEGER NOT NULL DEFAULT 1,\n                    selected_server_id TEXT,\n                    preferred_host TEXT,\n                    created_at INTEGER NOT NULL,\n                    updated_at INTEGER NOT NULL,\n                    is_pinned INTEGER NOT NULL DEFAULT 0\n                )");
        db.execSQL("CREATE INDEX idx_subscriptions_source ON subscriptions(source)");
        db.execSQL("CREATE INDEX idx_subscriptions_created ON subscriptions(created_at)");
        db.execSQL("CREATE INDEX idx_subscriptions_pinned ON subscriptions(is_pinned)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // A database at version 1 gets the pin column with default 0, so existing rows become
        // unpinned. IF NOT EXISTS keeps the index step harmless if the index is already there.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE subscriptions ADD COLUMN is_pinned INTEGER NOT NULL DEFAULT 0");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_subscriptions_pinned ON subscriptions(is_pinned)");
        }
    }
}
