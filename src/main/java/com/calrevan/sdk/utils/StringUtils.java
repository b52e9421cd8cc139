/*
 * Also treats the word null as empty, in any case and with spaces around it, so " NULL " gives
 * true.
 */
package com.calrevan.sdk.utils;

public class StringUtils {

    /**
     * True for null, "" , blank text and the text "null".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }
}
