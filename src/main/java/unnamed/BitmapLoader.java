/*
 * Subclass of ImageLoader whose only addition, loadBitmap, passes view, url and default image
 * resource unchanged to display.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** ImageLoader under the name the timeline and recommendation views use. */
public class BitmapLoader extends ImageLoader {

    public BitmapLoader(Context context) {
        super(context);
    }

    public void loadBitmap(View view, String url, int defaultImageResId) {
        display(view, url, defaultImageResId);
    }
}
