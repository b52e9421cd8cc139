/*
 * Persists CrashRecords as serialized strings in one SharedPreferences file, keyed by each
 * record's key. Writes are committed synchronously while holding the instance lock. loadAll reads
 * a snapshot of all entries and skips any that fail to deserialize. The static helpers turn
 * RawCrash reports into PrefetchTasks keyed by a hashed signature, and wrapReports reuses cached
 * JSON from the KeyValueStore when there is an entry for that signature.
 */
package com.albetor.sdk.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.albetor.sdk.log.Logger;
import com.albetor.sdk.prefetch.PrefetchTask;
import com.albetor.sdk.prefetch.RawCrash;
import com.albetor.sdk.proxy.KeyValueStore;
import com.albetor.sdk.util.Hashing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashStore {
    private static final String PREFS_NAME = "WSPXCrashPreference";
    private Context context;

    public CrashStore(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so an instance built this way can only be used through the static
     * helpers; every instance method reads the preferences through context.
     */
    public CrashStore() {
    }

    /**
     * Unlike wrapReports, this always creates fresh tasks and ignores anything already cached
     * under the signature.
     */
    public static List<PrefetchTask> wrapReportsUncached(List<RawCrash> pendingReports, KeyValueStore prefetchCache) {
        List<PrefetchTask> result = new ArrayList<>();
        for (RawCrash report : pendingReports) {
            result.add(PrefetchTask.create(buildSignature(report), report, prefetchCache));
        }
        return result;
    }

    /**
     * Joins kind, app id, version, device and every frame in that order with no separators, then
     * hashes the result. Reports that agree on all of these fields share a signature.
     */
    public static String buildSignature(RawCrash report) {
        StringBuffer sb = new StringBuffer();
        sb.append(report.getKind());
        sb.append(report.getAppId());
        sb.append(report.getVersion());
        sb.append(report.getDevice());
        List<String> frames = report.getFrames();
        for (int i = 0; i < frames.size(); i++) {
            sb.append(frames.get(i));
        }
        return Hashing.hash(sb.toString());
    }

    public static List<PrefetchTask> wrapReports(List<RawCrash> pendingReports, KeyValueStore prefetchCache) {
        PrefetchTask task;
        List<PrefetchTask> result = new ArrayList<>();
        for (RawCrash report : pendingReports) {
            String signature = buildSignature(report);
            // A cache hit rebuilds the task from its stored JSON instead of starting a new one.
            String json = prefetchCache.get(signature, null);
            if (json == null) {
                task = PrefetchTask.create(signature, report, prefetchCache);
            } else {
                task = PrefetchTask.fromJson(signature, json, report, prefetchCache);
            }
            result.add(task);
        }
        return result;
    }

    private int count() {
        return this.context.getSharedPreferences(PREFS_NAME, 0).getAll().size();
    }

    private void clearAll() {
        synchronized (this) {
            SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS_NAME, 0).edit();
            editor.clear();
            editor.commit();
        }
    }

    public final List<CrashRecord> loadAll() {
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, 0);
        List<CrashRecord> result = new ArrayList<>();
        Map<String, ?> all = null;
        synchronized (this) {
            // Only the read of the map is done under the lock that the writers also take;
            // deserializing happens after the lock is released.
            all = settings.getAll();
        }
        // Values that are not strings are ignored, and a record that fails to parse is logged and
        // skipped, so one bad entry does not block the others.
        for (Object crashString : all.values()) {
            if (crashString instanceof String) {
                try {
                    result.add(CrashRecord.deserialize((String) crashString));
                } catch (Exception ex) {
                    Logger.i("", "Exception encountered while deserializing crash", ex);
                }
            }
        }
        return result;
    }

    public final void save(CrashRecord report) {
        synchronized (this) {
            SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS_NAME, 0).edit();
            // Saving a record again under the same key overwrites the earlier entry instead of
            // adding a second one.
            editor.putString(report.getKey(), report.serialize());
            editor.commit();
        }
    }

    public final void delete(CrashRecord report) {
        synchronized (this) {
            SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS_NAME, 0).edit();
            editor.remove(report.getKey());
            editor.commit();
        }
    }
}
