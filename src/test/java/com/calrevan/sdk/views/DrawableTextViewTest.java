/*
 * Draws a DrawableTextView that has only a left picture and no text into a 200×50 bitmap, using
 * native graphics so that real drawing code runs.
 */
package com.calrevan.sdk.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calrevan.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableTextViewTest {

    @Test
    public void aViewWithOnlyItsPictureSetDraws() {
        DrawableTextView view = new DrawableTextView(RuntimeEnvironment.getApplication());
        // The second argument, -1, is passed through as it is.
        view.setDrawableLeftId(R.drawable.global_input_close_btn, -1);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 50);

        // Has no assertion: the test fails only if measuring, laying out or drawing throws.
        view.draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)));
    }
}
