/*
 * Builds Xray JSON configurations and holds a set of unrelated static helpers. buildXrayConfig
 * reads a server profile and the subscription's raw string parameters. It adds log, DNS, inbound,
 * outbound, routing and statistics sections with JsonMapBuilder and JsonArray, then serializes the
 * result with Gson. It calls buildOutbound for the proxy outbound, which calls applyFinalMask,
 * while buildSocksInbound and sniffingOf shape the listeners and parseBoolean reads the on/off
 * parameters; buildXrayConfigWithPort reuses that output and swaps in one local SOCKS listener.
 * The other helpers stand alone: WorkManager database and work-spec support, HTTP header checks, a
 * byte-string trie encoder, metadata lookup in a mapped font file, a color-state-list cache and
 * cursor column lookup, and only the cache shares mutable state, guarded by its lock.
 */
package app.xray.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EdgeEffect;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.concurrent.futures.AbstractResolvableFuture;
import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.widget.EdgeEffectCompat;
import androidx.room.RoomSQLiteQuery;
import androidx.work.Data;
import androidx.work.Logger;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import com.google.gson.GsonBuilder;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionMetadata;

import builders.Counter;
import builders.EmptyCheck;

import kotlin.jvm.internal.Intrinsics;

import collections.ArrayUtils;
import collections.ArraysCompat;
import collections.CollectionsCompat;
import collections.EmptySets;
import collections.IterablesCompat;
import collections.ListsCompat;

import concurrent.Edge;
import concurrent.Node;

import core.LayoutPair;

import data.DataBuilder;

import emoji.MetadataEntry;

import json.JsonArray;
import json.JsonElement;
import json.JsonMapBuilder;
import json.JsonPrimitive;

import jsonmap.JsonObjectMap;

import kotlin.ranges.IntRange;
import okhttp3.Headers;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;


import reflection.SuppressedMethodHolder;

import res.ColorStateListCache;
import res.ColorStateListCacheKey;
import res.ColorStateListEntry;

import sdk.SdkVersionHolder;

import app.support.AppHelpers;

import kotlin.text.StringsKt;

import work.Configuration;

import workimpl.WorkLoggerConstants;

import app.vpn.util.WorkSpecDao;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okio.Buffer;
import okio.ByteString;

/**
 * Holds static helpers plus abstract instance hooks; none of the static methods needs an instance,
 * so they are called directly on the class.
 */
public abstract class XrayConfigUtils {

    /**
     * Reports how far the edge effect is currently stretched; before API level S (31) the platform
     * has no stretch distance, so 0 is returned there.
     */
    public static float edgeDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return edgeEffect.getDistance();
        }
        return 0.0f;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * True only when every bit of source is set in the event's source flags, so a combined class
     * mask passes only if all of its bits are present, not just one of them.
     */
    public static boolean hasSource(MotionEvent motionEvent, int source) {
        return (motionEvent.getSource() & source) == source;
    }

    /**
     * Character.isWhitespace rejects no-break spaces such as U+00A0 while isSpaceChar accepts
     * them, so combining the two treats both ordinary whitespace and Unicode space separators as
     * space.
     */
    public static boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * Returns a mutable, insertion-ordered set; duplicate arguments keep only their first
     * position, and the backing map is presized from the argument count so filling it does not
     * rehash.
     */
    public static LinkedHashSet linkedSetOf(Object... elements) {
        LinkedHashSet linkedHashSet = new LinkedHashSet(CollectionsCompat.mapCapacity(elements.length));
        ArraysCompat.toCollection(elements, linkedHashSet);
        return linkedHashSet;
    }

    /**
     * Moves the WorkManager database and its extra files from the default database directory into
     * the no-backup files directory. Nothing happens unless the database still exists at the old
     * path, so a call after a successful move is a no-op.
     */
    public static final void migrateWorkDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File databasePath = context.getDatabasePath("androidx.work.workdb");
        Intrinsics.checkNotNullExpressionValue(databasePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
        if (databasePath.exists()) {
            Logger.get().debug(WorkLoggerConstants.TAG, "Migrating WorkDatabase to the no-backup directory");
            File defaultDatabasePath = context.getDatabasePath("androidx.work.workdb");
            Intrinsics.checkNotNullExpressionValue(defaultDatabasePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
            File noBackupFilesDir = context.getNoBackupFilesDir();
            Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "context.noBackupFilesDir");
            File noBackupDatabasePath = new File(noBackupFilesDir, "androidx.work.workdb");
            String[] extraFiles = WorkLoggerConstants.DATABASE_EXTRA_FILES;
            int capacity = CollectionsCompat.mapCapacity(extraFiles.length);
            // The capacity is never below 16, the default LinkedHashMap capacity.
            Map migrations = new LinkedHashMap(capacity < 16 ? 16 : capacity);
            // One old-to-new pair is built per extra-file suffix by appending the suffix to both
            // paths; the pair for the database file itself is added when the map is iterated
            // below.
            for (String suffix : extraFiles) {
                File source = new File(defaultDatabasePath.getPath() + suffix);
                migrations.put(source, new File(noBackupDatabasePath.getPath() + suffix));
            }
            // Old location mapped to new location, for the database file and its extra files.
            for (Object object : CollectionsCompat.plus(migrations, new LayoutPair(defaultDatabasePath, noBackupDatabasePath)).entrySet()) {
                Map.Entry entry = (Map.Entry) object;
                File source = (File) entry.getKey();
                File target = (File) entry.getValue();
                // Files absent at the old location are skipped, so a database that lacks some of
                // the extra files still has the rest moved.
                if (source.exists()) {
                    // An existing target is only warned about, not deleted; the rename that
                    // follows decides whether it gets overwritten.
                    if (target.exists()) {
                        Logger.get().warning(WorkLoggerConstants.TAG, "Over-writing contents of " + target);
                    }
                    // renameTo reports failure by returning false rather than throwing, so a
                    // failed move is only logged and the loop goes on to the next file.
                    String message = source.renameTo(target) ? "Migrated " + source + "to " + target
                            : "Renaming " + source + " to " + target + " failed";
                    Logger.get().debug(WorkLoggerConstants.TAG, message);
                }
            }
        }
    }

    /**
     * Builds a JSON object from key/value pairs in argument order; each pair's first value must be
     * a String, or the cast throws ClassCastException.
     */
    public static JsonMapBuilder jsonObjectOf(LayoutPair... pairs) {
        JsonMapBuilder jsonMapBuilder = new JsonMapBuilder();
        for (LayoutPair pair : pairs) {
            String key = (String) pair.first;
            Object value = pair.second;
            // Null values are dropped, so the key is left out entirely rather than written as JSON
            // null.
            if (value != null) {
                if (value instanceof String) {
                    jsonMapBuilder.putString(key, (String) value);
                } else if (value instanceof Number) {
                    jsonMapBuilder.putNumber(key, (Number) value);
                } else if (value instanceof Boolean) {
                    jsonMapBuilder.putBoolean(key, (Boolean) value);
                } else if (value instanceof JsonMapBuilder) {
                    // Nested objects and arrays are inserted as JSON elements and keep their
                    // structure instead of being turned into text.
                    jsonMapBuilder.put(key, (JsonElement) value);
                } else if (value instanceof JsonArray) {
                    jsonMapBuilder.put(key, (JsonElement) value);
                } else {
                    // Any other type is written as its toString text, so for example a Character
                    // 'x' becomes the JSON string "x".
                    jsonMapBuilder.putString(key, value.toString());
                }
            }
        }
        return jsonMapBuilder;
    }

    /**
     * Validates and trims alternating name/value strings and hands them to Headers.of; the
     * caller's array is left unmodified because all work happens on a clone.
     */
    public static Headers headersOf(String... namesAndValues) {
        // An odd count means a name without a value, as in {"Accept", "text/plain", "X-Id"}, and
        // is rejected before any per-entry check.
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
        String[] trimmed = namesAndValues.clone();
        int length = trimmed.length;
        // Each entry is trimmed before validation, so " a " is checked and stored as "a"; a null
        // entry fails here even when its partner is valid.
        for (int i = 0; i < length; i++) {
            String entry = trimmed[i];
            if (entry == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }
            trimmed[i] = StringsKt.trim(entry).toString();
        }
        int lastNameIndex = AppHelpers.getProgressionLast(0, trimmed.length - 1, 2);
        // The loop runs only when lastNameIndex is not negative and steps i by 2, so trimmed[i] is
        // always a name and trimmed[i + 1] its value, up to and including lastNameIndex.
        if (lastNameIndex >= 0) {
            int i = 0;
            while (true) {
                String name = trimmed[i];
                String value = trimmed[i + 1];
                // Names must be non-empty visible ASCII with no spaces, while values may also hold
                // spaces and tabs; either check throws IllegalArgumentException naming the bad
                // character and its index.
                checkHeaderName(name);
                checkHeaderValue(value, name);
                if (i == lastNameIndex) {
                    break;
                }
                i += 2;
            }
        }
        return Headers.of(trimmed);
    }

    /**
     * Returns how much of deltaDistance the edge effect consumed. From API level S the platform
     * computes it; earlier, the pull goes to EdgeEffectCompat.onPull and the whole delta is
     * reported as consumed.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return edgeEffect.onPullDistance(deltaDistance, displacement);
        }
        EdgeEffectCompat.onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Only GET and HEAD return false, and the comparison is case-sensitive, so both "get" and
     * "POST" return true.
     */
    public static final boolean methodHasBody(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * Finds an embedded metadata entry in a mapped font file and returns a view positioned on its
     * root table. Reads go through a duplicate so the caller's buffer position is not moved;
     * header fields are read big-endian and the entry's own data little-endian. Any layout that
     * does not lead to a matching entry ends in IOException.
     */
    public static MetadataEntry readMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
        ByteBuffer duplicate = mappedByteBuffer.duplicate();
        duplicate.order(ByteOrder.BIG_ENDIAN);
        // Skips the 4-byte version field at the start of the header.
        duplicate.position(duplicate.position() + 4);
        // The table count is an unsigned 16-bit value; masking with 65535 turns a raw short of
        // 0xFFFF into 65535 rather than -1.
        int tableCount = duplicate.getShort() & 65535;
        // More than 100 tables is treated as an unreadable file instead of being scanned.
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        // Skips the remaining 6 header bytes so the position lands on the first 16-byte table
        // record.
        duplicate.position(duplicate.position() + 6);
        long metaOffset;
        int mapIndex = 0;
        int tableIndex = 0;
        while (true) {
            if (tableIndex >= tableCount) {
                metaOffset = -1;
                break;
            }
            // Each record is read as tag, a skipped 4-byte field, the table offset and a second
            // skipped 4-byte field; if no record matches, the loop ends with metaOffset set to -1.
            int tag = duplicate.getInt();
            duplicate.position(duplicate.position() + 4);
            // Offsets are unsigned 32-bit values, so masking with 4294967295L widens them to a
            // non-negative long.
            metaOffset = duplicate.getInt() & 4294967295L;
            duplicate.position(duplicate.position() + 4);
            // "meta" table tag
            if (1835365473 == tag) {
                break;
            }
            tableIndex++;
        }
        // A file without the metadata table falls through to the IOException at the end.
        if (metaOffset != -1) {
            // Moves to the table's absolute offset; adding the difference to the current position
            // is the same as setting the position to metaOffset.
            duplicate.position(duplicate.position() + ((int) (metaOffset - duplicate.position())));
            // Skips 12 bytes of table header so the next int read is the number of data maps.
            duplicate.position(duplicate.position() + 12);
            long mapCount = 4294967295L & duplicate.getInt();
            while (mapIndex < mapCount) {
                int tag = duplicate.getInt();
                // Each map record holds a tag, a data offset relative to the start of the metadata
                // table, and a length that is read and discarded only to advance to the next
                // record.
                long dataOffset = 4294967295L & duplicate.getInt();
                duplicate.getInt();
                // "Emji" or "emji" entry
                if (1164798569 == tag || 1701669481 == tag) {
                    // The data's absolute position is the table offset plus the map's relative
                    // offset; a table at 1000 with a data offset of 40 puts the data at 1040.
                    duplicate.position((int) (metaOffset + dataOffset));
                    MetadataEntry metadataEntry = new MetadataEntry();
                    // The switch to little-endian also applies to every later read through
                    // metadataEntry.buffer, because the entry keeps this same buffer object.
                    duplicate.order(ByteOrder.LITTLE_ENDIAN);
                    // The first int at the data start is an offset from that point to the root
                    // table, so rootPosition is the start plus that int.
                    int rootPosition = duplicate.getInt(duplicate.position()) + duplicate.position();
                    metadataEntry.buffer = duplicate;
                    metadataEntry.position = rootPosition;
                    // The root table's first int, subtracted from its position, gives the start of
                    // its vtable, whose first short is stored as the vtable size.
                    metadataEntry.vtableStart = rootPosition - duplicate.getInt(rootPosition);
                    metadataEntry.vtableSize = metadataEntry.buffer.getShort(metadataEntry.vtableStart);
                    return metadataEntry;
                }
                mapIndex++;
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Returns a set sized to its input: no arguments give the shared empty set, one gives a
     * singleton and two or more give a mutable insertion-ordered LinkedHashSet. Callers that need
     * to add elements should not rely on the result being mutable, since Collections.singleton
     * rejects changes.
     */
    public static Set setOf(Object... elements) {
        int length = elements.length;
        if (length == 0) {
            return EmptySets.INSTANCE;
        }
        // Duplicates are dropped here, so setOf("a", "a") yields a LinkedHashSet of size 1 rather
        // than a singleton.
        if (length != 1) {
            LinkedHashSet linkedHashSet = new LinkedHashSet(CollectionsCompat.mapCapacity(elements.length));
            ArraysCompat.toCollection(elements, linkedHashSet);
            return linkedHashSet;
        }
        Set singleton = Collections.singleton(elements[0]);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
        return singleton;
    }

    /**
     * Stores surrounding text and selection in the editor's extras under the EditorInfoCompat
     * keys, creating the bundle first when it is missing so the puts never hit a null bundle.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // The text is copied into a new SpannableStringBuilder, so later edits to the caller's
        // buffer do not change what is stored; null is stored as null.
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", charSequence != null ? new SpannableStringBuilder(charSequence) : null);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    /**
     * Compares the main looper with the calling thread's looper; a thread with no looper has a
     * null myLooper(), so it fails the check too.
     */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    /**
     * Rewrites a work spec that targets a remote worker so it runs through
     * RemoteListenableDelegatingWorker. The input data is copied with the original worker class
     * name added under the delegate's worker-name key, and the spec is copied with that data and
     * the delegating worker class, every other field carried over unchanged.
     */
    public static final WorkSpec toRemoteWorkSpec(List schedulers, WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(schedulers, "schedulers");
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        Data data = workSpec.input;
        boolean hasRemoteName = data.getKeyValueMap().containsKey("androidx.work.multiprocess.RemoteListenableDelegatingWorker.ARGUMENT_REMOTE_LISTENABLE_WORKER_NAME");
        boolean hasPackageName = data.getKeyValueMap().containsKey("androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME");
        boolean hasClassName = data.getKeyValueMap().containsKey("androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME");
        // The spec comes back as is when it was already rewritten, because the worker-name key is
        // present, or when the package or class name argument is missing, so a second call does
        // not wrap the worker twice.
        if (hasRemoteName || !hasPackageName || !hasClassName) {
            return workSpec;
        }
        DataBuilder dataBuilder = new DataBuilder(1);
        // The builder starts from all existing input values, so the added key sits beside the
        // original arguments instead of replacing them.
        dataBuilder.putAll(data.getKeyValueMap());
        String workerClassName = workSpec.workerClassName;
        LinkedHashMap values = dataBuilder.values;
        values.put("androidx.work.multiprocess.RemoteListenableDelegatingWorker.ARGUMENT_REMOTE_LISTENABLE_WORKER_NAME", workerClassName);
        Data remoteData = new Data(values);
        AppHelpers.toByteArray(remoteData);
        return workSpec.copy(workSpec.id, workSpec.state, "androidx.work.multiprocess.RemoteListenableDelegatingWorker", workSpec.inputMergerClassName, remoteData, workSpec.output, workSpec.initialDelay, workSpec.intervalDuration, workSpec.flexDuration, workSpec.constraints, workSpec.runAttemptCount, workSpec.backoffPolicy, workSpec.backoffDelayDuration, workSpec.lastEnqueueTime, workSpec.minimumRetentionDuration, workSpec.scheduleRequestedAt, workSpec.expedited, workSpec.outOfQuotaPolicy, workSpec.getPeriodCount(), workSpec.getGeneration());
    }

    /**
     * Attaches exception as suppressed to throwable, using Throwable.addSuppressed when the
     * recorded SDK version is unknown or at least 19 and a reflectively found method otherwise;
     * with no such method the exception is dropped.
     */
    public static void addSuppressedCompat(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // A throwable cannot suppress itself, since addSuppressed throws IllegalArgumentException
        // for that, so this case is skipped.
        if (throwable != exception) {
            Integer sdkVersion = SdkVersionHolder.sdkVersion;
            if (sdkVersion == null || sdkVersion.intValue() >= 19) {
                throwable.addSuppressed(exception);
            } else {
                Method method = SuppressedMethodHolder.addSuppressedMethod;
                if (method != null) {
                    try {
                        method.invoke(throwable, exception);
                    } catch (Exception invokeException) {
                        // Failures from the reflective call are rethrown unchanged through
                        // sneakyThrow instead of being wrapped.
                        throw sneakyThrow(invokeException);
                    }
                }
            }
        }
    }

    /**
     * Adds subscription-level TCP fragmentation and UDP noise masks to an outbound's
     * streamSettings "finalmask" object. An existing finalmask is extended in place, and a tcp or
     * udp entry already there, such as one built from the server profile, is never replaced.
     */
    public static void applyFinalMask(JsonMapBuilder streamSettings, SubscriptionMetadata subscriptionMetadata) {
        Map<String, String> rawParameters = subscriptionMetadata.getRawParameters();
        boolean fragmentationEnabled = parseBoolean(rawParameters.get("fragmentation-enable"), false);
        boolean noisesEnabled = parseBoolean(rawParameters.get("noises-enable"), false);
        // With both switches off, streamSettings is left untouched and no finalmask object is
        // created.
        if (fragmentationEnabled || noisesEnabled) {
            // The existing value is cast to JsonMapBuilder, so a finalmask that is present but not
            // a JSON object throws ClassCastException here.
            JsonMapBuilder finalMask = (JsonMapBuilder) streamSettings.members.get("finalmask");
            if (finalMask == null) {
                finalMask = new JsonMapBuilder();
            }
            JsonObjectMap finalMaskMembers = finalMask.members;
            if (fragmentationEnabled && (JsonArray) finalMaskMembers.get("tcp") == null) {
                JsonArray tcpMasks = new JsonArray();
                JsonMapBuilder fragmentMask = new JsonMapBuilder();
                fragmentMask.putString("type", "fragment");
                JsonMapBuilder fragmentSettings = new JsonMapBuilder();
                String packets = rawParameters.get("fragmentation-packets");
                // Missing values fall back to packets "tlshello", length "50-100" and a delay of
                // "10-20" taken from the fragmentation-interval parameter; all are passed through
                // as strings without validation.
                fragmentSettings.putString("packets", packets != null ? packets : "tlshello");
                String length = rawParameters.get("fragmentation-length");
                fragmentSettings.putString("length", length != null ? length : "50-100");
                String interval = rawParameters.get("fragmentation-interval");
                fragmentSettings.putString("delay", interval != null ? interval : "10-20");
                String maxSplit = rawParameters.get("fragmentation-maxsplit");
                // maxSplit is written only when the parameter is present and not blank, so "   "
                // leaves it out.
                if (maxSplit != null) {
                    if (StringsKt.isBlank(maxSplit)) {
                        maxSplit = null;
                    }
                    if (maxSplit != null) {
                        fragmentSettings.putString("maxSplit", maxSplit);
                    }
                }
                fragmentMask.put("settings", fragmentSettings);
                tcpMasks.addElement(fragmentMask);
                finalMask.put("tcp", tcpMasks);
            }
            // The noise mask holds a one-element noise array; each noise field is copied only when
            // its parameter exists, so with none set the entry is an empty object.
            if (noisesEnabled && (JsonArray) finalMaskMembers.get("udp") == null) {
                JsonArray udpMasks = new JsonArray();
                JsonMapBuilder noiseMask = new JsonMapBuilder();
                noiseMask.putString("type", "noise");
                JsonMapBuilder noiseSettings = new JsonMapBuilder();
                JsonMapBuilder noise = new JsonMapBuilder();
                String packetType = rawParameters.get("noises-packet-type");
                if (packetType != null) {
                    noise.putString("type", packetType);
                }
                String packet = rawParameters.get("noises-packet");
                if (packet != null) {
                    noise.putString("packet", packet);
                }
                String delay = rawParameters.get("noises-delay");
                if (delay != null) {
                    noise.putString("delay", delay);
                }
                String rand = rawParameters.get("noises-rand");
                if (rand != null) {
                    noise.putString("rand", rand);
                }
                String randRange = rawParameters.get("noises-rand-range");
                if (randRange != null) {
                    noise.putString("randRange", randRange);
                }
                JsonArray noises = new JsonArray();
                noises.addElement(noise);
                noiseSettings.put("noise", noises);
                noiseMask.put("settings", noiseSettings);
                udpMasks.addElement(noiseMask);
                finalMask.put("udp", udpMasks);
            }
            // finalMaskMembers is the live member map of finalMask, so its count includes the
            // entries just added, and the object is attached or re-attached whenever it has any
            // member.
            if (finalMaskMembers.count > 0) {
                streamSettings.put("finalmask", finalMask);
            }
        }
    }

    /**
     * Reads an on/off string: the value is trimmed and lowercased with Locale.ROOT, null or empty
     * text returns defaultValue, "1", "on", "yes" and "true" return true, and anything else
     * returns false. So " Yes " gives true, "" gives the default, and "maybe" gives false rather
     * than the default.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        String trimmed;
        String lowerCase;
        if (value != null && (trimmed = StringsKt.trim(value).toString()) != null) {
            lowerCase = trimmed.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        } else {
            lowerCase = null;
        }
        if (lowerCase == null || lowerCase.equals("")) {
            return defaultValue;
        }
        return lowerCase.equals("1") || lowerCase.equals("on") || lowerCase.equals("yes") || lowerCase.equals("true");
    }

    /**
     * Builds the backing counter first so its count is current, then returns the shared EMPTY
     * instance in place of one whose count is zero.
     */
    public static EmptyCheck orEmpty(EmptyCheck emptyCheck) {
        Counter counter = emptyCheck.backing;
        counter.build();
        return counter.count > 0 ? emptyCheck : EmptyCheck.EMPTY;
    }

    /**
     * Assembles the full Xray JSON config for one server, adding log, dns, optional fakedns,
     * inbounds, outbounds, routing, stats and policy to config in that order before serializing.
     * An unsupported server protocol propagates the IllegalStateException from buildOutbound.
     */
    public static String buildXrayConfig(ServerProfile serverProfile, SubscriptionMetadata subscriptionMetadata) {
        Intrinsics.checkNotNullParameter(serverProfile, "server");
        Intrinsics.checkNotNullParameter(subscriptionMetadata, "metadata");
        JsonMapBuilder config = new JsonMapBuilder();
        Map<String, String> rawParameters = subscriptionMetadata.getRawParameters();
        // The log level is fixed at warning; no parameter changes it.
        config.put("log", jsonObjectOf(new LayoutPair("loglevel", "warning")));
        JsonMapBuilder dns = null;
        // A user-supplied DNS object is used only when dns-from-json is on and dns-json holds
        // non-blank text that parses to a JSON object.
        if (parseBoolean(rawParameters.get("dns-from-json"), false)) {
            String dnsJson = rawParameters.get("dns-json");
            if (dnsJson != null) {
                if (StringsKt.isBlank(dnsJson)) {
                    dnsJson = null;
                }
                if (dnsJson != null) {
                    try {
                        dns = JsonElement.of(AppHelpers.parseJson(dnsJson)).asObject();
                    } catch (Throwable th) {
                        // Parse failures are swallowed: the failure value is discarded and dns
                        // stays null, so the DNS block generated below is used instead.
                        CoroutineUtils.createFailure(th);
                    }
                }
            }
        }
        // Without a usable custom DNS object, one is built from the remote DNS settings.
        if (dns == null) {
            String remoteDns = rawParameters.get("remote-dns");
            if (remoteDns != null) {
                // The value is trimmed, and a missing or blank remote-dns such as "  " falls back
                // to the built-in default resolver URL.
                remoteDns = StringsKt.trim(remoteDns).toString();
            }
            if (remoteDns == null || StringsKt.isBlank(remoteDns)) {
                remoteDns = null;
            }
            if (remoteDns == null) {
                remoteDns = "https://1.1.1.1/dns-query";
            }
            dns = new JsonMapBuilder();
            // When the resolver host ends with that particular suffix, compared
            // case-insensitively, a static hosts entry maps it to two fixed addresses.
            if (StringsKt.endsWith(remoteDns, "dns.adguard-dns.com", true)) {
                JsonMapBuilder hosts = new JsonMapBuilder();
                JsonArray adguardAddresses = new JsonArray();
                adguardAddresses.addString("94.140.14.14");
                adguardAddresses.addString("94.140.15.15");
                hosts.put("dns.adguard-dns.com", adguardAddresses);
                dns.put("hosts", hosts);
            }
            JsonArray servers = new JsonArray();
            // With fake DNS on, "fakedns" is listed before the remote server, making it the first
            // server entry.
            if (parseBoolean(rawParameters.get("fake-dns-enable"), false)) {
                servers.addString("fakedns");
            }
            servers.addString(remoteDns);
            dns.put("servers", servers);
            String preferredIp = rawParameters.get("preferred-ip");
            String preferredIpLower = null;
            if (preferredIp != null) {
                preferredIpLower = preferredIp.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(preferredIpLower, "toLowerCase(...)");
            }
            // preferred-ip picks the query strategy case-insensitively: "IPv4" gives UseIPv4,
            // "ipv6" gives UseIPv6, and anything else, null included, gives UseIP.
            dns.putString("queryStrategy", Intrinsics.areEqual(preferredIpLower, "ipv4") ? "UseIPv4" : Intrinsics.areEqual(preferredIpLower, "ipv6") ? "UseIPv6" : "UseIP");
        }
        config.put("dns", dns);
        // The fake DNS pool is added whenever fake-dns-enable is on, even when the DNS object came
        // from dns-json and so carries no generated "fakedns" server entry.
        if (parseBoolean(rawParameters.get("fake-dns-enable"), false)) {
            JsonArray fakeDnsPools = new JsonArray();
            JsonMapBuilder fakeDnsPool = new JsonMapBuilder();
            fakeDnsPool.putString("ipPool", "198.18.0.0/15");
            fakeDnsPool.putNumber("poolSize", 65535);
            fakeDnsPools.addElement(fakeDnsPool);
            config.put("fakedns", fakeDnsPools);
        }
        JsonArray inbounds = new JsonArray();
        String tunStack = rawParameters.get("tun-stack");
        String tunStackLower;
        // tun-stack defaults to "system" and is compared after lowercasing; only "gvisor" and
        // "mixed" add the tun inbound, so "System", an unknown value or a missing one adds none.
        if (tunStack != null) {
            tunStackLower = tunStack.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(tunStackLower, "toLowerCase(...)");
        } else {
            tunStackLower = "system";
        }
        if (tunStackLower.equals("gvisor") || tunStackLower.equals("mixed")) {
            JsonMapBuilder tunInbound = new JsonMapBuilder();
            tunInbound.putString("tag", "tun");
            tunInbound.putString("protocol", "tun");
            JsonMapBuilder tunSettings = new JsonMapBuilder();
            tunSettings.putString("name", "sirrtun0");
            String tunMtu = rawParameters.get("xray-tun-mtu");
            Integer mtu = tunMtu != null ? StringsKt.toIntOrNull(tunMtu) : null;
            // A non-numeric MTU gives 1500, and a number is clamped to 1280–9000, so "576" becomes
            // 1280 and "65535" becomes 9000.
            tunSettings.putNumber("mtu", mtu != null ? CoroutineUtils.coerceIn(mtu, 1280, 9000) : 1500);
            tunInbound.put("settings", tunSettings);
            tunInbound.put("sniffing", sniffingOf(rawParameters));
            inbounds.addElement(tunInbound);
        }
        // The internal SOCKS inbound on port 10909 is always present; it binds loopback, never
        // asks for credentials, and its tag is the one the dns-out routing rule below matches.
        inbounds.addElement(buildSocksInbound(rawParameters, 10909, true));
        String socksPortValue = rawParameters.get("socks-port");
        Integer socksPortParsed = socksPortValue != null ? StringsKt.toIntOrNull(socksPortValue) : null;
        // The user SOCKS port is clamped to 1024–65535 and defaults to 10808 when missing or not a
        // number, so "80" becomes 1024.
        int socksPort = socksPortParsed != null ? CoroutineUtils.coerceIn(socksPortParsed, 1024, 65535) : 10808;
        // Skipping the user inbound when its port equals 10909 keeps two inbounds from binding the
        // same port.
        if (socksPort != 10909) {
            inbounds.addElement(buildSocksInbound(rawParameters, socksPort, false));
        }
        // The HTTP inbound reuses the SOCKS parameters: its listen address follows allow-lan and
        // its credentials follow socks-auth-enable.
        if (parseBoolean(rawParameters.get("inbound-http-enable"), false)) {
            JsonMapBuilder httpInbound = new JsonMapBuilder();
            boolean authEnabled = parseBoolean(rawParameters.get("socks-auth-enable"), false);
            httpInbound.putString("tag", "http");
            httpInbound.putString("listen", parseBoolean(rawParameters.get("allow-lan"), false) ? "0.0.0.0" : "127.0.0.1");
            // The base port is clamped to 1024–65534 before 1 is added, so the HTTP port stays
            // within 1025–65535; with no socks-port it is 10809.
            String httpBasePortValue = rawParameters.get("socks-port");
            Integer httpBasePort = httpBasePortValue != null ? StringsKt.toIntOrNull(httpBasePortValue) : null;
            // The HTTP inbound listens one port above the SOCKS port.
            httpInbound.putNumber("port", (httpBasePort != null ? CoroutineUtils.coerceIn(httpBasePort, 1024, 65534) : 10808) + 1);
            httpInbound.putString("protocol", "http");
            JsonMapBuilder httpSettings = new JsonMapBuilder();
            // Unlike buildSocksInbound, accounts are added whenever authentication is on, even
            // with a blank username, and missing credentials are written as empty strings.
            if (authEnabled) {
                JsonArray accounts = new JsonArray();
                JsonMapBuilder account = new JsonMapBuilder();
                String username = rawParameters.get("socks-username");
                account.putString("user", username != null ? username : "");
                String password = rawParameters.get("socks-password");
                account.putString("pass", password != null ? password : "");
                accounts.addElement(account);
                httpSettings.put("accounts", accounts);
            }
            httpInbound.put("settings", httpSettings);
            inbounds.addElement(httpInbound);
        }
        // The local DNS inbound forwards TCP and UDP from a loopback port, 10853 by default and
        // clamped to 1024–65535, to a fixed upstream on port 53; a routing rule added later sends
        // its traffic out directly.
        if (parseBoolean(rawParameters.get("local-dns-enable"), false)) {
            JsonMapBuilder localDnsInbound = new JsonMapBuilder();
            localDnsInbound.putString("tag", "local-dns");
            localDnsInbound.putString("listen", "127.0.0.1");
            String localDnsPortValue = rawParameters.get("local-dns-port");
            Integer localDnsPort = localDnsPortValue != null ? StringsKt.toIntOrNull(localDnsPortValue) : null;
            localDnsInbound.putNumber("port", localDnsPort != null ? CoroutineUtils.coerceIn(localDnsPort, 1024, 65535) : 10853);
            localDnsInbound.putString("protocol", "dokodemo-door");
            JsonMapBuilder localDnsSettings = new JsonMapBuilder();
            localDnsSettings.putString("address", "1.1.1.1");
            localDnsSettings.putNumber("port", 53);
            localDnsSettings.putString("network", "tcp,udp");
            localDnsInbound.put("settings", localDnsSettings);
            inbounds.addElement(localDnsInbound);
        }
        config.put("inbounds", inbounds);
        JsonArray outbounds = new JsonArray();
        // The proxy outbound is placed first, which Xray uses for traffic that no routing rule
        // matches; dns-out, direct and block follow and are reached by tag.
        outbounds.addElement(buildOutbound(serverProfile, subscriptionMetadata));
        JsonMapBuilder dnsOutbound = new JsonMapBuilder();
        dnsOutbound.putString("protocol", "dns");
        dnsOutbound.putString("tag", "dns-out");
        dnsOutbound.put("settings", new JsonMapBuilder());
        outbounds.addElement(dnsOutbound);
        outbounds.addElement(jsonObjectOf(new LayoutPair("protocol", "freedom"), new LayoutPair("tag", "direct")));
        outbounds.addElement(jsonObjectOf(new LayoutPair("protocol", "blackhole"), new LayoutPair("tag", "block")));
        config.put("outbounds", outbounds);
        JsonMapBuilder routing = new JsonMapBuilder();
        // resolve-server switches domain routing to IPIfNonMatch; otherwise domains are routed as
        // given with AsIs.
        routing.putString("domainStrategy", parseBoolean(rawParameters.get("resolve-server"), false) ? "IPIfNonMatch" : "AsIs");
        JsonArray rules = new JsonArray();
        // DNS traffic on port 53 arriving through the internal SOCKS or tun inbound goes to
        // dns-out; the user-facing socks and http inbounds are not listed in this rule.
        JsonMapBuilder dnsRule = new JsonMapBuilder();
        dnsRule.putString("type", "field");
        JsonArray dnsRuleInbounds = new JsonArray();
        dnsRuleInbounds.addString("socks-internal");
        dnsRuleInbounds.addString("tun");
        dnsRule.put("inboundTag", dnsRuleInbounds);
        dnsRule.putString("port", "53");
        dnsRule.putString("network", "tcp,udp");
        dnsRule.putString("outboundTag", "dns-out");
        rules.addElement(dnsRule);
        // Traffic from the local DNS inbound leaves through direct instead of the proxy.
        if (parseBoolean(rawParameters.get("local-dns-enable"), false)) {
            JsonMapBuilder localDnsRule = new JsonMapBuilder();
            localDnsRule.putString("type", "field");
            JsonArray localDnsRuleInbounds = new JsonArray();
            localDnsRuleInbounds.addString("local-dns");
            localDnsRule.put("inboundTag", localDnsRuleInbounds);
            localDnsRule.putString("outboundTag", "direct");
            rules.addElement(localDnsRule);
        }
        routing.put("rules", rules);
        config.put("routing", routing);
        // An empty stats object plus the uplink and downlink flags under policy.system turn on
        // per-outbound traffic counters; buildXrayConfigWithPort strips both.
        config.put("stats", new JsonMapBuilder());
        JsonMapBuilder policy = new JsonMapBuilder();
        Boolean bool = Boolean.TRUE;
        policy.put("system", jsonObjectOf(new LayoutPair("statsOutboundUplink", bool), new LayoutPair("statsOutboundDownlink", bool)));
        config.put("policy", policy);
        GsonBuilder jsonWriterConfig = new GsonBuilder();
        jsonWriterConfig.disableHtmlEscaping();
        String json = jsonWriterConfig.create().toJson(config);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        return json;
    }

    /**
     * Produces a variant of the full config whose only inbound is the internal SOCKS listener on
     * the given port, with stats and policy removed. The full config is built and parsed back, so
     * every other section matches buildXrayConfig's output.
     */
    public static String buildXrayConfigWithPort(ServerProfile serverProfile, SubscriptionMetadata subscriptionMetadata, int port) {
        Intrinsics.checkNotNullParameter(serverProfile, "server");
        Intrinsics.checkNotNullParameter(subscriptionMetadata, "metadata");
        JsonMapBuilder config = JsonElement.of(AppHelpers.parseJson(buildXrayConfig(serverProfile, subscriptionMetadata))).asObject();
        JsonArray inbounds = new JsonArray();
        // internal is true, so this listener gets tag socks-internal, binds loopback and asks for
        // no credentials, and the DNS routing rule still matches it; port is used as given,
        // without the clamping applied to socks-port.
        inbounds.addElement(buildSocksInbound(subscriptionMetadata.getRawParameters(), port, true));
        config.put("inbounds", inbounds);
        JsonObjectMap members = config.members;
        members.remove("stats");
        members.remove("policy");
        GsonBuilder jsonWriterConfig = new GsonBuilder();
        jsonWriterConfig.disableHtmlEscaping();
        String json = jsonWriterConfig.create().toJson(config);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        return json;
    }

    /**
     * Builds the outbound tagged "proxy" from a server profile. Protocol-specific settings come
     * first; streamSettings for transport, final mask and TLS or REALITY follow for every protocol
     * except socks and wireguard, and vless or vmess may get a mux block last.
     */
    public static JsonMapBuilder buildOutbound(ServerProfile serverProfile, SubscriptionMetadata subscriptionMetadata) {
        JsonMapBuilder outbound = new JsonMapBuilder();
        outbound.putString("tag", "proxy");
        // hysteria2 profiles are emitted with protocol "hysteria" and a version of 2 in settings;
        // every other protocol name is copied unchanged.
        outbound.putString("protocol", Intrinsics.areEqual(serverProfile.getProtocol(), "hysteria2") ? "hysteria" : serverProfile.getProtocol());
        JsonMapBuilder settings = new JsonMapBuilder();
        settings.putString("address", serverProfile.getHost());
        settings.putNumber("port", serverProfile.getPort());
        settings.putNumber("level", 0);
        String protocol = serverProfile.getProtocol();
        // The protocol must not be null, since a switch on a null String throws
        // NullPointerException, and names with no case reach the default branch.
        switch (protocol) {
            case "shadowsocks": {
                // A missing password or method is written as an empty string rather than left out.
                String password = serverProfile.getPassword();
                settings.putString("password", password != null ? password : "");
                String method = serverProfile.getMethod();
                settings.putString("method", method != null ? method : "");
                break;
            }
            case "wireguard": {
                String password = serverProfile.getPassword();
                settings.putString("secretKey", password != null ? password : "");
                JsonArray addresses = new JsonArray();
                // The interface address comes from the address parameter, with a single fixed /32
                // default; only one address is ever listed.
                String address = serverProfile.getParams().get("address");
                addresses.addString(address != null ? address : "10.0.0.2/32");
                settings.put("address", addresses);
                JsonMapBuilder peer = new JsonMapBuilder();
                // The peer's public key prefers the publickey parameter, then the profile's public
                // key, then an empty string.
                String publicKey = serverProfile.getParams().get("publickey");
                if (publicKey == null) {
                    publicKey = serverProfile.getPublicKey();
                    if (publicKey == null) {
                        publicKey = "";
                    }
                }
                peer.putString("publicKey", publicKey);
                // The peer endpoint repeats the outbound's host and port as "host:port".
                peer.putString("endpoint", serverProfile.getHost() + ":" + serverProfile.getPort());
                String preSharedKey = serverProfile.getParams().get("presharedkey");
                if (preSharedKey != null) {
                    peer.putString("preSharedKey", preSharedKey);
                }
                JsonArray peers = new JsonArray();
                peers.addElement(peer);
                settings.put("peers", peers);
                // A non-numeric mtu parameter is ignored and the field is left out.
                String mtuValue = serverProfile.getParams().get("mtu");
                if (mtuValue != null) {
                    Number mtu = StringsKt.toIntOrNull(mtuValue);
                    if (mtu != null) {
                        settings.putNumber("mtu", mtu.intValue());
                    }
                }
                break;
            }
            case "trojan": {
                String password = serverProfile.getPassword();
                settings.putString("password", password != null ? password : "");
                // A blank flow counts as absent and is omitted.
                String flow = serverProfile.getFlow();
                if (flow != null) {
                    if (StringsKt.isBlank(flow)) {
                        flow = null;
                    }
                    if (flow != null) {
                        settings.putString("flow", flow);
                    }
                }
                break;
            }
            case "hysteria2":
                settings.putNumber("version", 2);
                break;
            // SOCKS credentials are written only when non-blank, so a username with no password
            // yields just user.
            case "socks": {
                String username = serverProfile.getUsername();
                if (username != null) {
                    if (StringsKt.isBlank(username)) {
                        username = null;
                    }
                    if (username != null) {
                        settings.putString("user", username);
                    }
                }
                String password = serverProfile.getPassword();
                if (password != null) {
                    if (StringsKt.isBlank(password)) {
                        password = null;
                    }
                    if (password != null) {
                        settings.putString("pass", password);
                    }
                }
                break;
            }
            case "vless": {
                String uuid = serverProfile.getUuid();
                settings.putString("id", uuid != null ? uuid : "");
                String method = serverProfile.getMethod();
                // VLESS encryption reuses the profile's method field and defaults to "none".
                settings.putString("encryption", method != null ? method : "none");
                String flow = serverProfile.getFlow();
                if (flow != null) {
                    if (StringsKt.isBlank(flow)) {
                        flow = null;
                    }
                    if (flow != null) {
                        settings.putString("flow", flow);
                    }
                }
                break;
            }
            case "vmess": {
                String uuid = serverProfile.getUuid();
                settings.putString("id", uuid != null ? uuid : "");
                String method = serverProfile.getMethod();
                // VMess security likewise comes from the method field, defaulting to "auto".
                settings.putString("security", method != null ? method : "auto");
                break;
            }
            default:
                throw new IllegalStateException(("Unsupported protocol: " + serverProfile.getProtocol()).toString());
        }
        outbound.put("settings", settings);
        // socks and wireguard outbounds get no streamSettings, so transport, TLS and final-mask
        // options on those profiles have no effect.
        if (!setOf(new String[]{"socks", "wireguard"}).contains(serverProfile.getProtocol())) {
            JsonMapBuilder streamSettings = new JsonMapBuilder();
            String network;
            // hysteria2 always uses the "hysteria" network whatever its transport field holds;
            // other protocols default to "tcp".
            if (Intrinsics.areEqual(serverProfile.getProtocol(), "hysteria2")) {
                network = "hysteria";
            } else {
                network = serverProfile.getTransport();
                if (network == null) {
                    network = "tcp";
                }
            }
            streamSettings.putString("network", network);
            // A profile-level final mask is parsed here; text that fails to parse or is not a JSON
            // object is ignored, leaving applyFinalMask below as the only source of masks.
            String finalMaskJson = serverProfile.getFinalMaskJson();
            if (finalMaskJson != null) {
                if (StringsKt.isBlank(finalMaskJson)) {
                    finalMaskJson = null;
                }
                if (finalMaskJson != null) {
                    JsonElement parsedFinalMask = null;
                    try {
                        parsedFinalMask = JsonElement.of(AppHelpers.parseJson(finalMaskJson));
                    } catch (Throwable th) {
                        CoroutineUtils.createFailure(th);
                    }
                    JsonMapBuilder finalMask = null;
                    if (parsedFinalMask instanceof JsonMapBuilder) {
                        JsonMapBuilder parsedObject = parsedFinalMask.asObject();
                        JsonObjectMap parsedMembers = parsedObject.members;
                        // An object that already has tcp, udp or quicParams is taken as a complete
                        // final mask and deep-copied, so later edits leave the parsed original
                        // alone.
                        if (!parsedMembers.containsKey("tcp") && !parsedMembers.containsKey("udp") && !parsedMembers.containsKey("quicParams")) {
                            // A bare fragment description is wrapped into a tcp fragment mask.
                            JsonElement type = parsedObject.get("type");
                            String typeLower = null;
                            if (type instanceof JsonPrimitive) {
                                String typeValue = type.asString();
                                if (typeValue != null) {
                                    typeLower = typeValue.toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(typeLower, "toLowerCase(...)");
                                }
                            }
                            // A bare object counts as a fragment description when its type is
                            // "fragment" in any case or it has packets, length or delay; any other
                            // bare object is copied as is.
                            if (!Intrinsics.areEqual(typeLower, "fragment") && !parsedMembers.containsKey("packets")
                                    && !parsedMembers.containsKey("length") && !parsedMembers.containsKey("delay")) {
                                finalMask = parsedObject.deepCopy();
                            } else {
                                // Fragment values are read from a nested settings object when
                                // there is one, else from the top level; {"packets":"1-3"} becomes
                                // a tcp fragment mask with packets "1-3", length "50-100" and
                                // delay "10-20".
                                JsonMapBuilder fragmentSource = parsedObject;
                                JsonElement nestedSettings = parsedObject.get("settings");
                                if (nestedSettings instanceof JsonMapBuilder) {
                                    fragmentSource = nestedSettings.asObject();
                                }
                                JsonMapBuilder fragmentSettings = new JsonMapBuilder();
                                // Only primitive values are used, so an object or array under
                                // packets, length, delay or maxSplit falls back to the default or
                                // is left out.
                                JsonElement packets = fragmentSource.get("packets");
                                String packetsValue = packets instanceof JsonPrimitive ? packets.asString() : null;
                                fragmentSettings.putString("packets", packetsValue != null ? packetsValue : "tlshello");
                                JsonElement length = fragmentSource.get("length");
                                String lengthValue = length instanceof JsonPrimitive ? length.asString() : null;
                                fragmentSettings.putString("length", lengthValue != null ? lengthValue : "50-100");
                                JsonElement delay = fragmentSource.get("delay");
                                String delayValue = delay instanceof JsonPrimitive ? delay.asString() : null;
                                fragmentSettings.putString("delay", delayValue != null ? delayValue : "10-20");
                                JsonElement maxSplit = fragmentSource.get("maxSplit");
                                String maxSplitValue = maxSplit instanceof JsonPrimitive ? maxSplit.asString() : null;
                                if (maxSplitValue != null) {
                                    fragmentSettings.putString("maxSplit", maxSplitValue);
                                }
                                finalMask = new JsonMapBuilder();
                                JsonArray tcpMasks = new JsonArray();
                                JsonMapBuilder fragmentMask = new JsonMapBuilder();
                                fragmentMask.putString("type", "fragment");
                                fragmentMask.put("settings", fragmentSettings);
                                tcpMasks.addElement(fragmentMask);
                                finalMask.put("tcp", tcpMasks);
                            }
                        } else {
                            finalMask = parsedObject.deepCopy();
                        }
                    }
                    if (finalMask != null) {
                        streamSettings.put("finalmask", finalMask);
                    }
                }
            }
            // preferred-ip also sets sockopt.domainStrategy, but only for ipv4 or ipv6 in any
            // case; any other value writes no sockopt.
            String preferredIp = subscriptionMetadata.getRawParameters().get("preferred-ip");
            String preferredIpLower = null;
            if (preferredIp != null) {
                preferredIpLower = preferredIp.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(preferredIpLower, "toLowerCase(...)");
            }
            if (Intrinsics.areEqual(preferredIpLower, "ipv4")) {
                streamSettings.put("sockopt", jsonObjectOf(new LayoutPair("domainStrategy", "UseIPv4")));
            } else if (Intrinsics.areEqual(preferredIpLower, "ipv6")) {
                streamSettings.put("sockopt", jsonObjectOf(new LayoutPair("domainStrategy", "UseIPv6")));
            }
            // The transport is matched in lowercase, while the network field written above keeps
            // the profile's original case unless the xhttp branch rewrites it.
            String networkLower = network.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(networkLower, "toLowerCase(...)");
            switch (networkLower) {
                // httpupgrade: the path defaults to "/", and the host and a User-Agent header from
                // the subscription are added only when non-blank.
                case "httpupgrade": {
                    JsonMapBuilder upgradeSettings = new JsonMapBuilder();
                    String path = serverProfile.getPath();
                    upgradeSettings.putString("path", path != null ? path : "/");
                    String hostHeader = serverProfile.getHostHeader();
                    if (hostHeader != null) {
                        if (StringsKt.isBlank(hostHeader)) {
                            hostHeader = null;
                        }
                        if (hostHeader != null) {
                            upgradeSettings.putString("host", hostHeader);
                        }
                    }
                    String userAgent = subscriptionMetadata.getRawParameters().get("user-agent");
                    if (userAgent != null) {
                        if (StringsKt.isBlank(userAgent)) {
                            userAgent = null;
                        }
                        if (userAgent != null) {
                            upgradeSettings.put("headers", jsonObjectOf(new LayoutPair("User-Agent", userAgent)));
                        }
                    }
                    streamSettings.put("httpupgradeSettings", upgradeSettings);
                    break;
                }
                case "hysteria": {
                    String password = serverProfile.getPassword();
                    streamSettings.put("hysteriaSettings", jsonObjectOf(new LayoutPair("version", 2), new LayoutPair("auth", password != null ? password : "")));
                    JsonElement existingFinalMask = streamSettings.get("finalmask");
                    // An existing finalmask object is edited in place, so changes below already
                    // show inside streamSettings; a fresh object is attached only at the end, and
                    // only if it got members.
                    JsonMapBuilder finalMask = existingFinalMask instanceof JsonMapBuilder ? existingFinalMask.asObject() : new JsonMapBuilder();
                    String obfsPassword = serverProfile.getObfsPassword();
                    JsonObjectMap finalMaskMembers = finalMask.members;
                    if (obfsPassword != null) {
                        if (StringsKt.isBlank(obfsPassword)) {
                            obfsPassword = null;
                        }
                        if (obfsPassword != null && !finalMaskMembers.containsKey("udp")) {
                            JsonArray udpMasks = new JsonArray();
                            JsonMapBuilder obfsMask = new JsonMapBuilder();
                            String obfs = serverProfile.getObfs();
                            if (obfs == null || StringsKt.isBlank(obfs)) {
                                obfs = "salamander";
                            }
                            obfsMask.putString("type", obfs);
                            obfsMask.put("settings", jsonObjectOf(new LayoutPair("password", obfsPassword)));
                            udpMasks.addElement(obfsMask);
                            finalMask.put("udp", udpMasks);
                        }
                    }
                    JsonElement existingQuicParams = finalMask.get("quicParams");
                    JsonMapBuilder quicParams = existingQuicParams instanceof JsonMapBuilder ? existingQuicParams.asObject() : new JsonMapBuilder();
                    JsonObjectMap quicMembers = quicParams.members;
                    // upmbps and downmbps are copied as strings into brutalUp and brutalDown when
                    // non-blank and not already set.
                    String upMbps = serverProfile.getParams().get("upmbps");
                    if (upMbps != null) {
                        if (StringsKt.isBlank(upMbps)) {
                            upMbps = null;
                        }
                        if (upMbps != null && !quicMembers.containsKey("brutalUp")) {
                            quicParams.putString("brutalUp", upMbps);
                        }
                    }
                    String downMbps = serverProfile.getParams().get("downmbps");
                    if (downMbps != null) {
                        if (StringsKt.isBlank(downMbps)) {
                            downMbps = null;
                        }
                        if (downMbps != null && !quicMembers.containsKey("brutalDown")) {
                            quicParams.putString("brutalDown", downMbps);
                        }
                    }
                    // Port hopping adds udpHop with the profile's port range and the hop-interval
                    // parameter, defaulting to "30".
                    String portHopping = serverProfile.getPortHopping();
                    if (portHopping != null && !StringsKt.isBlank(portHopping) && !quicMembers.containsKey("udpHop")) {
                        LayoutPair ports = new LayoutPair("ports", serverProfile.getPortHopping());
                        String hopInterval = serverProfile.getParams().get("hop-interval");
                        quicParams.put("udpHop", jsonObjectOf(ports, new LayoutPair("interval", hopInterval != null ? hopInterval : "30")));
                    }
                    // quicParams and finalmask are attached only when non-empty, so a hysteria2
                    // profile with none of these options gets no finalmask here.
                    if (quicMembers.count > 0) {
                        finalMask.put("quicParams", quicParams);
                    }
                    if (finalMaskMembers.count > 0) {
                        streamSettings.put("finalmask", finalMask);
                    }
                    break;
                }
                // h2 and http share httpSettings; host is always written as an array, empty when
                // the host header is missing or blank.
                case "h2":
                case "http": {
                    JsonMapBuilder httpSettings = new JsonMapBuilder();
                    JsonArray hosts = new JsonArray();
                    String hostHeader = serverProfile.getHostHeader();
                    if (hostHeader != null) {
                        if (StringsKt.isBlank(hostHeader)) {
                            hostHeader = null;
                        }
                        if (hostHeader != null) {
                            hosts.addString(hostHeader);
                        }
                    }
                    httpSettings.put("host", hosts);
                    String path = serverProfile.getPath();
                    httpSettings.putString("path", path != null ? path : "/");
                    streamSettings.put("httpSettings", httpSettings);
                    break;
                }
                // ws: the path defaults to "/", and a non-blank host header is written both as
                // wsSettings.host and as a Host header.
                case "ws": {
                    JsonMapBuilder wsSettings = new JsonMapBuilder();
                    String path = serverProfile.getPath();
                    wsSettings.putString("path", path != null ? path : "/");
                    String hostHeader = serverProfile.getHostHeader();
                    if (hostHeader == null || StringsKt.isBlank(hostHeader)) {
                        hostHeader = null;
                    }
                    if (hostHeader != null) {
                        wsSettings.putString("host", hostHeader);
                    }
                    // Extra headers come from the headers parameter parsed as JSON; a parse
                    // failure or a non-object value adds none.
                    JsonMapBuilder headers = new JsonMapBuilder();
                    String headersJson = serverProfile.getParams().get("headers");
                    if (headersJson != null) {
                        if (StringsKt.isBlank(headersJson)) {
                            headersJson = null;
                        }
                        if (headersJson != null) {
                            JsonElement parsedHeaders = null;
                            try {
                                parsedHeaders = JsonElement.of(AppHelpers.parseJson(headersJson));
                            } catch (Throwable th) {
                                CoroutineUtils.createFailure(th);
                            }
                            if (parsedHeaders instanceof JsonMapBuilder) {
                                // Only string-valued custom headers with a non-blank name are kept.
                                for (Object object : parsedHeaders.asObject().members.entrySet()) {
                                    Map.Entry entry = (Map.Entry) object;
                                    String key = (String) entry.getKey();
                                    JsonElement jsonElement = (JsonElement) entry.getValue();
                                    if (!StringsKt.isBlank(key) && jsonElement instanceof JsonPrimitive) {
                                        headers.putString(key, jsonElement.asString());
                                    }
                                }
                            }
                        }
                    }
                    // Host and User-Agent are put after the parsed headers, so they replace parsed
                    // entries that use exactly the same key.
                    if (hostHeader != null) {
                        headers.putString("Host", hostHeader);
                    }
                    String userAgent = subscriptionMetadata.getRawParameters().get("user-agent");
                    if (userAgent != null) {
                        if (StringsKt.isBlank(userAgent)) {
                            userAgent = null;
                        }
                        if (userAgent != null) {
                            headers.putString("User-Agent", userAgent);
                        }
                    }
                    // The headers object is left out entirely when it ends up empty.
                    if (headers.members.count > 0) {
                        wsSettings.put("headers", headers);
                    }
                    streamSettings.put("wsSettings", wsSettings);
                    break;
                }
                case "grpc": {
                    JsonMapBuilder grpcSettings = new JsonMapBuilder();
                    String serviceName = serverProfile.getServiceName();
                    // serviceName falls back to the path and then to an empty string.
                    if (serviceName == null) {
                        serviceName = serverProfile.getPath();
                        if (serviceName == null) {
                            serviceName = "";
                        }
                    }
                    grpcSettings.putString("serviceName", serviceName);
                    String authority = serverProfile.getAuthority();
                    if (authority != null) {
                        if (StringsKt.isBlank(authority)) {
                            authority = null;
                        }
                        if (authority != null) {
                            grpcSettings.putString("authority", authority);
                        }
                    }
                    // multiMode is true only when the mode parameter is exactly "multi", case
                    // included; the idle and health-check timeouts are constants.
                    grpcSettings.putBoolean("multiMode", Intrinsics.areEqual(serverProfile.getParams().get("mode"), "multi"));
                    grpcSettings.putNumber("idle_timeout", 60);
                    grpcSettings.putNumber("health_check_timeout", 20);
                    streamSettings.put("grpcSettings", grpcSettings);
                    break;
                }
                case "xhttp":
                case "splithttp": {
                    // splithttp is written as network "xhttp", overriding the value set earlier.
                    streamSettings.putString("network", "xhttp");
                    JsonMapBuilder xhttpSettings = new JsonMapBuilder();
                    String path = serverProfile.getPath();
                    xhttpSettings.putString("path", path != null ? path : "/");
                    String hostHeader = serverProfile.getHostHeader();
                    if (hostHeader != null) {
                        if (StringsKt.isBlank(hostHeader)) {
                            hostHeader = null;
                        }
                        if (hostHeader != null) {
                            xhttpSettings.putString("host", hostHeader);
                        }
                    }
                    String mode = serverProfile.getParams().get("mode");
                    if (mode != null) {
                        if (StringsKt.isBlank(mode)) {
                            mode = null;
                        }
                        if (mode != null) {
                            xhttpSettings.putString("mode", mode);
                        }
                    }
                    String extraJson = serverProfile.getParams().get("extra");
                    if (extraJson != null) {
                        if (StringsKt.isBlank(extraJson)) {
                            extraJson = null;
                        }
                        if (extraJson != null) {
                            JsonElement extra = null;
                            try {
                                extra = JsonElement.of(AppHelpers.parseJson(extraJson));
                            } catch (Throwable th) {
                                CoroutineUtils.createFailure(th);
                            }
                            // The extra parameter is inserted as whatever JSON it parses to,
                            // object or not; text that fails to parse is dropped.
                            if (extra != null) {
                                xhttpSettings.put("extra", extra);
                            }
                        }
                    }
                    streamSettings.put("xhttpSettings", xhttpSettings);
                    break;
                }
                // Every other network, "tcp" and unknown names included, gets tcpSettings whose
                // header type comes from headerType, defaulting to "none".
                default: {
                    JsonMapBuilder tcpSettings = new JsonMapBuilder();
                    String headerType = serverProfile.getParams().get("headerType");
                    tcpSettings.put("header", jsonObjectOf(new LayoutPair("type", headerType != null ? headerType : "none")));
                    streamSettings.put("tcpSettings", tcpSettings);
                    break;
                }
            }
            // applyFinalMask runs after the transport step, so masks from the profile, the
            // hysteria ones included, take precedence over the subscription's fragmentation and
            // noise settings.
            applyFinalMask(streamSettings, subscriptionMetadata);
            String security = serverProfile.getSecurity();
            String securityLower;
            if (security != null) {
                securityLower = security.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(securityLower, "toLowerCase(...)");
                // security is lowercased, and "none" or blank means no security block at all.
                if (securityLower.equals("none") || StringsKt.isBlank(securityLower)) {
                    securityLower = null;
                }
            } else {
                securityLower = null;
            }
            if (securityLower != null) {
                streamSettings.putString("security", securityLower);
                JsonMapBuilder tlsSettings = new JsonMapBuilder();
                // One settings object serves both TLS and REALITY; its key is chosen at the end.
                tlsSettings.putBoolean("allowInsecure", serverProfile.getAllowInsecure());
                // The server name falls back from sni to the host header to the host, but a blank
                // sni that is not null does not fall back and just leaves serverName out.
                String sni = serverProfile.getSni();
                if (sni == null) {
                    sni = serverProfile.getHostHeader();
                    if (sni == null) {
                        sni = serverProfile.getHost();
                    }
                }
                if (StringsKt.isBlank(sni)) {
                    sni = null;
                }
                if (sni != null) {
                    tlsSettings.putString("serverName", sni);
                }
                String fingerprint = serverProfile.getFingerprint();
                if (fingerprint != null) {
                    if (StringsKt.isBlank(fingerprint)) {
                        fingerprint = null;
                    }
                    if (fingerprint != null) {
                        tlsSettings.putString("fingerprint", fingerprint);
                    }
                }
                // Pins come from certSha256, or from pinnedPeerCertSha256 when the first is
                // missing or blank.
                String certSha256 = serverProfile.getCertSha256();
                if (certSha256 == null || StringsKt.isBlank(certSha256)) {
                    certSha256 = null;
                }
                if (certSha256 == null) {
                    certSha256 = serverProfile.getPinnedPeerCertSha256();
                    if (certSha256 == null || StringsKt.isBlank(certSha256)) {
                        certSha256 = null;
                    }
                }
                if (certSha256 != null) {
                    JsonArray pinnedHashes = new JsonArray();
                    // Pins are split on commas, semicolons and newlines, trimmed, and blanks
                    // dropped: "AB, ;CD\n" gives ["AB","CD"], while a value of only separators
                    // such as ",;" still writes an empty array.
                    Iterable hashParts = StringsKt.split(certSha256, new char[]{',', ';', '\n'}, false, 0);
                    ArrayList trimmedHashes = new ArrayList(IterablesCompat.collectionSizeOrDefault(hashParts));
                    Iterator hashIterator = hashParts.iterator();
                    while (hashIterator.hasNext()) {
                        trimmedHashes.add(StringsKt.trim((String) hashIterator.next()).toString());
                    }
                    ArrayList nonBlankHashes = new ArrayList();
                    for (Object hash : trimmedHashes) {
                        if (!StringsKt.isBlank((String) hash)) {
                            nonBlankHashes.add(hash);
                        }
                    }
                    for (Object hash : nonBlankHashes) {
                        pinnedHashes.addString((String) hash);
                    }
                    tlsSettings.put("pinnedPeerCertSha256", pinnedHashes);
                }
                // Certificate names keep only non-blank entries and are left out when none remain.
                Iterable certDomains = serverProfile.getCertDomains();
                if (certDomains != null) {
                    ArrayList nonBlankDomains = new ArrayList();
                    for (Object domain : certDomains) {
                        if (!StringsKt.isBlank((String) domain)) {
                            nonBlankDomains.add(domain);
                        }
                    }
                    if (nonBlankDomains.isEmpty()) {
                        nonBlankDomains = null;
                    }
                    if (nonBlankDomains != null) {
                        JsonArray verifyNames = new JsonArray();
                        for (Object domain : nonBlankDomains) {
                            verifyNames.addString((String) domain);
                        }
                        tlsSettings.put("verifyPeerCertInNames", verifyNames);
                    }
                }
                String echConfigList = serverProfile.getEchConfigList();
                if (echConfigList != null) {
                    if (StringsKt.isBlank(echConfigList)) {
                        echConfigList = null;
                    }
                    if (echConfigList != null) {
                        JsonElement parsedEchConfig = null;
                        try {
                            parsedEchConfig = JsonElement.of(AppHelpers.parseJson(echConfigList));
                        } catch (Throwable th) {
                            CoroutineUtils.createFailure(th);
                        }
                        // echConfigList is inserted as JSON when it parses to an array or object;
                        // otherwise, a JSON string or number included, the raw text is written.
                        if (parsedEchConfig != null && (parsedEchConfig instanceof JsonArray || parsedEchConfig instanceof JsonMapBuilder)) {
                            tlsSettings.put("echConfigList", parsedEchConfig);
                        } else {
                            tlsSettings.putString("echConfigList", echConfigList);
                        }
                    }
                }
                // ALPN prefers the profile's list with blank entries removed, and an empty result
                // counts as missing.
                Iterable alpnList = serverProfile.getAlpnList();
                List alpn = null;
                if (alpnList != null) {
                    ArrayList nonBlankAlpn = new ArrayList();
                    for (Object protocolName : alpnList) {
                        if (!StringsKt.isBlank((String) protocolName)) {
                            nonBlankAlpn.add(protocolName);
                        }
                    }
                    alpn = nonBlankAlpn.isEmpty() ? null : nonBlankAlpn;
                }
                // Falls back to the comma-separated ALPN string, then to h3 for hysteria2.
                if (alpn == null) {
                    String alpnValue = serverProfile.getAlpn();
                    if (alpnValue != null) {
                        // The comma-separated form is cleaned like the pins, so " h2, http/1.1, "
                        // gives ["h2","http/1.1"].
                        Iterable alpnParts = StringsKt.split(alpnValue, new char[]{','}, false, 0);
                        ArrayList trimmedAlpn = new ArrayList(IterablesCompat.collectionSizeOrDefault(alpnParts));
                        Iterator alpnIterator = alpnParts.iterator();
                        while (alpnIterator.hasNext()) {
                            trimmedAlpn.add(StringsKt.trim((String) alpnIterator.next()).toString());
                        }
                        ArrayList nonBlankAlpn = new ArrayList();
                        for (Object protocolName : trimmedAlpn) {
                            if (!StringsKt.isBlank((String) protocolName)) {
                                nonBlankAlpn.add(protocolName);
                            }
                        }
                        alpn = nonBlankAlpn.isEmpty() ? null : nonBlankAlpn;
                    } else {
                        alpn = null;
                    }
                    if (alpn == null) {
                        alpn = Intrinsics.areEqual(serverProfile.getProtocol(), "hysteria2") ? AppHelpers.listOf("h3") : null;
                    }
                }
                if (alpn != null) {
                    JsonArray alpnArray = new JsonArray();
                    Iterator alpnIterator = alpn.iterator();
                    while (alpnIterator.hasNext()) {
                        alpnArray.addString((String) alpnIterator.next());
                    }
                    tlsSettings.put("alpn", alpnArray);
                }
                // REALITY fields are added only for reality security; each prefers the
                // reality-named profile field, falls back to the generic one, and is left out when
                // blank.
                if (securityLower.equals("reality")) {
                    String realityPublicKey = serverProfile.getRealityPublicKey();
                    // A blank but non-null realityPublicKey does not fall back to publicKey; it is
                    // dropped, and shortId behaves the same way.
                    if (realityPublicKey == null) {
                        realityPublicKey = serverProfile.getPublicKey();
                    }
                    if (realityPublicKey != null) {
                        if (StringsKt.isBlank(realityPublicKey)) {
                            realityPublicKey = null;
                        }
                        if (realityPublicKey != null) {
                            tlsSettings.putString("publicKey", realityPublicKey);
                        }
                    }
                    String realityShortId = serverProfile.getRealityShortId();
                    if (realityShortId == null) {
                        realityShortId = serverProfile.getShortId();
                    }
                    if (realityShortId != null) {
                        if (StringsKt.isBlank(realityShortId)) {
                            realityShortId = null;
                        }
                        if (realityShortId != null) {
                            tlsSettings.putString("shortId", realityShortId);
                        }
                    }
                    // spiderX comes from the spx parameter and is written only when non-blank.
                    String spiderX = serverProfile.getParams().get("spx");
                    if (spiderX != null) {
                        if (StringsKt.isBlank(spiderX)) {
                            spiderX = null;
                        }
                        if (spiderX != null) {
                            tlsSettings.putString("spiderX", spiderX);
                        }
                    }
                }
                // The same settings go under realitySettings for reality and under tlsSettings for
                // any other non-none security.
                streamSettings.put(securityLower.equals("reality") ? "realitySettings" : "tlsSettings", tlsSettings);
            }
            outbound.put("streamSettings", streamSettings);
        }
        Map<String, String> rawParameters = subscriptionMetadata.getRawParameters();
        // A mux block is added only for vless and vmess, and not when the transport, lowercased
        // and defaulting to tcp, is xhttp or splithttp.
        if (setOf(new String[]{"vless", "vmess"}).contains(serverProfile.getProtocol())) {
            Set splitTransports = setOf(new String[]{"xhttp", "splithttp"});
            String transport = serverProfile.getTransport();
            String transportLower = (transport != null ? transport : "tcp").toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(transportLower, "toLowerCase(...)");
            if (!splitTransports.contains(transportLower)) {
                boolean muxEnabled = parseBoolean(rawParameters.get("mux-enable"), false);
                JsonMapBuilder mux = new JsonMapBuilder();
                mux.putBoolean("enabled", muxEnabled);
                int concurrency;
                // With mux on, both concurrency values come from their parameters clamped to
                // -1–1024 with a default of 8, so "2000" becomes 1024; with mux off both are -1.
                if (muxEnabled) {
                    String tcpConnections = rawParameters.get("mux-tcp-connections");
                    Integer parsedTcpConnections = tcpConnections != null ? StringsKt.toIntOrNull(tcpConnections) : null;
                    concurrency = parsedTcpConnections != null ? CoroutineUtils.coerceIn(parsedTcpConnections, -1, 1024) : 8;
                } else {
                    concurrency = -1;
                }
                mux.putNumber("concurrency", concurrency);
                int xudpConcurrency;
                if (muxEnabled) {
                    String xudpConnections = rawParameters.get("mux-xudp-connections");
                    Integer parsedXudpConnections = xudpConnections != null ? StringsKt.toIntOrNull(xudpConnections) : null;
                    xudpConcurrency = parsedXudpConnections != null ? CoroutineUtils.coerceIn(parsedXudpConnections, -1, 1024) : 8;
                } else {
                    xudpConcurrency = -1;
                }
                mux.putNumber("xudpConcurrency", xudpConcurrency);
                // mux-quic is copied as the xudpProxyUDP443 string when non-blank.
                String muxQuic = rawParameters.get("mux-quic");
                if (muxQuic != null) {
                    if (StringsKt.isBlank(muxQuic)) {
                        muxQuic = null;
                    }
                    if (muxQuic != null) {
                        mux.putString("xudpProxyUDP443", muxQuic);
                    }
                }
                outbound.put("mux", mux);
            }
        }
        return outbound;
    }

    /**
     * Builds a SOCKS inbound on port. The internal variant always binds loopback without
     * authentication; the user variant binds all interfaces when allow-lan is on and uses password
     * authentication when socks-auth-enable is on and socks-username is non-blank.
     */
    public static JsonMapBuilder buildSocksInbound(Map map, int port, boolean internal) {
        JsonMapBuilder inbound = new JsonMapBuilder();
        boolean useAuth = false;
        if (!internal && parseBoolean((String) map.get("socks-auth-enable"), false)) {
            CharSequence username = (CharSequence) map.get("socks-username");
            if (!(username == null || StringsKt.isBlank(username))) {
                useAuth = true;
            }
        }
        inbound.putString("tag", internal ? "socks-internal" : "socks");
        inbound.putString("listen", (internal || !parseBoolean((String) map.get("allow-lan"), false)) ? "127.0.0.1" : "0.0.0.0");
        inbound.putNumber("port", port);
        inbound.putString("protocol", "socks");
        JsonMapBuilder settings = new JsonMapBuilder();
        settings.putString("auth", useAuth ? "password" : "noauth");
        // UDP is enabled on every SOCKS inbound built here.
        settings.putBoolean("udp", Boolean.TRUE);
        if (useAuth) {
            JsonArray accounts = new JsonArray();
            JsonMapBuilder account = new JsonMapBuilder();
            String username = (String) map.get("socks-username");
            if (username == null) {
                username = "";
            }
            account.putString("user", username);
            String password = (String) map.get("socks-password");
            // A missing password is written as an empty string, so a username alone is enough to
            // turn authentication on.
            account.putString("pass", password != null ? password : "");
            accounts.addElement(account);
            settings.put("accounts", accounts);
        }
        inbound.put("settings", settings);
        inbound.put("sniffing", sniffingOf(map));
        return inbound;
    }

    /**
     * Builds the sniffing block shared by SOCKS and tun inbounds. Sniffing defaults to on when
     * sniffing-enable is missing or empty, and fake DNS forces it on: sniffing-enable "0" with
     * fake-dns-enable "1" still gives enabled true and adds fakedns to destOverride.
     */
    public static JsonMapBuilder sniffingOf(Map map) {
        JsonMapBuilder sniffing = new JsonMapBuilder();
        sniffing.putBoolean("enabled", parseBoolean((String) map.get("sniffing-enable"), true) || parseBoolean((String) map.get("fake-dns-enable"), false));
        JsonArray destOverride = new JsonArray();
        destOverride.addString("http");
        destOverride.addString("tls");
        destOverride.addString("quic");
        if (parseBoolean((String) map.get("fake-dns-enable"), false)) {
            destOverride.addString("fakedns");
        }
        sniffing.put("destOverride", destOverride);
        sniffing.putBoolean("metadataOnly", Boolean.FALSE);
        return sniffing;
    }

    /**
     * Encodes keys[from, to) into a trie of 32-bit ints appended to output, matching each key from
     * byte position onward; keys must be sorted and each at least position bytes long. baseOffset
     * is the trie-wide int offset where output starts, so the offsets written are absolute. A
     * select node holds its branch count, a prefix index, one byte per branch and one pointer per
     * branch; a scan node holds its negated run length, a prefix index, the run's bytes and one
     * pointer. A pointer is a key's index or a negated child offset, and a prefix index of -1
     * means no key ends at the node.
     */
    public static void writeTrie(long baseOffset, Buffer output, int position, ArrayList keys, int from, int to, ArrayList indices) {
        // An empty range is a caller error; the recursive calls below always pass at least one
        // key.
        if (from >= to) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        for (int k = from; k < to; k++) {
            if (((ByteString) keys.get(k)).size() < position) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        ByteString first = (ByteString) keys.get(from);
        ByteString last = (ByteString) keys.get(to - 1);
        int prefixIndex;
        // When the first key ends exactly at position it matches the prefix read so far, so its
        // index becomes the node's prefix index and it leaves the range.
        if (position == first.size()) {
            prefixIndex = ((Number) indices.get(from)).intValue();
            from++;
            first = (ByteString) keys.get(from);
        } else {
            prefixIndex = -1;
        }
        // With sorted keys, differing first and last bytes at position mean the range splits into
        // at least two branches.
        if (first.getByte(position) != last.getByte(position)) {
            // The keys differ at this position: write a select node with one branch per distinct byte.
            int selectCount = 1;
            // Distinct bytes are counted as changes between neighbours, so bytes b, b, c, d give 3
            // branches.
            for (int k = from + 1; k < to; k++) {
                if (((ByteString) keys.get(k - 1)).getByte(position) != ((ByteString) keys.get(k)).getByte(position)) {
                    selectCount++;
                }
            }
            // Children start right after this node: its two header ints, selectCount bytes and
            // selectCount pointers, so a node at offset 4 with 2 branches puts its first child at
            // 4 + 2 + 2 + 2 = 10.
            long childOffset = output.size() / 4L + baseOffset + 2 + selectCount * 2;
            output.writeInt(selectCount);
            output.writeInt(prefixIndex);
            for (int k = from; k < to; k++) {
                byte current = ((ByteString) keys.get(k)).getByte(position);
                if (k == from || current != ((ByteString) keys.get(k - 1)).getByte(position)) {
                    output.writeInt(current & 255);
                }
            }
            // Child nodes are written into a separate buffer, so each pointer can be computed from
            // that buffer's size before the child exists; the buffer is appended after this node.
            Buffer children = new Buffer();
            int rangeEnd;
            // Each pass covers one run of keys sharing the same byte at position; rangeEnd ends at
            // the first index with a different byte, or at to.
            for (; from < to; from = rangeEnd) {
                byte current = ((ByteString) keys.get(from)).getByte(position);
                int rangeStart = rangeEnd = from + 1;
                while (true) {
                    if (rangeEnd >= to) {
                        rangeEnd = to;
                        break;
                    }
                    if (current != ((ByteString) keys.get(rangeEnd)).getByte(position)) {
                        break;
                    }
                    rangeEnd++;
                }
                // A run of one key that ends right after this byte needs no child node, so its
                // index is written as the pointer directly.
                if (rangeStart == rangeEnd && position + 1 == ((ByteString) keys.get(from)).size()) {
                    output.writeInt(((Number) indices.get(from)).intValue());
                } else {
                    // Otherwise the pointer is the negated offset the child is about to get:
                    // childOffset plus the ints already in children.
                    output.writeInt((int) (children.size() / 4L + childOffset) * -1);
                    writeTrie(childOffset, children, position + 1, keys, from, rangeEnd, indices);
                }
            }
            output.write(children, children.size());
            return;
        }
        // All keys share the next bytes: write a scan node for the common run.
        int min = Math.min(first.size(), last.size());
        // The run counts bytes shared from position onward and stops at the shorter of first and
        // last; with sorted keys, bytes shared by those two are shared by every key between them.
        int scanCount = 0;
        for (int k = position; k < min && first.getByte(k) == last.getByte(k); k++) {
            scanCount++;
        }
        // The child follows the two header ints, scanCount bytes and the single pointer.
        long childOffset = output.size() / 4L + baseOffset + 2 + scanCount + 1L;
        // For keys "a", "ab", "ac" with indices 0, 1, 2, position 0 and baseOffset 0, this writes
        // the scan node [-1, -1, 97, -4]; the child at offset 4 takes "a" as prefix index 0 and
        // becomes the select node [2, 0, 98, 99, 1, 2].
        output.writeInt(-scanCount);
        output.writeInt(prefixIndex);
        int end = position + scanCount;
        for (; position < end; position++) {
            output.writeInt(first.getByte(position) & 255);
        }
        // A single remaining key must end exactly where the run ends, and its index becomes the
        // pointer; otherwise the check throws IllegalStateException.
        if (from + 1 == to) {
            if (end != ((ByteString) keys.get(from)).size()) {
                throw new IllegalStateException("Check failed.");
            }
            output.writeInt(((Number) indices.get(from)).intValue());
            return;
        }
        Buffer child = new Buffer();
        // child is still empty here, so the pointer is just -childOffset.
        output.writeInt((int) (child.size() / 4L + childOffset) * -1);
        // The recursion continues from end with the same keys, now below the shared run.
        writeTrie(childOffset, child, end, keys, from, to, indices);
        output.write(child, child.size());
    }

    /**
     * Throws when enqueuing continuation would push the number of unfinished workers with content
     * URI triggers above the configured limit. Qualifying work requests are counted across the
     * continuation and all of its ancestors, and the database is queried only when that count is
     * non-zero.
     */
    public static final void checkContentUriTriggerLimit(WorkDatabase workDatabase, Configuration configuration, WorkContinuationImpl workContinuation) {
        Intrinsics.checkNotNullParameter(workDatabase, "workDatabase");
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(workContinuation, "continuation");
        ArrayList pending = ArrayUtils.arrayListOf(new WorkContinuationImpl[]{workContinuation});
        int enqueuedCount = 0;
        int newCount = 0;
        while (!pending.isEmpty()) {
            // pending works as a stack: the last continuation is taken out and its parents pushed,
            // giving a depth-first walk up the continuation graph.
            WorkContinuationImpl current = (WorkContinuationImpl) ListsCompat.removeLast(pending);
            List work = current.getWork();
            Intrinsics.checkNotNullExpressionValue(work, "current.work");
            int count = 0;
            if (!work.isEmpty()) {
                Iterator it = work.iterator();
                while (it.hasNext()) {
                    // A work request counts when its constraints list at least one content URI
                    // trigger; the overflow check turns a count that wraps past Integer.MAX_VALUE
                    // into ArithmeticException.
                    if (!((WorkRequest) it.next()).getWorkSpec().constraints.getContentUriTriggers().isEmpty() && ++count < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            newCount += count;
            // Parent continuations are enqueued with this one, so their work counts too.
            if (current.getParents() != null) {
                pending.addAll(current.getParents());
            }
        }
        // With no new triggered work the limit cannot be exceeded, so the query is skipped.
        if (newCount == 0) {
            return;
        }
        WorkSpecDao workSpecDao = (WorkSpecDao) workDatabase.workSpecDao();
        // Counts existing work specs with non-empty content_uri_triggers whose state is not among
        // the codes listed in the query.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)", 0);
        WorkDatabase database = workSpecDao.database;
        // The assertion rejects a call made inside a suspending Room transaction before the query
        // runs.
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        // The cursor and the pooled query are released in finally even if reading throws, and an
        // empty cursor leaves enqueuedCount at 0.
        try {
            if (cursor.moveToFirst()) {
                enqueuedCount = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            query.release();
        }
        int limit = configuration.contentUriTriggerWorkersLimit;
        // The check is strict: with a limit of 8, 6 enqueued plus 3 new gives 9 and throws, while
        // 6 plus 2 reaches exactly 8 and passes.
        if (enqueuedCount + newCount > limit) {
            throw new IllegalArgumentException("Too many workers with contentUriTriggers are enqueued:\ncontentUriTrigger workers limit: " + limit + ";\nalready enqueued count: " + enqueuedCount + ";\ncurrent enqueue operation count: " + newCount + ".\nTo address this issue you can: \n1. enqueue less workers or batch some of workers with content uri triggers together;\n2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\nPlease beware that workers with content uri triggers immediately occupy slots in JobScheduler so no updates to content uris are missed.");
        }
    }

    /**
     * Allows only visible ASCII from '!' to '~'; a space, tab, control or non-ASCII character
     * throws, with the character shown in hex, so a space at index 3 is reported as 0x20 at 3.
     */
    public static void checkHeaderName(String name) {
        if (name.length() <= 0) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = name.length();
        for (int i = 0; i < length; i++) {
            char charAt = name.charAt(i);
            if ('!' > charAt || charAt >= '\u007f') {
                String message = Util.format("Unexpected char %#04x at %d in header name: %s", Integer.valueOf(charAt), Integer.valueOf(i), name);
                throw new IllegalArgumentException(message.toString());
            }
        }
    }

    /**
     * Throws NullPointerException carrying message when obj is null and otherwise returns with no
     * effect.
     */
    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Accepts radix 2 through 36 inclusive, digits 0-9 plus letters a-z; 1 or 37 throws
     * IllegalArgumentException with the valid range in the message.
     */
    public static void checkRadix(int radix) {
        if (2 <= radix && radix < 37) {
            return;
        }
        throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
    }

    /**
     * Validates a half-open range [fromIndex, toIndex) against size. A negative fromIndex or a
     * toIndex past size throws IndexOutOfBoundsException before order is checked, fromIndex
     * greater than toIndex throws IllegalArgumentException, and equal indices, an empty range,
     * pass.
     */
    public static void checkBounds(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex <= toIndex) {
            return;
        }
        throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
    }

    /**
     * Allows tab and printable ASCII from space to '~'; any other character throws, and the
     * message includes the value only for headers OkHttp does not treat as sensitive.
     */
    public static void checkHeaderValue(String value, String name) {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char charAt = value.charAt(i);
            if (charAt != '\t' && (' ' > charAt || charAt >= '\u007f')) {
                // The value itself is left out of the message for sensitive headers.
                String message = Util.format("Unexpected char %#04x at %d in %s value", Integer.valueOf(charAt), Integer.valueOf(i), name)
                        + (Util.isSensitiveHeader(name) ? "" : ": ".concat(value));
                throw new IllegalArgumentException(message.toString());
            }
        }
    }

    /**
     * Closes closeable after a block that may have failed with cause. A null closeable does
     * nothing. With no cause an IOException from close is rethrown unchanged, and with a cause any
     * Throwable from close is attached to cause as suppressed and not thrown, so the close failure
     * does not replace the original one.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (IOException closeException) {
                throw sneakyThrow(closeException);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeException) {
            addSuppressedCompat(cause, closeException);
        }
    }

    /**
     * Compares two characters, optionally ignoring case: the uppercase forms are compared first,
     * then the lowercase of those forms, which also matches characters whose uppercase forms
     * differ but whose lowercase forms agree.
     */
    public static final boolean equalsIgnoreCase(char c, char c2, boolean ignoreCase) {
        if (c == c2) {
            return true;
        }
        if (ignoreCase) {
            char upperCase = Character.toUpperCase(c);
            char upperCase2 = Character.toUpperCase(c2);
            if (upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a JSSE protocol name such as "TLSv1.2" to a TlsVersion. The switch uses the string's
     * hashCode to pick a candidate and equals to confirm it, so a different string with the same
     * hash still reaches the exception.
     */
    public static TlsVersion tlsVersionOf(String javaName) {
        Intrinsics.checkNotNullParameter(javaName, "javaName");
        switch (javaName.hashCode()) {
            case -503070503:
                if (javaName.equals("TLSv1.1")) {
                    return TlsVersion.TLS_1_1;
                }
                break;
            case -503070502:
                if (javaName.equals("TLSv1.2")) {
                    return TlsVersion.TLS_1_2;
                }
                break;
            case -503070501:
                if (javaName.equals("TLSv1.3")) {
                    return TlsVersion.TLS_1_3;
                }
                break;
            case 79201641:
                if (javaName.equals("SSLv3")) {
                    return TlsVersion.SSL_3_0;
                }
                break;
            case 79923350:
                if (javaName.equals("TLSv1")) {
                    return TlsVersion.TLS_1_0;
                }
                break;
        }
        // Names match exactly and case-sensitively, so "tlsv1.2" or "TLSv1.0" throw
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unexpected TLS version: ".concat(javaName));
    }

    /**
     * Pairs the spec's id with its generation, so two specs with the same id but different
     * generations give different values.
     */
    public static final WorkGenerationalId toWorkInfoSnapshot(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "<this>");
        return new WorkGenerationalId(workSpec.id, workSpec.getGeneration());
    }

    /**
     * Returns the ColorStateList for resId under the context's theme, using a shared cache keyed
     * by resources and theme. A cached entry is returned only if it was made under the current
     * configuration and the same theme; otherwise the resource is inflated from XML and cached,
     * while plain colors and inflation failures go to Resources.getColorStateList without caching.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateListCacheKey cacheKey = new ColorStateListCacheKey(resources, theme);
        ColorStateList cached = null;
        // Lookups and inserts both hold ColorStateListCache.lock, so the weak map and its per-key
        // SparseArrays are only touched under the lock.
        synchronized (ColorStateListCache.lock) {
            SparseArray entries = (SparseArray) ColorStateListCache.cache.get(cacheKey);
            if (entries != null && entries.size() > 0) {
                ColorStateListEntry entry = (ColorStateListEntry) entries.get(resId);
                if (entry != null) {
                    // An entry is valid only when its configuration equals the current one and its
                    // theme hash matches, 0 standing for no theme; a stale entry is removed so it
                    // is not checked again.
                    if (entry.configuration.equals(resources.getConfiguration())
                            && ((theme == null && entry.themeHash == 0) || (theme != null && entry.themeHash == theme.hashCode()))) {
                        cached = entry.value;
                    } else {
                        entries.remove(resId);
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        // The TypedValue is reused per thread through a ThreadLocal and created on first use in
        // each thread.
        ThreadLocal threadLocal = ColorStateListCache.typedValueHolder;
        TypedValue typedValue = (TypedValue) threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        // Passing true resolves references, so a resource that points to another one is judged by
        // its final type.
        resources.getValue(resId, typedValue, true);
        int type = typedValue.type;
        ColorStateList colorStateList = null;
        // Plain color values (types 28 to 31) are left to the framework.
        if (type < 28 || type > 31) {
            XmlResourceParser xml = resources.getXml(resId);
            try {
                colorStateList = ColorStateListInflaterCompat.createFromXml(resources, xml, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        if (colorStateList != null) {
            synchronized (ColorStateListCache.lock) {
                WeakHashMap cache = ColorStateListCache.cache;
                SparseArray entries = (SparseArray) cache.get(cacheKey);
                if (entries == null) {
                    entries = new SparseArray();
                    cache.put(cacheKey, entries);
                }
                // The entry records the configuration and theme it was built under, which the
                // lookup above compares against; SparseArray.append behaves like put when the key
                // is not larger than every existing key.
                entries.append(resId, new ColorStateListEntry(colorStateList, cacheKey.resources.getConfiguration(), theme));
            }
        } else {
            // Results from the framework are not added to this cache.
            colorStateList = resources.getColorStateList(resId, theme);
        }
        return colorStateList;
    }

    /**
     * Finds a column by name and retries with the name in backticks when the plain lookup fails,
     * so a missing "id" is also looked up as "`id`"; if neither exists it throws
     * IllegalArgumentException listing the cursor's columns.
     */
    public static final int getColumnIndexOrThrow(Cursor cursor, String name) {
        Intrinsics.checkNotNullParameter(cursor, "c");
        int columnIndex = cursor.getColumnIndex(name);
        if (columnIndex < 0) {
            int quotedIndex = cursor.getColumnIndex('`' + name + '`');
            columnIndex = quotedIndex >= 0 ? quotedIndex : -1;
        }
        if (columnIndex >= 0) {
            return columnIndex;
        }
        // If the column names cannot be read, the message says "unknown" and the failure is only
        // logged, so the IllegalArgumentException below is still the one thrown.
        String availableColumns = "unknown";
        try {
            String[] columnNames = cursor.getColumnNames();
            Intrinsics.checkNotNullExpressionValue(columnNames, "c.columnNames");
            StringBuilder sb = new StringBuilder();
            sb.append((CharSequence) "");
            int count = 0;
            for (String columnName : columnNames) {
                count++;
                if (count > 1) {
                    sb.append((CharSequence) ", ");
                }
                CoroutineUtils.appendElement(sb, columnName, null);
            }
            sb.append((CharSequence) "");
            String joined = sb.toString();
            Intrinsics.checkNotNullExpressionValue(joined, "toString(...)");
            availableColumns = joined;
        } catch (Exception e) {
            Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e);
        }
        throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + availableColumns);
    }

    /**
     * The abstract members below have no body in this class; a concrete subclass must supply them,
     * and none of the static methods here calls them.
     */
    public abstract String[] getFieldNames(Class cls);

    public abstract boolean isSupported(Class cls);

    public abstract void link(Node node, Node node2);

    public abstract void unpark(Node node, Thread thread);

    public abstract boolean compareAndSetEdge(AbstractResolvableFuture graph, Edge edge, Edge edge2);

    public abstract boolean compareAndSetValue(AbstractResolvableFuture graph, Object obj, Object obj2);

    public abstract boolean compareAndSetNode(AbstractResolvableFuture graph, Node node, Node node2);

    public abstract Method findMethod(Class cls, Field field);

    public abstract Constructor getConstructor(Class cls);

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) and the compiler
        // treats that path as ending.
        throw (T) thrown;
    }
}
