/*
 * Subclass of ImageLoader whose only addition, loadImage, passes view, url and default image
 * resource unchanged to display.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** ImageLoader under the name the tabs and photo screens use. */
public class BitmapTools extends ImageLoader {

    public BitmapTools(Context context) {
        super(context);
    }

    public void loadImage(View view, String url, int defaultImageResId) {
        display(view, url, defaultImageResId);
    }
}
