/*
 * Treats a touch as inside only when the bitmap pixel at that point has nonzero alpha, so
 * transparent areas never count.
 */
package com.prinodor.mmbang.widget;

import android.graphics.Bitmap;

import unnamed.LogUtil;

public class BitmapTouchChecker implements IrregularReleativeLayout.TouchChecker {
	private Bitmap bitmap;
	
	public BitmapTouchChecker(Bitmap bm){
		if(bm!=null){
			bitmap = bm;
			LogUtil.logInfo("BitmapTouchChecker","w="+bitmap.getWidth()+",h="+bitmap.getHeight());
		}
	}

	@Override
	public boolean isInTouchArea(int targetX, int targetY, int targetW, int targetH) {
		// A missing or recycled bitmap makes every point count as outside; targetW and targetH are
		// not used.
		if(bitmap!=null && !bitmap.isRecycled()){
			try{
				int pixel = bitmap.getPixel(targetX, targetY);
				int alpha = (pixel>>24)&0xff;
				return alpha > 0;
			}catch(IllegalArgumentException iae){
				return false;
			}
		}else{
			return false;
		}
	}

	
}
