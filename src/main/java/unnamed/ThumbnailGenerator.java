/*
 * Scales each photo's original image down on a worker thread, writes the scaled copy into the temp
 * directory and stores its path on the same PhotoModel objects. The callback then receives that
 * same list on the main thread. The items passed in are changed in place rather than copied.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.entity.PhotoModel;

import java.io.File;
import java.util.List;

public class ThumbnailGenerator {
    private final LocalPhotoLoader thumbnailCache;

    public interface ThumbnailCallback {
        void onThumbnailsReady(List<PhotoModel> list);
    }

    public ThumbnailGenerator(Context context) {
        thumbnailCache = new LocalPhotoLoader(context);
    }

    /**
     * 异步生成缩略图，完成后回调
     */
    public void generateThumbnails(final List<PhotoModel> items, final int targetW, final int targetH, final ThumbnailCallback callback) {
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so the callback may update views.
        new AsyncTask<Void, Void, List<PhotoModel>>() {
            @Override
            protected List<PhotoModel> doInBackground(Void... param) {
                return generateInBackground(param);
            }

            @Override
            protected void onPostExecute(List<PhotoModel> result) {
                deliverResult(result);
            }

            protected List<PhotoModel> generateInBackground(Void... params) {
                for (final PhotoModel item : items) {
                    // A photo whose image cannot be decoded gets a null thumb path instead of
                    // being removed from the list.
                    final String thumbPath = createThumbnail(item.getOriginalPath(), targetW, targetH);
                    item.setThumbPath(thumbPath);
                }
                return items;
            }

            protected void deliverResult(List<PhotoModel> result) {
                super.onPostExecute(result);
                callback.onThumbnailsReady(result);
            }
        }.execute();
    }

    /**
     * 同步生成缩略图，失败时返回 null
     */
    private String createThumbnail(String imgPath, int targetW, int targetH) {
        String thumbPath = null;
        Bitmap thumb = BitmapUtils.decodeScaledBitmap(null, imgPath, targetW, targetH);
        if (thumb != null) {
            // new file target.
            File dir = new File(BaseConst.tempDir);
            if (!dir.exists()) dir.mkdirs();
            // The thumbnail keeps the source file name, e.g. /a/x.jpg becomes tempDir/x.jpg, so
            // sources sharing a name share one target file.
            File target = new File(dir, new File(imgPath).getName());
            // save
            BitmapWriter.saveBitmap(thumb, target.getAbsolutePath());
            // Recycling after the save frees the bitmap's pixel memory, since the bitmap is not
            // used again.
            if (thumb != null && !thumb.isRecycled()) thumb.recycle();
            thumbPath = target.getAbsolutePath();
        }
        return thumbPath;
    }
}
