/*
 * Passes the drawable and vertical alignment straight to ImageSpan, which draws the drawable over
 * the text range the span covers.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Draws an emoticon's picture in place of its "[name]" text. */
public class EmoticonSpan extends ImageSpan {

    public EmoticonSpan(Context context, Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
