/*
 * Keeps a file of event records, one tab-separated line each. Each save appends a newline and then
 * the record's line, so nothing is read back while writing. readContents first compacts the file
 * in place and then returns all its bytes. Compaction parses every line, drops lines that cannot
 * be parsed, and keeps one record per code, value and tag. Save failures are swallowed, and
 * readContents returns null on any failure.
 */
package com.albetor.sdk.eventlog;

import com.albetor.sdk.log.Logger;
import com.albetor.sdk.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public final class EventLog {
    private static final String logTag = Logger.makeTag("");

    private final File file;


    public EventLog(File logFile) {
        file = logFile;
    }

    /**
     * The newline is written before the record, so a fresh file starts with an empty line.
     * Compaction skips that line because it has fewer than six fields.
     */
    public final void saveEvent(EventRecord rec) {
        String logLine = rec.toLogLine();
        Logger.debugFormat(logTag, "event save: %s", new Object[]{logLine});
        FileOutputStream out = null;
        try {
            // Passing true opens the file in append mode, and the file is created if it is absent.
            out = new FileOutputStream(file, true);
            out.write("\n".getBytes());
            out.write(logLine.getBytes());
            out.flush();
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Appends the text without parsing it. Unless it holds six tab-separated fields in the record
     * format, the next compaction discards it.
     */
    public final void saveLine(String line) {
        Logger.debugFormat(logTag, "event save: %s", new Object[]{line});
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write("\n".getBytes());
            out.write(line.getBytes());
            out.flush();
        } catch (Exception e) { // don't let this throw a exception for caller
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    public final byte[] readContents() {
        try {
            // Compaction runs before the read, so the returned bytes hold each surviving record
            // once, each followed by a newline.
            compact(file);
            return FileUtil.readAll(file);
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean clear() {
        Logger.debug(logTag, "clear eventlog");
        return FileUtil.delete(file);
    }


    // Drops duplicate events, keeping the latest of each, and rewrites the file.
    private static void compact(File file) throws Exception {
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(file, "rw");

            ArrayList<EventRecord> events = new ArrayList<EventRecord>(10);

            String line;
            // readLine turns each byte into one char, so each line is turned back into its bytes
            // and decoded the way getBytes wrote it.
            while ((line = raf.readLine()) != null) {
                line = new String(line.getBytes("ISO-8859-1"));
                EventRecord newEvent = new EventRecord.Builder(line).build();
                if (newEvent != null) {
                    mergeEvent(events, newEvent);
                }
            }

            // Every line is read into memory before truncating, because the rewrite goes through
            // the same handle. If parsing throws first, the file is left as it was.
            raf.setLength(0);
            for (EventRecord ev : events) {
                String ln = ev.toLogLine();
                Logger.debugFormat(logTag, "event: %s", new Object[]{ln});
                raf.write(ln.getBytes());
                raf.write("\n".getBytes());
            }
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Only the first stored entry that matches is considered. isNewerThan tests whether its
     * argument's time is later, so the stored entry is replaced only when newEvent's time is
     * strictly greater. For example, stored 100 and new 200 replaces it and moves the record to
     * the end of the list, while new 100 or 50 keeps the stored one.
     */
    private static void mergeEvent(ArrayList<EventRecord> events, EventRecord newEvent) {
        EventRecord oldEvent = null;
        Iterator<EventRecord> iterator = events.iterator();
        while (iterator.hasNext()) {
            EventRecord ev = iterator.next();
            if (ev.isDuplicateOf(newEvent)) {
                oldEvent = ev;
                break;
            }
        }

        if (oldEvent != null) {
            if (oldEvent.isNewerThan(newEvent)) {
                events.remove(oldEvent);
                events.add(newEvent);
            }
        } else {
            events.add(newEvent);
        }
    }

    private static EventRecord findEvent(ArrayList<EventRecord> events, EventRecord newEvent) {
        for (EventRecord ev : events) {
            if (ev.isDuplicateOf(newEvent)) {
                return ev;
            }
        }
        return null;
    }
}
