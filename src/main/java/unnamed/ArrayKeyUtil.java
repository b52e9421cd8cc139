/*
 * Builds an order-independent key from int ids by sorting a copy and joining the values with
 * commas, so {3,1,2} gives "1,2,3".
 */
package unnamed;

import java.util.Arrays;

/**
 * Turns a set of option ids into one key: the ids in ascending order joined by ",", so the same
 * choice gives the same key whatever the order it was made in.
 */
public class ArrayKeyUtil {

    public static String toKey(int[] ids) {
        // A clone is sorted so the caller's array keeps its order; an empty array yields a key
        // with no ids.
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sorted.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(sorted[i]);
        }
        return builder.toString();
    }
}
