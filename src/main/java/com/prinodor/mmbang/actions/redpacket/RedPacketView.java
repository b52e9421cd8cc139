/*
 * Draws falling red-packet sprites and reports taps on them. startRain replaces the sprites with
 * count new ones whose start times are 300 ms apart. It then starts an endlessly repeating
 * ValueAnimator; on each update, every sprite that has started moves down by its speed, and any
 * sprite past the bottom wraps above the top at a random x. onDraw paints each sprite rotated
 * about its center. A touch-down hit-tests the topmost sprite first, sends it back above the top
 * and notifies the listener. stopRainNow recycles and drops every sprite and cancels the animator.
 */
package com.prinodor.mmbang.actions.redpacket;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.ActionConfigVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import unnamed.ActionManager;
import unnamed.BitmapWriter;
import unnamed.DensityUtil2;
import unnamed.RedPacketSprite;

public class RedPacketView extends View {
    private static final int RED_POINT_COUNT = 12;

    public interface OnRedPacketClickListener {
        void onRedPacketClick(RedPacketSprite redPacket);
    }

    /**
     * Screen width, not the view's measured width. It sets the x range for respawned sprites.
     */
    private int mWidth;

    /**
     * Styleable index 1, default 20 px. It is passed to each sprite and subtracted from the random
     * respawn x.
     */
    private int size;
    private int count;
    private Paint paintForRedPacket;
    private int mDefaultImgId = R.drawable.red_packets_icon;
    private OnRedPacketClickListener onRedPacketClickListener;
    private Matrix matrix = new Matrix();
    private int statusBarHeight;

    /**
     * Kept in creation order, so later entries start falling later and are drawn on top and
     * hit-tested first.
     */
    private ArrayList<RedPacketSprite> redPackets = new ArrayList<RedPacketSprite>();
    private Random random = new Random();

    public RedPacketView(Context context) {
        this(context, null);
    }

    public RedPacketView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        mWidth = MyApplication.getInstance().getScreenWidth();
        statusBarHeight = DensityUtil2.getStatusBarHeight();
        init();
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedPacket);
        // The indexes 0 and 1 follow the attribute order of R.styleable.RedPacket. The array is
        // recycled once both values are read.
        count = typedArray.getInt(0, 20);    //默认20个
        size = typedArray.getDimensionPixelSize(1, 20);
        typedArray.recycle();
    }

    private void init() {
        //设置抗锯齿，使图片平滑
        paintForRedPacket = new Paint();
        paintForRedPacket.setFilterBitmap(true);
        paintForRedPacket.setDither(true);
        paintForRedPacket.setAntiAlias(true);
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        initAnimator();
    }

    private void initAnimator() {
        // The animated 0-to-1 value is never read; the animator only supplies per-frame callbacks,
        // so speed is in pixels per frame, not per millisecond.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long nowTime = System.currentTimeMillis();
                for (int i = 0; i < redPackets.size(); i++) {
                    RedPacketSprite redPacket = redPackets.get(i);
                    // A sprite stays where it is until its start time passes. For example, the
                    // sprite at index 3 waits 900 ms after creation.
                    if (nowTime > redPacket.startTime) {
                        redPacket.positionY += redPacket.speed;
                        if (redPacket.positionY > getHeight()) {
                            // With mWidth 1080 and size 60, a draw of 700 gives x 640 and a draw
                            // of 30 gives -30, which is clamped to 0. Random.nextInt needs mWidth
                            // greater than 0.
                            int rx = random.nextInt(mWidth) - size;
                            redPacket.positionX = rx <= 0 ? 0 : rx;
                            redPacket.positionY = 0 - redPacket.height;
                        }
                    }

                }
                //通知view组件重绘
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void stopRainNow() {
        // Clearing before invalidate lets the next draw show an empty view; cancel stops further
        // position updates.
        clear();
        invalidate();
        animator.cancel();
    }

    public void startRain() {
        // Clearing first keeps repeated starts from piling up sprites, since setRedpacketCount
        // only appends.
        clear();
        setRedpacketCount(count);
        animator.start();
    }

    /**
     * Decodes a separate bitmap for each sprite, which clear later recycles. If the cached icon
     * does not decode, the sprite uses the drawable instead.
     */
    public void setRedpacketCount(int count) {
        String redPacketRainIconPath = getRedPachetRainIconPath();
        boolean useCacheIcon = false;
        if (!TextUtils.isEmpty(redPacketRainIconPath)) {
            File file = new File(redPacketRainIconPath);
            useCacheIcon = file != null && file.exists();
        }

        for (int i = 0; i < count; i++) {
            Bitmap bitmap = null;
            if (useCacheIcon) {
                bitmap = BitmapFactory.decodeFile(redPacketRainIconPath);
            }
            if (null == bitmap || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(getResources(), mDefaultImgId);
            }
            RedPacketSprite redPacket = new RedPacketSprite(getContext(), bitmap, size, mWidth);
            redPacket.startTime = System.currentTimeMillis() + i * 300;
            redPackets.add(redPacket);
        }
    }

    private String getRedPachetRainIconPath() {
        ActionConfigVO config = ActionManager.getInstance().config;
        String iconPath = "";
        if (config != null && config.redrain_source != null) {
            iconPath = BitmapWriter.getCachePath(config.redrain_source.icon);
        }
        // Returns an empty string when no rain source is configured, so setRedpacketCount skips
        // the cache and uses the drawable.
        return iconPath;
    }

    public void pauseRain() {
        animator.cancel();
    }

    /**
     * Keeps current positions but gives every sprite a new 300 ms-staggered start time from now.
     */
    public void restartRain() {
        for (int i = 0; i < redPackets.size(); i++) {
            RedPacketSprite redPacket = redPackets.get(i);
            redPacket.startTime = System.currentTimeMillis() + i * 300;
        }
        animator.start();
    }

    private void clear() {
        for (RedPacketSprite redPacket : redPackets) {
            redPacket.recycleBitmap();
        }
        redPackets.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private ValueAnimator animator;
    long lastTime = System.currentTimeMillis();

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < redPackets.size(); i++) {
            RedPacketSprite redPacket = redPackets.get(i);
            matrix.reset();
            // Moves the bitmap center to the origin, rotates by angle, then moves it back, so
            // positionX and positionY mark the unrotated bitmap's top-left corner.
            matrix.setTranslate(-redPacket.width / 2, -redPacket.height / 2);
            matrix.postRotate(redPacket.angle);
            matrix.postTranslate(redPacket.width / 2 + redPacket.positionX, redPacket.height / 2 + redPacket.positionY);
            canvas.drawBitmap(redPacket.bitmap, matrix, paintForRedPacket);
        }
        long nowT = System.currentTimeMillis();
        // Prints the milliseconds since the previous draw on every frame.
        System.out.println("redpacket, "+(nowT - lastTime));
        lastTime = nowT;
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final RedPacketSprite redPacket = findClickedRedPacket(motionEvent.getX(), motionEvent.getY());
                if (redPacket != null) {
                    // Moving the hit sprite just above the top hides it at once; it falls back in
                    // on later updates.
                    redPacket.positionY = 0 - redPacket.height;
                    if (onRedPacketClickListener != null) {
                        onRedPacketClickListener.onRedPacketClick(redPacket);
                    }
                }
                break;
        }

        // Returning true for every action consumes the whole gesture, although only ACTION_DOWN is
        // acted on.
        return true;
    }

    private RedPacketSprite findClickedRedPacket(float x, float y) {
        // Searches from the end so the sprite drawn last, which is on top, wins when sprites
        // overlap.
        for (int i = redPackets.size() - 1; i >= 0; i--) {
            if (redPackets.get(i).containsPoint(x, y)) {
                return redPackets.get(i);
            }
        }
        return null;
    }

    public void setOnRedPacketClickListener(OnRedPacketClickListener onRedPacketClickListener) {
        this.onRedPacketClickListener = onRedPacketClickListener;
    }


}
