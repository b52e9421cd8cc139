/*
 * Holds one shared FileAccessLog and one Dispatcher for the process. init creates the file reader
 * once for a path, flush starts its periodic reading, and close stops it and drops it so a later
 * init can use another path. Listeners added here get each line on the dispatcher thread.
 */
package com.albetor.sdk.cache.accesslog;

import com.albetor.sdk.log.Logger;

public final class AccessLog {
    private FileAccessLog fileWriter;
    private final Dispatcher dispatcher = new Dispatcher();

    private static final String TAG = Logger.makeTag("");

    private static final class Holder {
      /**
       * Created on first getInstance call through class initialization of Holder.
       */
      private static AccessLog INSTANCE = new AccessLog();
    }

    private AccessLog() {

    }

    @SuppressWarnings("UnusedDeclaration")
    public static AccessLog getInstance() {
        return Holder.INSTANCE;
    }
    
    @SuppressWarnings("UnusedDeclaration")
    public void addListener(AccessLogListener listener) {
        if (listener != null) {
            dispatcher.addListener(listener);
        }
    }

    public void init(String accesslogPath) {
        Logger.debug(TAG, "init accesslogPath: %s", new Object[]{accesslogPath});
        // Later init calls are ignored until close, even with a different path.
        if(null == fileWriter){
            fileWriter = new FileAccessLog(accesslogPath, dispatcher);
        }
    }

    public void flush() {
        if (null == fileWriter) {
            return;
        }
        // FileAccessLog.start does nothing once started, so repeated flush calls do not schedule
        // twice.
        fileWriter.start();
    }

    public void removeListener(AccessLogListener listener) {
        dispatcher.removeListener(listener);
    }
    
    public boolean isOtherPath(String path) {
        // With no file writer every path counts as other, and the comparison ignores case.
        return null == fileWriter ? true : !fileWriter.getPath().equalsIgnoreCase(path);
    }

    public void close() {
        if (null != fileWriter) {
            fileWriter.stop();
            fileWriter = null;
        }
    }
}
