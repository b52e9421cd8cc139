/*
 * Only passes the bitmap to BitmapTouchChecker; every check is inherited unchanged.
 */
package unnamed;

import android.graphics.Bitmap;

import com.prinodor.mmbang.widget.BitmapTouchChecker;

/** BitmapTouchChecker under the name the topic list screens use: touches count only on the bitmap's opaque pixels. */
public class TouchChecker extends BitmapTouchChecker {

    public TouchChecker(Bitmap bitmap) {
        super(bitmap);
    }
}
