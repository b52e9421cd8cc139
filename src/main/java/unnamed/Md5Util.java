/*
 * Produces lowercase hex MD5 strings of plain text or of a parameter signature, reusing one digest
 * per thread from a ThreadLocal.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Md5Util {
    /**
     * Each thread creates its own MD5 instance on first get, since one MessageDigest must not be
     * shared across threads; a lookup failure yields null.
     */
    private static ThreadLocal<MessageDigest> digests = new ThreadLocal<MessageDigest>() {
        protected MessageDigest createDigest() {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (Exception ignored) {
            }
            return digest;
        }

        @Override
        protected MessageDigest initialValue() {
            return createDigest();
        }
    };

    @NonNull
    public static String md5(String text) {
        return digestString(text);
    }

    @NonNull
    public static String sign(JSONObject params, String key) {
        // Only values are signed, not names: they are sorted as strings, joined with &, and the
        // key appended, so {b:2,a:"x"} hashes "2&x" + key.
        List<String> values = new ArrayList<>();
        for (Iterator<String> i = params.keys(); i.hasNext(); ) {
            String name = i.next();
            Object value = params.opt(name);
            values.add(value.toString());
        }
        Collections.sort(values);
        return digestString(TextUtils.join("&", values) + key);
    }

    @NonNull
    private static String digestBytes(byte[] bytes) {
        // Empty input returns "" rather than the MD5 of nothing; reset clears state left in this
        // thread's reused digest.
        if (bytes.length == 0) return "";
        MessageDigest digest = digests.get();
        digest.reset();
        digest.update(bytes);
        return toHex(digest.digest());
    }

    @NonNull
    private static String digestString(String str) {
        return digestBytes(str.getBytes());
    }

    @NonNull
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length + bytes.length);
        for (byte b : bytes) {
            // Masking maps a signed byte to 0..255 and values under 16 get a leading zero, so -1
            // gives "ff" and 10 gives "0a".
            int c = b & 0xFF;
            if (c < 16) sb.append("0");
            sb.append(Long.toString(c, 16));
        }
        return sb.toString();
    }
}
