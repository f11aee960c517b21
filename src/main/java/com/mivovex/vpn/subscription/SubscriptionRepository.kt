/*
 * Keeps several VPN subscriptions as rows of an SQLite table, each row holding a Gson-serialized
 * snapshot, while the active subscription id, a pending source and a user agent live in
 * SharedPreferences. Construction runs two one-time migrations, each guarded by a prefs flag: the
 * first imports an older single snapshot into a row, and the second moves a UI pin flag into the
 * is_pinned column. Reads go through loadAll and findById, which turn cursor rows into records
 * through buildRecord and drop rows whose JSON no longer parses. saveSnapshot inserts or updates
 * rows inside a transaction and then adjusts the active id, and the smaller setters each change
 * one column. resolveActiveId is the shared fallback: when the saved id is missing, it promotes
 * the first row in pinned-then-id order.
 */
package com.mivovex.vpn.subscription

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.mivovex.vpn.data.ServerProfile
import com.mivovex.vpn.data.SubscriptionSnapshot
import com.google.gson.Gson
import java.util.UUID

// نگهداری چند اشتراک در SQLite + مهاجرت از SharedPreferences قدیمی
class SubscriptionRepository(context: Context) {
    /**
     * Holding the application context keeps the repository from pinning a short-lived Activity or
     * Service context.
     */
    val appContext = context.applicationContext
    val prefs = appContext.getSharedPreferences("mivovex_subscription_v2", Context.MODE_PRIVATE)
    val json = Gson()
    /**
     * Every query and write below goes through this one helper.
     */
    @JvmField val dbHelper = SubscriptionDatabaseHelper(appContext, "mivovex_subscriptions.db", null, 2)

    init {
        // Locks the repository itself, the same monitor used by loadAll, saveSnapshot,
        // updateServer and the @Synchronized removal.
        synchronized(this) {
            // The done flag is set in every branch, so a legacy snapshot that fails to parse or
            // has no servers is never retried.
            if (!prefs.getBoolean("sqlite_migration_done", false)) {
                val db = dbHelper.writableDatabase
                // Any existing row means data already lives in SQLite, so importing the legacy
                // snapshot would duplicate it and only the flag is recorded.
                val hasRows = db.rawQuery("SELECT COUNT(*) FROM subscriptions", null).use { c ->
                    if (c.moveToFirst()) c.getInt(0) else 0
                } > 0
                if (hasRows) {
                    prefs.edit().putBoolean("sqlite_migration_done", true).apply()
                } else {
                    val legacy = prefs.getString("snapshot", null)
                        ?.let { runCatching { json.fromJson(it, SubscriptionSnapshot::class.java) as SubscriptionSnapshot }.getOrNull() }
                    if (legacy != null && legacy.servers.isNotEmpty()) {
                        val id = UUID.randomUUID().toString()
                        // The old selection survives only if that server still exists. For
                        // example, saved "b" with servers [a, b] keeps "b", while saved "z" falls
                        // back to "a".
                        val sel = prefs.getString("selected_server_id", null)
                            ?.takeIf { s -> legacy.servers.any { it.id == s } }
                            ?: legacy.servers.firstOrNull()?.id
                        // insertOrThrow throws on failure, which escapes the constructor before
                        // the flag is written, so the import is attempted again on the next
                        // construction.
                        insertRow(db, id, legacy, expanded = true, selectedServerId = sel, preferredHost = prefs.getString("preferred_subscription_host", null), createdAt = legacy.updatedAt)
                        // The imported row becomes the active subscription.
                        prefs.edit()
                            .putString("active_subscription_id", id)
                            .putBoolean("sqlite_migration_done", true)
                            .apply()
                    } else {
                        prefs.edit().putBoolean("sqlite_migration_done", true).apply()
                    }
                }
            }
        }
        // انتقال وضعیت سنجاق‌شدن اشتراک از تنظیمات UI به ستون is_pinned
        synchronized(this) {
            // The UI flag is cleared even when there is no subscription to pin, and
            // resolveActiveId may persist a fallback active id as a side effect.
            if (!prefs.getBoolean("pin_db_migration_done", false)) {
                val ui = appContext.getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE)
                if (ui.getBoolean("subscription_pinned", false)) {
                    val activeId = resolveActiveId()
                    if (activeId != null) {
                        dbHelper.writableDatabase.execSQL(
                            "UPDATE subscriptions SET is_pinned=1 WHERE id=?",
                            arrayOf(activeId)
                        )
                    }
                    ui.edit().putBoolean("subscription_pinned", false).apply()
                }
                prefs.edit().putBoolean("pin_db_migration_done", true).apply()
            }
        }
    }

    /**
     * The database is passed in so the insert can join the caller's transaction. New rows always
     * start unpinned.
     */
    fun insertRow(db: SQLiteDatabase, id: String, snap: SubscriptionSnapshot, expanded: Boolean, selectedServerId: String?, preferredHost: String?, createdAt: Long) {
        val cv = ContentValues().apply {
            put("id", id)
            put("source", snap.source)
            put("resolved_source", snap.resolvedSource)
            put("snapshot_json", json.toJson(snap))
            put("expanded", if (expanded) 1 else 0)
            put("selected_server_id", selectedServerId)
            put("preferred_host", preferredHost)
            put("created_at", createdAt)
            put("updated_at", snap.updatedAt)
            put("is_pinned", 0)
        }
        db.insertOrThrow("subscriptions", null, cv)
    }

    /**
     * Pinned rows come first, then rows ordered by id string. Because ids are random UUIDs, the
     * order among unpinned rows does not follow creation time.
     */
    fun loadAll(): ArrayList<StoredSubscription> = synchronized(this) {
        val list = ArrayList<StoredSubscription>()
        dbHelper.readableDatabase.query(
            "subscriptions",
            arrayOf("id", "snapshot_json", "expanded", "selected_server_id", "preferred_host", "created_at", "is_pinned"),
            null, null, null, null,
            "is_pinned DESC, id ASC"
        ).use { c ->
            while (c.moveToNext()) {
                // Rows whose snapshot JSON fails to parse are silently skipped.
                list += c.toRecord() ?: continue
            }
        }
        list
    }

    @Synchronized
    fun removeSubscription(subscriptionId: String) {
        // The source is read before the delete because the row is gone afterwards.
        val removed = findById(subscriptionId)
        val source = removed?.snapshot?.source
        dbHelper.writableDatabase.delete(
            "subscriptions", "id=?", arrayOf(subscriptionId)
        )
        // پاک‌سازی وضعیت ذخیره‌شدهٔ دامنه‌ها برای منبع این اشتراک
        if (source != null) {
            // Clears the three per-source domain keys, each built from the trimmed source through
            // DomainConfigManager.sourceKey.
            DomainConfigManager(appContext).prefs.edit()
                .remove("state_" + DomainConfigManager.sourceKey(source.trim()))
                .remove("last_host_" + DomainConfigManager.sourceKey(source.trim()))
                .remove("last_success_" + DomainConfigManager.sourceKey(source.trim()))
                .apply()
        }
        val prefs2 = prefs
        // If the active subscription was removed, the next one in loadAll order takes its place,
        // or the key is removed when no rows remain.
        if (prefs2.getString("active_subscription_id", null) == subscriptionId) {
            val next = loadAll().firstOrNull()?.id
            prefs2.edit().apply { if (next == null) remove("active_subscription_id") else putString("active_subscription_id", next) }.apply()
        }
    }

    fun buildRecord(id: String, snapshotJson: String, expanded: Boolean, selectedServerId: String?, preferredHost: String?, createdAt: Long, isPinned: Boolean): StoredSubscription? {
        // Returns null instead of throwing when the stored JSON cannot be parsed.
        val snap = runCatching { json.fromJson(snapshotJson, SubscriptionSnapshot::class.java) as SubscriptionSnapshot }.getOrNull() ?: return null
        return StoredSubscription(
            id,
            snap,
            expanded,
            selectedServerId,
            preferredHost,
            createdAt,
            isPinned
        )
    }

    /**
     * The column indexes must match the projection order used in loadAll and findById.
     */
    private fun Cursor.toRecord(): StoredSubscription? =
        buildRecord(
            getString(0),
            getString(1),
            getInt(2) != 0,
            getString(3),
            getString(4),
            getLong(5),
            getInt(6) != 0
        )

    /**
     * The limit "1" returns at most one row even though ids are expected to be unique.
     */
    fun findById(subscriptionId: String): StoredSubscription? =
        dbHelper.readableDatabase.query(
            "subscriptions",
            arrayOf("id", "snapshot_json", "expanded", "selected_server_id", "preferred_host", "created_at", "is_pinned"),
            "id=?", arrayOf(subscriptionId), null, null, null, "1"
        ).use { if (it.moveToFirst()) it.toRecord() else null }

    /**
     * Matches the source, resolved source or fetchedFrom field, and the first hit in loadAll order
     * wins.
     */
    fun findBySource(source: String): StoredSubscription? =
        loadAll().find { it.snapshot.source == source || it.snapshot.resolvedSource == source || it.snapshot.fetchedFrom == source }

    fun resolveActiveId(): String? {
        val saved = prefs.getString("active_subscription_id", null)
        // A saved id whose row no longer exists or no longer parses is treated as absent.
        if (saved != null && findById(saved) != null) return saved
        val fallback = loadAll().firstOrNull()?.id
        // With an empty table nothing is written, so a stale saved id stays in prefs and null is
        // returned.
        if (fallback != null) prefs.edit().putString("active_subscription_id", fallback).apply()
        return fallback
    }

    fun getActiveSnapshot(): SubscriptionSnapshot? = resolveActiveId()?.let { findById(it) }?.snapshot

    fun getSnapshot(subscriptionId: String): SubscriptionSnapshot? = findById(subscriptionId)?.snapshot

    /**
     * اگر [subscriptionId] ارائه نشود و [preserveExisting] برقرار نباشد، رکورد بر اساس منبع snapshot پیدا می‌شود؛
     * در غیر این صورت رکورد تازه ساخته می‌شود.
     */
    fun saveSnapshot(snapshot: SubscriptionSnapshot, subscriptionId: String? = null, preserveExisting: Boolean = false): String = synchronized(this) {
        val db = dbHelper.writableDatabase
        val byId = subscriptionId?.let { findById(it) }
        // Matching by source also applies when a given id no longer exists, unless
        // preserveExisting forces a fresh record.
        val same = if (byId != null || preserveExisting) null else loadAll().find { it.snapshot.source == snapshot.source }
        val record = byId ?: same
        val id = record?.id ?: UUID.randomUUID().toString()
        // Keeps the previous selection if it is still present, otherwise uses the first server,
        // and is null when the snapshot has no servers.
        val sel = record?.selectedServerId?.takeIf { s -> snapshot.servers.any { it.id == s } }
            ?: snapshot.servers.firstOrNull()?.id
        db.beginTransaction()
        try {
            if (record == null) {
                val ui = appContext.getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE)
                // New rows start expanded unless the UI preference collapse_servers is true.
                val expanded = !ui.getBoolean("collapse_servers", false)
                insertRow(db, id, snapshot, expanded, sel, preferredHost = null, createdAt = System.currentTimeMillis())
            } else {
                // An update leaves expanded, preferred_host, created_at and is_pinned untouched.
                val cv = ContentValues().apply {
                    put("source", snapshot.source)
                    put("resolved_source", snapshot.resolvedSource)
                    put("snapshot_json", json.toJson(snapshot))
                    put("selected_server_id", sel)
                    put("updated_at", snapshot.updatedAt)
                }
                db.update("subscriptions", cv, "id=?", arrayOf(id))
            }
            db.setTransactionSuccessful()
        } finally { db.endTransaction() }
        val currentActive = prefs.getString("active_subscription_id", null)
        // pending_source is cleared on every save.
        val editor = prefs.edit().remove("pending_source")
        // The active id moves to this record only when the record is new or no active id is saved
        // yet.
        if (record == null || currentActive == null) {
            editor.putString("active_subscription_id", id)
        }
        editor.apply()
        return id
    }

    /** منبع واردشده را تا ذخیرهٔ بعدی snapshot به‌عنوان pending_source نگه می‌دارد. */
    fun setPendingSource(source: String) {
        // Blank input is ignored, and otherwise the trimmed value is stored.
        if (!source.isBlank()) prefs.edit().putString("pending_source", source.trim()).apply()
    }

    fun selectServer(serverId: String) {
        val activeId = resolveActiveId()
        val active = if (activeId != null) findById(activeId) else null
        // Prefers the active subscription when it contains the server. Otherwise the first match
        // in loadAll order is used, and nothing happens when no subscription has that server.
        if (active != null && active.snapshot.servers.any { it.id == serverId }) {
            setSelectedServer(active.id, serverId); return
        }
        for (rec in loadAll()) {
            if (rec.snapshot.servers.any { it.id == serverId }) {
                setSelectedServer(rec.id, serverId); return
            }
        }
    }

    fun setSelectedServer(subscriptionId: String, serverId: String) {
        val rec = findById(subscriptionId) ?: return
        // Unknown subscriptions and servers are ignored. A successful call also makes this
        // subscription active.
        if (rec.snapshot.servers.none { it.id == serverId }) return
        dbHelper.writableDatabase.execSQL(
            "UPDATE subscriptions SET selected_server_id=? WHERE id=?",
            arrayOf(serverId, subscriptionId)
        )
        prefs.edit().putString("active_subscription_id", subscriptionId).apply()
    }

    fun getSelectedServer(): ServerProfile? {
        val rec = resolveActiveId()?.let { findById(it) } ?: return null
        // Falls back to the first server when the stored selection is null or no longer in the
        // list.
        return rec.snapshot.servers.find { it.id == rec.selectedServerId } ?: rec.snapshot.servers.firstOrNull()
    }

    fun setPreferredHost(subscriptionId: String, host: String?) {
        if (findById(subscriptionId) == null) return
        // A null host writes SQL NULL, which clears the preference.
        val cv = ContentValues().apply { put("preferred_host", host) }
        dbHelper.writableDatabase.update(
            "subscriptions", cv, "id=?", arrayOf(subscriptionId)
        )
    }

    /**
     * Blank agents are ignored, and otherwise the trimmed value is stored.
     */
    fun setUserAgent(userAgent: String) { if (userAgent.isNotBlank()) prefs.edit().putString("subscription_user_agent", userAgent.trim()).apply() }

    /** منبع اشتراک فعال، یا در نبود آن pending_source. */
    fun getCurrentSource(): String = resolveActiveId()?.let { findById(it) }?.snapshot?.source ?: prefs.getString("pending_source", "").orEmpty()

    fun applyLatencies(map: Map<String, Long?>, subscriptionId: String) {
        val rec = findById(subscriptionId) ?: return
        // A present key replaces the latency even when its value is null. For example, map {a:
        // 120, b: null} over a(50), b(80), c(90) yields a 120, b null and c 90.
        val updated = rec.snapshot.servers.map { s -> s.copy(latencyMs = if (map.containsKey(s.id)) map[s.id] else s.latencyMs) }
        // updatedAt is left as it was, so updated_at is rewritten with the same value.
        saveSnapshot(rec.snapshot.copy(servers = updated), subscriptionId)
    }

    /** سرور را در اشتراک جایگزین می‌کند؛ فقط وقتی اشتراک و سرور هنوز وجود دارند انجام می‌شود. */
    fun updateServer(subscriptionId: String, server: ServerProfile): Boolean = synchronized(this) {
        // synchronized is an inline function, so these returns leave updateServer directly, and
        // the nested saveSnapshot re-enters the same monitor because JVM monitors are reentrant.
        val rec = findById(subscriptionId) ?: return false
        if (rec.snapshot.servers.none { it.id == server.id }) return false
        val servers = rec.snapshot.servers.map { if (it.id == server.id) server else it }
        // Unlike applyLatencies, this bumps updatedAt to the current time.
        saveSnapshot(
            rec.snapshot.copy(servers = servers, updatedAt = System.currentTimeMillis()),
            subscriptionId
        )
        true
    }
}
