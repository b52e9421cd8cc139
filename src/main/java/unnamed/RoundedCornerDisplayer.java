package unnamed;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Shows a bitmap with its corners rounded by the given radius in pixels. */
public class RoundedCornerDisplayer extends RoundedBitmapDisplayer {

    public RoundedCornerDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
