/*
 * Queries the media store's external images, sorted by modification time, and keeps each row's
 * file path and folder name. Rows whose file no longer exists are dropped, and a refused
 * permission gives an empty list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prinodor.mmbang.vo.PhotoVO;

import java.io.File;
import java.util.ArrayList;

/** Reads the device's photos from the media store, newest first. */
public class LocalPhotoLoader {

    private final Context context;

    public LocalPhotoLoader(Context context) {
        // Keeps the application context so the loader never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /** Every photo file that still exists, as PhotoVO(path, name of its folder). */
    public ArrayList<PhotoVO> queryPhotos() {
        ArrayList<PhotoVO> photos = new ArrayList<PhotoVO>();
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes read below: 0 is the path and 1 is the
            // folder name.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // The resolver can return null, for example when the provider is unavailable, which
            // gives an empty list.
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Media store rows can outlive their files; null paths and missing files are
                // skipped.
                if (path != null && new File(path).isFile()) {
                    photos.add(new PhotoVO(path, cursor.getString(1)));
                }
            }
        } catch (SecurityException e) {
            // no permission to read the photos: none are shown
        } finally {
            // Closed in finally, so the cursor is released on the early return and on the
            // permission failure too.
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }
}
