/*
 * Robolectric tests share a picture file through ShareHelper.shareImage and tap the WeChat friends
 * entry in the share dialog. A shadow of Platform.ShareParams records the Bitmap handed to
 * setImageData, so a test can read the thumbnail that the engine made. AsyncTask work is run
 * inline, and the main looper is idled, so that work is finished before the assertions. One test
 * checks that a 2:1 photo keeps its proportions. The other checks that an unreadable file is left
 * on disk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.sharesdk.framework.Platform;

/** A picture shared alone to WeChat friends, as the weight page shares its chart: the engine makes its thumbnail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "cn.sharesdk.framework", shadows = ShareEngineTest.ShadowShareParams.class)
public class ShareEngineTest {

    /** Keeps the picture that a share is given. */
    @Implements(Platform.ShareParams.class)
    public static class ShadowShareParams {
        /**
         * Static, so a test can read the picture recorded by whichever shadowed instance received
         * it; shareToWechat resets it before each share.
         */
        static Bitmap imageData;

        @Implementation
        public void setImageData(Bitmap imageData) {
            ShadowShareParams.imageData = imageData;
        }
    }

    /** Shares the file at path as the weight page does, then taps 微信好友 (tag 2) in the share dialog. */
    private void shareToWechat(String path) {
        ShadowShareParams.imageData = null;
        // AsyncTask background work runs immediately on the calling thread, so it has ended before
        // the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.shareImage(activity, "my chart", "", path, null);
        // This step relies on shareImage having shown a dialog; getLatestDialog would otherwise be
        // null.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("2").performClick();
        // Runs any main-thread work still queued after the click, such as an AsyncTask's
        // completion step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWidePhotoKeepsItsProportionsInTheThumbnail() throws Exception {
        // a 600 x 300 photo in a small file (under 32 KB), too big for a thumbnail as it is
        Bitmap photo = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise, and so the JPEG's bytes, the same on every run.
        Random random = new Random(7);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 600; x++) {
                int grain = random.nextInt(64);
                // Red follows x and green follows y, each plus the noise and capped at 255; blue
                // is twice the noise. At x=300, y=150, grain 10: red 127+10=137, green 137, blue
                // 20.
                photo.setPixel(x, y, 0xff000000 | Math.min(255, x * 255 / 600 + grain) << 16 | Math.min(255, y * 255 / 300 + grain) << 8 | grain * 2);
            }
        }
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 40 keeps the file small despite the noise.
            photo.compress(Bitmap.CompressFormat.JPEG, 40, out);
        }

        shareToWechat(file.getAbsolutePath());

        Bitmap thumb = ShadowShareParams.imageData;
        // The expected 2.0 is 600/300; the 0.05 tolerance allows for rounding when the picture is
        // scaled. The message shows the actual size.
        assertEquals(thumb.getWidth() + "x" + thumb.getHeight(), 2.0, (double) thumb.getWidth() / thumb.getHeight(), 0.05);
    }

    @Test
    public void aPictureThatCannotBeReadIsKept() throws Exception {
        File file = File.createTempFile("picture", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes("UTF-8"));
        }

        shareToWechat(file.getAbsolutePath());

        // Sharing bytes that cannot be decoded must not delete the source file.
        assertTrue(file.exists());
    }
}
