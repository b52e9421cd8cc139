/*
 * Maps a pinyin string to one uppercase index letter for grouping; only the first character is
 * read, and anything other than an ASCII letter falls into the "#" group.
 */
package unnamed;

import java.util.Locale;

/** The index letter of a name's pinyin. */
public class PinyinUtil {

    /** The pinyin's first letter in upper case, or "#" when it doesn't start with a letter. */
    public static String getFirstLetter(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        char first = pinyin.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            // Locale.US keeps the upper-casing independent of the device locale; for example, 'i'
            // still becomes 'I' under a Turkish locale.
            return String.valueOf(first).toUpperCase(Locale.US);
        }
        return "#";
    }
}
