/*
 * Parses user-typed floats leniently: surrounding spaces are trimmed, and null or non-numeric text
 * gives 0.
 */
package unnamed;

/** Reads numbers from user input. */
public class NumberUtils {

    /** The number in text, or 0 when text is not one. */
    public static float parseFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
