/*
 * Holder class grouping the listener interface a photo picker reports its result through; it has
 * no state of its own.
 */
package unnamed;

import com.prinodor.mmbang.entity.PhotoModel;

import java.util.List;

/** The callbacks of PhotoPicker. */
public class PhotoPickCallbacks {

    /** Hears the photos a user picked (cropped ones as the cropped file). */
    public interface PhotoPickCallback {
        void onPhotosPicked(List<PhotoModel> photos);
    }
}
