/*
 * Locates a colored test line to the left of a reference point in a strip image and reports its
 * saturation as a percentage of the reference's. scan runs scanColors on an AsyncTask worker and
 * notifyResult afterwards on the main thread, so the hue arrays, foundCount and bestIndex filled
 * by the first are read by the second. Matching pixels come from collectHuePeaks, and
 * pickBestIndex chooses one of them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

public class ColorLineScanner {

	public interface ScanCallback {
		/**
		 * @param lh
		 *            光线比例 各个团队折不同，默认为T/C光线, 百分比值
		 * @param tPos
		 *            T位置
		 * @param cPos
		 *            C位置
		 */
		public void onResult(int lh, int tPos, int cPos);
	}

	private int startX;
	private int endX;
	private int scanX;
	private int sampleCount;
	/**
	 * Hue per match, in match order; slots past foundCount stay 0.
	 */
	private float[] hueValues;
	private int[] pixelPositions;
	private int foundCount;
	private float startHue;
	/**
	 * Index of the chosen match, or -1 when none matched or scanning threw.
	 */
	private int bestIndex;
	private ScanCallback callback;
	private int imageIndex;
	private int maxIndex;
	private int minIndex;

	public ColorLineScanner(int index, ScanCallback callBack) {
		callback = callBack;
		imageIndex = index;
	}

	public static void scan(final String uri, final Bitmap bitmap, final int locationX,
			final ScanCallback callBack) {
		final ColorLineScanner lhScan = new ColorLineScanner(0, callBack);
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				lhScan.scanColors(uri, bitmap, locationX, callBack);
				return null;
			}

			protected void onPostExecute(Void result) {
				lhScan.notifyResult(bitmap);
			}

		}.execute();
	}

	/**
	 * 位图定位
	 * 
	 * @param imgUrl
	 * @param bitmap
	 * @param locationX
	 * @param callBack
	 */
	public void scanColors(String imgUrl, Bitmap bitmap, int locationX, ScanCallback callBack) {
		if (bitmap != null) {
			try {
				int height = bitmap.getHeight();

				scanX = locationX;

				// The window runs from 150 to 40 pixels left of locationX: for 300, x 151 to 258
				// are read. Any read off the bitmap throws, and the catch sets bestIndex to -1.
				endX = locationX - 40;
				int widthScan = endX - 0;

				// One slot per column up to endX, more than the window can fill.
				sampleCount = widthScan / 1 + 1;

				hueValues = new float[sampleCount];
				pixelPositions = new int[sampleCount];

				int startCTest = bitmap.getPixel(locationX, bitmap.getHeight() / 2);
				float startHS = toHsv(startCTest)[0];
				startHue = startHS;
				System.out.println("startCTest=" + startHue);
				System.out.println("endX=" + endX);
				startX = locationX - 150;
				collectHuePeaks(bitmap, endX, height, startX);
				pickBestIndex();
			} catch (Exception e) {
				e.printStackTrace();
				bestIndex = -1;
			}
		}
	}

	/**
	 * cPos is always scanX; tPos stays -1 when no match was chosen, which makes
	 * computeSaturationRatio return -1.
	 */
	private void notifyResult(Bitmap bitmap) {
		if (bitmap == null) {
			callback.onResult(-1, -1, -1);
			return;
		}
		if (callback != null) {
			int tPos = -1;
			if (bestIndex != -1) {
				tPos = pixelPositions[bestIndex];
			}
			int lh = computeSaturationRatio(bitmap, tPos, scanX);
			callback.onResult(lh, tPos, scanX);
		}
	}

	/**
	 * Maps each RGB channel to 255 minus twice its value, clamped to 0..255, keeping alpha: 100
	 * becomes 55 and anything above 127 becomes 0.
	 */
	public static Bitmap enhanceContrast(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap bmpTemp = bitmap;
		Bitmap bmpResult = Bitmap.createBitmap(bmpTemp.getWidth(), bmpTemp.getHeight(),
				bmpTemp.getConfig());
		Canvas canvas = new Canvas(bmpResult);

		ColorMatrix cm = new ColorMatrix();
		Matrix matrix = new Matrix();

		float ratio = -2;

		cm.set(new float[] { ratio, 0, 0, 0, 255, 0, ratio, 0, 0, 255, 0, 0, ratio, 0, 255, 0, 0,
				0, 1, 0 });

		Paint paint = new Paint();
		paint.setColor(0XFF000000);
		paint.setAntiAlias(true);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		// 在bmpResult上绘制背景图像！
		canvas.drawBitmap(bitmap, matrix, paint);

		return bmpResult;
	}

	/**
	 * Middle-row saturations as a percentage: T 0.3 and C 0.6 give 50; a negative position or a
	 * throwing read gives -1.
	 */
	public static int computeSaturationRatio(Bitmap bitmap, int tPos, int cPos) {
		if (tPos >= 0 && cPos >= 0) {
			try {
				int height = bitmap.getHeight() / 2;
				int tPixel = bitmap.getPixel(tPos, height);
				int cPixel = bitmap.getPixel(cPos, height);
				float T_sat = saturationOf(tPixel);
				float C_sat = saturationOf(cPixel);

				int lh = (int) (T_sat / C_sat * 100);

				logDebug("T_sat=" + T_sat + ", C_sat=" + C_sat + ", lh=" + lh);
				return lh;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	// Records hue and x position of the middle-row pixels whose hue is close to the start hue
	private void collectHuePeaks(Bitmap bitmap, int endX, int height, int startXb) {
		int p = startXb;
		// p advances before each read, so pixels startXb + 1 through endX - 2 are read.
		for (int i = startXb; i < endX - 1; i++) {
			p++;
			if (p >= endX - 1) {
				break;
			}
			int color = bitmap.getPixel(p, height / 2);

			if (isNearStartHue(color)) {
				float[] hsv = new float[] { 0, 0, 0 };
				hsv = toHsv(color);
				float hub = hsv[0];
				hueValues[foundCount] = hub;
				pixelPositions[foundCount] = p;
				foundCount++;
			}
		}

		logDebug("imgIndex=" + imageIndex + ", index=" + foundCount);
		for (int i = 0; i < hueValues.length; i++) {
			int v = bitmap.getPixel(pixelPositions[i], height / 2);
			float S = saturationOf(v);
			float V = valueOf(v);
			if (hueValues[i] != 0) {
			}
		}
	}

	private boolean isNearStartHue(int color) {
		float[] hsv = new float[] { 0, 0, 0 };
		hsv = toHsv(color);
		float hub = hsv[0];
		// Within 100 degrees of startHue, with wrap at 360: start 10 and hue 350 pass the third
		// test, start 350 and hue 10 pass the second.
		return Math.abs(hub - startHue) <= 100 || Math.abs(startHue - hub - 360) <= 100
				|| Math.abs(hub - startHue - 360) <= 100;
	}

	private void pickBestIndex() {
		if (foundCount == 0) {
			bestIndex = -1;
			return;
		}
		bestIndex = 0;
		float maxHueTemp = 0;
		int last = hueValues.length - 1;
		if (last < 0) {
			last = 0;
		}
		maxHueTemp = hueValues[0];

		// Walks downward with >= so the lowest index wins ties; slot 0 is the starting candidate
		// and is never revisited.
		for (int i = last; i > 0; i--) {
			if (hueValues[i] >= maxHueTemp) {
				maxHueTemp = hueValues[i];
				maxIndex = i;
			}
		}

		float minHueTemp = hueValues[0];
		for (int i = last; i > 0; i--) {
			if (hueValues[i] <= minHueTemp) {
				if (hueValues[i] > 0) {
					minHueTemp = hueValues[i];
					minIndex = i;
				}
			}
		}

		if (startHue > 180) {// 若起点大于180,起点和最大的计算
			// 0 左边的距离 + 360 右边的距离 if()<0 == 最大距离更小
			if ((Math.abs(maxHueTemp - startHue) - Math.abs(minHueTemp + 360 - startHue)) < 0) {
				bestIndex = maxIndex;
			} else {
				bestIndex = minIndex;
			}

		} else {
			// Keeps the extreme nearer startHue, taking the maximum across the wrap: start 30, max
			// 340, min 50 gives 50 against 20, so the minimum wins.
			if ((Math.abs(maxHueTemp - 360 - startHue) - Math.abs(minHueTemp - startHue)) < 0) {
				bestIndex = maxIndex;
			} else {
				bestIndex = minIndex;
			}
		}

		logDebug("found, t=" + pixelPositions[bestIndex] + ", c=" + scanX);

		logDebug("com,tP=" + (bestIndex == -1 ? -1 : pixelPositions[bestIndex]) + ", cP=" + scanX);
	}

	private static void logDebug(String message) {

	}

	private static float[] toHsv(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return hsv;
	}

	private static float saturationOf(int color) {
		float[] hsv = toHsv(color);
		return hsv[1];
	}

	private static float valueOf(int color) {
		float[] hsv = toHsv(color);
		return hsv[2];// the most white or black
	}

	public static int counter = 0;
	public static int total = 0;
}
