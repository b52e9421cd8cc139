package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

/** The entry to Glide under the name the screens use: requests tied to a context's life, and clearing a view. */
public class ImageLoader3 {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /** Cancels the request on view and frees what it held, so a recycled view shows no late result. */
    public static void clear(View view) {
        Glide.clear(view);
    }

    public static void clear(Target<?> target) {
        Glide.clear(target);
    }
}
