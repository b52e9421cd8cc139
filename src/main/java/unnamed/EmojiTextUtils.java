/*
 * Adds setColorText, which passes each text piece and its matching color straight to the inherited
 * setColorfulText.
 */
package unnamed;

import android.widget.TextView;

/** EmoticonTextUtil under the name the record and photo screens use. */
public class EmojiTextUtils extends EmoticonTextUtil {

    public static void setColorText(String[] textContents, int[] colors, TextView tv) {
        setColorfulText(textContents, colors, tv);
    }
}
