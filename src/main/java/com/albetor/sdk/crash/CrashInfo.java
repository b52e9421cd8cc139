/*
 * Holds one crash as a one-line summary, a stack text and an optional extra string, and converts
 * it to and from JSON. Instances built from a Throwable summarise it as class name plus message
 * and cap the printed stack trace at 20480 characters. parseSummary builds an instance from raw
 * multi-line text by taking the first line as the summary. Static mappers turn integer type codes
 * into CrashType, CrashSeverity and CrashLevel values.
 */
package com.albetor.sdk.crash;

import android.text.TextUtils;

import com.albetor.android.matoid.service.mtunnel.model.CrashLevel;
import com.albetor.android.matoid.service.mtunnel.model.CrashSeverity;
import com.albetor.android.matoid.service.mtunnel.model.CrashType;
import com.albetor.sdk.log.Logger;
import com.albetor.sdk.proxy.ErrorLevels;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo {
    private static final int LEVEL_1 = 1;
    private static final int LEVEL_2 = 2;
    private static final int LEVEL_3 = 3;
    private static final int LEVEL_4 = 4;
    private static final int LEVEL_5 = 5;
    private static final int LEVEL_6 = 6;
    private static final int LEVEL_7 = 7;
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;
    private static final int TYPE_4 = 4;
    private static final int TYPE_5 = 5;
    private static final int TYPE_6 = 6;
    private static final int TYPE_7 = 7;
    private static final int TYPE_8 = 8;
    /**
     * Empty in every constructor except the no-argument one; toJson writes it only when it is
     * non-empty.
     */
    private String extra;
    private String stack;
    private String summary;

    public CrashInfo() {
    }

    /**
     * Uses the same first-line split as parseSummary but keeps all three fields non-null; null or
     * empty text leaves them all empty.
     */
    private CrashInfo(String text) {
        this.summary = "";
        this.stack = "";
        this.extra = "";
        if (!TextUtils.isEmpty(text)) {
            int end = text.indexOf("\n");
            if (end != -1) {
                this.summary = text.substring(0, end);
            } else {
                this.summary = text;
            }
            this.stack = text;
            Logger.d("summary: " + this.summary);
        }
    }

    public CrashInfo(String summary, String stack) {
        this.extra = "";
        this.summary = summary;
        this.stack = stack;
    }

    /**
     * Example: an exception of class java.lang.IllegalStateException with the message "bad" gets
     * the summary "java.lang.IllegalStateException: bad"; with a null message the summary is just
     * the class name.
     */
    public CrashInfo(Throwable e) {
        this.extra = "";
        String message = e.getClass().getName();
        if (e.getMessage() != null) {
            message = message + ": " + e.getMessage();
        }
        this.summary = message;
        StringWriter string = new StringWriter();
        PrintWriter writer = new PrintWriter(string);
        e.printStackTrace(writer);
        writer.close();
        String stackTrace = string.toString();
        // Keeps only the first 20480 characters of the printed trace, which limits the size of a
        // stored record.
        String value = stackTrace.length() > 20480 ? stackTrace.substring(0, 20480) : stackTrace;
        this.stack = value;
        this.stack = value != null ? value : "";
    }

    /**
     * Produces the same capped trace as the Throwable constructor.
     */
    private static String stackTraceOf(Throwable e) {
        StringWriter string = new StringWriter();
        PrintWriter writer = new PrintWriter(string);
        e.printStackTrace(writer);
        writer.close();
        String trace = string.toString();
        return trace.length() > 20480 ? trace.substring(0, 20480) : trace;
    }

    /**
     * Example: "A\nB\nC" gives the summary "A" and keeps all of "A\nB\nC" as the stack. Null or
     * empty input gives "" for both, so neither field is ever null.
     */
    public static CrashInfo parseSummary(String text) {
        String cSummary;
        if (!TextUtils.isEmpty(text)) {
            int end = text.indexOf("\n");
            if (end != -1) {
                cSummary = text.substring(0, end);
            } else {
                cSummary = text;
            }
            Logger.i("summary: %s", cSummary);
        } else {
            cSummary = "";
            text = "";
        }
        return new CrashInfo(cSummary, text);
    }

    /**
     * Codes 1 and 8 both map to CODE_1, codes 2 to 7 map to CODE_2 to CODE_7, and any other value,
     * including 0, maps to DEFAULT.
     */
    public static CrashType toCrashType(int value) {
        switch (value) {
            case 1:
            case TYPE_8 /*8*/:
                return CrashType.CODE_1;
            case TYPE_2 /*2*/:
                return CrashType.CODE_2;
            case TYPE_3 /*3*/:
                return CrashType.CODE_3;
            case TYPE_4 /*4*/:
                return CrashType.CODE_4;
            case TYPE_5 /*5*/:
                return CrashType.CODE_5;
            case TYPE_6 /*6*/:
                return CrashType.CODE_6;
            case TYPE_7 /*7*/:
                return CrashType.CODE_7;
            default:
                return CrashType.DEFAULT;
        }
    }

    /**
     * The codes pair up: 2 and 5, 3 and 6, and 4 and 7 each share a severity, so 6 gives CODE_3.
     * Code 1 and anything outside 1 to 7 give DEFAULT.
     */
    public static CrashSeverity toCrashSeverity(int value) {
        switch (value) {
            case 1:
                return CrashSeverity.DEFAULT;
            case TYPE_2 /*2*/:
            case TYPE_5 /*5*/:
                return CrashSeverity.CODE_2;
            case TYPE_3 /*3*/:
            case TYPE_6 /*6*/:
                return CrashSeverity.CODE_3;
            case TYPE_4 /*4*/:
            case TYPE_7 /*7*/:
                return CrashSeverity.CODE_4;
            default:
                return CrashSeverity.DEFAULT;
        }
    }

    /**
     * The level argument is used only for types 5 to 7, where ErrorLevels.fromCode converts it;
     * every other type gives NONE whatever the level is.
     */
    public static CrashLevel toCrashLevel(int type, int level) {
        switch (type) {
            case 1:
            case TYPE_2 /*2*/:
            case TYPE_3 /*3*/:
            case TYPE_4 /*4*/:
                return CrashLevel.NONE;
            case TYPE_5 /*5*/:
            case TYPE_6 /*6*/:
            case TYPE_7 /*7*/:
                return ErrorLevels.fromCode(level);
            default:
                return CrashLevel.NONE;
        }
    }

    public final String getStack() {
        return this.stack;
    }

    public final void setExtra(String value) {
        this.extra = value;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final String getSummary() {
        return this.summary;
    }

    /**
     * optString gives "" for a missing key, so a restored summary, stack or extra is never null.
     */
    public static CrashInfo fromJson(JSONObject object) {
        String summary = object.optString("summary");
        String stack = object.optString("stack", "");
        CrashInfo info = new CrashInfo(summary, stack);
        info.extra = object.optString("extra", "");
        return info;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("summary", this.summary);
        // An empty extra is left out of the JSON, and fromJson turns a missing extra back into "".
        if (!TextUtils.isEmpty(this.extra)) {
            json.put("extra", this.extra);
        }
        json.put("stack", this.stack);
        return json;
    }
}
