/*
 * Turns text into a spannable string by handing it, with the context and size, to the inherited
 * replaceWithEmoticons.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;

/** A topic title with its emoticons shown as pictures of the given size. */
public class ColoredTextBuilder extends EmoticonTextUtil {

    public static SpannableString build(CharSequence text, Context context, int size) {
        return replaceWithEmoticons(text, context, size);
    }
}
