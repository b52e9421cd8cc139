/*
 * Draws sixteen vertical bars whose heights follow the spectrum of an audio Visualizer.
 * setVisualizer registers this view for FFT captures, and onFftDataCapture turns each capture into
 * levels between 0 and 1. onDraw then paints those levels as bottom-aligned bars in the paint
 * colour. The levels array is the only state that the capture callback and the drawing share.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

/**
 * Spectrum bars of the music playing, in one colour, fed by an audio Visualizer's FFT data.
 */
public class BaseVisualizerView extends View implements Visualizer.OnDataCaptureListener {
	private static final int BAR_COUNT = 16;
	private static final int DEFAULT_WIDTH_DP = 40;
	private static final int DEFAULT_HEIGHT_DP = 16;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] levels = new float[BAR_COUNT];

	public BaseVisualizerView(Context context, int color) {
		super(context);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	/** Takes the visualizer's FFT at its highest rate. */
	public void setVisualizer(Visualizer visualizer) {
		if (visualizer != null) {
			// Asks for half of getMaxCaptureRate, with FFT only (waveform false, fft true). A null
			// visualizer leaves nothing registered.
			visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
		}
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
		if (fft == null || fft.length < 4) {
			return;
		}
		int bins = fft.length / 2;
		for (int i = 0; i < BAR_COUNT; i++) {
			// Bin 0 holds the DC term, so sampling starts at bin 1 and spreads 16 picks over the
			// rest. With a 1024-byte capture, bins is 512 and k runs 1, 32, 64 ... 480, reading
			// bytes up to index 961.
			int k = 1 + i * (bins - 1) / BAR_COUNT;
			float magnitude = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
			// The bytes are signed, so the magnitude can reach about 181. Dividing by 128 and
			// capping at 1 makes 128 or more a full bar.
			levels[i] = Math.min(1f, magnitude / 128f);
		}
		// postInvalidate rather than invalidate, because it may be called from whichever thread
		// delivers the capture.
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// 40 by 16 dp is the wished size; with density 2 that is 80 by 32 pixels. resolveSize
		// keeps it unless the parent's spec is exact or smaller.
		setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
				resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each bar is half a slot wide and the other half is gap. An 80-pixel view gives 2.5-pixel
		// bars starting every 5 pixels.
		float barWidth = getWidth() / (float) (BAR_COUNT * 2);
		for (int i = 0; i < BAR_COUNT; i++) {
			// At least one pixel tall, so silent bands still show.
			float barHeight = Math.max(1f, levels[i] * getHeight());
			float left = i * barWidth * 2;
			canvas.drawRect(left, getHeight() - barHeight, left + barWidth, getHeight(), paint);
		}
	}
}
