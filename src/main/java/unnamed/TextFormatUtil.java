/*
 * Passes text, context and size unchanged to the inherited replaceWithEmoticons and returns its
 * SpannableString.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;

/** Shows the emoticons of a comment's text as pictures of the given size. */
public class TextFormatUtil extends EmoticonTextUtil {

    public static SpannableString format(CharSequence text, Context context, int size) {
        return replaceWithEmoticons(text, context, size);
    }
}
