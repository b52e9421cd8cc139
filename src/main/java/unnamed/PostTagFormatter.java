/*
 * Turns a list of post category codes into a string of bracketed tag markers.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class PostTagFormatter {

    public static String buildTagText(Context context, List<Integer> cats) {
        StringBuffer buffer = new StringBuffer();
        // Codes 1 to 7 each append one marker followed by a space, in list order; any other code
        // is skipped. For [2, 5] the result is "[!top] [!hot] ", and an empty list gives "". A
        // null list, or a null element during unboxing, throws NullPointerException.
        for (int cat : cats) {
            switch (cat) {
                case 1:
                    buffer.append("[!question] ");
                    break;
                case 2:
                    buffer.append("[!top] ");
                    break;
                case 3:
                    buffer.append("[!building] ");
                    break;
                case 4:
                    buffer.append("[!essence] ");
                    break;
                case 5:
                    buffer.append("[!hot] ");
                    break;
                case 6:
                    buffer.append("[!wonderful_answer] ");
                    break;
                case 7:
                    buffer.append("[!time_diary] ");
                    break;
            }

        }
        return buffer.toString();
    }

}
