/*
 * Global static state: two lookup maps that start null and a fixed two-entry array of escape
 * strings.
 */
package unnamed;

import java.util.HashMap;

public class CodeTables {
    public static HashMap<String, Integer> forwardMap = null;
    public static HashMap<String, Integer> reverseMap = null;
    public static String[] escapeSequences = {
            "\\ji",
            "\\gl"
    };
}
