/*
 * Keeps the comic's image URLs, a cache of decoded page bitmaps and the Glide loads still running,
 * all keyed by page index. Loading is lazy: setData fetches the first two pages, each turn fetches
 * the neighbours of the new page, and drawing a page with no bitmap starts its load. setData keeps
 * the current page and the cached bitmaps, so switching to another comic needs clearCache and
 * resetState first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prinodor.mmbang.parenting.vo.AnimationVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the pages of a comic (its images, in order) into the canvases of the page-turning view.
 * canFlipLeft / canFlipRight tell whether there is a page before / after the current one and, when
 * there is, make it the page that the next drawPage(canvas, true, ...) turns to. The first page
 * offers the previous episode, the last page the next one and, in its corner, sharing. A page whose
 * picture is still loading is drawn as a plain page and drawn again, through the callback, once
 * the picture is there.
 */
public class PageCurl {

    /** Told when a page was drawn again into canvas after its picture came. */
    public interface Callback {
        void onPageDraw(Canvas canvas);
    }

    private final int width;
    private final int height;
    private final Context context;
    private Callback callback;
    private List<String> images = new ArrayList<String>();
    /**
     * Holds finished pictures. A key stays here until clearCache, so together with loads it keeps
     * load() from fetching a page twice.
     */
    private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
    private final Map<Integer, SimpleTarget<Bitmap>> loads = new HashMap<Integer, SimpleTarget<Bitmap>>();
    /** The page index each canvas shows, so a late picture can be drawn into it. */
    private final Map<Canvas, Integer> shownPages = new HashMap<Canvas, Integer>();
    /** The canvas over the last page bitmap given to drawPage. */
    private Canvas bitmapCanvas;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int page;
    /** -1 or 1: the page that the next drawPage(.., true, ..) turns to; 0: none. */
    private int pending;

    public PageCurl(int width, int height, Context context) {
        this.width = width;
        this.height = height;
        this.context = context.getApplicationContext();
        textPaint.setColor(Color.DKGRAY);
        // Text scales with the page: a page 1200 px high gets 40 px text.
        textPaint.setTextSize(height / 30f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        cornerPaint.setColor(Color.rgb(0xff, 0x66, 0x88));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(AnimationVo data) {
        // A copy is kept, so later changes to data.images do not reach the pages; null data gives
        // an empty comic.
        images = data != null && data.images != null ? new ArrayList<String>(data.images) : new ArrayList<String>();
        load(0);
        load(1);
    }

    /** Back to the first page. */
    public void resetState() {
        page = 0;
        pending = 0;
        shownPages.clear();
    }

    /** Forgets the loaded pictures and stops the loads under way. */
    public void clearCache() {
        for (SimpleTarget<Bitmap> target : loads.values()) {
            Glide.clear(target);
        }
        loads.clear();
        bitmaps.clear();
    }

    public void release() {
        clearCache();
        shownPages.clear();
        callback = null;
    }

    /** True while the current page is the last one (the next episode lies beyond it). */
    public boolean hasNextPage() {
        // Example with 5 images: true only on page 4; always false for an empty comic.
        return !images.isEmpty() && page == images.size() - 1;
    }

    /** True while the current page is the first one (the previous episode lies before it). */
    public boolean hasPrevPage() {
        return !images.isEmpty() && page == 0;
    }

    /** Whether there is a page before the current one; if so, the next turn goes to it. */
    public boolean canFlipLeft() {
        // Asking has a side effect. A true answer sets pending, which a later true canFlipRight
        // overrides; a false answer leaves any earlier choice in place.
        if (page > 0) {
            pending = -1;
            return true;
        }
        return false;
    }

    /** Whether there is a page after the current one; if so, the next turn goes to it. */
    public boolean canFlipRight() {
        if (page < images.size() - 1) {
            pending = 1;
            return true;
        }
        return false;
    }

    /** Whether the screen point lies in the share corner at the bottom right of the page. */
    public boolean isPointInCorner(float x, float y) {
        // The corner is the bottom-right fifth in each direction, e.g. x > 864 and y > 1536 on a
        // 1080 x 1920 page; whether this is the last page is not checked.
        return x > width * 4 / 5f && y > height * 4 / 5f;
    }

    /**
     * Draws a page into canvas: with turn, the page that canFlipLeft/canFlipRight chose (which becomes
     * the current one), else the current page; a given pageBitmap gets the current page too.
     */
    public void drawPage(Canvas canvas, boolean turn, Bitmap pageBitmap) {
        // Without a pending choice, a turn just redraws the current page; a choice is used once
        // and then cleared.
        if (turn && pending != 0) {
            page += pending;
            pending = 0;
            load(page - 1);
            load(page + 1);
        }
        draw(canvas, page);
        // The previous page bitmap's canvas is dropped from shownPages, so a late picture is no
        // longer painted into that old bitmap.
        if (bitmapCanvas != null) {
            shownPages.remove(bitmapCanvas);
            bitmapCanvas = null;
        }
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            bitmapCanvas = new Canvas(pageBitmap);
            draw(bitmapCanvas, page);
        }
    }

    /** The page shown when the comic could not be loaded. */
    public void drawDefaultPage(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawText("加载失败，请稍后再试", width / 2f, height / 2f, textPaint);
        // The callback runs at once. This page is not recorded in shownPages, so no later picture
        // replaces it.
        if (callback != null) {
            callback.onPageDraw(canvas);
        }
    }

    private void draw(Canvas canvas, int index) {
        // The canvas is recorded before any drawing, even for an index outside the comic, which
        // leaves a plain white page.
        shownPages.put(canvas, index);
        canvas.drawColor(Color.WHITE);
        if (index < 0 || index >= images.size()) {
            return;
        }
        Bitmap bitmap = bitmaps.get(index);
        if (bitmap == null || bitmap.isRecycled()) {
            canvas.drawText("加载中…", width / 2f, height / 2f, textPaint);
            // A failed load removes its entry from loads, so each draw of a missing page tries the
            // load again.
            load(index);
        } else {
            // fit the picture into the page, centred
            float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, null);
        }
        if (index == images.size() - 1) {
            // Example: on 1080 x 1920, size is 180, giving a circle of radius 90 centred at (954,
            // 1794) and 45 px label text, inside the isPointInCorner area.
            float size = Math.min(width, height) / 6f;
            canvas.drawCircle(width - size * 0.7f, height - size * 0.7f, size / 2, cornerPaint);
            Paint label = new Paint(textPaint);
            label.setColor(Color.WHITE);
            label.setTextSize(size / 4);
            canvas.drawText("分享", width - size * 0.7f, height - size * 0.7f + size / 10, label);
        }
    }

    private void load(final int index) {
        if (index < 0 || index >= images.size() || bitmaps.containsKey(index) || loads.containsKey(index)) {
            return;
        }
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                loads.remove(index);
                bitmaps.put(index, resource);
                // The loop runs over a snapshot because draw() writes to shownPages; every canvas
                // still showing this page is redrawn and reported.
                for (Map.Entry<Canvas, Integer> shown : new ArrayList<Map.Entry<Canvas, Integer>>(shownPages.entrySet())) {
                    if (shown.getValue() == index) {
                        draw(shown.getKey(), index);
                        if (callback != null) {
                            callback.onPageDraw(shown.getKey());
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                // Forgetting the failed load lets the next draw or turn try again; until then the
                // page keeps its loading text.
                loads.remove(index);
            }
        };
        loads.put(index, target);
        Glide.with(context).load(images.get(index)).asBitmap().into(target);
    }
}
