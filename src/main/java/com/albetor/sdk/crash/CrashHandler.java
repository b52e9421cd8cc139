/*
 * Records crashes from three sources and either uploads or discards them. Uncaught JVM exceptions
 * go through ChainedExceptionHandler, which saves them to CrashStore and then forwards them to
 * whatever default handler was there before. Native tombstone text from onNdkCrashed is saved and
 * then handled at once. Caught exceptions passed to handleException are handled without being
 * saved, and only once per distinct stack. handle is the shared exit: it deletes non-fatal records
 * from the store and uploads fatal ones, and sendPending runs it over everything the store holds.
 */
package com.albetor.sdk.crash;

import android.content.Context;
import android.text.TextUtils;

import com.albetor.sdk.log.Logger;
import com.albetor.sdk.util.Hashing;

import java.util.ArrayList;

public final class CrashHandler extends CrashReporter {
    private static final String TAG = Logger.tag("");
    private final CrashStore store;
    /**
     * Set only when installHandler finds another default handler; while it stays null,
     * chainUncaught forwards nothing.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Hashes of stacks already passed to handle by handleException. Entries are never removed
     * here, so a given stack is handled at most once per CrashHandler instance.
     */
    private final ArrayList<String> handledHashes = new ArrayList<>();

    private CrashHandler(CrashStore store, boolean register) {
        this.store = store;
        if (register) {
            installHandler();
        }
    }

    public static void install(Context appContext, boolean register) {
        register(new CrashHandler(new CrashStore(appContext), register));
    }

    /**
     * A non-fatal record is removed from the store without being uploaded. A fatal record is
     * uploaded, and this method does not delete it.
     */
    private void handle(CrashRecord crash) {
        if (!crash.isFatal()) {
            this.store.delete(crash);
        } else {
            new CrashUploader.Task(crash).upload();
        }
    }

    private void chainUncaught(Thread t, Throwable e) {
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(t, e);
        }
    }

    private void installHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != null) {
            // Seeing our own handler type means an earlier install already replaced the default,
            // so chaining to it again would save each crash twice.
            if (current instanceof ChainedExceptionHandler) {
                Logger.d("Wspx crash handler already installed.");
                return;
            }
            this.previousHandler = current;
            Logger.i(TAG, "Installing wspx crash handler and chaining " + this.previousHandler.getClass().getName() + ".");
        } else {
            Logger.i(TAG, "Installing wspx crash handler.");
        }
        // previousHandler is captured before the default is replaced, so the old handler can still
        // be reached from ChainedExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ChainedExceptionHandler());
    }

    @Override
    public final void sendPending() {
        // loadAll skips entries it cannot deserialize, so only readable records reach handle.
        for (CrashRecord crash : this.store.loadAll()) {
            handle(crash);
        }
    }

    @Override
    public final void onNdkCrashed(String tombstone) {
        Logger.e(TAG, "onNdkCrashed: %s", tombstone);
        try {
            // parseSummary puts the tombstone's first line into the summary and the whole text
            // into the stack.
            CrashRecord crash = new CrashRecord(CrashInfo.parseSummary(tombstone));
            this.store.save(crash);
            handle(crash);
        } catch (Throwable e) {
            Logger.i(TAG, "handle onNdkCrashed error", e);
        }
    }

    @Override
    public final void onException(Throwable e) {
        handleException(e, null);
    }

    @Override
    public final void handleException(Throwable exception, String extra) {
        if (exception != null) {
            try {
                CrashRecord crash = new CrashRecord(exception, true);
                crash.setExtra(extra);
                String stack = crash.getInfo().getStack();
                // A record with a null or empty stack has no signature to deduplicate on, so it is
                // dropped without being handled.
                if (!TextUtils.isEmpty(stack)) {
                    // Each distinct stack trace is handled only once
                    String signature = Hashing.hash(stack);
                    if (!this.handledHashes.contains(signature)) {
                        this.handledHashes.add(signature);
                        handle(crash);
                    }
                }
            } catch (Throwable th) {
                Logger.e(TAG, "wspx caught exception handle error");
            }
        }
    }

    @Override
    public final void saveException(Throwable exception) {
        // Stores the record without handling it, so it is processed only when sendPending runs.
        if (exception != null) {
            try {
                this.store.save(new CrashRecord(exception));
            } catch (Throwable th) {
                Logger.e(TAG, "save uncaught exception error");
            }
        }
    }

    final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {
        private CrashHandler owner;

        private ChainedExceptionHandler() {
            this.owner = CrashHandler.this;
        }

        @Override
        public final void uncaughtException(Thread t, Throwable e) {
            Logger.i("caught uncaught exception", e);
            if (e != null) {
                try {
                    // The record is saved before chaining because the previous handler may end the
                    // process.
                    this.owner.store.save(new CrashRecord(e));
                } catch (Throwable th) {
                    Logger.e(CrashHandler.TAG, "save uncaught exception error");
                }
                // Forwarding happens even when saving failed; a null throwable is neither saved
                // nor forwarded.
                this.owner.chainUncaught(t, e);
            }
        }
    }
}
