/*
 * Holds one falling red packet's scaled bitmap, start position, speed and tilt, and tests whether
 * a touch point lands on it. The constructor scales the source to the requested width, keeping its
 * aspect ratio, recycles the source, and picks a random horizontal start, speed and angle.
 * recycleBitmap releases the scaled copy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

public class RedPacketSprite {

    public Bitmap bitmap;           //精灵图片
    public float positionX;         //精灵初始x位置
    public float positionY;         //精灵初始y位置
    public float speed;             //精灵速度
    public int width;               //精灵宽度
    public int height;              //精灵高度
    public float angle;             //精灵角度
    public long startTime;          //精灵开始帧时间

    public RedPacketSprite(Context context, Bitmap originalBitmap, int redPacketwidth, int viewWidth) {
        width = redPacketwidth;
        // Integer math keeps the aspect ratio; for example a 200x300 source at width 100 gives
        // height 150.
        height = width * originalBitmap.getHeight() / originalBitmap.getWidth();
        // A viewWidth of 0 falls back to the screen width.
        int mWidth = (viewWidth == 0) ? context.getResources().getDisplayMetrics().widthPixels : viewWidth;
        bitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        originalBitmap.recycle();
        Random random = new Random();
        // x ranges from -width up to mWidth - width - 1, and negatives are clamped to 0, so a
        // packet never starts past the left edge.
        int x = random.nextInt(mWidth) - width;
        positionX = x <= 0 ? 0 : x;
        // The packet starts above the top by its diagonal length, so it stays out of sight at any
        // rotation.
        positionY = (float) -Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        // nextInt(20) gives 0 to 19, so speed is 23 to 42.
        speed = (float) (23 + new Random().nextInt(20));
        angle = (float) Math.random() * 180 - 90;
    }

    public boolean containsPoint(float x, float y) {
        //在范围内就是接住它
        return positionX < x && positionX + width > x
                && positionY < y && positionY + height > y;
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
