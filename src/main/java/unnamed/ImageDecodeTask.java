/*
 * Runs PhotoScaleTask's background scaling and repackages its result as a ResultHolder. Handlers
 * can then recognise this task's messages by the type of obj.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

/**
 * PhotoScaleTask for the baby avatar: the handler's message carries a ResultHolder (path of the
 * scaled photo) in obj, or arg1 1 when the photo was refused.
 */
public class ImageDecodeTask extends PhotoScaleTask {

    /** The scaled photo and its file, as PhotoScaleTask gives them. */
    public static class ResultHolder extends PhotoScaleResult {
    }

    public ImageDecodeTask(Context context, Uri uri, int what, Handler handler) {
        super(context, uri, what, handler);
    }

    @Override
    protected PhotoScaleResult doInBackground(Void... params) {
        PhotoScaleResult result = super.doInBackground(params);
        // A null result (a refused photo) stays null instead of becoming an empty holder.
        if (result == null) {
            return null;
        }
        // The four fields are copied one by one into the subclass.
        ResultHolder holder = new ResultHolder();
        holder.bitmap = result.bitmap;
        holder.path = result.path;
        holder.imagePath = result.imagePath;
        holder.image = result.image;
        return holder;
    }
}
