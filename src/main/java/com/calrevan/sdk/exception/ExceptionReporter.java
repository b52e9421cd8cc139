/*
 * Logs a throwable, then writes its stack trace to a new file named after the current milliseconds
 * in the exception folder. Any failure while writing is only logged and never rethrown, so a
 * report can't raise a second exception.
 */
package com.calrevan.sdk.exception;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.utils.EkuClientLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Keeps a caught exception's stack trace in a file of APP_RES_ROOTDIR_EXCEPTION.
 */
public class ExceptionReporter {

    public static void report(Throwable throwable) {
        EkuClientLog.e("ExceptionReporter", String.valueOf(throwable));
        PrintWriter writer = null;
        try {
            File folder = new File(Constants.APP_RES_ROOTDIR_EXCEPTION);
            // The result of mkdirs is ignored; if the folder can't be made, opening the writer
            // throws and the catch logs it.
            folder.mkdirs();
            writer = new PrintWriter(new FileWriter(new File(folder, System.currentTimeMillis() + ".txt")));
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            EkuClientLog.e("ExceptionReporter", "not kept: " + e);
        } finally {
            // Closing flushes the trace to the file, and doing it in finally also runs it when
            // printing failed.
            if (writer != null) {
                writer.close();
            }
        }
    }
}
