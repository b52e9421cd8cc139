/*
 * Decodes on a background thread through AsyncTask and posts the outcome back on the main thread
 * through the caller's Handler. doInBackground reads the image size first, decodes with a
 * power-of-two sample size, scales down to the exact limit and then writes the file. Any failure
 * along the way returns null, which onPostExecute turns into the refused message.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.prinodor.mmbang.base.BaseConst;

import java.io.InputStream;

/**
 * Scales a picked avatar photo on a worker: an image under 160 px high or wide (or one that can't
 * be read) is refused; any other is scaled to at most 640 px a side and saved as a JPEG. The
 * handler then gets a message whose what is the given code: arg1 1 when refused, else arg1 0 and
 * obj a PhotoScaleResult.
 */
public class PhotoScaleTask extends AsyncTask<Void, Void, PhotoScaleTask.PhotoScaleResult> {

    private static final int MIN_SIZE = 160;
    private static final int MAX_SIZE = 640;

    /** The scaled photo and the file it was saved to (path, imagePath and image are that file). */
    public static class PhotoScaleResult {
        public Bitmap bitmap;
        public String path;
        public String imagePath;
        public String image;
    }

    private final Context context;
    private final Uri uri;
    private final int what;
    private final Handler handler;

    public PhotoScaleTask(Context context, Uri uri, int what, Handler handler) {
        // Keeps the application context so a running task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.what = what;
        this.handler = handler;
    }

    @Override
    protected PhotoScaleResult doInBackground(Void... params) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // A bounds-only decode reads the width and height without allocating pixels. That
            // stream is then used up, so a second one is opened for the real decode.
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            // Either side below 160 rejects the image; for example, 1000x150 is refused.
            if (bounds.outWidth < MIN_SIZE || bounds.outHeight < MIN_SIZE) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Keeps doubling the sample size while one more halving would still leave the longer
            // side at 640 or more, so the decoded image is not smaller than 640. Example with a
            // longer side of 3000: 3000/2 = 1500 gives sample 2, 3000/4 = 750 gives sample 4, and
            // 3000/8 = 375 stops the loop, so the decode is about 750 px.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // This is the exact final step: 750 on the longer side gives a scale of 640/750 ≈
            // 0.853. A bitmap already at most 640 gets scale 1 and is not copied.
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can return the source itself, so the original is recycled
                // only when a new bitmap was made.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            // The millisecond timestamp in the name gives each pick its own file in the save
            // directory.
            String path = BaseConst.saveDir + "/avatar_" + System.currentTimeMillis() + ".jpg";
            // A failed write is treated the same as a failed decode.
            if (!BitmapWriter.saveBitmap(bitmap, path, 90)) {
                return null;
            }
            PhotoScaleResult result = new PhotoScaleResult();
            result.bitmap = bitmap;
            result.path = path;
            result.imagePath = path;
            result.image = path;
            return result;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(PhotoScaleResult result) {
        // Runs on the main thread; the handler is sent the message even when the result is null.
        Message message = handler.obtainMessage(what);
        message.arg1 = result == null ? 1 : 0;
        message.obj = result;
        handler.sendMessage(message);
    }
}
