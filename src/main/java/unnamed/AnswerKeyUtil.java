/*
 * Builds ArrayKeyUtil's key from the chosen option ids by unboxing them into an int array; the
 * submit key is the same key.
 */
package unnamed;

/**
 * ArrayKeyUtil's key for the chosen option ids.
 */
public class AnswerKeyUtil extends ArrayKeyUtil {

    public static String resultKey(Integer[] ids) {
        int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A null id throws NullPointerException on unboxing.
            values[i] = ids[i];
        }
        return toKey(values);
    }

    public static String submitKey(Integer[] ids) {
        return resultKey(ids);
    }
}
