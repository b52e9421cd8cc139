/*
 * Follows a log file on disk in batches and hands each complete line to a Dispatcher. start opens
 * file 0 at the base path and schedules readPendingLines, first after 2 s and then every 2 s. Each
 * tick reads up to BATCH_SIZE new lines from a saved byte offset. When a tick finds nothing new,
 * the file is near MAX_FILE_SIZE lines and the next numbered file exists and is non-empty, reading
 * moves to that file and the one before the previous is deleted. LogFileSet tracks files by index,
 * and LogFile keeps the reader, the offset and the line count.
 */
package com.albetor.sdk.cache.accesslog;

import android.util.SparseArray;

import com.albetor.sdk.log.Logger;
import com.albetor.sdk.task.scheduler.PeriodicTask;
import com.albetor.sdk.task.scheduler.ScheduledTask;
import com.albetor.sdk.task.scheduler.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class FileAccessLog extends PeriodicTask {
    private static final String TAG = Logger.makeTag("");
    /**
     * Counted in lines, because it is compared with the line count rather than a byte size.
     */
    private static final int MAX_FILE_SIZE = 2000;
    private static final int BATCH_SIZE = 10;

    private final LogFileSet fileSet;
    private final Dispatcher dispatcher;
    private ScheduledTask task;

    private LogFile currentFile;

    private boolean started;

    public FileAccessLog(String filepath, Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.fileSet = new LogFileSet(filepath);
        this.started = false;
    }

    private boolean shouldRotate() {
        boolean result = false;
        // True only when lineCount + 5 > 2000, that is at least 1996 lines read, and the next file
        // has nonzero length. Any IO error leaves the result false.
        if(this.currentFile.getLineCount()+BATCH_SIZE/2 > MAX_FILE_SIZE){
            String nextFile = fileSet.nextFileName();
            if(new File(nextFile).exists()){
                RandomAccessFile raf = null;
                try{
                    raf = new RandomAccessFile(nextFile, "r");
                    result = raf.length() > 0;
                }catch (IOException e){
                }finally {
                    if(null != raf){
                        try {
                            raf.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected long getInitialDelayMillis() {
        return 2000;
    }

    @Override
    protected void readPendingLines() {
        try {
            final ArrayList<String> lines = currentFile.readLines();
            if (lines.isEmpty()) {
                // Rotation is checked only on an empty batch, so the current file is read to its
                // end before switching.
                if (shouldRotate()) {
                    // Runs before rotate, so it uses the old index. Moving from 2 to 3 deletes
                    // file 1, while moving from 0 to 1 or from 1 to 2 deletes nothing.
                    fileSet.deleteOldest();
                    currentFile.close();
                    currentFile = fileSet.rotate();
                }
                return;
            }
            Logger.debug(TAG, "accesslogFile_%d read numlines: %d",
                    new Object[]{currentFile.getIndex(), currentFile.getLineCount()});

            for (String line : lines) {
                Logger.debug(TAG, "Read accesslog: %s", new Object[]{line});
                this.dispatcher.enqueue(line);
            }
        } catch (Throwable err) {
            // Any failure, including one from enqueue, is logged here and not thrown out of this
            // tick.
            Logger.error(TAG, "Caught unknown error", err);
        }

    }

    @Override
    protected long getIntervalMillis() {
        return 2000;
    }

    public void start() {
        // Repeated calls do nothing. A start after stop reopens file 0 with offset 0, so the base
        // file is read again from the beginning.
        if (!this.started) {
            Logger.info(TAG, "start =================>");
            this.currentFile = fileSet.openFirst();
            this.task = TaskScheduler.getInstance().schedule(this);
            this.started = true;
        }
    }

    public void stop() {
        if (this.started) {
            Logger.info(TAG, "stop =================>");
            this.started = false;
            // The started flag is cleared first, so a start right after stop opens a new file and
            // schedules a new task.
            this.task.cancel();
            this.currentFile.close();
        }
    }

    public String getPath() {
        return fileSet.getBasePath();
    }

    final static class LogFileSet {
        private final SparseArray<LogFile> files;
        private final String basePath;
        private int currentIndex;

        public LogFileSet(String path) {
            this.basePath = path;
            this.files = new SparseArray<LogFile>();
        }

        public String getBasePath(){
            return basePath;
        }

        public LogFile openFirst() {
            // File 0 is the base path itself, with no numeric suffix.
            currentIndex = 0;
            LogFile file = new LogFile(basePath, currentIndex);
            files.append(currentIndex, file);
            return files.get(currentIndex);
        }

        public LogFile rotate() {
            // The name is computed before the increment, so its suffix equals the new index.
            String fileName = nextFileName();
            currentIndex += 1;
            LogFile file = new LogFile(fileName, currentIndex);
            files.append(currentIndex, file);
            return files.get(currentIndex);
        }

        public String nextFileName() {
            // For base "/x/access" at index 1 this gives "/x/access_2".
            return new StringBuilder(basePath).append("_").append(currentIndex + 1).toString();
        }

        public boolean deleteOldest() {
            final int oldestIndex = currentIndex - 1;
            boolean deleted = false;
            // Index 0, the base file, is never deleted here.
            if (oldestIndex > 0) {
                final LogFile oldFile = files.get(oldestIndex);
                deleted = oldFile.delete();
                files.delete(oldestIndex);
            }
            return deleted;
        }
    }

    final static class LogFile {
        private final File file;
        private final int index;
        private int lineCount;
        private long offset;
        private RandomAccessFile reader;
        private static int MAX_LINES = MAX_FILE_SIZE;

        public LogFile(String filepath, int index) {
            this.file = new File(filepath);
            this.index = index;
            this.lineCount = 0;
            this.offset = 0;
            this.reader = null;
        }

        /**
         * A missing or unreadable file gives null and a warning, and ensureOpen tries again on the
         * next read.
         */
        private RandomAccessFile openReader() {
            RandomAccessFile reader;
            try {
                reader = new RandomAccessFile(file, "r");
            } catch (Exception e) {
                Logger.warn(TAG, "%s not found", file.getAbsolutePath());
                reader = null;
            }
            return reader;
        }

        private boolean ensureOpen() {
            if (null == reader) {
                reader = openReader();
            }
            return null != reader;
        }

        public int getLineCount() {
            return lineCount;
        }

        public int getIndex() {
            return index;
        }

        public boolean delete() {
            return file.delete();
        }

        /**
         * Only the reader is dropped, not the offset, so a later readLines reopens the file and
         * continues from the same byte.
         */
        public synchronized void close() {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException err) {
                } finally {
                    reader = null;
                }
            }
        }

        /**
         * Read at most BATCH_SIZE lines.
         */
        public synchronized ArrayList<String> readLines() {
            final ArrayList<String> lines = new ArrayList<String>(BATCH_SIZE);
            if (!ensureOpen()) {
                Logger.warn(TAG, "File open failed");
                return lines;
            }
            try {
                // Seeking on every call undoes the one-byte step back taken when a partial last
                // line was detected.
                reader.seek(offset);
                for (int i = 0; i < BATCH_SIZE; i++) {
                    // RandomAccessFile.readLine turns each byte into one char, so multi-byte UTF-8
                    // text arrives unchanged as separate chars.
                    String line = reader.readLine();
                    if (null == line) {
                        break;
                    }
                    final long end = reader.getFilePointer();
                    if (end == reader.length()) {
                        // A last line without '\n' may still be in progress; re-read it next tick.
                        reader.seek(end - 1);
                        // For file contents "a\nb" (length 3), "a" ends at 2 and is added, but "b"
                        // ends at 3, which is the length, and byte 2 is 'b', so the loop stops
                        // with offset still 2.
                        if (reader.read() != '\n') {
                            break;
                        }
                    }
                    lines.add(line);
                    // Offset is the real byte position after the line and its terminator.
                    offset = end;
                    lineCount += 1;
                }
            } catch (Throwable err) {
                // Lines added before the error are still returned, and offset already covers them,
                // so they are not read again.
                Logger.error(TAG, "Read error", err);
            }
            return lines;
        }

    }
}
