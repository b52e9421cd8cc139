/*
 * Static helpers that turn a string into Base64 of its UTF-8 bytes and back, each handling null in
 * its own way.
 */
package com.bralefen.sdk.hjbase.network.support;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The payload encoding of the secured requests: the UTF-8 text in Base64 (no line breaks), sent
 * as plain text; decode undoes it, and gives back text that is no Base64 unchanged.
 */
public class SecurityCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        // Null is encoded as an empty string would be, so encode never returns null.
        if (text == null) {
            text = "";
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        if (text == null) {
            // Null passes through unchanged, unlike in encode.
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
